package com.bm.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.google.gson.internal.LinkedTreeMap;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评价数ADAPTER：getDoctorGrade 的行(icon, nickname, grade, createTime, content)，grade 1 好评、2 中评、3 差评
 */
public class MyCommentAdapter extends BaseAdapter {
	Context context;
	List<LinkedTreeMap<String, String>> data;

	public MyCommentAdapter(Context context, List<LinkedTreeMap<String, String>> data) {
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
			convertView = View.inflate(context, R.layout.item_commen_count, null);
			holder = new ViewHolder();
			holder.iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinkedTreeMap<String, String> bean = getItem(position);
		// 头像：相对路径拼上图片服务器地址，没有头像时显示默认头像
		String icon = bean.get("icon");
		ImageLoader.getInstance().displayImage(icon == null ? "" : "http://203.0.113.10/xmys/" + icon,
				holder.iv_touxiang, MyApplication.getInstance().getOptions_cricle());
		holder.tv_nickName.setText(bean.get("nickname"));
		String grade = bean.get("grade");
		holder.tv_zan.setText("1".equals(grade) ? "好评" : "2".equals(grade) ? "中评" : "3".equals(grade) ? "差评" : "");
		holder.tv_time.setText(bean.get("createTime"));
		holder.tv_content.setText(bean.get("content"));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_touxiang;// 头像
		TextView tv_nickName;// 昵称
		TextView tv_zan;// 评价
		TextView tv_time;// 时间
		TextView tv_content;// 内容
	}

}
