/*
 * Platform information screen with three sized buttons for leaving a message, reading platform
 * news and the about page. init sets the title, shows or hides the new-info dot from the launch
 * intent, then sizes the buttons from the screen width with one shared layout-params object.
 * Opening the news clears the stored has-new flag and hides the dot before starting the next
 * screen.
 */
package com.bm.doctor.newfunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.personal.AboutUsActivty;
import com.bm.doctor.personal.LeaveMsgActivity;
import com.bm.doctor.personal.NewsAc;
import com.bm.doctor.utils.PreferencesUtil;

@InjectLayer(R.layout.ac_platfrom)
public class PlatfromAc extends BaseActivity {
	@InjectView
	private RelativeLayout rl;
	@InjectView
	private ImageButton ibtn_back, ibtn_feedback,ibtn_plat_info,ibtn_about;
	@InjectView
	private TextView tv_title, tv_right;
	@InjectView
	private View v_tishi;

	@InjectInit
	private void init() {
		tv_title.setText("平台信息");
		// The intent must carry a "state" extra; "1" shows the new-info dot and any other value or
		// none hides it.
		if("1".equals(getIntent().getExtras().get("state"))){
			if(v_tishi!=null){
				v_tishi.setVisibility(View.VISIBLE);
			}
		}else{
			if(v_tishi!=null){
				v_tishi.setVisibility(View.GONE);
			}
		}
		initIbtn();
	}

	private void initIbtn() {
		int screen_w = getResources().getDisplayMetrics().widthPixels;
		// On a 1080 px screen this gives 432 px wide and (int)(432 * 0.341) = 147 px high.
		int width = screen_w / 5 * 2;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ibtn_about.getLayoutParams();
		params.width = width;
		params.height = (int) (width * 0.341);
		ibtn_about.setLayoutParams(params);
		ibtn_feedback.setLayoutParams(params);
		ibtn_plat_info.setLayoutParams(params);
	}
	public void onBtnClick(View v) {
		// The base handler runs first for every click, before the ids below are matched.
		super.onBtnClick(v);
		switch (v.getId()) {
		case R.id.ibtn_feedback:
			startAc(new Intent(this, LeaveMsgActivity.class));
			break;
		case R.id.ibtn_plat_info:
			// Clears the stored has-new flag as well as the dot, so the news is treated as seen.
			PreferencesUtil.setHasNew(this, false);
			v_tishi.setVisibility(View.GONE);
			startAc(new Intent(this, NewsAc.class));
			break;
		case R.id.ibtn_about:
			startAc(new Intent(this, AboutUsActivty.class));
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle resultData) {}

	@Override
	protected void requestFail(String sign, Bundle resultData) {}
}
