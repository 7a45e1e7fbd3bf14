/*
 * Holds only a pinyin string, read through getPinyi.
 */
package com.bm.doctor.bean;

/**
 * A city by the pinyin of its name.
 */
public class City {
	private String pinyi;

	public String getPinyi() {
		return pinyi;
	}
}
