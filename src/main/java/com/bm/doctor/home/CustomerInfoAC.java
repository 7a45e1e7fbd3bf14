/*
 * Shows one user's profile to the doctor and links to that user's four-examination records.
 * loadData reads userId and checkId from the launching intent and sends getUserInfo. The reply
 * fills the text fields, keeps the nickname and derives a body-index label from weight, height and
 * gender. btn_seeFour forwards userId, checkId and the stored nickname to FourAc.
 */
package com.bm.doctor.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.R;
import com.bm.doctor.action.FourAc;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.GetUserInfoRequest;
import com.bm.doctor.views.FrontButton;
import com.google.gson.internal.LinkedTreeMap;

/**
 * 用户信息管理
 * 
 */
@InjectLayer(value = R.layout.ac_customerinfo)
public class CustomerInfoAC extends DoctorBaseActivity {

	@InjectView
	private TextView tv_nickname;
	@InjectView
	private TextView tv_sex;
	@InjectView
	private TextView tv_weight;
	@InjectView
	private TextView tv_height;
	@InjectView
	private TextView tv_index;
	@InjectView
	private TextView tv_profession;
	@InjectView
	private TextView tv_age;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	FrontButton btn_seeFour;
	
	String userId;
	String checkId;
	/**
	 * Set only when getUserInfo succeeds, so a tap on btn_seeFour before that forwards null.
	 */
	String nickname;
	@InjectInit
	private void init() {
		setHeaderTitle("用户资料");
		loadData();
	}

	public void loadData() {
		showPD();
		userId = getIntent().getStringExtra("userId");
		// checkId is not sent with the request; it is only kept to pass on to FourAc.
		checkId = getIntent().getStringExtra("checkId");
		GetUserInfoRequest bean = new GetUserInfoRequest();
		bean.setUserId(userId);
		DataService.getInstance().doctorNet(handler_request, "getUserInfo", bean);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_seeFour:// 查看四诊
			Intent intent = new Intent(this, FourAc.class);
			intent.putExtra("userId", userId);
			intent.putExtra("checkId", checkId);
			intent.putExtra("nickname",nickname);
			startAc(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		LinkedTreeMap<String, Object> map = getDataMap(bundle);
		if (map != null) {
			if ("getUserInfo".equals(sign)) {
				setText(tv_nickname,map.get("nickname"));
				// 昵称
				if (isNull(map, "nickname")) {
					nickname="";
				} else {
					nickname=(String) map.get("nickname");
				}
				// 性别
				if (!isNull(map, "gender")) {
					String sex ;
					// Gender "1" shows 男 (male) and any other present value shows 女 (female). A
					// missing gender leaves the text as it was.
					if(map.get("gender").toString().equals("1")){
						sex ="男";
					}else{
						sex ="女";
					}
					tv_sex.setText(sex);
				}
				// 体重
				setText(tv_weight, map.get("weight"), "KG");
				// 身高
				setText(tv_height, map.get("height"), "CM");
				// 体重指数
				tv_index.setText(getWeightIndex(map.get("weight"),map.get("height"),map.get("gender")));
				// 职业
				setText(tv_profession, map.get("profession"));
				// 年龄
				setText(tv_age, map.get("age"));
			}
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		showError(bundle);
	}

	/**
	 * Returns "" only when all three inputs are null. Otherwise it computes BMI as kilograms
	 * divided by metres squared, and compares it against cut-offs chosen by gender. For example,
	 * weight 70 and height 175 give 70 / 1.75 / 1.75 ≈ 22.9, which is 适中 (moderate) on either
	 * table.
	 */
	public String getWeightIndex(Object weightStr,Object heightStr,Object sexStr) {
		if(weightStr == null && heightStr == null && sexStr == null ){
			return "";
		}
		double weight = 0.00f;
		double height = 0.00f;
		double bmi = -1;
		// Any parse failure is swallowed and leaves bmi at -1, which maps to 未知 (unknown). This
		// includes a null weight or height, which throws at toString.
		try {
			weight = Double.parseDouble(weightStr.toString());
			height = Double.parseDouble(heightStr.toString());
			// 身高以厘米计，换算成米
			bmi = weight / (height / 100) / (height / 100);
		} catch (Exception e) {

		}
		String index = "";
		// Only a sexStr equal to the String "1" uses cut-offs 20, 25, 30 and 35. Everything else,
		// including null, uses cut-offs one point lower: 19, 24, 29 and 34.
		if ("1".equals(sexStr)) {
			if (bmi < 0)
				index = "未知";
			else if (bmi < 20)
				index = "偏瘦";
			else if (bmi < 25)
				index = "适中";
			else if (bmi < 30)
				index = "过重";
			else if (bmi < 35)
				index = "肥胖";
			else
				index = "非常肥胖";
		} else {
			if (bmi < 0)
				index = "未知";
			else if (bmi < 19)
				index = "偏瘦";
			else if (bmi < 24)
				index = "适中";
			else if (bmi < 29)
				index = "过重";
			else if (bmi < 34)
				index = "肥胖";
			else
				index = "非常肥胖";
		}
		return index;
	}
}
