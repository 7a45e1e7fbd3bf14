/*
 * Login screen that sends the mobile number, password and JPush registration id under the login
 * key, then routes the user by the isPass value in the response. onResume refills the fields from
 * PreferencesUtils; it restores the password and ticks the remember box only when a saved password
 * exists. On success the DOCTOR preferences are replaced with the response map and the credentials
 * are saved through PreferencesUtils. isPass then opens UpInfoAc or HomeAc, or shows a notice
 * dialog. The editor is committed once at the end, so all writes from every branch land together.
 */
package com.bm.doctor.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.home.HomeAc;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.LoginRequest;
import com.bm.doctor.utils.GetImg;
import com.bm.doctor.utils.PreferencesUtils;
import com.bm.doctor.utils.Tools;
import com.bm.doctor.utils.ViewUtils;
import com.bm.doctor.views.FrontButton;
import com.google.gson.internal.LinkedTreeMap;

/**
 * 登录
 */
@InjectLayer(R.layout.ac_login)
public class LoginAc extends BaseActivity {

    /**
     * The login button and both text links send their clicks to onClick.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private FrontButton btn_login;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView tv_gotoregist, tv_forgetpsw;

    @InjectView
    private EditText et_username, et_password;

    @InjectView
    CheckBox cb_check;

    GetImg getImg;

    /**
     * The notice dialog builder is made once and reused across responses.
     */
    private AlertDialog.Builder builder;

    @InjectInit
    private void init() {
        // Tools.getScreenWidth is called for its side effect; its return value is not used.
        Tools.getScreenWidth(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_forgetpsw:
            // The typed number, even when empty, goes to ForgetPswAc, which fills it in only when
            // it is non-empty.
            String mobile = ViewUtils.getStr(et_username);
            Intent i = new Intent(this, ForgetPswAc.class);
            i.putExtra("mobile", mobile);
            startAc(i);
            break;
        case R.id.tv_gotoregist:
            startAc(new Intent(this, RegisterAc.class));
            break;
        case R.id.btn_login:
            // Username and then password must each pass checkInput, with its own prompt, before
            // any request is built.
            if (ViewUtils.checkInput(et_username, "请输入用户名")) {
                if (ViewUtils.checkInput(et_password, "请输入密码")) {
                     String registerId =
                     JPushInterface.getRegistrationID(this);
                     // The progress dialog is shown before the request; the response arrives at
                     // requestSuccess or requestFail via handler_request.
                     showPD();
                     LoginRequest bean = new LoginRequest();
                     bean.setMobile(ViewUtils.getStr(et_username));
                     bean.setPassword(ViewUtils.getStr(et_password));
                     bean.setRegisterId(registerId);
                     DataService.getInstance().doctorNet(handler_request,
                     "login", bean);
                }
            }

            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fields are refilled on every resume, so values saved by a successful login reappear
        // when the user comes back from other screens.
        et_username.setText(PreferencesUtils.getMobile(this));
        // A blank saved password, as stored when the box was unticked, empties the password field
        // and unticks the box.
        if (!Tools.isNull(PreferencesUtils.getPwd(this))) {
            et_password.setText(PreferencesUtils.getPwd(this));
            cb_check.setChecked(true);
        } else {
            et_password.setText("");
            cb_check.setChecked(false);
        }
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        if ("login".equals(sign)) {
            final LinkedTreeMap<String, Object> map = getDataMap(bundle);
            if (map != null) {
                SharedPreferences spf = getSharedPreferences("DOCTOR", MODE_PRIVATE);
                SharedPreferences.Editor ed = spf.edit();
                // On commit, Android applies the clear before the puts, so old keys are dropped
                // and the new ones still land.
                ed.clear();
                PreferencesUtils.setMobile(this, et_username.getText()
                        .toString());
                // setLoginPwd always gets the typed password, while setPwd below keeps the
                // remembered one, which is empty when the box is unticked.
                PreferencesUtils.setLoginPwd(this, et_password.getText()
                        .toString());

                if (cb_check.isChecked()) {
                    PreferencesUtils
                            .setPwd(this, et_password.getText().toString());
                } else {
                    PreferencesUtils.setPwd(this, "");
                }
                // Null values are skipped; the others are stored as their toString text.
                for (String temp : map.keySet()) {
                    if (map.get(temp) == null) {

                    } else {
                        ed.putString(temp, map.get(temp).toString());
                    }
                }
                // A missing isPass becomes the text null and matches no branch.
                String is_pass = String.valueOf(map.get("isPass"));
                if (this.builder == null) {
                    this.builder = new AlertDialog.Builder(this);
                    builder.setTitle("提醒");
                }
                if (is_pass != null) {
                    // Value 4 opens UpInfoAc with mobile, password and doctorId from the map, each
                    // of which must be present; this screen stays open.
                    if (is_pass.equals("4")) { // 没有上传过资料，跳修改界面
                        Intent it = new Intent(LoginAc.this, UpInfoAc.class);
                        it.putExtra("mobile", map.get("mobile").toString());
                        it.putExtra("password", map.get("password").toString());
                        it.putExtra("doctorId", map.get("doctorId").toString());
                        startAc(it);
                    } else {
                        // Value 1 opens HomeAc and adds the typed credentials to the pending
                        // editor. This screen is then finished so back does not return to it.
                        if (is_pass.equals("1")) { // 正常
                            startAc(new Intent(LoginAc.this, HomeAc.class));
                            ed.putString("loginUserName", et_username.getText()
                                    .toString());
                            ed.putString("loginPassWord", et_password.getText()
                                    .toString());
                            finishCurrentAc();
                        } else {
                            // Value 2 shows the disabled-account notice, whose button only
                            // dismisses it.
                            if (is_pass.equals("2")) {
                                builder.setMessage(
                                        "您的帐号目前已被禁用,如有疑问,请邮件至support@clinic.example")
                                        .setPositiveButton(
                                                "好",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                            } else {
                                // Value 0 shows the under-review notice.
                                if (is_pass.equals("0")) {
                                    builder.setMessage(
                                            "您的帐号正在审核中").setPositiveButton(
                                            "好", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                } else {
                                    // Value 3 shows the failed-review notice; any other value
                                    // shows nothing.
                                    if (is_pass.equals("3")) {
                                        builder.setMessage(
                                                "很抱歉，您的审核没有通过,"
                                                        + "如有疑问,请邮件至support@clinic.example")
                                                .setPositiveButton(
                                                        "好",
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
                            }
                        }
                    }
                }
                // A single commit after all branches includes the credential keys that the value 1
                // branch added.
                ed.commit();
            }
        }
    }

    /**
     * Login failures get no handling here.
     */
    @Override
    protected void requestFail(String sign, Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
