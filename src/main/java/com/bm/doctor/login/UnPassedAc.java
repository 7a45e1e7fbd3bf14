/*
 * A pass-through registration step: it receives mobile, password and code from RegisterAc and
 * keeps them unchanged. When the go button is pressed, it forwards the same three extras to
 * UpInfoFirstAc. The back button just closes the screen, and the request callbacks do nothing
 * because no requests are made.
 */
package com.bm.doctor.login;

import android.content.Intent;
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
 * @类名: UnPassedAc
 */
@InjectLayer(R.layout.ac_unpassed)
public class UnPassedAc extends BaseActivity {

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageButton ibtn_back;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private Button btn_go;

    /**
     * Read once in init from the launching intent. An extra that was not supplied stays null and
     * is forwarded as null.
     */
    String mobile,password,code;
	@InjectInit
	private void init() {
	    Intent intent = getIntent();
	    mobile = intent.getStringExtra("mobile");
	    password = intent.getStringExtra("password");
	    code = intent.getStringExtra("code");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.btn_go:

                // Uses the same extra keys RegisterAc writes, so the values pass through
                // unchanged.
                Intent intent = new Intent();
                intent.setClass(this, UpInfoFirstAc.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("password", password);
                intent.putExtra("code", code);
                startAc(intent);

			break;
		default:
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
