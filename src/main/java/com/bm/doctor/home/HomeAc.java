/*
 * Home screen for a doctor: it fills the title, name and position from preferences, loads the
 * day's counts and earnings on every resume or pull, and shows badge dots on the entry buttons.
 * The dots come from two sources, the message-count HTTP callback run on resume and push
 * broadcasts caught by MessageReceiver, and both write into redCounts, which is passed as extras
 * to the feedback and platform screens. The rename dialog is built once in init and sends
 * updateDoctorInfo on confirm. The receiver is registered in init and unregistered in onDestroy,
 * and a second back press within two seconds ends the process.
 */
package com.bm.doctor.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.bm.doctor.bean.RedBeen;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.DoctorPageInfoRequest;
import com.bm.doctor.newfunction.FeedBackAc;
import com.bm.doctor.newfunction.InfoSetAc;
import com.bm.doctor.newfunction.MyTidingAc;
import com.bm.doctor.newfunction.PlatfromAc;
import com.bm.doctor.personal.CustomerRecordActivity;
import com.bm.doctor.personal.TodayCustomerRecordActivity;
import com.bm.doctor.utils.PreferencesUtil;
import com.bm.doctor.utils.StrUtils;
import com.bm.doctor.utils.Tools;
import com.bm.doctor.views.PullDownElasticImp;
import com.bm.doctor.views.PullToRefreshScrollview;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

/**
 * 首页
 */

@InjectLayer(R.layout.ac_home)
public class HomeAc extends BaseActivity implements View.OnClickListener {
	@InjectView
	private ImageView iv_head;

	@InjectView
	private TextView tv_title;

	@InjectView
	private TextView tv_name;

	@InjectView
	private TextView tv_pos;

	@InjectView
	private TextView tv_his;

	@InjectView
	private TextView tv_ing;

	@InjectView
	private TextView tv_banlance;

	@InjectView
	private ImageButton ibtn_info_set;// 我的设置

	// 信息反馈
	@InjectView
	private ImageButton ibtn_feedback;

	// 平台动态
	@InjectView
	private ImageButton ibtn_platfrom;

	@InjectView
	private PullToRefreshScrollview ptr_sv;
	@InjectView
	private ImageButton ibtn_income;// 今日收入
	@InjectView
	private Button btn_right;
	@InjectView
	private ImageButton ibtn_reder_send;// 医者寄语
	@InjectView
	private ImageButton ibtn_my_deve;// 我的动态

	@InjectView
	private View v_tishi;// 咨询提示

	@InjectView
	private View feedback_tishi;// 信息反馈提示

	@InjectView
	private View platfrom_tishi;// 平台提示

	/**
	 * Today's consult count as text, defaulted to "0" when the reply has none.
	 */
	String number = "";

	/**
	 * Created up front so the click handlers can read flags before any count reply or push has
	 * arrived.
	 */
	private RedBeen redCounts = new RedBeen();

	@InjectInit
	private void init() {
		tv_title.setText(getValueBySPF("clinicName", ""));
		tv_name.setText(getValueBySPF("name", ""));
		tv_pos.setText(getValueBySPF("position", ""));

		// Registered here once and unregistered in onDestroy; the two calls must stay paired or
		// unregisterReceiver will fail.
		registerMessageReceiver(); // used for receive msg
		JPushInterface.init(getApplicationContext());

		// Must exist before initDialog, which sets its content view.
		dialog = new Dialog(this, R.style.dialog_base);
		ptr_sv.setPullDownElastic(new PullDownElasticImp(this));
		ptr_sv.setRefreshListener(new PullToRefreshScrollview.RefreshListener() {

			@Override
			public void onRefresh(
					PullToRefreshScrollview view) {
				loadDoctorInfo();
			}
		});

		// Runs after tv_title is filled above, so the rename field starts with the current clinic
		// name.
		initDialog();

		initIbtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume refreshes the counts each time the user comes back from a
		// sub-screen.
		loadDoctorInfo();

		initRed();

		String icon = "http://203.0.113.10/xmys/" + getValueBySPF("icon", "");
		ImageLoader.getInstance().displayImage(icon, iv_head,
				MyApplication.getInstance().getOptions_cricle());
	}

	private void initRed() {

		String dId = getValueBySPF("doctorId", "");
		System.out.println("doctorId " + dId);

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", dId);
		params.put("appType", "2");

		// Sends the doctor id with appType "2"; the reply is handled by the callback field below.
		FastHttp.ajax("http://203.0.113.10/xmys//app/messageCount/getCountByType", params, callback);

	}

	// get red information
	AjaxCallBack callback = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity result) {
			// Status 0 parses the flags, 1 shows a failure toast, and any other status does
			// nothing.
			switch (result.getStatus()) {
			case 0:
				try {
					Gson gson = new Gson();
					String content = result.getContentAsString();
					Log.e("MMMMM", "content:" + content);
					// If the body is empty, Gson returns null, the next getter throws, and the
					// catch block below puts back an empty RedBeen.
					redCounts = gson.fromJson(content, new TypeToken<RedBeen>() {
					}.getType());
					if ("1".equals(redCounts.getFirstCount())) {
						v_tishi.setVisibility(View.VISIBLE);
					} else {
						v_tishi.setVisibility(View.GONE);
					}
					// 信息反馈
					if ("1".equals(redCounts.getSecondCount())) {
						feedback_tishi.setVisibility(View.VISIBLE);
					}
					if ("1".equals(redCounts.getForthCount())) {
						feedback_tishi.setVisibility(View.VISIBLE);
					}
					// 平台动态
					if ("1".equals(redCounts.getThirdCount())) {
						platfrom_tishi.setVisibility(View.VISIBLE);
					} else {
						platfrom_tishi.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// 返回内容无法解析：提示失败，提示状态保持可用
					if (redCounts == null) {
						redCounts = new RedBeen();
					}
					showToast("访问网络失败");
				}
				break;
			case 1:
				showToast("访问网络失败");
				break;
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	private void initIbtn() {
		int width = getResources().getDisplayMetrics().widthPixels;
		// For a 1080 px wide screen this gives (1080 - 200) / 2 = 440 px, and the height below is
		// (int) (440 * 0.341) = 150 px.
		width = (width - 200) / 2;
		LinearLayout.LayoutParams ivl = (LinearLayout.LayoutParams) ibtn_feedback.getLayoutParams();

		ivl.width = width;
		ivl.setMargins(30, 30, 30, 30);
		ivl.height = (int) (width * 0.341);
		// One params object with 30 px margins is shared by all six buttons, so a change to it
		// affects each of them.
		ibtn_feedback.setLayoutParams(ivl);
		ibtn_income.setLayoutParams(ivl);
		ibtn_info_set.setLayoutParams(ivl);
		ibtn_my_deve.setLayoutParams(ivl);
		ibtn_platfrom.setLayoutParams(ivl);
		ibtn_reder_send.setLayoutParams(ivl);

	}

	Dialog dialog;
	private EditText et_name;

	private void initDialog() {
		View dg_view = LayoutInflater.from(this).inflate(R.layout.dg_change,
				null);

		int width = getResources().getDisplayMetrics().widthPixels;
		// The dialog is 100 px narrower than the screen, and its height follows its content.
		dialog.setContentView(dg_view, new ViewGroup.LayoutParams(width - 100,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		et_name = (EditText) dg_view.findViewById(R.id.et_name);
		// 默认名称
		et_name.setText(tv_title.getText().toString());

		Button btn_cancel = (Button) dg_view.findViewById(R.id.btn_cancel);
		Button btn_confirm = (Button) dg_view.findViewById(R.id.btn_confirm);

		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	/**
	 * 加载用户信息
	 */
	private void loadDoctorInfo() {
		showPD();
		DoctorPageInfoRequest bean = new DoctorPageInfoRequest();
		bean.setDoctorId(getValueBySPF("doctorId", ""));

		// The reply comes back in requestSuccess under the sign "doctorPageInfo".
		DataService.getInstance().doctorNet(handler_request, "doctorPageInfo",
				bean);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_right:
			dialog.show();
			break;
		case R.id.ll_ing:
			// The dot is cleared locally before the screen opens; the redCounts flag is left as it
			// is.
			if (v_tishi.isShown()) {
				v_tishi.setVisibility(View.GONE);
			}
			startAc(new Intent(this, TodayCustomerRecordActivity.class));
			break;
		case R.id.ll_his:
			startAc(new Intent(this, CustomerRecordActivity.class));
			break;
		case R.id.ibtn_info_set:
			startAc(new Intent(this, InfoSetAc.class));
			break;
		case R.id.ibtn_feedback:
			if (feedback_tishi.isShown()) {
				feedback_tishi.setVisibility(View.GONE);
			}
			Intent i = new Intent(this, FeedBackAc.class);
			// Passes the second and fourth flags, which may come from the count reply or from a
			// push.
			i.putExtra("state", redCounts.getSecondCount());
			i.putExtra("states", redCounts.getForthCount());
			startAc(i);
			break;
		case R.id.ibtn_reder_send:
			startAc(new Intent(this, DoctorWord.class));
			break;
		case R.id.ibtn_my_deve:
			startAc(new Intent(this, MyTidingAc.class));
			break;
		case R.id.ibtn_income:
			Intent intent = new Intent(this, TodayEarningAC.class);
			// Stays null until the first doctorPageInfo reply succeeds.
			intent.putExtra("earning", earningToday);

			startAc(intent);
			break;
		case R.id.ibtn_platfrom:
			Intent i2 = new Intent(this, PlatfromAc.class);
			i2.putExtra("state", redCounts.getThirdCount());
			startAc(i2);
			break;
		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		case R.id.btn_confirm:
			// An empty name is refused. Otherwise the title changes at once, before the server
			// answers, and the server's msg is shown as a toast under the sign "updateDoctorInfo".
			if (et_name.length() == 0) {
				showToast("请输入新的诊室名称");
			} else {
				tv_title.setText(et_name.getText().toString());
				dialog.dismiss();

				String dId = getValueBySPF("doctorId", "");
				DataService.getInstance().updateDoctorInfo(handler_request,
						et_name.getText().toString(), dId);
			}
			break;
		}
	}

	private String earningToday;

	@Override
	protected void requestSuccess(String sign, Bundle data) {
		// Called on both success and failure so the pull indicator always stops.
		ptr_sv.finishRefresh();
		if ("doctorPageInfo".equals(sign)) {
			LinkedTreeMap<String, Object> map = this.getDataMap(data);
			if (map != null) {
				// 今日收入
				earningToday = StrUtils.normalStr2FinanceStr(map.get("money"),
						2) + "元";

				number = (String) map.get("number");
				if (Tools.isNull(number)) {
					number = "0";
				}
				// 今日咨询信息条数
				setText(tv_ing, number, "人");
				// 历史咨询
				setText(tv_his, map.get("historyNum"), "人");
				// 余额
				setText(tv_banlance, map.get("residueNumfrom"), "人");

				String cost = getValueBySPF("cost", "");
				String privilege = getValueBySPF("privilege", "");
				String introduce = getValueBySPF("introduce", "");
				String speciality = getValueBySPF("speciality", "");

				// The server's good, ok and common counts are saved in the "DOCTOR" preferences as
				// comment_good, comment_normal and comment_bad.
				SharedPreferences spf = getSharedPreferences("DOCTOR", MODE_PRIVATE);
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("comment_good", map.get("good").toString());
				editor.putString("comment_normal", map.get("ok").toString());
				editor.putString("comment_bad", map.get("common").toString());
				editor.commit();

				// 信息完善度
				if (cost.length() < 1 || privilege.length() < 1
						|| introduce.length() < 1 || speciality.length() < 1) {
					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage(
									"【康宁堂】欢迎使用康宁堂医师版！您已通过审核。请在 \"我的设置\" 里补充个人资料并填写咨询费，便于用户咨询。")
							.setNegativeButton("好",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
			}

		} else if (sign.equals("updateDoctorInfo")) {
			showToast(data.getString("msg"));
		}
	}

	@Override
	protected void requestFail(String sign, Bundle data) {
		ptr_sv.finishRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Only broadcasts with this exact action reach initJpushStatus.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				initJpushStatus(intent);

			}
		}

	}

	/**
	 * A null type becomes "" and others are trimmed. Each dot is shown only when its preference
	 * toggle is on and the type matches ("1" consult, "2" feedback, "3" platform), and is hidden
	 * otherwise. For example, a push of type "1" shows the consult dot and hides the other two.
	 */
	private void initJpushStatus(Intent intent) {
		String pushType = intent.getStringExtra("type");
		if (pushType != null) {
			pushType = pushType.trim();
		} else {
			pushType = "";
		}
		// 新咨询提示
		if (PreferencesUtil.getConsult(this) && ("1".equals(pushType))) {
			if (v_tishi != null) {
				v_tishi.setVisibility(View.VISIBLE);
			}
			redCounts.setFirstCount("1");
			String[] strArr = tv_ing.getText().toString().split("人");

			// When the count text is empty before the unit, it is set to one person.
			if ("".equals(strArr[0])) {
				setText(tv_ing, "1", "人");
			}
		} else {
			if (v_tishi != null) {
				v_tishi.setVisibility(View.GONE);
			}
		}
		// 新评价提示
		if (PreferencesUtil.getHasComment(this)
				&& "2".equals(pushType)) {
			if (feedback_tishi != null) {
				feedback_tishi.setVisibility(View.VISIBLE);
			}
			redCounts.setSecondCount("1");

		} else {
			if (feedback_tishi != null) {
				feedback_tishi.setVisibility(View.GONE);
			}
		}
		// 平台动态提示
		if (PreferencesUtil.hasNew(this)
				&& "3".equals(pushType)) {
			if (platfrom_tishi != null) {
				platfrom_tishi.setVisibility(View.VISIBLE);
			}
			redCounts.setThirdCount("1");

		} else {
			if (platfrom_tishi != null) {
				platfrom_tishi.setVisibility(View.GONE);
			}
		}
	}

	private void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// A high priority makes this receiver run early when the broadcast is ordered.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	private MessageReceiver mMessageReceiver;

	/**
	 * 点击两次退出程序
	 */
	private boolean isSecondTime = false;

	/**
	 * The first back press shows a toast and sets the flag, and the handler clears the flag after
	 * 2000 ms. A second press inside that window finishes the activity and calls System.exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (isSecondTime) {
				finishCurrentAc();
				System.exit(0);
			} else {
				showToast("再按一次退出康宁堂医师版!");
				isSecondTime = true;
				mExitHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mExitHandler.sendEmptyMessage(0);
					}
				}, 2000);
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Resets the exit flag when the delayed message arrives, which closes the two-press window.
	 */
	private Handler mExitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isSecondTime = false;
		}
	};
}
