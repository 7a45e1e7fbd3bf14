/*
 * Full-screen dialog that loads one image URL with ImageLoader and closes when the image is
 * tapped.
 */
package com.bm.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.bm.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图的dialog，点击图片关闭
 */
public class DialogOfPic extends Dialog {
	private String url;

	public DialogOfPic(Context context, String url) {
		super(context, R.style.MyDialog);
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_picture);
		// Set after setContentView so the window fills the whole screen instead of wrapping the
		// picture.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ImageView img_pic = (ImageView) findViewById(R.id.img_pic);
		// Loaded without display options, so the loader's configured defaults apply.
		ImageLoader.getInstance().displayImage(url, img_pic);
		img_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
