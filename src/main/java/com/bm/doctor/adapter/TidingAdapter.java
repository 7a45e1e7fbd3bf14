/*
 * Binds the doctor's posts to rows of content, time and praise count, each with a delete button.
 * All buttons share the listener given to setOnClickListener. Each bind writes the row position
 * into the button's tag so the listener can find the post in the list. setList replaces the list
 * and redraws.
 */
package com.bm.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bm.doctor.R;
import com.bm.doctor.bean.TidingBean;

import java.util.ArrayList;

/**
 * 我的动态ADAPTER：删除按钮的 tag 是行号(Integer)，点击交给 setOnClickListener 设的监听。
 */
public class TidingAdapter extends BaseAdapter {
	Context context;
	ArrayList<TidingBean> list = new ArrayList<TidingBean>();
	View.OnClickListener listener;

	public TidingAdapter(Context context) {
		this.context = context;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setList(ArrayList<TidingBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TidingBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_tiding, null);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
			// Attached only at inflation, so setOnClickListener must come before the list first
			// creates rows.
			holder.btn_del.setOnClickListener(listener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TidingBean bean = getItem(position);
		holder.tv_content.setText(bean.getContent());
		holder.tv_time.setText(bean.getCreateTime());
		holder.tv_zan.setText(bean.getPraiseNum());
		// Rewritten on every bind because a recycled button would otherwise carry the position of
		// the row it showed before.
		holder.btn_del.setTag(position);
		return convertView;
	}

	class ViewHolder {
		TextView tv_content;// 内容
		TextView tv_time;// 时间
		TextView tv_zan;// 赞数
		Button btn_del;// 删除
	}

}
