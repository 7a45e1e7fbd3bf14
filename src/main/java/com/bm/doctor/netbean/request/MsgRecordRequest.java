/*
 * Names both sides of the talk by userId and doctorId, with rows and page for paging and a type
 * string passed through unchanged; ClassUtils.getNetParam sends every non-null field under its own
 * name.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean for one page of the messages between a user and a doctor.
 */
public class MsgRecordRequest extends RequesBaseBean{
	private String userId;
	private String doctorId;
	private String rows;
	private String page;
	private String type;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getRows() {
		return rows;
	}
	public void setRows(String rows) {
		this.rows = rows;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
