/*
 * Page wrapper for list answers: rows holds items of the type the caller's TypeToken names, and
 * total arrives as a string.
 */
package com.bm.doctor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list answer: its rows and the total count. Serializable because NetBase puts the
 * data of an answer into a Bundle.
 */
public class RowsBaseBean<T> implements Serializable {
	private List<T> rows;
	private String total;

	public List<T> getRows() {
		return rows;
	}
}
