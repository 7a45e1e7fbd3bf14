/*
 * Runs the two-step registration screen. The first panel takes a mobile number, requests an SMS
 * code and checks the code the user types. The second panel takes a password and passes mobile,
 * password and code on to UnPassedAc. Clicks send requests through DataService, and the replies
 * come back through requestSuccess and requestFail, keyed by sign. Those callbacks set the shared
 * fields enableNext, mobile and code, which the next-step check then reads.
 */
package com.bm.doctor.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.bm.doctor.netbean.request.CheckMobleRequest;
import com.bm.doctor.utils.Tools;
import com.bm.doctor.utils.ViewUtils;

/**
 *
 * @类名: RegisterAc
 * @说明:【注册】
 */
@InjectLayer(R.layout.ac_register)
public class RegisterAc extends BaseActivity {
	@InjectView(binders = { @InjectBinder(listeners = {OnClick.class}, method = "onClick")})
	Button btn_next, btn_getcode, btn_sure;

	@InjectView(binders = { @InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    TextView tv_agree;

	@InjectView(binders = { @InjectBinder(listeners = {OnClick.class}, method = "onClick")})
	ImageButton ibtn_back;

@InjectView
private CheckBox ck_agreement;
	@InjectView
	private EditText et_username,et_password1,et_password2,et_code;

	@InjectView
	View ll_1, ll_2;

	/**
	 * Created on the first valid code request and reused after that. It runs 60000 ms in total
	 * with a tick every 1000 ms, so the get-code button stays disabled for about a minute.
	 */
	TimeCount timeCount;

	@InjectInit
	private void init() {


	}

	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.btn_next:
			if(!Tools.isPhone(ViewUtils.getStr(et_username)))
			{
				showToast("请输入正确的手机号");
				return;
			}
			if (ViewUtils.checkInput(et_code, "请输入验证码")&&ViewUtils.checkCheckBox(ck_agreement, "请先勾选《我同意注册协议》")) {
				if(enableNext){
					// 验证码须是发给当前这个号码的
					if(ViewUtils.getStr(et_username).equals(mobile)&&et_code.getText().toString().equals(code)){
						checkMsgHandler.sendEmptyMessage(PASSCHECK);
					}else {
						checkMsgHandler.sendEmptyMessage(FAILEDCHECK);
					}
				}else {
					showToast("请先校验短信验证码");
				}
			}
			break;
		case R.id.btn_getcode:
			if(!Tools.isPhone(ViewUtils.getStr(et_username)))
			{
				showToast("请输入正确的手机号");
				return;
			}
			if (timeCount == null) {
				timeCount = new TimeCount(60 * 1000, 1000);
			}
			if (ViewUtils.checkInput(et_username, "请输入手机号码")) {
				CheckMobleRequest bean=new CheckMobleRequest();
				bean.setMobile(ViewUtils.getStr(et_username));
				et_code.setText("");
				// Set before any reply arrives; a failed checkMoble or validateCode reply clears
				// it again.
				enableNext=true;
				DataService.getInstance().doctorNet(handler_request, "checkMoble", bean);
			}
			break;
		case R.id.btn_sure:
			if (ViewUtils.checkInput(et_password1, "请输入密码")
					&& ViewUtils.checkInput(et_password2, "请再次输入密码")) {
				// Only the first entry's length is tested, because the equality check below forces
				// the second entry to match it.
				if(ViewUtils.getStr(et_password1).length()<6)
				{
					showToast("密码最少6位数");
					return;
				}
				if (ViewUtils.getStr(et_password1).equals(ViewUtils.getStr(et_password2))) {
					Intent intent=new Intent();
					intent.setClass(this, UnPassedAc.class);
					intent.putExtra("mobile",ViewUtils.getStr(et_username));
					intent.putExtra("password",ViewUtils.getStr(et_password2));
					intent.putExtra("code",ViewUtils.getStr(et_code));
					startAc(intent);
				}else{
					et_password2.setText("");
					showToast("两次密码输入不一致，请重新输入");
				}
			}
			break;
		case R.id.tv_agree:
		    startAc(new Intent(this, ServiceRuleAc.class));
		default:
			break;
		}
	}
	/**
	 * 计时器
	 *
	 *
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			btn_getcode.setText("获取验证码");
			btn_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_getcode.setClickable(false);
			// Shows whole seconds left by integer division, so 59999 ms shows as 59秒. Every tick
			// disables the button, and only onFinish enables it again.
			btn_getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private final int PASSCHECK=0;
	private final int FAILEDCHECK=1;
	private boolean enableNext=false;


	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// A successful checkMoble reply starts the countdown and then requests the SMS code.
		// timeCount is never null here, because the click handler creates it before it sends
		// checkMoble.
		if("checkMoble".equals(sign))
		{
			enableNext = true;

			timeCount.start();
			sendMessage();

		}
		else if(sign.equals("/app/user/validateCode.do")) {
			sendMsgHandler.sendEmptyMessage(PASSCHECK);
			// The returned data is kept as the expected code that the next-step comparison reads.
			code=bundle.getString("data");
		}
	}
	@Override
	protected void requestFail(String sign, Bundle bundle) {

		if("checkMoble".equals(sign))
		{
			enableNext = false;
		}
		else if(sign.equals("/app/user/validateCode.do")){
			sendMsgHandler.sendEmptyMessage(FAILEDCHECK);
		}
	}


	/**
	 * Both handlers are built with the activity on the main thread. Their handleMessage runs there
	 * after the current click or callback returns, and both use the what values PASSCHECK and
	 * FAILEDCHECK.
	 */
	Handler checkMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelPD();
			if (msg.what == PASSCHECK) {
				// Cleared after a pass, so a later next press shows the check-first toast until a
				// new code is requested.
				enableNext=false;
				showToast("短信验证成功");
				ll_1.setVisibility(View.GONE);
				ll_2.setVisibility(View.VISIBLE);
			}
			if (msg.what == FAILEDCHECK) {
				showToast("短信验证失败");
			}

		}
	};
	private String code;
	Handler sendMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PASSCHECK) {
					enableNext=true;
					showToast("发送验证码成功");
			}
			if (msg.what == FAILEDCHECK) {
				enableNext=false;
				showToast("发送验证码失败");
			}

		}
	};


	private String mobile;

	public void sendMessage() {
		// Resets code first so an old value cannot match before the new reply arrives. It also
		// records which number the code was sent to.
		code = null;
		mobile = ViewUtils.getStr(et_username);
		DataService.getInstance().validateCode(handler_request, mobile,"1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so no tick or finish callback touches the button after the
		// activity is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
	}
}
