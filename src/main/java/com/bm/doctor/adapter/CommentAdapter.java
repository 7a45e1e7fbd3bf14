/*
 * Binds rows of string maps into a layout chosen by the constructor; the fan, grade and news
 * adapters reuse it by passing their own layouts. Each bind looks views up by id instead of
 * keeping a holder, and skips any view the layout lacks. That lets one getView serve every row
 * shape.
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
import com.google.gson.internal.LinkedTreeMap;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的点评ADAPTER：getDoctorComment 的行(icon, nickname, createTime, content)。
 * 评价、粉丝、平台消息的行同样是字符串 map，子类只换行布局；布局里有哪个 View 就填哪个字段。
 */
public class CommentAdapter extends BaseAdapter {
	Context context;
	List<LinkedTreeMap<String, String>> data;
	private final int layout;

	public CommentAdapter(Context context, List<LinkedTreeMap<String, String>> data) {
		this(context, data, R.layout.item_comment);
	}

	/**
	 * Package-private, so only subclasses in this package pick another layout; the public
	 * constructor always uses the comment row layout.
	 */
	CommentAdapter(Context context, List<LinkedTreeMap<String, String>> data, int layout) {
		this.context = context;
		this.data = data;
		this.layout = layout;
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
		if (convertView == null)
			convertView = View.inflate(context, layout, null);
		LinkedTreeMap<String, String> bean = getItem(position);
		// 头像：相对路径拼上图片服务器地址，没有头像时显示默认头像
		ImageView iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
		if (iv_touxiang != null) {
			// A missing icon key loads an empty URI rather than joining null to the image server's
			// base path.
			String icon = bean.get("icon");
			ImageLoader.getInstance().displayImage(icon == null ? "" : "http://203.0.113.10/xmys/" + icon,
					iv_touxiang, MyApplication.getInstance().getOptions_cricle());
		}
		setText(convertView, R.id.tv_nickName, bean.get("nickname"));
		setText(convertView, R.id.tv_title, bean.get("title"));
		setText(convertView, R.id.tv_time, bean.get("createTime"));
		setText(convertView, R.id.tv_content, bean.get("content"));
		// 评价：grade 1 好评、2 中评、3 差评
		String grade = bean.get("grade");
		// Any other grade, including a missing key, writes an empty string, which also clears text
		// left on a recycled row; for example, grade "2" shows 中评.
		setText(convertView, R.id.tv_zan, "1".equals(grade) ? "好评" : "2".equals(grade) ? "中评" : "3".equals(grade) ? "差评" : "");
		return convertView;
	}

	/**
	 * Writes the text only when the row's layout has a view with that id, so keys a layout does
	 * not display are ignored.
	 */
	private static void setText(View row, int id, String text) {
		TextView tv = (TextView) row.findViewById(id);
		if (tv != null)
			tv.setText(text);
	}

}
