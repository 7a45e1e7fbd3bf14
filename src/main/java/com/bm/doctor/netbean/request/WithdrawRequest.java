/*
 * Holds mobile and doctorId as strings; ClassUtils.getNetParam sends each under its field name and
 * skips either one left null.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean for a withdrawal by a doctor.
 */
public class WithdrawRequest extends RequesBaseBean{
	private String mobile;
	private String doctorId;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

}
