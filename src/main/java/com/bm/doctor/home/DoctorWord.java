/*
 * Shows the signed-in doctor's own posts as a pull-to-refresh list, fetched a page at a time for
 * the doctorId kept in preferences. A refresh sets page to 1 and raises isClear so the next
 * response replaces the rows, while loading more increments page and appends. Every resume and
 * every successful delete trigger a refresh, and replies arrive in requestSuccess keyed by their
 * sign. Tapping a row control in the adapter calls onClick to delete that post, and the right
 * title button opens the posting screen with a hint text.
 */
package com.bm.doctor.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.adapter.DoctorWordAdapter;
import com.bm.doctor.bean.DoctorWordBean;
import com.bm.doctor.bean.RowsBaseBean;
import com.bm.doctor.http.DataService;
import com.bm.doctor.newfunction.SendPostAc;

import java.util.ArrayList;

/**
 * 医者寄语
 */

@InjectLayer(R.layout.ac_comment)
public class DoctorWord extends BaseActivity implements View.OnClickListener {

	@InjectView
	private ImageButton ibtn_back;
	@InjectView
	private TextView tv_title;
	@InjectView
	private TextView tv_right;

	@InjectView
	private TextView tv_count;

	@InjectView(down = true, pull = true)
	private ListView lv_data;

	/**
	 * Starts at 0, but onResume always refreshes first, so the first request is sent with page 1.
	 */
	private int page = 0;// 页面

	private ArrayList<DoctorWordBean> list = new ArrayList<DoctorWordBean>();
	private DoctorWordAdapter myAdapter;

	@InjectInit
	private void init() {

		showPD();
		tv_title.setText("医者寄语");
		myAdapter = new DoctorWordAdapter(this);
		myAdapter.setOnClickListener(this);
		lv_data.setAdapter(myAdapter);

		tv_right.setText("发布寄语");
		tv_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBtnClick(View v) {
		super.onBtnClick(v);

		switch (v.getId()) {

		case R.id.tv_right:
			Intent intent = new Intent(this, SendPostAc.class);
			intent.putExtra("hint", "可输入文字或图片，告知用户有关疾病防治、保健知识等……。");
			startAc(intent);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		pullToRefresh(2);

	}

	/**
	 * 加载数据
	 */
	private void viewDoctorPost() {
		String doctorId = getValueBySPF("doctorId", "");

		DataService.getInstance().viewDoctorPost(handler_request, doctorId, String.valueOf(page));
	}

	/**
	 * Set by a refresh and cleared by the first successful list reply, so old rows are dropped
	 * once and later pages append.
	 */
	private boolean isClear;

	// 1: 加载更多, 2: 刷新
	@InjectPullRefresh
	private void pullToRefresh(int pull) {
		switch (pull) {
		case 1:
			// For example, after a refresh page is 1, so one load-more requests page 2 and its
			// rows are appended to the page 1 rows.
			page++;
			break;
		case 2:
			isClear = true;
			page = 1;
			break;
		}
		viewDoctorPost();
	}

	@Override
	protected void requestSuccess(String sign, Bundle data) {
		stopPull();
		cancelPD();
		if (sign.equals("viewDoctorPost")) {
			RowsBaseBean<DoctorWordBean> baseBean = (RowsBaseBean<DoctorWordBean>) data.getSerializable("data");
			if (baseBean != null) {
				// Only a reply carrying a non-null bean consumes the flag, so after a failed
				// refresh the old rows stay and the flag waits for the next success.
				if (isClear) {
					list.clear();
					isClear = false;
				}
				if (baseBean.getRows() != null)
					list.addAll(baseBean.getRows());
				myAdapter.setList(list);
			}
		} else if (sign.equals("deleteDoctorPost")) {
			// After a delete the list is reloaded from page 1 rather than having the row removed
			// locally, so positions stay in step with the server.
			pullToRefresh(2);
		}
	}

	@Override
	protected void requestFail(String sign, Bundle data) {
		stopPull();

	}

	@Override
	public void onClick(View v) {
		// 删除此条
		showPD();
		// The tag is read as an index into list, so it must match the order the adapter was given
		// through setList.
		int position = (Integer) v.getTag();
		DataService.getInstance().deleteDoctorPost(handler_request, list.get(position).getRecordId());
	}
}
