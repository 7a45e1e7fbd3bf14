/*
 * Request bean with the mobile number, the new password and the texted code, all strings. code can
 * be set here but has no getter in this class.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean that sets a new password for the account of a mobile number, with the code texted
 * to that number for the server to check.
 */
public class ForgetPasswordRequest extends RequesBaseBean{
	private String mobile;
	private String password;
	private String code;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setCode(String code) {
		this.code = code;
	}

}
