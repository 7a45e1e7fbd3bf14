/*
 * Voice dialog in the VoiceDialog style that shows dialog_voice at its wrapped size over the
 * current screen.
 */
package com.bm.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.bm.doctor.R;

/**
 * 声音的dialog
 * 
 */
public class DialogOfVoice extends Dialog {

	public DialogOfVoice(Context context) {
		super(context, R.style.VoiceDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_voice);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_dialog);
		// 220 of 255 makes the background mostly opaque but slightly see-through.
		ll.getBackground().setAlpha(220);
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); // 设置窗口的大小
	}

	@Override
	public void dismiss() {
		// Guarded so a second dismiss, or one before show, does nothing.
		if (isShowing())
			super.dismiss();
	}

}
