/*
 * Sends multipart form posts that carry files and routes the parsed reply through
 * NetBase.setHandler. sendFile posts through FastHttp.ajaxForm, always to SITE plus method, and
 * parses only non-empty bodies. sendFileNew posts through HttpHelper.asyncFormPost to any base URL
 * and parses whatever text comes back. Both use the caller's Gson Type and deliver the method name
 * as Message obj, and a failed parse leaves the bean null, which becomes a what-0 message.
 * DataService uses only sendFileNew.
 */
package com.bm.doctor.http;

import android.os.Handler;
import android.util.Log;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.doctor.bean.BaseBean;
import com.bm.doctor.utils.Tools;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 描述:文件类请求
 */
public class NetFile extends NetBase {
    /**
     * Public and lazily created on the first getInstance call.
     */
    public static NetFile instance;

    public static NetFile getInstance() {
        if (instance == null) {
            instance = new NetFile();
        }
        return instance;
    }

    /**
     * 发送文件
     */
    public void sendFile(final String method, final Handler handler, LinkedHashMap<String, String> paramMap,
                         HashMap<String, File> fileMap, final Type tp) {
        FastHttp.ajaxForm(StaticField.SITE + method, paramMap, fileMap, new AjaxCallBack() {
            @Override
            public boolean stop() {
                // Always answers false to the library's stop query.
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                Gson gson = new Gson();
                String content = r.getContentAsString();
                BaseBean<?> bean = null;
                // A null or empty body skips parsing, so bean stays null and the handler gets the
                // failure message.
                if (content != null && !Tools.judgeStringEquals(content, "")) {
                    Log.i("JJY", " method:" + method + "==content:" + content);
                    try {
                        bean = gson.fromJson(content, tp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("JJY", "fail");
                }

                setHandler(handler, bean, method);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendFileNew(final String url, final String method, final Handler handler,
                            LinkedHashMap<String, String> paramMap,
                            HashMap<String, File> fileMap, final Type type) {
        HttpHelper.asyncFormPost(url + method, paramMap, fileMap, new HttpHelper.HttpStringHandler() {
            @Override
            public void handleResponse(HttpStringResult result) {
                BaseBean<?> bean = null;
                // The body is not checked first: Gson returns null for null input, so a missing
                // body also ends as a null bean and a what-0 message.
                String content = result.result;
                Log.i("info", "content ====== url:" + url + "===" + content);
                try {
                    Gson gson = new Gson();
                    bean = gson.fromJson(content, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setHandler(handler, bean, method);
            }
        });
    }
}
