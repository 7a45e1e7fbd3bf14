/*
 * Request bean carrying a check id, the doctor id and two separate advice texts, one in faceAdvice
 * and one in tongueAdvice. Every field is a string that starts null and is reached only through
 * its getter and setter.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

public class CheckWatchRequest extends RequesBaseBean{
	private String checkId;
	private String faceAdvice;
	private String tongueAdvice;
	private String doctorId;
	
	public String getCheckId() {
		return checkId;
	}
	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}
	public String getFaceAdvice() {
		return faceAdvice;
	}
	public void setFaceAdvice(String faceAdvice) {
		this.faceAdvice = faceAdvice;
	}
	public String getTongueAdvice() {
		return tongueAdvice;
	}
	public void setTongueAdvice(String tongueAdvice) {
		this.tongueAdvice = tongueAdvice;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	
	
}
