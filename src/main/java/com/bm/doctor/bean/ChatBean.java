/*
 * Chat message bean that can move between screens as Serializable. ChatAdapter reads senderType to
 * pick the side and contentType to pick which content view shows.
 */
package com.bm.doctor.bean;

import java.io.Serializable;

/**
 * One chat message. contentType: "1" text, "2" image, "3" voice (content is then the file's
 * path on the server); senderType "2" means the doctor sent it.
 */
public class ChatBean implements Serializable {
	private String content;
	private String createTime;
	private String nickname;
	/**
	 * Relative paths; ChatAdapter shows userIcon or doctorIcon by sender and joins it to the image
	 * server's base path.
	 */
	private String userIcon;
	private String doctorIcon;
	private String contentType;
	/**
	 * Compared as a string, so it must be exactly "2" for the message to count as the doctor's.
	 */
	private String senderType;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getDoctorIcon() {
		return doctorIcon;
	}

	public void setDoctorIcon(String doctorIcon) {
		this.doctorIcon = doctorIcon;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getSenderType() {
		return senderType;
	}

	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}
}
