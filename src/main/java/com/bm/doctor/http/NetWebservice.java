/*
 * Sends plain form-encoded requests for DataService and delivers the results through
 * NetBase.setHandler. getData joins realPath and method into the URL and sends the field map
 * through FastHttp.ajax with a UTF-8 form Content-Type header. In the callback it parses the body
 * with the caller's Gson Type, but only when the response status is 0. Any other status, or a
 * parse exception, leaves the bean null, which setHandler turns into a what-0 message.
 */
package com.bm.doctor.http;

import android.os.Handler;
import android.util.Log;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.doctor.bean.BaseBean;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 描 述:普通网络请求
 */
public class NetWebservice extends NetBase {

    /**
     * 正常的请求
     */
    public void getData(String realPath, final Handler h, final String method, LinkedHashMap<String, String> map,
                           final Type tp) {
        System.out.println("url==" + realPath + method);
        // A new config and header map for each call, so no header state is shared between
        // requests.
        InternetConfig config = new InternetConfig();
        HashMap<String, Object> head = new HashMap<>();
        head.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        config.setHead(head);
        FastHttp.ajax(realPath + method, map, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                Log.e("JJY", "result:" + r);
                BaseBean<?> bean = null;
                if (r.getStatus() == 0) {
                    String content = r.getContentAsString();
                    Log.e("JJY", "content:" + content);
                    try {
                        Gson gson = new Gson();
                        bean = gson.fromJson(content, tp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // obj gets the bare method name, not the full URL, so handlers compare it with
                // constants such as StaticField.sendDoctorPost.
                setHandler(h, bean, method);
            }
        });
    }
}
