/*
 * Wraps FastHttp's form post in a callback that always yields an HttpStringResult with the
 * response status code. Callers then check one object instead of a ResponseEntity.
 */
package com.bm.doctor.http;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 描述:表单(multipart)上传
 */
public class HttpHelper {

    public interface HttpStringHandler {
        void handleResponse(HttpStringResult r);
    }

    /**
     * 后台以 multipart 表单 POST：params 为文字部分，files 中存在的文件各为一个文件部分(null 或不存在的跳过)。
     * 成功时响应内容在 result 中，失败时 result 为 null。
     */
    public static void asyncFormPost(String url, LinkedHashMap<String, String> params, HashMap<String, File> files,
                                     final HttpStringHandler h) {
        FastHttp.ajaxForm(url, params, files, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity r) {
                HttpStringResult result = new HttpStringResult();
                result.resCode = r.getStatus();
                // Only status 0 copies the body into the result; any other status still calls the
                // handler, so it must check resCode itself.
                if (r.getStatus() == 0)
                    result.setResult(r.getContentAsString());
                h.handleResponse(result);
            }
        });
    }
}
