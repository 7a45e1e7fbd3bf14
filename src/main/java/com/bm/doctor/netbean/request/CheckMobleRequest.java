/*
 * One-field request bean: set mobile before sending; the number is held as a string with no checks
 * here.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean that asks whether a mobile number is free for registration.
 */
public class CheckMobleRequest extends RequesBaseBean{
	private String mobile;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
