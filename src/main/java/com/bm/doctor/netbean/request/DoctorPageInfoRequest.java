/*
 * One-field request bean; doctorId is held as a string with no checks in this class.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean that names one doctor by doctorId.
 */
public class DoctorPageInfoRequest extends RequesBaseBean{
	private String doctorId;
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

}
