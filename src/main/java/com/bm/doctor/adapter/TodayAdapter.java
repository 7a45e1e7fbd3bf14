/*
 * Lists today's consultations, one row per string map from a parsed server response. getView turns
 * each map's icon, nickname, createTime and talkStauts keys into an avatar, two texts and a status
 * label. Rows are inflated from item_today once and then recycled, with their child views cached
 * in a ViewHolder stored in the row's tag.
 */
package com.bm.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.bm.doctor.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 今日咨询ADAPTER
 */
public class TodayAdapter extends BaseAdapter {
	Context context;
	List<LinkedTreeMap<String, String>> data;

	public TodayAdapter(Context context, List<LinkedTreeMap<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks getItem for nothing.
		return data != null ? data.size() : 0;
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
			convertView = View.inflate(context, R.layout.item_today, null);
			holder = new ViewHolder();
			holder.iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinkedTreeMap<String, String> bean = getItem(position);

		// 头像
		String icon = bean.get("icon");
		// A missing icon is passed as an empty URI so the loader is still called for this row's
		// image view. Otherwise the relative path is appended to a fixed server prefix.
		if (icon == null)
			icon = "";
		else
			icon = "http://203.0.113.10/xmys/" + bean.get("icon");
		ImageLoader.getInstance().displayImage(icon, holder.iv_touxiang,
				MyApplication.getInstance().getOptions_cricle());
		// 昵称
		String nickName = bean.get("nickname");
		if (nickName == null)
			nickName = "";
		holder.tv_nickName.setText(nickName);
		// 时间
		String time = bean.get("createTime");
		if (time == null)
			time = "";
		// Reset on every bind because a recycled row may have been hidden by the default branch
		// below.
		holder.tv_status.setVisibility(View.VISIBLE);
		holder.tv_time.setText(time);
		// 状态
		int stat = Tools.isNull(bean.get("talkStauts")) ? 0:Integer.parseInt(bean.get("talkStauts"));
		switch (stat) {
		case 1:
			holder.tv_status.setText("待回复");
			break;
		case 2:
			holder.tv_status.setText("已回复");
			break;
		case 5:
			holder.tv_status.setText("已结束");
			break;
		default:
			holder.tv_status.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_touxiang;// 头像
		TextView tv_nickName;// 昵称
		TextView tv_time;// 时间
		TextView tv_status;// 咨询状态
	}

}
