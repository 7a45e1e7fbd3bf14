/*
 * Carries one doctor post as plain strings: content, report flag, creation time, record and doctor
 * ids, name, images and praise count. It implements Serializable so it can be put into an Intent
 * or Bundle. Numeric or flag values such as praiseNum and isReport stay text and must be parsed
 * before use.
 */
package com.bm.doctor.bean;

import java.io.Serializable;

/**
 * 医生自言自语Bean类
 * 
 */
public class DoctorWordBean implements Serializable {
	/**
	 * Each field has only a plain getter and setter, with no checks or defaults, so any field can
	 * be null.
	 */
	private String content;
	
	private String isReport;
	
	private String createTime;
	
	private String recordId;
	
	private String doctorId;
	
	private String name;
	
	private String images;
	
	private String praiseNum;

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setIsReport(String isReport) {
		this.isReport = isReport;
	}

	public String getIsReport() {
		return isReport;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getImages() {
		return images;
	}

}
