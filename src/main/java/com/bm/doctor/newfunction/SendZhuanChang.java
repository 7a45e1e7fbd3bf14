/*
 * Edits either the doctor's specialty or introduction, chosen by the "title" intent extra, and
 * submits the change together with the other profile fields passed in as extras. init fills the
 * editor and sets the limit: 140 characters for specialty or 1000 for introduction. The watcher
 * keeps the remaining-character counter current. Submitting stores the text in local preferences,
 * returns it to the caller, and sends an UpdateDoctorInfoRequest through DataService. A successful
 * response is copied into the "DOCTOR" preferences.
 */
package com.bm.doctor.newfunction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.UpdateDoctorInfoRequest;
import com.bm.doctor.utils.ViewUtils;
import com.bm.doctor.views.FrontButton;
import com.google.gson.internal.LinkedTreeMap;

@InjectLayer(R.layout.ac_send_update)
public class SendZhuanChang extends BaseActivity implements View.OnClickListener{

	@InjectView
	private TextView tv_title;
	@InjectView
	private EditText et_data;
	@InjectView
	private TextView txt_num;

	@InjectView
	private FrontButton btn_submit;
	private String title;
	private String content1;
	private String content2;
	
	/**
	 * Profile values from the intent extras, copied unchanged into the outgoing request so the
	 * update keeps them.
	 */
	String keshi,path,area,hospital;
	
	/**
	 * Values sent for the two editable fields: one comes from the editor and the other keeps the
	 * original content from the extras.
	 */
	String expertise,introduction;

	@InjectInit
	private void init() {
		Intent intent=getIntent();
		path=intent.getStringExtra("path");
		area=intent.getStringExtra("area");
		keshi=intent.getStringExtra("keshi");
		hospital=intent.getStringExtra("hospital");
		title = (String) intent.getExtras().get("title");
		content1 = (String) intent.getExtras().get("content1");
		content2 = (String) intent.getExtras().get("content2");
		
		tv_title.setText(title);
		
		// If the title matches neither mode, no hint or text is set and maxLength stays 0. With
		// the specialty title and a 20-character content1, the counter starts at "120/140".
		if (title.equals("修改专长")) {
			et_data.setHint("请输入专长");
			if (!content1.equals("")) {
				et_data.setText(content1);
			}
			maxLength=140;
		} else if (title.equals("修改简介")) {
			et_data.setHint("请输入简介");
			if (!content2.equals("")) {
				et_data.setText(content2);
			}
			maxLength=1000;
		}
		txt_num.setText((maxLength-et_data.getText().toString().length())+"/"+maxLength);
		et_data.addTextChangedListener(watcher);
	}
	
	/**
	 * Read by init and the watcher; it is 0 until init picks 140 or 1000.
	 */
	int maxLength=0;
	// Keeps the remaining-character counter current and trims input beyond maxLength
	 private TextWatcher watcher = new TextWatcher() {
		 private int editStart;    
		 private int editEnd;
		 private CharSequence temp;
		  
	     @Override    
	     public void beforeTextChanged(CharSequence s, int start, int count, int after) {    
	           
	     }    
	         
	     @Override    
	     public void onTextChanged(CharSequence s, int start, int before, int count) {    
	         // Keeps the whole current text for afterTextChanged, which measures its length.
	         temp = s;    
	     }    
	          
	     @Override    
	     public void afterTextChanged(Editable s) {
	         editStart = et_data.getSelectionStart();    
	         editEnd = et_data.getSelectionEnd();
	         // Shows remaining/limit, so it briefly goes negative before the trim below runs.
	         txt_num.setText((maxLength-temp.length())+"/"+maxLength);
	         if (temp.length() > maxLength ) {    
	             // Removes the character just before the cursor. With a limit of 140, typing a
	             // 141st character at the end removes positions 140 to 141 and leaves 140.
	             s.delete(editStart-1, editEnd);    
	             int tempSelection = editStart;    
	             // setText fires this watcher again with the trimmed text, which refreshes the
	             // counter.
	             et_data.setText(s);    
	             et_data.setSelection(tempSelection);    
	         }    
	     }
	 };   

	@Override
	protected void requestSuccess(String sign, Bundle b) {
		// A null data map returns here, without a toast and without closing the screen.
		cancelPD();
		LinkedTreeMap<String, Object> data = getDataMap(b);
		if (data == null)
			return;
		SharedPreferences spf = getSharedPreferences("DOCTOR",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// Every non-null entry is stored as its string form under the same key, overwriting
		// earlier values. Entries with null values leave the old stored value in place.
		for (String temp : data.keySet()) {
			if (data.get(temp) != null) {
				editor.putString(temp, data.get(temp).toString());
			}
		}
		editor.commit();
		showToast("提交成功");
		finishCurrentAc();

	}

	@Override
	protected void requestFail(String sign, Bundle b) {
		// Only a toast is shown, and the screen stays open.
		showToast("链接失败！");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String content = et_data.getText().toString();
			// Empty text sends nothing, but the screen is still closed at the end of the case.
			if (!content.equals("")) {
				Intent intent = new Intent();
				intent.putExtra("change01", content);
				// Result code 2, with the new text under "change01", for the calling screen.
				setResult(2, intent);

				if (title.equals("修改专长")) {
					// The local copy is written before the request is sent, whatever its outcome.
					setValueBySPF("speciality", content);
					expertise = ViewUtils.getStr(et_data);
					introduction = content2;
				} else if (title.equals("修改简介")) {
					setValueBySPF("introduce", content);
					introduction = ViewUtils.getStr(et_data);
					expertise = content1;
				}
				
				UpdateDoctorInfoRequest bean = new UpdateDoctorInfoRequest();
				bean.setDepartments(keshi);
				bean.setArea(area);
				bean.setHospital(hospital);
				bean.setSpeciality(expertise);
				bean.setIntroduce(introduction);
				// The doctor id comes from stored preferences and defaults to "".
				bean.setDoctorId(getValueBySPF("doctorId", ""));
				DataService.getInstance().updateDoctorInfo("", handler_request, "",
						bean);
				
				
			}
			// Runs straight after the request is dispatched, so the screen closes without waiting
			// for the response.
			finish();
			break;
		default:
			break;
		}
	}

}
