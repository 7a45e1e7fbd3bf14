/*
 * Turns a picked image Uri into a smaller JPEG file in two decode passes: the first reads only the
 * size, the second decodes at the chosen sample size.
 */
package com.bm.doctor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bm.doctor.http.StaticField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把选中的图片缩小后存到 StaticField.SDCARD_IMG_TEMP，供显示和上传
 */
public class GetImgUtil {
	/** 保存的图片长边不超过该像素数 */
	private static final int MAX_SIDE = 1024;
	private Context context;
	/** 最近一次保存的图片路径 */
	private String mImageName;

	public GetImgUtil(Context context) {
		this.context = context;
	}

	/**
	 * 读取 uri（content:// 或 file://）的图片，按2的倍数缩小到长边不超过 MAX_SIDE，存为 JPEG。
	 *
	 * @return 保存文件的绝对路径，读写失败时为 null
	 */
	public String savaBitmap2SDCard(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// This pass fills only outWidth and outHeight; decode opens a fresh stream each time,
			// because the first pass uses up its stream.
			decode(uri, opts);
			opts.inSampleSize = 1;
			// Doubles until the long side fits: 4000x3000 gives 4000, 2000, then 1000, so
			// inSampleSize is 4 and the bitmap is about 1000x750.
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE)
				opts.inSampleSize *= 2;
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = decode(uri, opts);
			File dir = new File(StaticField.SDCARD_IMG_TEMP);
			dir.mkdirs();
			File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			// Set only after the file is written, so a failed call keeps the previous path.
			mImageName = file.getAbsolutePath();
			return mImageName;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	public String getmImageName() {
		return mImageName;
	}
}
