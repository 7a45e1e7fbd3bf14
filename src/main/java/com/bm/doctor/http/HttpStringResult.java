/*
 * Carries one text response to a HttpHelper.HttpStringHandler. NetFile.sendFileNew reads only
 * result, and resCode stays -1 unless set.
 */
package com.bm.doctor.http;

import java.io.Serializable;

public class HttpStringResult implements Serializable {
    private static final long serialVersionUID = -3499016800119861019L;

    /**
     * 响应码
     */
    public int resCode = -1;

    /**
     * 错误消息
     **/
    public String msg;
    /**
     * 响应结果
     **/
    public String result;

    public void setErrorMsg(String errorMsg) {
        this.msg = errorMsg;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
