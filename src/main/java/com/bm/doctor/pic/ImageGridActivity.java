/*
 * Shows the paths passed under EXTRA_IMAGE_LIST as a grid and gathers taps into chosen, while
 * Bimp.addedPaths is only read. Each tap changes chosen and calls notifyDataSetChanged, and
 * getView then redraws every cell's marks from both lists. The extra must be present, because
 * getCount reads paths.size() without a null check.
 */
package com.bm.doctor.pic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 一个文件夹里的图片：点击选中或取消，Bimp.addedPaths 里已添加的图片标为"已添加"、不能再选；
 * 点"完成"以 RESULT_OK 返回，"list" 为这次新选的路径。
 */
public class ImageGridActivity extends Activity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private ArrayList<String> paths;
	/**
	 * New picks in tap order; a path appears at most once, because a second tap removes it.
	 */
	private ArrayList<String> chosen = new ArrayList<String>();
	private Button bt;
	private GridAdapter adapter = new GridAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		paths = getIntent().getStringArrayListExtra(EXTRA_IMAGE_LIST);
		bt = (Button) findViewById(R.id.bt);
		bt.setText("完成(0)");
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("list", chosen));
				finish();
			}
		});
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Already added images ignore taps, so they never enter chosen.
				if (Bimp.addedPaths.contains(path))
					return;
				// remove returns true when the path was already picked, which makes a repeat tap
				// deselect it: tapping A, B, then A leaves [B] and the label reads 完成(1).
				if (!chosen.remove(path))
					chosen.add(path);
				bt.setText("完成(" + chosen.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});
	}

	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public String getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = View.inflate(ImageGridActivity.this, R.layout.item_image_grid, null);
			String path = getItem(position);
			// An added image shows both the check and the added label; a new pick shows only the
			// check.
			boolean added = Bimp.addedPaths.contains(path);
			ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.image),
					MyApplication.getInstance().getOptions());
			convertView.findViewById(R.id.isselected)
					.setVisibility(added || chosen.contains(path) ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.item_image_grid_text).setVisibility(added ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
