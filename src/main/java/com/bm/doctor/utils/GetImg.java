/*
 * Starts the camera, gallery and crop screens with startActivityForResult on the held activity, so
 * results reach that activity's onActivityResult. Output files sit in StaticField.SDCARD_IMG_TEMP;
 * file_cut is static, so the latest gotoCutImage call on any instance decides where a crop is read
 * from.
 */
package com.bm.doctor.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bm.doctor.http.StaticField;

import java.io.File;

/**
 * 选择图片：拍照(888)、相册(777)、裁剪(999)。结果在调用者的 onActivityResult 中处理。
 */
public class GetImg {
	/** 拍照输出的文件 */
	public File file_camera;
	/** 裁剪输出的文件 */
	public static File file_cut;
	Activity activity;
	private File dir;

	public GetImg(Activity activity) {
		this.activity = activity;
		dir = new File(StaticField.SDCARD_IMG_TEMP);
		dir.mkdirs();
		file_camera = new File(dir, "camera.jpg");
	}

	/** 拍照，照片写入 file_camera */
	public void goToCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the image to file_camera instead of returning
		// it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_camera));
		activity.startActivityForResult(intent, 888);
	}

	/** 拍照，照片写入以 fileName 为名的文件 */
	void goToCamera(String fileName) {
		// Replaces file_camera for later calls too: after fileName "a.jpg", a plain goToCamera
		// also writes camera_a.jpg.
		file_camera = new File(dir, "camera_" + fileName);
		goToCamera();
	}

	/** 从相册选择，结果的 data.getData() 是图片的 Uri */
	void goToGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 777);
	}

	public void gotoCutImage(Uri uri) {
		gotoCutImage(uri, "cut.png");
	}

	/** 把 uri 的图片裁成正方形，写入以 fileName 为名的 file_cut */
	public void gotoCutImage(Uri uri, String fileName) {
		file_cut = new File(dir, fileName);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// return-data false together with EXTRA_OUTPUT sends the cropped square to file_cut rather
		// than into the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_cut));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		activity.startActivityForResult(intent, 999);
	}
}
