/*
 * Request bean with getters and setters only; every field, the ids included, is a string, so
 * callers pass ids as text.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean for the ask diagnosis of one check: the doctor's advice, the doctor and an answerId.
 */
public class CheckAsk extends RequesBaseBean{
	private String checkId;
	private String answerId;
	private String doctorId;
	/**
	 * Free text from the doctor; nothing in this class limits or checks it.
	 */
	private String doctorAdvice;
	public String getCheckId() {
		return checkId;
	}
	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}
	public String getAnswerId() {
		return answerId;
	}
	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getDoctorAdvice() {
		return doctorAdvice;
	}
	public void setDoctorAdvice(String doctorAdvice) {
		this.doctorAdvice = doctorAdvice;
	}

}
