/*
 * Screen for the weekly per-day number settings. On open it requests the doctor's saved counts and
 * fills the seven day fields from the reply. On save it validates every day and submits all seven
 * values. Replies to both requests come to requestSuccess, told apart by the request path used as
 * the sign, and a successful update shows a toast and closes.
 */
package com.bm.doctor.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.R;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.DoctorPageInfoRequest;
import com.bm.doctor.netbean.request.NumSetRequest;
import com.bm.doctor.utils.Tools;
import com.bm.doctor.utils.ViewUtils;
import com.bm.doctor.views.FrontButton;
import com.google.gson.internal.LinkedTreeMap;

/**
 * 号量设置界面
 * 
 */
@InjectLayer(R.layout.ac_number_set)
public class NumSetAc extends DoctorBaseActivity {

	@InjectView
	private EditText ed_numMon, ed_numTues, ed_numWed, ed_numThur, ed_numFri,
			ed_numSat, ed_numSun;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	TextView tv_about;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private FrontButton btn_saveSet;
	int whichDay;

	@InjectInit
	private void init() {
		setHeaderTitle("设置号量");
		whichDay = Tools.getCurrentDayOfWeek();

		DoctorPageInfoRequest bean = new DoctorPageInfoRequest();
		bean.setDoctorId(getValueBySPF("doctorId", ""));
		// The path also serves as the reply sign that requestSuccess matches.
		DataService.getInstance().commonNet("http://203.0.113.10/xmys/", handler_request,
				"/app/setNumber/findSetNumber", bean);

	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("/app/setNumber/findSetNumber".equals(sign)) {
			LinkedTreeMap<String, Object> map = getDataMap(bundle);
			if (map != null) {
				// An empty reply leaves the fields as laid out.
				if (map == null || map.size() == 0)
					return;
				bindUI(map);

			}
		}
		if ("/app/setNumber/update".equals(sign)) {
			showToast("提交成功！");
			finishCurrentAc();
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	/**
	 * Reached by name through the injection binders on tv_about and btn_saveSet.
	 */
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_about:
			startAc(new Intent(this, AboutNumbersAc.class));
			break;
		case R.id.btn_saveSet:
			NumSetRequest bean = new NumSetRequest();
			// The && chain checks Monday to Sunday in order and stops at the first day that fails,
			// so nothing is sent and the later days are not checked.
			if (ViewUtils.checkNumSetText(ed_numMon, "周一")
					&& ViewUtils.checkNumSetText(ed_numTues, "周二")
					&& ViewUtils.checkNumSetText(ed_numWed, "周三")
					&& ViewUtils.checkNumSetText(ed_numThur, "周四")
					&& ViewUtils.checkNumSetText(ed_numFri, "周五")
					&& ViewUtils.checkNumSetText(ed_numSat, "周六")
					&& ViewUtils.checkNumSetText(ed_numSun, "周日")) {

				bean.setDoctorId(getValueBySPF("doctorId", ""));
				// Values are sent as the raw field text, one per day.
				bean.setMonday(ViewUtils.getStr(ed_numMon));
				bean.setTuesday(ViewUtils.getStr(ed_numTues));
				bean.setWednesday(ViewUtils.getStr(ed_numWed));
				bean.setThursday(ViewUtils.getStr(ed_numThur));
				bean.setFriday(ViewUtils.getStr(ed_numFri));
				bean.setSaturday(ViewUtils.getStr(ed_numSat));
				bean.setSunday(ViewUtils.getStr(ed_numSun));
				DataService.getInstance().commonNet("http://203.0.113.10/xmys/", handler_request,
						"/app/setNumber/update", bean);
			}
			break;
		}

	}

	private void bindUI(LinkedTreeMap<String, Object> map) {
		// Reply keys are lowercase English day names; Sunday is filled first, but the order has no
		// effect since each field is set independently.
		setText(ed_numSun, map.get("sunday"));

		setText(ed_numMon, map.get("monday"));
		setText(ed_numTues, map.get("tuesday"));
		setText(ed_numWed, map.get("wednesday"));
		setText(ed_numThur, map.get("thursday"));
		setText(ed_numFri, map.get("friday"));
		setText(ed_numSat, map.get("saturday"));
		changeEditToEnable();
	}
	private void changeEditToEnable() {
	}

}
