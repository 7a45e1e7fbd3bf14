/*
 * Lists the doctor's posted updates page by page and lets each one be deleted. The list loads in
 * onResume and through the pull handler, which either resets to page 1 or advances the page before
 * asking DataService with the stored doctor id. Results come back in requestSuccess, keyed by
 * sign. A view response appends rows, after clearing them on a refresh, and a delete response
 * triggers a full refresh. The top-right text opens SendPostAc in update mode.
 */
package com.bm.doctor.newfunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.adapter.TidingAdapter;
import com.bm.doctor.bean.RowsBaseBean;
import com.bm.doctor.bean.TidingBean;
import com.bm.doctor.http.DataService;

import java.util.ArrayList;

@InjectLayer(R.layout.ac_comment)
public class MyTidingAc extends BaseActivity implements View.OnClickListener{
	@InjectView
	private RelativeLayout rl;
	@InjectView(down = true, pull = true)
	private ListView lv_data;
	@InjectView
	private ImageButton ibtn_back;
	@InjectView
	private TextView tv_title,tv_right;
	private TidingAdapter myAdapter;
	/**
	 * Page number sent with the next request; a refresh resets it to 1.
	 */
	private int page=1;
	private ArrayList<TidingBean> list=new ArrayList<TidingBean>();
	/**
	 * Set by a refresh so the next successful view response replaces the rows instead of appending
	 * to them.
	 */
	private boolean isClear;
	
	@InjectInit
	private void init() {
		showPD();
		myAdapter=new TidingAdapter(this);
		tv_right.setText("发布动态");
		tv_title.setText("我的动态");
		tv_right.setVisibility(View.VISIBLE);
		myAdapter.setOnClickListener(this);
		lv_data.setAdapter(myAdapter);
	}
	
	/**
	 * 查询医生动态
	 */
	private void viewDoctorDynamic(){
		String dId=getValueBySPF("doctorId", "");
		DataService.getInstance().viewDoctorDynamic(handler_request, dId, String.valueOf(page));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens here rather than in init, and it repeats on every return, for
		// example after posting from SendPostAc.
		pullRefresh(2);
	}
	@InjectPullRefresh
	private void pullRefresh(int i){
		// 1 loads the next page and 2 reloads from page 1; any other value re-requests the current
		// page.
		switch(i){
		case 1:
			page++;
			break;
		case 2:
			page=1;
			isClear=true;
			break;
		}
		viewDoctorDynamic();
	}

	public void onBtnClick(View v) {
		switch(v.getId()){
		case R.id.tv_right:
			Intent intent=new Intent(this, SendPostAc.class);
			intent.putExtra("isTiding", true);
			intent.putExtra("hint", "可输入文字，发布您近期工作、会议或休假等信息……");
			startAc(intent);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle resultData) {
		stopPull();
		cancelPD();
		if(sign.equals("viewDoctorDynamic")){
			@SuppressWarnings("unchecked")
			RowsBaseBean<TidingBean> baseBean=(RowsBaseBean<TidingBean>) resultData.getSerializable("data");
			if(baseBean!=null){
				if(isClear){
					list.clear();
					isClear=false;
				}
				if(baseBean.getRows()!=null){
					list.addAll(baseBean.getRows());
				}
				myAdapter.setList(list);
			}
		}else if(sign.equals("deleteDoctorDynamic")){
			pullRefresh(2);
		}
	}

	@Override
	protected void requestFail(String sign, Bundle resultData) {
		stopPull();
		// 下一页没有加载成功时，下次上拉再请求这一页
		if (sign.equals("viewDoctorDynamic") && page > 1) {
			page--;
		}
	}

	@Override
	public void onClick(View v) {
		// The tag must hold an Integer row index into list, or the cast fails.
		int position=(Integer) v.getTag();
		showPD();
		DataService.getInstance().deleteDoctorDynamic(handler_request, list.get(position).getRecordId());
	}
}
