/*
 * Notice dialog whose view is built in the constructor; callers use show(title, message) to fill
 * both texts before it appears.
 */
package com.bm.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.doctor.R;

/**
 * 提示的dialog：标题、内容和一个确定按钮
 */
public class DialogRemind extends Dialog {
	private TextView tv_title, tv_content;

	public DialogRemind(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_remind);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Texts are set before showing, so one reused dialog can show a new title and message each
	 * time.
	 */
	public void show(String title, String message) {
		tv_title.setText(title);
		tv_content.setText(message);
		show();
	}

}
