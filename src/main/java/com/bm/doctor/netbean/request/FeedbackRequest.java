/*
 * Request bean for a feedback message: the text, an id, a type code and a mobile number, all
 * strings. Each starts null and is reached through its accessor; no value is checked or formatted
 * here.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

public class FeedbackRequest extends RequesBaseBean{
	
	private String content;
	private String feedbackId;
	private String feedbackerType;
	private String mobile;
	
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFeedbackerType() {
		return feedbackerType;
	}
	public void setFeedbackerType(String feedbackerType) {
		this.feedbackerType = feedbackerType;
	}
	public String getFeedbackId() {
		return feedbackId;
	}
	public void setFeedbackId(String feedbackId) {
		this.feedbackId = feedbackId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
	
}
