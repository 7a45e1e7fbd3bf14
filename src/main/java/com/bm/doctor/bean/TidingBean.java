/*
 * Carries one doctor message record as strings: praise count, content, record id, creation time
 * and doctor id. It implements Serializable so it can travel inside an Intent or Bundle.
 */
package com.bm.doctor.bean;

import java.io.Serializable;

/**
 * 医生信息Bean类
 * 
 */
public class TidingBean implements Serializable {

	/**
	 * The praise count is text, so it must be parsed before any counting or sorting.
	 */
	private String praiseNum;
	// 内容
	private String content;
	// ID
	private String recordId;
	// 时间
	private String createTime;
	// 医生ID
	private String doctorId;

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

}
