// Stand-in for the com.android.pc.ioc HTTP part: the result of a FastHttp request.
package com.android.pc.ioc.internet;

public class ResponseEntity {
	final String url;
	int code = -1;
	String content;
	Exception error;

	ResponseEntity(String url) {
		this.url = url;
	}

	/** 0 = HTTP 200 with a body, 1 = failed. */
	public int getStatus() {
		return code == 200 && content != null && content.length() > 0 ? 0 : 1;
	}

	public String getContentAsString() {
		return content;
	}

	@Override
	public String toString() {
		return "ResponseEntity{url=" + url + ", status=" + getStatus() + ", code=" + code + ", content=" + content
				+ (error != null ? ", error=" + error : "") + "}";
	}
}
