/*
 * While userId is still null, ClassUtils.getNetParam leaves it out of the map.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean that names one user by userId.
 */
public class GetUserInfoRequest extends RequesBaseBean{
	private String userId;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
