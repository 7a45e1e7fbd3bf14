/*
 * Feedback screen that sends the typed text and a contact number as a "feedback" request. It also
 * offers a confirmation dialog that places a call to a fixed service number. Submission runs only
 * when the input check passes. Success shows a toast and closes the screen; failure shows a toast
 * and keeps the text.
 */
package com.bm.doctor.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.FeedbackRequest;
import com.bm.doctor.utils.ViewUtils;
import com.bm.doctor.views.FrontButton;

/**
 * 
 * @Description: 意见反馈
 * @该类的功能描述 意见反馈
 */
@InjectLayer(value = R.layout.ac_levemsg)
public class LeaveMsgActivity extends BaseActivity {
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
    ImageButton ibtn_back;
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
    TextView tv_call;
    @InjectView
    EditText et_input;
    @InjectView
    EditText et_feedbackTel;
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
    FrontButton btn_commit;
    /**
     * Rebuilt on each tv_call tap. Both of its buttons share dialogListener.
     */
    private AlertDialog.Builder builder;

    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtn_back:
            finishCurrentAc();
            break;
        case R.id.btn_commit:
            // Nothing is sent unless ViewUtils.checkInput accepts et_input; the prompt text is
            // passed to it.
            if (ViewUtils.checkInput(et_input, "请输入反馈内容")) {
                showPD();
                String doctorId = getValueBySPF("doctorId", "");
                FeedbackRequest bean = new FeedbackRequest();
                bean.setContent(ViewUtils.getStr(et_input));
                // 填了联系电话时发送它，否则发送登录的手机号
                String tel = ViewUtils.getStr(et_feedbackTel);
                // The fallback reads key "mobile" from the "DOCTOR" preferences, defaulting to an
                // empty string. An entered number is sent as typed, whatever its length.
                bean.setMobile(tel.length() > 0 ? tel : getSharedPreferences("DOCTOR", MODE_PRIVATE).getString("mobile", ""));
                // The feedback id is the doctor id from preferences, paired with feedbacker type
                // "2".
                bean.setFeedbackId(doctorId);
                bean.setFeedbackerType("2");
                DataService.getInstance().commonNet(handler_request,
                        "feedback", bean);
            }
            break;
        case R.id.tv_call:
            builder = new AlertDialog.Builder(this);
            builder.setMessage("是否拨打客服电话？").setPositiveButton("拨打", dialogListener)
                    .setNegativeButton("取消", dialogListener).show();
            break;
        }
    }

    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which tells the two buttons apart, and only the positive one dials.
            if (which == AlertDialog.BUTTON_POSITIVE) {
                playCall();
                dialog.dismiss();
            }
            if (which == AlertDialog.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }

    };

    public void playCall() {
        // ACTION_CALL dials at once without showing the dialer, which Android allows only when the
        // app holds the CALL_PHONE permission.
        Intent it = new Intent(Intent.ACTION_CALL);
        it.setData(Uri.parse("tel:" + "40012345678"));
        startActivity(it);
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        // No check on sign is needed, since "feedback" is the only request this screen sends.
        showToast("反馈提交成功");
        finishCurrentAc();
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        // 留在本页，写好的反馈可以再次提交
        showToast("反馈提交失败");
    }

}
