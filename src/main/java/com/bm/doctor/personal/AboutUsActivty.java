/*
 * Shows the "about us" screen, whose views and click bindings come from the injection annotations.
 * init calls getViews, which does nothing. The back button closes the screen, and both request
 * callbacks are empty.
 */
package com.bm.doctor.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.adapter.ChatAdapter;

/**
 * 关于我们
 */
@InjectLayer(R.layout.ac_aboutus)
public class AboutUsActivty extends BaseActivity {

	ChatAdapter adapter;

	@InjectInit
	private void init() {
		getViews();
	}

	private void getViews() {
	}

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	Button btn_send;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	ImageButton ibtn_back;
	@InjectView
	ListView lv;
	@InjectView
	TextView tv_title;

	/**
	 * Bound to btn_send and ibtn_back by their annotations. Only the back button has an effect,
	 * and btn_send falls to default.
	 */
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		default:
			break;
		}
	}

	/**
	 * Both callbacks are empty, so any response reaching this screen is ignored.
	 */
	@Override
	protected void requestSuccess(String sign, Bundle b) {
	}

	@Override
	protected void requestFail(String sign, Bundle b) {
	}

}
