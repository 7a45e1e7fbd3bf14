/*
 * Request bean holding only a check id string, which stays null until set.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

public class DiagnoseRequest extends RequesBaseBean{
	private String checkId;

	public String getCheckId() {
		return checkId;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

}
