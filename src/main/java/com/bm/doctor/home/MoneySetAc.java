/*
 * Screen for changing the consultation fee and the discounted price. It shows the stored values
 * and sends both edited values with the doctor id. On a successful reply it replaces the local
 * settings store with the returned fields, then closes.
 */
package com.bm.doctor.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.doctor.R;
import com.bm.doctor.http.DataService;
import com.google.gson.internal.LinkedTreeMap;

/**
 * 设置咨询费
 * 
 */
@InjectLayer(R.layout.ac_set_money)
public class MoneySetAc extends DoctorBaseActivity {

	@InjectView
	private EditText et_discount, et_money;

	@InjectView
	private TextView tv_discount, tv_money;

	@InjectInit
	private void init() {

		// The current stored values go to the labels, so the edit fields are not pre-filled here.
		tv_money.setText(getValueBySPF("cost", ""));
		tv_discount.setText(getValueBySPF("privilege", ""));

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_saveSet:
			setMoney();
			break;
		default:
			break;
		}
	}

	// 提交咨询费和优惠价
	private void setMoney() {
		// Both fields must be non-empty, otherwise nothing is sent; the call takes the discount
		// first, then the fee.
		if (et_discount.length() > 0 && et_money.length() > 0) {
			showPD();
			DataService.getInstance().setMoney(handler_request,
					et_discount.getText().toString(),
					et_money.getText().toString(),
					getValueBySPF("doctorId", ""));
		} else {
			showToast("请输入咨询费或优惠价");
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		cancelPD();
		LinkedTreeMap<String, Object> map = getDataMap(bundle);
		if (map != null) {
			// 返回的资料写入本地
			SharedPreferences spf = getSharedPreferences("DOCTOR",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			// Clearing first drops any stored key that is absent from the reply; entries with null
			// values are skipped and the rest are stored as their toString text, and commit writes
			// synchronously before the screen closes.
			editor.clear();
			for (String temp : map.keySet()) {
				if (map.get(temp) != null)
					editor.putString(temp, map.get(temp).toString());
			}
			editor.commit();
			finishCurrentAc();
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		cancelPD();
	}
}
