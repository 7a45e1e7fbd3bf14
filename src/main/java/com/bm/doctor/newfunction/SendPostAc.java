/*
 * Compose screen for either a short update or a longer message with pictures, chosen by the
 * isTiding extra. In update mode the picture grid is hidden and text is capped at 140 characters.
 * Otherwise text is capped at 1000, and the picked image paths are kept in list with a trailing
 * null slot. Tapping the grid opens a popup whose callBack starts the camera or the picker, and
 * onActivityResult splices the returned paths in before the null slot. Submitting sends the text,
 * and in message mode the paths, through DataService; any successful response closes the screen.
 */
package com.bm.doctor.newfunction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.adapter.ImageAdapter;
import com.bm.doctor.http.DataService;
import com.bm.doctor.pic.Bimp;
import com.bm.doctor.pic.TestPicActivity;
import com.bm.doctor.pop.ImgPop;
import com.bm.doctor.pop.PopListen;
import com.bm.doctor.utils.GetImg;
import com.bm.doctor.utils.GetImgUtil;

import java.util.ArrayList;

@InjectLayer(R.layout.ac_send_post)
public class SendPostAc extends BaseActivity implements ImageAdapter.ClickListen,
		PopListen,TextWatcher {
	
	@InjectView
	private GridView gv_img;
	@InjectView
	private TextView tv_title,tv_count;
	@InjectView
	private EditText et_data;
	ImageAdapter imgAdapter;
	private ImgPop pop;
	private GetImg getImg;
	/**
	 * Used only for the 112 result and created only in message mode.
	 */
	GetImgUtil imgUtil;
	/**
	 * Saves the camera result to storage for the 888 result.
	 */
	GetImgUtil getImgUtil;
	boolean isTiding;
	
	/**
	 * In message mode the last entry is null, the add-picture slot. Each result handler removes
	 * it, appends paths and puts it back.
	 */
	private ArrayList<String> list=new ArrayList<String>();
	@InjectInit
	private void init(){
		getImgUtil=new GetImgUtil(this);
		isTiding=getIntent().getBooleanExtra("isTiding", false);
		et_data.setHint(getIntent().getStringExtra("hint"));
		et_data.addTextChangedListener(this);
		if(isTiding){
			gv_img.setVisibility(View.GONE);
			tv_title.setText("发布动态");
			et_data.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
			tv_count.setText("140/140字");
		}else{
			tv_title.setText("发布寄语");
			imgAdapter=new ImageAdapter(this, this);
			imgUtil=new GetImgUtil(this);
			list.add(null);
			pop=new ImgPop(this, this);
			imgAdapter.setList(list);
			gv_img.setAdapter(imgAdapter);
			et_data.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
			tv_count.setText("1000/1000字");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_submit:
			showPD();
			sendDoctorPost();
			break;
		}
	}
	
	/**
	 * 发布寄语或动态
	 */
	private void sendDoctorPost(){
		// Only an empty field is rejected; text made of spaces passes and is sent.
		if(et_data.length()==0){
			cancelPD();
			if(isTiding){
				showToast("请输入您的动态");
			}else{
				showToast("请输入您的寄语");
			}
			return;
		}else{
			String drId=getValueBySPF("doctorId", "");
			String content=et_data.getText().toString();
			if(isTiding){
				DataService.getInstance().sendDoctorDynamic(handler_request, drId, content);
			}else{
				// list goes as it is, with the trailing null slot included.
				DataService.getInstance().sendDoctorPost(handler_request, drId, content, list);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Relies on getImg having been created by callBack case 1. With list [a, null], the
			// null is removed, the saved path b is added, then null is added again: [a, b, null].
			case 888:
				Uri uri = Uri.fromFile(getImg.file_camera);
				if (uri != null) {
					list.remove(list.size() - 1);
					list.add(getImgUtil.savaBitmap2SDCard(uri));
					list.add(null);
					imgAdapter.setList(list);
				}
				break;

			// The picker's returned list is appended before the null slot; callBack seeded the
			// picker with the current paths.
			case 65552:
				list.remove(list.size() - 1);
				list.addAll(data.getStringArrayListExtra("list"));
				list.add(null);
				imgAdapter.setList(list);
				break;
			case 112:
				list.remove(list.size() - 1);
				list.add(imgUtil.getmImageName());
				list.add(null);
				imgAdapter.setList(list);
				break;
			}
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle resultData) {
		// Any success, for either sign, closes the screen.
		cancelPD();
		finish();
	}

	@Override
	protected void requestFail(String sign, Bundle resultData) {
		cancelPD();
	}

	@Override
	public void clickListen(int position, int tag) {
		// The same popup opens whichever grid cell was tapped.
		pop.showAtLocation(tv_title, Gravity.TOP, 0, 0);
	}

	@Override
	public void dismiss(int position, int tag) {
		
	}

	@Override
	public void callBack(int position, int tag) {
		switch (tag) {
		case 1:
			// Created lazily and kept, because the 888 result reads its camera file.
			if (getImg == null) {
				getImg = new GetImg(this);
			}
			getImg.goToCamera();
			break;
		case 2:
			Intent intent = new Intent(this, TestPicActivity.class);
			// addedPaths is refilled with only the non-null paths, so the picker starts from the
			// current selection.
			Bimp.addedPaths.clear();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					Bimp.addedPaths.add(list.get(i));
				}
			}
			startAcForRes(intent, 65552);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(isTiding){
			// Shows the characters left: 30 typed in update mode gives 110/140字.
			tv_count.setText((140-s.length())+"/140字");
		}else{
			tv_count.setText((1000-s.length())+"/1000字");
		}
	}
}
