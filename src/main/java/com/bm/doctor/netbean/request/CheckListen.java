/*
 * Request bean carrying a check id, two separate advice texts and the doctor id, all as strings.
 * Each field starts null and is read and written only through its accessors; doctorAdvice and
 * doctorAdvice2 are independent values, not a list.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

public class CheckListen extends RequesBaseBean{
	private String checkId;
	private String doctorAdvice;
	private String doctorAdvice2;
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
	public String getDoctorAdvice2() {
		return doctorAdvice2;
	}
	public void setDoctorAdvice2(String doctorAdvice2) {
		this.doctorAdvice2 = doctorAdvice2;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	


}
