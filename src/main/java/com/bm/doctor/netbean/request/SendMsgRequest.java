/*
 * Carries one message: both parties, who sent it, its content and content type, and the talk it
 * belongs to. All six are strings passed through unchanged; ClassUtils.getNetParam sends the
 * non-null ones by field name, so an unset talkId is simply absent from the request.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean for one chat message of a talk between a user and a doctor.
 */
public class SendMsgRequest extends RequesBaseBean{
	private String userId;
	private String doctorId;
	/**
	 * senderType and contentType are free strings; no codes are defined or checked here.
	 */
	private String senderType;
	private String content;
	private String talkId;
	private String contentType;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getSenderType() {
		return senderType;
	}
	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTalkId() {
		return talkId;
	}
	public void setTalkId(String talkId) {
		this.talkId = talkId;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

}
