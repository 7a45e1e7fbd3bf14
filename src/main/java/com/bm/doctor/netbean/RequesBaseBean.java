/*
 * Empty common supertype for the request beans; it holds no state.
 */
package com.bm.doctor.netbean;

public class RequesBaseBean {

	public RequesBaseBean() {
	}

}
