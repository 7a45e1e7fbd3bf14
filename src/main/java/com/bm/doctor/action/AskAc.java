/*
 * Shows a patient's questionnaire answers and lets the doctor save a diagnosis. Init shows the
 * dialog and sends an "ask" request for the intent's checkId. The reply comes back through the
 * base handler to requestSuccess, which fills the views and turns coded answers into text labels.
 * Save sends a "checkAsk" request with the typed advice and the stored doctorId, then closes the
 * screen once it succeeds. A "type" extra of "1" makes back ask for confirmation, and a "map"
 * extra turns the screen read-only.
 */
package com.bm.doctor.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.CheckAsk;
import com.bm.doctor.netbean.request.DiagnoseRequest;
import com.bm.doctor.utils.StrUtils;
import com.bm.doctor.utils.ViewUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

@InjectLayer(value = R.layout.ac_ask)
public class AskAc extends BaseActivity {

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private ImageButton ibtn_back;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	TextView tv_answer1, tv_answer2, tv_answer3, tv_answer4, tv_answer5,
			tv_answer6, tv_answer7, tv_answer8, tv_save;
	@InjectView
	private EditText et_advice;
	private String checkId;

	@InjectInit
	private void init() {
		showPD();
		checkId = getIntent().getStringExtra("checkId");
		DiagnoseRequest bean = new DiagnoseRequest();
		bean.setCheckId(checkId);
		// The sign "ask" returns as msg.obj and selects the branch in requestSuccess.
		DataService.getInstance().commonNet("http://203.0.113.10/xmys//app/docExamination/", handler_request,
				"ask", bean);

	}

	@SuppressWarnings("unused")
	private void onClick(View view) {

		switch (view.getId()) {

		case R.id.ibtn_back:
			// Callers must supply a "type" extra; "1" asks before leaving, and any other value
			// closes straight away.
			if (getIntent().getStringExtra("type").equals("1")) {
				showDialog();
			} else {
				finishCurrentAc();

			}

			break;
		case R.id.tv_save:

			// The request goes out only when ViewUtils.checkInput returns true for the advice
			// field.
			if (ViewUtils.checkInput(et_advice, "请输入诊断结果")) {
				CheckAsk bean = new CheckAsk();
				bean.setCheckId(checkId);
				// answerId is sent empty, and doctorId falls back to "" if none was ever stored.
				bean.setAnswerId("");
				bean.setDoctorId(getValueBySPF("doctorId", ""));
				bean.setDoctorAdvice(ViewUtils.getStr(et_advice));
				DataService.getInstance().commonNet("http://203.0.113.10/xmys//app/docExamination/",
						handler_request, "checkAsk", bean);

			}

			break;

		}

	}

	private void initUi(LinkedTreeMap<String, Object> dataMap) {
		setText(tv_answer1, dataMap.get("answer1"));
		setText(tv_answer2, dataMap.get("answer2"));
		setText(tv_answer3, dataMap.get("answer3"));
		// answerResult is reset to "" between fields, so a missing answer leaves its view blank
		// rather than showing the previous label.
		String answerResult = "";
		if(dataMap.get("answer4") != null)
		answerResult= StrUtils.getValueByStatus(new String[] { "1,好", "2,多睡",
				"3,失眠", "4,入睡困难 ", "5,早醒", "6,睡眠浅", "7,夜梦多" }, dataMap
				.get("answer4").toString());
		tv_answer4.setText(answerResult);
		answerResult = "";
		if(dataMap.get("answer5") != null)
		answerResult = StrUtils.getValueByStatus(new String[] { "1,很好", "2,一般",
				"3,淡无味", "4,食入即饱", "5,饮不欲食" }, dataMap.get("answer5").toString());
		tv_answer5.setText(answerResult);
		answerResult = "";
		// Bowel (answer6) and urine (answer7) answers are combined into the single tv_answer6
		// view.
		if(dataMap.get("answer6") != null){
		answerResult = "1)大便：";
		answerResult += StrUtils
				.getValueByStatus(
						new String[] { "1,正常", "2,便秘/排便不尽感", "3,便秘/排便费力",
								"4,便秘/粪便干结", "5,腹泻/不成形便", "6,腹泻/糊样便",
								"7,腹泻/水样便" }, dataMap.get("answer6")
								.toString());
		
		// Codes 5 to 7 show "num" as times per day, codes 2 to 4 as one time per "num" days, and
		// code 1 adds nothing. Example: answer6 "6" with num "3" appends "(3次/天)", and answer6 "3"
		// with num "2" appends "(1次/2天)". The code text must parse as an integer.
		if(Integer.valueOf(dataMap.get("answer6").toString())>= 5){
			
			if(dataMap.get("num") != null && !"".equals(dataMap.get("num").toString())){
				answerResult += "(" + dataMap.get("num").toString() + "次/天)";
			}
		}else if(Integer.valueOf(dataMap.get("answer6").toString())>= 2){
			if(dataMap.get("num") != null && !"".equals(dataMap.get("num").toString())){
				answerResult += "(1次/" + dataMap.get("num").toString() + "天)";
			}
		}
		
		}
		if(dataMap.get("answer7") != null){
		// Appended rather than reset, so the urine line follows the bowel line; if answer6 is
		// absent the text begins with this newline.
		answerResult += "\n2)小便：";
		
		answerResult += StrUtils.getValueByStatus(new String[] { "1,正常",
				"2,小便频数", "3,排尿疼痛", "4,夜尿频数", "5,排尿不畅" }, dataMap.get(
				"answer7").toString());
		}
		tv_answer6.setText(answerResult);
		// The views shift by one here because answers 6 and 7 share a single view: tv_answer7
		// shows answer8 and tv_answer8 shows answer9.
		setText(tv_answer7, dataMap.get("answer8"));
		setText(tv_answer8, dataMap.get("answer9"));
		// A "map" extra opens a saved record: its "data" map supplies askAdvice, save is hidden
		// and the advice field can no longer take focus.
		if (getIntent().hasExtra("map")) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) getIntent()
					.getBundleExtra("map").get("data");
			if (data != null)
				et_advice.setText(data.get("askAdvice").toString());
			tv_save.setVisibility(View.GONE);
			et_advice.setFocusable(false);

		}

	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("ask".equals(sign)) {


			// If the reply has no usable data map, the views stay as they are.
			LinkedTreeMap<String, Object> dataMap = getDataMap(bundle);
			if (dataMap != null) {
				initUi(dataMap);
			}
		}
		if ("checkAsk".equals(sign)) {

			showToast("保存成功");
			finishCurrentAc();
		}

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// A failure of either request closes the screen after the error toast.
		showError(bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key follows the same rule as the back button and returns false without calling
		// super, so the rule here decides what back does.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (getIntent().getStringExtra("type").equals("1")) {
				showDialog();
			} else {
				finishCurrentAc();

			}
			return false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * "好" only dismisses the dialog so the doctor can go on writing, while "否" finishes the screen
	 * without the exit animation.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("提示:")
				.setMessage("是否写下您对此问诊的诊断记录并保存")
				.setPositiveButton("好", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

}
