/*
 * Lists today's earnings, one row per DayEntity with payer name, amount and pay time. The three
 * views are cached in a holder so recycled rows skip the id lookups.
 */
package com.bm.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.doctor.R;
import com.bm.doctor.bean.DayEntity;

import java.util.List;

/**
 * 今日收益ADAPTER：付款人、金额、时间
 */
public class TodayEarnListViewAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
	 */
	List<DayEntity> data;

	public TodayEarnListViewAdapter(Context context, List<DayEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DayEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.today_earn_listitem, null);
			holder = new ViewHolder();
			holder.lv_itemAccName = (TextView) convertView.findViewById(R.id.lv_itemAccName);
			holder.lv_itemMoneyCount = (TextView) convertView.findViewById(R.id.lv_itemMoneyCount);
			holder.lv_itemPayDate = (TextView) convertView.findViewById(R.id.lv_itemPayDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set on every bind, overwriting whatever a recycled row showed.
		DayEntity entity = getItem(position);
		holder.lv_itemAccName.setText(entity.getAccName());
		// The amount is shown exactly as getEarnCount returns it, with no formatting here.
		holder.lv_itemMoneyCount.setText(entity.getEarnCount());
		holder.lv_itemPayDate.setText(entity.getDateTime());
		return convertView;
	}

	class ViewHolder {
		TextView lv_itemAccName;// 付款人
		TextView lv_itemMoneyCount;// 金额
		TextView lv_itemPayDate;// 时间
	}

}
