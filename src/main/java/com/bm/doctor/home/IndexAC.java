/*
 * Home screen for a signed-in doctor: it shows the stored name, title and avatar at once, then
 * fetches the page figures (earnings, consultation counts, rating tallies and remaining slots) and
 * fills the counters when the reply arrives. The same fetch runs on start and on every pull-down
 * refresh, and both success and failure end the refresh animation. Three indicator dots mirror
 * flags kept in PreferencesUtil. They are re-read on each resume and whenever the in-app message
 * broadcast arrives, and tapping the matching row clears its flag. Taps on the bound rows are
 * routed by view id to other screens.
 */
package com.bm.doctor.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.DoctorPageInfoRequest;
import com.bm.doctor.personal.AboutUsActivty;
import com.bm.doctor.personal.CommenCountActivity;
import com.bm.doctor.personal.CustomerRecordActivity;
import com.bm.doctor.personal.FansActivity;
import com.bm.doctor.personal.LeaveMsgActivity;
import com.bm.doctor.personal.MyCommenActivity;
import com.bm.doctor.personal.NewsAc;
import com.bm.doctor.personal.TodayCustomerRecordActivity;
import com.bm.doctor.utils.PreferencesUtil;
import com.bm.doctor.utils.StrUtils;
import com.bm.doctor.utils.Tools;
import com.bm.doctor.utils.ViewUtils;
import com.bm.doctor.views.PullDownElasticImp;
import com.bm.doctor.views.PullToRefreshScrollview;
import com.google.gson.internal.LinkedTreeMap;
import com.nostra13.universalimageloader.core.ImageLoader;

@InjectLayer(R.layout.ac_index)
public class IndexAC extends DoctorBaseActivity {
	@InjectView
	private ImageView iv_headImg;
	@InjectView
	private TextView tv_doctorname;
	@InjectView
	private TextView tv_zhicheng;
	@InjectView
	private TextView tv_commentGood;
	@InjectView
	private TextView tv_commentGeneral;
	@InjectView
	private TextView tv_commentNoGood;
	@InjectView
	private TextView tv_consultationTD;
	@InjectView
	private TextView tv_consultationHIS;

	/**
	 * Clicks on this field, and on every other field bound with the same binder, are delivered to
	 * the private onClick method by its name, so renaming that method disconnects them.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private TextView tv_surplusCount;

	/**
	 * Formatted earnings text from the last successful load, passed on to the earnings screen; it
	 * stays null until a load has succeeded.
	 */
	private String earningToday;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private RelativeLayout rl_news;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private LinearLayout ll_good;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private LinearLayout ll_general;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private LinearLayout ll_dissatisfied;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private LinearLayout ll_consultTD;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private LinearLayout ll_consultHis;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private RelativeLayout rl_numSet;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private RelativeLayout rl_money_set;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private RelativeLayout rl_earnInfo;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private RelativeLayout rl_personal;
	@InjectView
	private PullToRefreshScrollview pullToRefreshScrollview;
	/**
	 * Indicator dots for new messages, new comments and new consultations; only initJpushStatus
	 * sets their visibility.
	 */
	@InjectView
	View redpoint;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private RelativeLayout rl_mycomment;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private RelativeLayout rl_fans_count;
	@InjectView
	View v_comment;
	@InjectView
	View v_consult;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private RelativeLayout rl_aboutus;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private RelativeLayout rl_fankui;
	
	// for receive msgs
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_TITLE = "title";

	// for msg
	private MessageReceiver mMessageReceiver;
	/**
	 * Action the receiver listens for; a broadcast must carry exactly this string to refresh the
	 * dots.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	@InjectInit
	private void init() {
		// header设置相关
		setHeaderTitle(getValueBySPF("name", ""));
		enableBack(false);

		// 医生头像相关
		String icon = "http://203.0.113.10/xmys/" + getValueBySPF("icon", "");
		ImageLoader.getInstance().displayImage(icon, iv_headImg,
				MyApplication.getInstance().getOptions_cricle());
		tv_doctorname.setText(getValueBySPF("name", ""));
		tv_zhicheng.setText(getValueBySPF("position", ""));

		// Cached profile fields are shown first, so the header is filled before the network reply
		// arrives.
		loadDoctorInfo();

		// for refreshing
		pullToRefreshScrollview.setPullDownElastic(new PullDownElasticImp(this));
		pullToRefreshScrollview
				.setRefreshListener(new PullToRefreshScrollview.RefreshListener() {
					@Override
					public void onRefresh(PullToRefreshScrollview view) {
						loadDoctorInfo();
					}
				});
		// Registered once per creation and released in onDestroy; registering again without
		// unregistering would leave a second live receiver.
		registerMessageReceiver();
		JPushInterface.init(getApplicationContext());
	}

	@Override
	protected void onResume() {
		// Re-reading the flags here hides a dot after its row was tapped, because onClick clears
		// the flag but leaves the dot visible until the user comes back.
		super.onResume();
		initJpushStatus(); // 设置小红点显示
		JPushInterface.resumePush(getApplicationContext()); // 恢复推送
	}

	/**
	 * Sets each dot VISIBLE when its flag is true and GONE otherwise, and GONE also removes the
	 * dot's space from the layout; called from onResume and from the broadcast receiver.
	 */
	private void initJpushStatus() {
		if (PreferencesUtil.hasNew(this)) {
			if (redpoint != null) {
				redpoint.setVisibility(View.VISIBLE);
			}
		} else {
			if (redpoint != null) {
				redpoint.setVisibility(View.GONE);
			}
		}

		if (PreferencesUtil.getConsult(this)) {
			if (v_consult != null) {
				v_consult.setVisibility(View.VISIBLE);
			}
		} else {
			if (v_consult != null) {
				v_consult.setVisibility(View.GONE);
			}
		}

		if (PreferencesUtil.getHasComment(this)) {
			if (v_comment != null) {
				v_comment.setVisibility(View.VISIBLE);
			}
		} else {
			if (v_comment != null) {
				v_comment.setVisibility(View.GONE);
			}
		}
	}

	private void loadDoctorInfo() {

		showPD();
		// The only request field is the stored doctor id; the reply comes back through
		// handler_request tagged with the sign "doctorPageInfo", which requestSuccess matches.
		DoctorPageInfoRequest bean = new DoctorPageInfoRequest();
		bean.setDoctorId(getValueBySPF("doctorId", ""));
		DataService.getInstance().doctorNet(handler_request, "doctorPageInfo",
				bean);
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("doctorPageInfo".equals(sign)) {
			// Stops the pull animation whether or not the reply carried data.
			pullToRefreshScrollview.finishRefresh();
			LinkedTreeMap<String, Object> map = getDataMap(bundle);
			if (map != null) {
				// Kept as text rather than shown, since only the earnings screen uses it.
				earningToday = StrUtils.normalStr2FinanceStr(
						map.get("money"), 2)
						+ "元";
				// The value must arrive as a JSON string, because the cast fails on any other
				// type; when Tools.isNull flags it, the count falls back to "0" and the row reads
				// 0人.
				String number = (String) map.get("number");
				if (Tools.isNull(number)) {
					number = "0";
				}
				setText(tv_consultationTD, number, "人");
				// Reply keys map as good to good, ok to general and common to not good; the
				// remaining slot count comes from residueNumfrom.
				setText(tv_commentGood, map.get("good"));
				setText(tv_commentGeneral, map.get("ok"));
				setText(tv_commentNoGood, map.get("common"));
				setText(tv_consultationHIS, map.get("historyNum"), "位");
				setText(tv_surplusCount, map.get("residueNumfrom"), "位");
				// 提示设置咨询费并完善个人资料
				String cost = getValueBySPF("cost", "");
				String privilege = getValueBySPF("privilege", "");
				String introduce = getValueBySPF("introduce", "");
				String speciality = getValueBySPF("speciality", "");
				if (cost.length() < 1 || privilege.length() < 1
						|| introduce.length() < 1 || speciality.length() < 1) {
					new AlertDialog.Builder(this).setTitle("提示")
							.setMessage("请设置咨询费并完善个人资料，便于用户咨询")
							.setNegativeButton("好", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
				}
			}
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// Only ends the pull animation; the counters keep their last shown values.
		pullToRefreshScrollview.finishRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in init, so the destroyed activity is no longer called
		// back.
		unregisterReceiver(mMessageReceiver);
	}

	private void onClick(View v) {
		switch (v.getId()) {
		// Each rating row opens the same list screen, differing only in grade 1, 2 or 3, and
		// passes all three counts as currently displayed.
		case R.id.ll_good: // 点击好评次数
			Intent intentGood = new Intent(this, CommenCountActivity.class);
			intentGood.putExtra("grade", "1");
			intentGood.putExtra("good", ViewUtils.getStr(tv_commentGood));
			intentGood.putExtra("general", ViewUtils.getStr(tv_commentGeneral));
			intentGood.putExtra("noGood", ViewUtils.getStr(tv_commentNoGood));
			startAc(intentGood);
			break;
		case R.id.ll_general: // 点击中评次数
			Intent intentGeneral = new Intent(this, CommenCountActivity.class);
			intentGeneral.putExtra("grade", "2");
			intentGeneral.putExtra("good", ViewUtils.getStr(tv_commentGood));
			intentGeneral.putExtra("general", ViewUtils.getStr(tv_commentGeneral));
			intentGeneral.putExtra("noGood", ViewUtils.getStr(tv_commentNoGood));
			startAc(intentGeneral);
			break;
		case R.id.ll_dissatisfied: // 点击差评次数
			Intent intentNo = new Intent(this, CommenCountActivity.class);
			intentNo.putExtra("grade", "3");
			intentNo.putExtra("good", ViewUtils.getStr(tv_commentGood));
			intentNo.putExtra("general", ViewUtils.getStr(tv_commentGeneral));
			intentNo.putExtra("noGood", ViewUtils.getStr(tv_commentNoGood));
			startAc(intentNo);
			break;
		case R.id.ll_consultTD: // 点击今日咨询人数
			// isShown is true only when the dot and all its ancestors are visible, so the flag is
			// cleared only if the user could see the dot; onResume hides the dot itself on return.
			if (v_consult.isShown()) {
				PreferencesUtil.setConsult(this, false);
			}
			startAc(new Intent(this, TodayCustomerRecordActivity.class));
			break;
		case R.id.ll_consultHis: // 点击历史咨询人数
			startAc(new Intent(this, CustomerRecordActivity.class));
			break;
		case R.id.rl_numSet: // 设置号码量
			startAc(new Intent(this, NumSetAc.class));
			break;
		case R.id.rl_money_set: // 设置咨询费
			startAc(new Intent(this, MoneySetAc.class));
			break;
		case R.id.rl_earnInfo: // 收入信息
			Intent intent = new Intent(this, TodayEarningAC.class);
			// Null if the page data has not loaded yet.
			intent.putExtra("earning", earningToday);
			startAc(intent);
			break;
		case R.id.rl_personal: // 个人信息
			startAc(new Intent(this, UserInfoAC.class));
			break;
		case R.id.rl_mycomment: // 我的评论
			// Same clear-when-visible pattern as the consultation row.
			if (v_comment.isShown()) {
				PreferencesUtil.setHasComment(this, false);
			}
			startAc(new Intent(this, MyCommenActivity.class));
			break;
		case R.id.rl_fans_count: // 关注粉丝
			startAc(new Intent(this, FansActivity.class));
			break;
		case R.id.rl_news: // 我的消息
			// Same clear-when-visible pattern as the consultation row.
			if (redpoint.isShown()) {
				PreferencesUtil.setHasNew(this, false);
			}
			startAc(new Intent(this, NewsAc.class));
			break;
		case R.id.rl_fankui: // 意见反馈
			startAc(new Intent(this, LeaveMsgActivity.class));
			break;
		case R.id.rl_aboutus: // 关于我们
			startAc(new Intent(this, AboutUsActivty.class));
			break;
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority matters only for ordered broadcasts, where higher values are delivered first.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// 注册广播
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * 接收信息广播
	 * 
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored; on a match the dots are refreshed from the stored flags,
			// so the flags must be written before the broadcast is sent for the dots to change.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				initJpushStatus();
			}
		}
	}

}
