/*
 * Lists the device's image folders from MediaStore and hands one folder's paths to
 * ImageGridActivity. loadBuckets runs once in onCreate, before the adapter is attached, and fills
 * names and buckets as parallel lists that share one index. On RESULT_OK the grid screen's data
 * intent is passed back unchanged and this screen finishes; a cancel returns to the folder list.
 */
package com.bm.doctor.pic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册列表：列出手机里的图片文件夹，点开一个进入 ImageGridActivity 选图，
 * 选好后以 RESULT_OK 返回，"list" 为新选的图片路径。
 */
public class TestPicActivity extends Activity {
	private List<String> names = new ArrayList<String>();
	/**
	 * buckets.get(i) holds the paths of the folder named names.get(i).
	 */
	private List<ArrayList<String>> buckets = new ArrayList<ArrayList<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		loadBuckets();
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new BucketAdapter());
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TestPicActivity.this, ImageGridActivity.class);
				intent.putStringArrayListExtra(ImageGridActivity.EXTRA_IMAGE_LIST, buckets.get(position));
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 按文件夹分组，最新的图片在前
	 */
	private void loadBuckets() {
		// Columns are read below by index: 0 is the path, 1 the folder id, 2 the folder name.
		// Newest modified images come first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves both lists empty and the grid blank.
		if (cursor == null)
			return;
		HashMap<String, ArrayList<String>> byId = new HashMap<String, ArrayList<String>>();
		while (cursor.moveToNext()) {
			ArrayList<String> paths = byId.get(cursor.getString(1));
			// A folder's list is created on its first row, so folders follow the order of their
			// newest image: rows a(F1), b(F2), c(F1) give buckets [[a, c], [b]].
			if (paths == null) {
				paths = new ArrayList<String>();
				byId.put(cursor.getString(1), paths);
				buckets.add(paths);
				names.add(cursor.getString(2));
			}
			paths.add(cursor.getString(0));
		}
		cursor.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, since 0 is the only one started here.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public ArrayList<String> getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = View.inflate(TestPicActivity.this, R.layout.item_image_bucket, null);
			// Every folder list got a path when it was created, so get(0), its newest image, is
			// always there.
			ImageLoader.getInstance().displayImage("file://" + getItem(position).get(0),
					(ImageView) convertView.findViewById(R.id.image), MyApplication.getInstance().getOptions());
			((TextView) convertView.findViewById(R.id.name)).setText(names.get(position));
			((TextView) convertView.findViewById(R.id.count)).setText(getItem(position).size() + "张");
			return convertView;
		}
	}
}
