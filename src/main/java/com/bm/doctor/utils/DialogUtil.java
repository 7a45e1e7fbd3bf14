/*
 * Builds the dialogs the screens show: a picture-source chooser that drives GetImg, and a
 * one-button message box.
 */
package com.bm.doctor.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bm.doctor.R;

/**
 * 对话框
 */
public class DialogUtil {

	/** 选择图片：拍照或相册 */
	public static void showChoosePictureDialog(GetImg getImg) {
		showChoosePictureDialog(getImg, null);
	}

	/** 选择图片，拍照时照片按 fileName 命名（null 用默认文件） */
	public static void showChoosePictureDialog(final GetImg getImg, final String fileName) {
		// Uses getImg.activity, which is readable here because GetImg's field is package-private.
		final Dialog dialog = new Dialog(getImg.activity, R.style.dialog_base);
		dialog.setContentView(R.layout.dialog_changeimage);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Every button closes the dialog first; tv_close matches no branch, so it only
				// closes. A null fileName keeps GetImg's current camera file.
				if (v.getId() == R.id.btn_camera && fileName == null)
					getImg.goToCamera();
				else if (v.getId() == R.id.btn_camera)
					getImg.goToCamera(fileName);
				else if (v.getId() == R.id.btn_graphic)
					getImg.goToGallery();
			}
		};
		dialog.findViewById(R.id.btn_camera).setOnClickListener(listener);
		dialog.findViewById(R.id.btn_graphic).setOnClickListener(listener);
		dialog.findViewById(R.id.tv_close).setOnClickListener(listener);
		dialog.show();
	}

	/** 只有一个按钮的提示框 */
	public static void showStringDialgo(Context context, String msg, String button) {
		// With a null listener, the button just dismisses the box.
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(button, null).show();
	}
}
