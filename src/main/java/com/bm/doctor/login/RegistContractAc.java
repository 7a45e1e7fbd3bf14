/*
 * Registration agreement screen, where only the back button acts, by finishing the activity.
 * Clicks on the agree and disagree buttons also reach onClick, but no case matches them, and the
 * network callbacks do nothing.
 */
package com.bm.doctor.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.views.FrontButton;

/**
 * 注册协议
 */
@InjectLayer(R.layout.ac_registcontract)
public class RegistContractAc extends BaseActivity {

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private ImageButton ibtn_back;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private FrontButton btn_disagree;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private FrontButton btn_agree;

	/**
	 * init leaves the content view with whatever text the layout gives it.
	 */
	@InjectView
	private TextView tv_content;
	
	@InjectInit
	private void init() {
		
	}

	/**
	 * Only ibtn_back has a case.
	 */
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		}
	}
	
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		
	}
}
