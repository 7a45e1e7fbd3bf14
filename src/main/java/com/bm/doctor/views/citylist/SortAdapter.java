/*
 * Adapts a list of cities to rows that show a name and an optional letter header. A section is the
 * character code of a city's first sort letter, and getSectionForPosition together with
 * getPositionForSection decides which rows show the header. The header logic expects the list to
 * be grouped by letter.
 */
package com.bm.doctor.views.citylist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bm.doctor.R;
import com.bm.doctor.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表：每个字母的第一个城市上方显示该字母。
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<CityBean> list = new ArrayList<CityBean>();

    public SortAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CityBean> list) {
        // Keeps the caller's list object itself and redraws the rows.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CityBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(context, R.layout.item_more_citylist, null);
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        CityBean city = getItem(position);
        // A row shows the header only if it is the first row with its letter; in "#, #, A", rows 0
        // and 2 show it and row 1 does not.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            catalog.setText(city.getSortLetters());
            catalog.setVisibility(View.VISIBLE);
        } else {
            catalog.setVisibility(View.GONE);
        }
        title.setText(city.getCityName());
        return convertView;
    }

    /**
     * 首字母为 section 的第一个城市的位置，没有则 -1。
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            // Scans from the top; the int section is compared with the first character's code, so
            // section 88 matches "X".
            if (list.get(i).getSortLetters().charAt(0) == section)
                return i;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
