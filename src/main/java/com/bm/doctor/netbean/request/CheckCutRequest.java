/*
 * Request bean carrying a check id, the doctor's advice text and the doctor id. All three are
 * strings that start null and are set and read only through the plain accessors.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

public class CheckCutRequest extends RequesBaseBean{
	private String checkId;
	private String doctorAdvice;
	private String doctorId;
	public String getCheckId() {
		return checkId;
	}
	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}
	public String getDoctorAdvice() {
		return doctorAdvice;
	}
	public void setDoctorAdvice(String doctorAdvice) {
		this.doctorAdvice = doctorAdvice;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	
}
