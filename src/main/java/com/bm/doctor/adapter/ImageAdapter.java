/*
 * Shows the images picked for a new post in a grid, loading each local path as a file URI. A null
 * entry draws the add-picture icon and reports taps through ClickListen with its position and tag
 * 0. setList replaces the list and redraws the grid.
 */
package com.bm.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布寄语的图片ADAPTER：路径为 null 的一项是添加按钮，点击它回调 ClickListen。
 */
public class ImageAdapter extends BaseAdapter {
	Context context;
	ClickListen listen;
	ArrayList<String> list = new ArrayList<String>();

	public interface ClickListen {
		void clickListen(int position, int tag);
	}

	public ImageAdapter(Context context, ClickListen listen) {
		this.context = context;
		this.listen = listen;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_published_grida, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		String path = getItem(position);
		if (path == null) {
			// Cancelling first stops a load begun earlier for this recycled view from overwriting
			// the add icon.
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageResource(R.drawable.icon_add_pic);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listen.clickListen(position, 0);
				}
			});
		} else {
			// Cleared so a recycled view that was once the add button no longer fires the
			// callback.
			image.setOnClickListener(null);
			ImageLoader.getInstance().displayImage("file://" + path, image, MyApplication.getInstance().getOptions());
		}
		return convertView;
	}

}
