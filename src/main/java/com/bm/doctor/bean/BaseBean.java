/*
 * Gson writes the private fields directly, so the class needs only getters.
 */
package com.bm.doctor.bean;

/**
 * Envelope of every server answer, filled by Gson: status "1" means success, msg the server's
 * message and data the payload of the type given by the caller's TypeToken.
 */
public class BaseBean<T> {
	private String status;
	private String msg;
	private T data;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
