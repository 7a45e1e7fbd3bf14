/*
 * Read-only screen that shows the good, normal and bad comment counts kept in shared preferences,
 * with no network calls. These are the same keys FeedBackAc passes on to the satisfaction counts
 * screen.
 */
package com.bm.doctor.newfunction;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;

@InjectLayer(R.layout.ac_satis)
public class SatisAc extends BaseActivity{
	@InjectView
	private ImageButton ibtn_back;
	@InjectView
	private RelativeLayout rl;
	@InjectView
	private TextView tv_good,tv_normal,tv_bad,tv_title,tv_right;
	@InjectInit
	private void init() {
		tv_title.setText("满意度");
		// Each count is shown as stored; a key that was never written shows an empty string.
		tv_bad.setText(getValueBySPF("comment_bad", ""));
		tv_good.setText(getValueBySPF("comment_good", ""));
		tv_normal.setText(getValueBySPF("comment_normal", ""));
	}
	
	@Override
	protected void requestSuccess(String sign, Bundle resultData) {
		
	}
	
	@Override
	protected void requestFail(String sign, Bundle resultData) {
		
	}
}
