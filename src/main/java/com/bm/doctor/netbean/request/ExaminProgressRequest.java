/*
 * Request bean with a single check id string, which stays null until its setter is called.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

public class ExaminProgressRequest extends RequesBaseBean{
	private String checkId;

	public String getCheckId() {
		return checkId;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}
	
}
