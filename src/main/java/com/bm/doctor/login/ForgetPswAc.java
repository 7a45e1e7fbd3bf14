/*
 * Runs a two-step password reset: the user gets an SMS code for a phone number, confirms it, then
 * submits a new password. sendMessage records the number and asks DataService for a code.
 * requestSuccess keeps the returned code and, through sendMsgHandler, sets enableNext so btn_next
 * can compare the typed code against it. A passed check on checkMsgHandler swaps ll_forget_psw for
 * ll_forget_psw2, where btn_sure posts mobile, the new password and the typed code under the
 * forgetPassword key. TimeCount locks the get-code button while its countdown runs.
 */
package com.bm.doctor.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.ForgetPasswordRequest;
import com.bm.doctor.utils.ViewUtils;

/**
 * 忘记密码
 * 
 * @ClassName: ForgetPswAc
 */
@InjectLayer(R.layout.ac_forgetpsw)
public class ForgetPswAc extends BaseActivity {

    /**
     * Each of these clickable views sends its clicks to onClick through the injection binder.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private ImageButton ibtn_back;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private Button btn_getcode;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private Button btn_next;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private Button btn_sure;

    @InjectView
    EditText et_username, et_code, et_password1, et_password2;

    @InjectView
    LinearLayout ll_forget_psw, ll_forget_psw2;

    /**
     * Code returned by the validate-code request; sendMessage clears it before each send, so a
     * code from an earlier send can never match.
     */
    private String code;

    TimeCount timeCount;

    /**
     * Phone number the code was sent to. It is first taken from the intent extra, replaced by
     * sendMessage, and later sent with the reset request.
     */
    private String mobile;

    @InjectInit
    private void init() {
        // The login screen passes whatever is in its username field, so this one is filled only
        // when that text was non-empty.
        mobile = getIntent().getStringExtra("mobile");
        if (mobile != null && !mobile.equals("")) {
            et_username.setText(mobile);
        }
    }

    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtn_back:
            finishCurrentAc();
            break;
        case R.id.btn_next:
            // enableNext becomes true only after a send succeeds. Both the number still in the
            // field and the typed code must equal what the send used and returned, so editing the
            // number after sending makes the check fail.
            if (enableNext) {
                // 检验验证码：须是发给当前这个号码的
                if (ViewUtils.getStr(et_username).equals(mobile)
                        && et_code.getText().toString().equals(code)) {
                    checkMsgHandler.sendEmptyMessage(PASSCHECK);
                } else {
                    checkMsgHandler.sendEmptyMessage(FAILEDCHECK);
                }
            } else {
                showToast("请先校验短信验证码");
            }
            break;
        case R.id.btn_getcode:
            // The timer is made on the first tap and reused for later sends.
            if (timeCount == null) {
                timeCount = new TimeCount(60000, 1000);
            }
            // The countdown and the request start only when checkInput accepts the number field;
            // it is given the prompt to show otherwise.
            if (ViewUtils.checkInput(et_username, "请输入手机号码")) {
                timeCount.start();
                sendMessage();
            }
            break;
        case R.id.btn_sure:
            // 提交所有的资料，密码修改成功
            if (ViewUtils.checkInput(et_password1, "请输入密码")
                    && ViewUtils.checkInput(et_password2, "请再次输入密码")) {
                // A 6-character minimum applies: for example, a 5-character password stops here
                // with a toast and no request is sent.
                if (ViewUtils.getStr(et_password1).length() < 6) {
                    showToast("密码最少6位数");
                    return;
                }

                // The progress dialog is shown before the request; the result comes back to
                // requestSuccess or requestFail via handler_request.
                showPD();
                ForgetPasswordRequest bean = new ForgetPasswordRequest();
                bean.setMobile(mobile);
                bean.setPassword(ViewUtils.getStr(et_password1));
                bean.setCode(ViewUtils.getStr(et_code));
                DataService.getInstance().doctorNet(handler_request,
                        "forgetPassword", bean);
            }
            break;
        }

    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {

        // The validate-code response is told apart by its sign; any other success sign is treated
        // as the reset having succeeded.
        if (sign.equals("/app/user/validateCode.do")) {
            // This stored code is what btn_next compares the typed code against.
            code = bundle.getString("data");
            sendMsgHandler.sendEmptyMessage(PASSCHECK);
        } else {
            showToast("密码修改成功！");
            finishCurrentAc();
        }

    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        if (sign.equals("/app/user/validateCode.do")) {
            sendMsgHandler.sendEmptyMessage(FAILEDCHECK);
        }else{
            showError(bundle);
        }
    }

    /**
     * The old code is cleared and the number recorded before the request, so the returned code is
     * tied to this number. The literal 2 is passed through to validateCode unchanged.
     */
    public void sendMessage() {
        code = null;
        mobile = ViewUtils.getStr(et_username);
        DataService.getInstance().validateCode(handler_request, mobile, "2");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching the button after the
        // activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * 计时器
     * 
     * @ClassName: TimeCount
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_getcode.setText("获取验证码");
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_getcode.setClickable(false);
            // Whole seconds are shown by integer division: for example, 45300 ms shows 45秒.
            btn_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Both handlers use these message codes.
     */
    private final int PASSCHECK = 0;
    private final int FAILEDCHECK = 1;

    /**
     * Gates btn_next. sendMsgHandler sets it on a successful send, and checkMsgHandler clears it
     * after a passed check.
     */
    private boolean enableNext = false;

    Handler checkMsgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Closes the progress dialog before the check result is reported.
            cancelPD();
            if (msg.what == PASSCHECK) {
                // Clearing the gate here means btn_next needs a fresh send again, while the
                // layouts switch to the password step.
                enableNext = false;
                showToast("短信验证成功");
                ll_forget_psw.setVisibility(View.GONE);
                ll_forget_psw2.setVisibility(View.VISIBLE);
            }
            if (msg.what == FAILEDCHECK) {
                showToast("短信验证失败");
            }
        }

    };

    Handler sendMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PASSCHECK) {
                enableNext = true;
                showToast("发送验证码成功");
            }
            if (msg.what == FAILEDCHECK) {
                showToast("发送验证码失败");
            }
        }
    };
};
