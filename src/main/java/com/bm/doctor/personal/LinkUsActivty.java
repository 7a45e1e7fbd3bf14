/*
 * Contact page with no logic of its own: both the back button and the submit button just close the
 * screen.
 */
package com.bm.doctor.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;

/**
 * 
 * @Description: 联系我们
 * @该类的功能描述 联系我们
 */
@InjectLayer(value = R.layout.ac_linkus)
public class LinkUsActivty extends BaseActivity {

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	ImageButton ibtn_back;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	Button btn_submit;

	@InjectInit
	private void init() {
		getViews();

	}

	private void getViews() {

	}

	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		// Submit sends nothing; it closes the screen exactly as back does.
		case R.id.btn_submit:
			finishCurrentAc();
			break;
		}
	}

	/**
	 * No request is started here, so neither reply handler has work to do.
	 */
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		
		
	}


	@Override
	protected void requestFail(String sign, Bundle bundle) {
		
	}

}
