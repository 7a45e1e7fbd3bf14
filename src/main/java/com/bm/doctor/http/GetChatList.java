/*
 * Requests the chat record between a user and a doctor from the talk service and delivers it
 * through NetBase.setHandler, with GETRECORD as the Message obj. The isContinue flag is reported
 * to FastHttp through the callback's getIsContinue. Callers can call setContinue(false) so that
 * pending callbacks report false from then on.
 */
package com.bm.doctor.http;

import android.os.Handler;
import android.util.Log;

import com.android.pc.ioc.internet.AjaxTimeCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.doctor.bean.BaseBean;
import com.bm.doctor.bean.ChatBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GetChatList extends NetBase {
    /**
     * The reply type is BaseBean holding an ArrayList of ChatBean, shared by every getRecord call
     * on this instance.
     */
    private Type mType = new TypeToken<BaseBean<ArrayList<ChatBean>>>() {
    }.getType();
    /**
     * 是否继续请求
     */
    private boolean isContinue = true;
    /**
     * One config per instance, reused by every getRecord call, so the timeout set in the
     * constructor applies to all of them.
     */
    private InternetConfig mConfig = new InternetConfig();

    public GetChatList() {//设置网络连接超时时间
        mConfig.setTime(5);
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

    public void getRecord(final Handler handler, String userId, String doctorId, String type) {
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("userId", userId);
        map.put("doctorId", doctorId);
        map.put("type", type);
        FastHttp.ajax(StaticField.TALKPATH + StaticField.GETRECORD, map, mConfig, new AjaxTimeCallBack() {
            @Override
            public void callBack(ResponseEntity r) {
                BaseBean<?> bean = null;
                Log.i("JJY", "response-----------" + r);
                // Only status 0 is parsed. Any other status leaves bean null, which setHandler
                // turns into a what-0 message with the failure text.
                if (r.getStatus() == 0) {
                    String content = r.getContentAsString();
                    Gson gson = new Gson();
                    try {
                        // A parse exception is only printed. bean stays null, so the outcome is
                        // the same as a failed request.
                        bean = gson.fromJson(content, mType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setHandler(handler, bean, StaticField.GETRECORD);
            }

            @Override
            public boolean getIsContinue() {
                // Reads the field each time it is called, so a later setContinue changes the
                // answer for requests already started.
                return isContinue;
            }
        });
    }

}
