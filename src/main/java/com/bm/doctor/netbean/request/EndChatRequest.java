/*
 * One-field request bean; the talk id is held as a string and is set through setTalkId before
 * sending.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean that ends the consultation talk talkId.
 */
public class EndChatRequest extends RequesBaseBean{
	private String talkId;
	public String getTalkId() {
		return talkId;
	}
	public void setTalkId(String talkId) {
		this.talkId = talkId;
	}

}
