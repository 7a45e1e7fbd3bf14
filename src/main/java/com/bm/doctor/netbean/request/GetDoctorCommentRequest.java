/*
 * Holds doctorId, rows and page as strings; ClassUtils.getNetParam sends each non-null field under
 * its own name, so renaming a field renames its request parameter.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean for one page of the comments on a doctor.
 */
public class GetDoctorCommentRequest extends RequesBaseBean{
	private String doctorId;
	private String rows;
	private String page;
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

}
