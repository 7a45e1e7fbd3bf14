/*
 * Shows the registration agreement by loading an HTML page bundled in the app assets into a
 * WebView; the back button closes the screen. This screen sends no network requests, so both
 * request callbacks are left empty.
 */
package com.bm.doctor.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;

/**
 *
 * @类名: ServiceRuleAc
 * @说明:【注册协议】
 */
@InjectLayer(R.layout.ac_service_rule)
public class ServiceRuleAc extends BaseActivity {
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    ImageButton ibtn_back;// 返回

    @InjectView
    WebView webview;
    @InjectInit
    private void init() {
        webview.getSettings().setDefaultTextEncodingName("utf-8") ;
        // A colour of 0 plus a background alpha of 0 make the WebView transparent, so the layout
        // behind it shows through.
        webview.setBackgroundColor(0); // 设置背景色
        webview.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        webview.loadUrl("file:///android_asset/register.html");

    }


    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finishCurrentAc();
                break;

            default:
                break;
        }
    }


    @Override
    protected void requestSuccess(String sign, Bundle bundle) {

    }


    @Override
    protected void requestFail(String sign, Bundle bundle) {

    }
}
