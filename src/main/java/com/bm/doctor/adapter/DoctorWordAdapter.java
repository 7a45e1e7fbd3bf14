/*
 * Binds doctor-word posts to rows showing text, time, praise count and a strip of thumbnails built
 * from the post's image list. Every row's delete button shares the listener set through
 * setOnClickListener. Each bind writes the row position into the button's tag so that listener can
 * tell which post to delete. setList swaps the backing list and redraws.
 */
package com.bm.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.bm.doctor.bean.DoctorWordBean;
import com.bm.doctor.home.SeeBigImgAc;
import com.bm.doctor.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 医者寄语ADAPTER：images 是逗号分隔的图片相对路径；删除按钮的 tag 是行号(Integer)。
 */
public class DoctorWordAdapter extends BaseAdapter {
	Context context;
	ArrayList<DoctorWordBean> list = new ArrayList<DoctorWordBean>();
	View.OnClickListener listener;

	public DoctorWordAdapter(Context context) {
		this.context = context;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setList(ArrayList<DoctorWordBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DoctorWordBean getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_doctor_word, null);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
			holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
			// The listener is attached only when a row is inflated, so setOnClickListener has to
			// be called before the list first creates rows.
			holder.btn_del.setOnClickListener(listener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoctorWordBean bean = getItem(position);
		holder.tv_content.setText(bean.getContent());
		holder.tv_time.setText(bean.getCreateTime());
		holder.tv_zan.setText(bean.getPraiseNum());
		// Rewritten on every bind because a recycled button would otherwise still carry its
		// previous row's position.
		holder.btn_del.setTag(position);
		// 图片一行排开，每张占同样宽度
		holder.ll_1.removeAllViews();
		if (!Tools.isNull(bean.getImages())) {
			// Each thumbnail is a square a quarter of the screen width; for example, 270 px on a
			// 1080 px wide screen.
			int size = context.getResources().getDisplayMetrics().widthPixels / 4;
			for (String img : bean.getImages().split(",")) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.ll_1.addView(iv, new LinearLayout.LayoutParams(size, size));
				// Trimming makes "a.jpg, b.jpg" yield two clean URLs; the loader call below reads
				// the URL back from this tag.
				iv.setTag("http://203.0.113.10/xmys/" + img.trim());
				iv.setOnClickListener(SeeBigImgAc.OPEN_ON_CLICK);
				ImageLoader.getInstance().displayImage((String) iv.getTag(), iv, MyApplication.getInstance().getOptions());
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_content;// 内容
		TextView tv_time;// 时间
		TextView tv_zan;// 赞数
		LinearLayout ll_1;// 图片
		Button btn_del;// 删除
	}

}
