/*
 * year and month are free strings, not checked or padded here; ClassUtils.getNetParam sends them
 * with doctorId under the field names, skipping any still null.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean for a doctor's money records of one month of one year.
 */
public class MoneyRecordRequest extends RequesBaseBean{
	private String doctorId;
	private String year;
	private String month;
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}

}
