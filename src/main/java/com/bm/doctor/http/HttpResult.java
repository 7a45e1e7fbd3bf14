/*
 * Serializable holder for one HTTP response: status code, error message, request URL and body
 * text.
 */
package com.bm.doctor.http;

import java.io.Serializable;

public class HttpResult implements Serializable {

	private static final long serialVersionUID = 3289545910542470664L;

	public HttpResult(int statusCode) {
		// The -1 field initializer always runs first and is then replaced by statusCode.
		this.resCode = statusCode;
	}

	/** 状态码 **/
	public int resCode = -1;
	/** 错误消息 **/
	public String msg;
	/** 请求地址 **/
	public String url;
	/** 响应结果 **/
	public String result;

}
