/*
 * Plain holder for the login fields; ClassUtils.getNetParam copies each non-null one by field
 * name, so every value goes out exactly as set, and a null registerId is simply left out.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean for a login: mobile, password and the push registerId.
 */
public class LoginRequest extends RequesBaseBean{
	private String mobile;
	private String password;
	private String registerId;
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
	public String getRegisterId() {
		return registerId;
	}
	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

}
