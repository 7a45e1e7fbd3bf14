/*
 * Turns a parsed BaseBean into an Android Message and posts it to the caller's Handler; every
 * request class here delivers its results this way. what is 1 only when status equals "1", and obj
 * carries the method name.
 */
package com.bm.doctor.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bm.doctor.bean.BaseBean;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class NetBase {
    protected void setHandler(Handler handler, BaseBean<?> bean, String path) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = path;
        Bundle bundle = new Bundle();
        if (bean != null) {
            if (bean.getStatus().equals("1")) {
                msg.what = 1;
            } else {
                msg.what = 0;
            }
            // The keys "data" and "msg" match StaticField.DATA and MSG, so handlers read results
            // with those constants.
            bundle.putSerializable("data", (Serializable) bean.getData());
            bundle.putSerializable("msg", bean.getMsg());
        } else {
            bundle.putString("msg", "请求失败");
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
