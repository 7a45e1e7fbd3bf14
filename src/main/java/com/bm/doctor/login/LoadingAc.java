/*
 * Splash screen that waits three seconds, then opens LoginAc and closes itself. It also handles a
 * login response: the user map is written to the DOCTOR preferences, and the isPass value picks a
 * dialog. The choices are a re-upload prompt that leads to UpInfoAc, a disabled-account notice or
 * an under-review notice, while the normal value returns without a dialog.
 */
package com.bm.doctor.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.google.gson.internal.LinkedTreeMap;

@InjectLayer(R.layout.ac_loading)
public class LoadingAc extends BaseActivity {

    /**
     * The dialog builder is made on the first login response and reused, with a fixed title.
     */
    private AlertDialog.Builder builder;

    @InjectInit
    void init() {
        // The message is sent after a 3000 ms delay; its what value is not checked by the handler.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message leads to the login screen, and this activity is finished so back does
            // not return to it.
            startAc(new Intent(LoadingAc.this, LoginAc.class));
            finishCurrentAc();
        };
    };

    private boolean isLogin = false;

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        if ("login".equals(sign)) {
            isLogin = true;
            // The response data is read as a key/value map; nothing is stored when it is null.
            final LinkedTreeMap<String, Object> map = getDataMap(bundle);
            if (map != null) {
                SharedPreferences spf = getSharedPreferences("DOCTOR", MODE_PRIVATE);
                SharedPreferences.Editor ed = spf.edit();
                for (String temp : map.keySet()) {
                    // Null values are skipped and the others are stored as their toString text, so
                    // numbers are saved as strings.
                    if (map.get(temp) == null) {

                    } else {
                        ed.putString(temp, map.get(temp).toString());
                    }
                }
                ed.commit();
                // String.valueOf turns a missing isPass into the text null, which matches none of
                // the branches below.
                String is_pass = String.valueOf(map.get("isPass")); // 1 正常
                if (this.builder == null) {
                    this.builder = new AlertDialog.Builder(this);
                    builder.setTitle("提醒");
                }
                if (is_pass != null) {
                    // For value 3, the dialog's button opens UpInfoAc with mobile, password and
                    // doctorId from the map; each must be present, or toString throws.
                    if (is_pass.equals("3")) {
                        builder.setMessage(
                                "很抱歉，您上传的信息资料不符合要求，请重新上传").setPositiveButton(
                                "好", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        Intent it = new Intent(
                                                LoadingAc.this,
                                                UpInfoAc.class);
                                        it.putExtra("mobile", map
                                                .get("mobile").toString());
                                        it.putExtra("password",
                                                map.get("password")
                                                        .toString());
                                        it.putExtra("doctorId",
                                                map.get("doctorId")
                                                        .toString());
                                        startAc(it);
                                    }
                                }).show();
                    } else {
                        if (is_pass.equals("1")) {
                            // Value 1 returns with no dialog; the delayed handler message still
                            // moves on to LoginAc.
                            return;
                        } else {
                            if (is_pass.equals("2")) {
                                // Value 2 shows the disabled-account notice, whose button only
                                // dismisses it.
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
                                if (is_pass.equals("0")) {
                                    // Value 0 shows the under-review notice; any other value shows
                                    // nothing.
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
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Login failures are ignored on this screen.
     */
    @Override
    protected void requestFail(String sign, Bundle bundle) {
    }
}
