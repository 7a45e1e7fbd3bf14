package com.bm.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.doctor.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * 平台消息ADAPTER：getPushMessages 的行(title, content, createTime)
 */
public class NewsAdapter extends BaseAdapter {
	Context context;
	List<LinkedTreeMap<String, String>> data;

	public NewsAdapter(Context context, List<LinkedTreeMap<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public LinkedTreeMap<String, String> getItem(int position) {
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
			convertView = View.inflate(context, R.layout.news_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinkedTreeMap<String, String> bean = getItem(position);
		holder.tv_title.setText(bean.get("title"));
		holder.tv_time.setText(bean.get("createTime"));
		holder.tv_content.setText(bean.get("content"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;// 标题
		TextView tv_time;// 时间
		TextView tv_content;// 内容
	}

}
