/*
 * Serializable city row, so whole beans can travel in intents or bundles. sortLetters holds the
 * single index letter a row is grouped under, and equal letters form one section.
 */
package com.bm.doctor.bean;

import java.io.Serializable;

/**
 * One row of the city list: the city's id and name, and the letter it is sorted under ("#" for
 * the hot cities).
 */
public class CityBean implements Serializable {
	private String cityId;
	private String cityName;
	private String sortLetters;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
