/*
 * Identifies the doctor by doctorId and carries six profile strings; ClassUtils.getNetParam reads
 * them by reflection, so each field name is the parameter name sent. To change one item, set
 * doctorId and that one field and leave the rest unset.
 */
package com.bm.doctor.netbean.request;

import com.bm.doctor.netbean.RequesBaseBean;

/**
 * Request bean for a change of a doctor's profile; fields left null are not sent.
 */
public class UpdateDoctorInfoRequest extends RequesBaseBean{
	private String doctorId;
	private String area;
	private String hospital;
	private String speciality;
	/**
	 * introduce is sent as given, with no trimming or length limit here.
	 */
	private String introduce;
	private String departments;
	private String position;
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getHospital() {
		return hospital;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	public String getSpeciality() {
		return speciality;
	}
	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getDepartments() {
		return departments;
	}
	public void setDepartments(String departments) {
		this.departments = departments;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}

}
