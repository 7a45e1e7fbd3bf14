/*
 * Lists the doctor's consultation records (perDayAdvisory with type "2") with paging and
 * pull-to-refresh, and sends a tapped record to a screen chosen by its progress. Paging works
 * through currentPage, status and totalSize: listCallBack changes them, and requestSuccess or
 * requestFail settles them. A tap stores the row's userId, checkId and nickname in fields, then
 * requests getAdvisoryInfo for that record. requestSuccess tells the two replies apart by sign and
 * reads those fields when it opens the next screen.
 */
package com.bm.doctor.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.adapter.TodayAdapter;
import com.bm.doctor.home.CustomerInfoAC;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.ExaminProgressRequest;
import com.bm.doctor.netbean.request.PerDayAdvisoryRequest;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(value = R.layout.ac_question_record)
public class CustomerRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	ImageButton ibtn_back;
	@InjectView(pull = true, down = true)
	ListView lv;
	// 列表加载
	private int currentPage = 1;
	private int totalSize = 0;
	private final int DEFAULT = 0;
	private final int REFRESHING = 1;
	private int status = DEFAULT;
	List<LinkedTreeMap<String, String>> data;
	private String doctorId;
	/**
	 * userId, nickname and checkId are filled in onItemClick and read only when the
	 * getAdvisoryInfo reply arrives. A second tap before that reply overwrites them.
	 */
	private String userId;
	private String nickname;
	private String checkId;

	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		}
	}

	@InjectInit
	private void init() {
		data = new ArrayList<>();
		loadData(currentPage);

		lv.setOnItemClickListener(this);
	}

	/**
	 * The parameter hides the field, so the caller decides the page; listCallBack always passes
	 * the field.
	 */
	private void loadData(int currentPage) {
		showPD();

		PerDayAdvisoryRequest bean = new PerDayAdvisoryRequest();
		doctorId = getValueBySPF("doctorId", "");
		bean.setDoctorId(doctorId);
		bean.setRows("10");
		bean.setPage(currentPage + "");
		bean.setType("2");
		DataService.getInstance().doctorNet(handler_request,
				"perDayAdvisory", bean);
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("perDayAdvisory".equals(sign)) {

			// A pull-down sets REFRESHING, so the accumulated rows are replaced here instead of
			// extended.
			if (status == REFRESHING) {
				data = new ArrayList<>();
				status = DEFAULT;
			}
			LinkedTreeMap<String, Object> map = this.getDataMap(bundle);
			if (map != null) {
				try {
					totalSize = Integer.parseInt(map.get("total").toString());
				} catch (NumberFormatException e) {
					totalSize = 0;
				}
				if (map.get("rows") != null) {
					data.addAll((List) map
							.get("rows"));
				}

				// Footer stays enabled while the server reports more rows than are held, e.g. a
				// total of 14 after one page of 10.
				if (totalSize <= data.size()) {
					stopPull();
					PullToRefreshManager.getInstance().footerUnable();
				} else {
					stopPull();
				}
				TodayAdapter adapter = new TodayAdapter(this, data);
				lv.setAdapter(adapter);

			}
		} else if ("getAdvisoryInfo".equals(sign)) {
			LinkedTreeMap<String, Object> map = this.getDataMap(bundle);
			if (map != null) {
				// A local variable hiding the paging status field; it holds checkSchedule. A
				// missing or non-numeric value leaves it at 0, which takes the waiting-toast
				// branch.
				int status = 0;
				try {
					status = Integer
							.parseInt(map.get("checkSchedule").toString());
				} catch (Exception e) {
				}
				// Routes by checkSchedule: 99 opens chat, below 5 shows a toast, 5 to 8 opens
				// CustomerInfoAC, 9 asks for confirmation before chat, and 10 opens chat with
				// isEnd true. Any other value, such as 11, does nothing.
				if (status == 99) {
					Intent intent = new Intent(this, ChatActivty.class);
					intent.putExtra("userId", userId);
					intent.putExtra("nickname", nickname);
					intent.putExtra("checkId", checkId);
					startAc(intent);
				} else if (status < 5) {
					showToast("请等待用户做完望闻问切");
				} else if (status >= 5 && status < 9) {
					Intent intent = new Intent(this, CustomerInfoAC.class);
					intent.putExtra("userId", userId);
					intent.putExtra("checkId", checkId);
					startAc(intent);
				} else if (status == 9) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("您已诊断该患者，将进入聊天咨询界面");
					builder.setPositiveButton("好", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The listener reads the fields when the button is pressed, not when
							// the dialog was built.
							Intent intent = new Intent(CustomerRecordActivity.this,
									ChatActivty.class);
							intent.putExtra("userId", userId);
							intent.putExtra("nickname", nickname);
							intent.putExtra("checkId", checkId);
							startAc(intent);

						}
					});
					builder.show();
				} else if (status == 10) {
					Intent intent = new Intent(this, ChatActivty.class);
					intent.putExtra("userId", userId);
					intent.putExtra("nickname", nickname);
					intent.putExtra("checkId", checkId);
					intent.putExtra("isEnd", true);
					startAc(intent);
				}
			}
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		showError(bundle);
		// 只有翻页的请求失败时退回上一页
		if ("perDayAdvisory".equals(sign) && currentPage > 1) {
			currentPage--;
		}

		// A failed getAdvisoryInfo request also reaches this check, which only re-applies the
		// footer state from the last page load.
		if (totalSize <= data.size()) {
			stopPull();
			PullToRefreshManager.getInstance().footerUnable();
		} else {
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		}
	}

	@InjectPullRefresh
	private void listCallBack(int type) {
		switch (type) {
		case 1: // 上拉加载更多
			// Advances only while rows remain; the reload runs either way.
			if (totalSize > data.size()) {
				currentPage++;
			}
			break;
		case 2: // 下拉刷新

			status = REFRESHING;
			currentPage = 1;
			PullToRefreshManager.getInstance().footerEnable();
			break;
		}
		loadData(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes data, the same list the current adapter was built from.
		userId = data.get(position).get("userId");
		checkId = data.get(position).get("checkId");
		nickname = data.get(position).get("nickname");

		ExaminProgressRequest bean = new ExaminProgressRequest();
		bean.setCheckId(data.get(position).get("checkId"));
		// The reply is handled by the getAdvisoryInfo branch of requestSuccess.
		showPD();
		DataService.getInstance().commonNet(
				"http://203.0.113.10/xmys//app/advisory/", handler_request,
				"getAdvisoryInfo", bean);

	}
}
