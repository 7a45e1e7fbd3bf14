/*
 * Settings hub whose three buttons open the number, money and personal-info setup screens. init
 * sets the title and sizes the buttons to two fifths of the screen width with a 0.341 height
 * ratio, and all three share one layout-params object. Any other click, including back, closes the
 * screen; the network callbacks are unused.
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
import com.bm.doctor.home.MoneySetAc;
import com.bm.doctor.home.NumSetAc;
import com.bm.doctor.home.UserInfoAC;

@InjectLayer(R.layout.ac_info_set)
public class InfoSetAc extends BaseActivity {
	@InjectView
	private RelativeLayout rl;
	@InjectView
	private ImageButton ibtn_back, ibtn_num_set,ibtn_money_set,ibtn_person_info;
	@InjectView
	private TextView tv_title, tv_right;
	@InjectInit
	private void init() {
		tv_title.setText("我的设置");
		initIbtn();
	}

	private void initIbtn() {
		int screen_w = getResources().getDisplayMetrics().widthPixels;
		// For a 720 px screen: 720 / 5 * 2 = 288 px wide and (int)(288 * 0.341) = 98 px high.
		int width = screen_w / 5 * 2;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ibtn_money_set.getLayoutParams();
		params.width = width;
		params.height = (int) (width * 0.341);
		ibtn_person_info.setLayoutParams(params);
		ibtn_money_set.setLayoutParams(params);
		ibtn_num_set.setLayoutParams(params);
	}
	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_num_set:
			startAc(new Intent(this, NumSetAc.class));
			break;
		case R.id.ibtn_money_set:
			startAc(new Intent(this, MoneySetAc.class));
			break;
		case R.id.ibtn_person_info:
			startAc(new Intent(this, UserInfoAC.class));
			break;

		// Every unmatched id lands here, so ibtn_back and any other wired view finish the
		// activity.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle resultData) {
		
	}

	@Override
	protected void requestFail(String sign, Bundle resultData) {
		
	}
}
