/*
 * Only doctorId; while it is null, ClassUtils.getNetParam leaves it out of the parameters.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean for the money record overview of one doctor.
 */
public class UserMoneyRecordRequest extends RequesBaseBean{
	private String doctorId;
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

}
