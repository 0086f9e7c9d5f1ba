/*
 * Value holder for the task and message generated from one assessment record: title, content, the
 * executing user's id, begin and end time, and the URL the message opens. Every field starts null
 * and is filled through its setter.
 */
package com.torleto.beans;

import java.util.Date;

/**
 * 考核记录信息：一条考核记录生成的临时任务与消息（标题、内容、执行人、起止时间、跳转地址）
 */
public class AssessmentRecordInfo {
	private String turnUrl;
	private String title;
	/**
	 * The executing user is held as an Integer id, not a user object.
	 */
	private Integer executiveUser;
	private Date beginTime;
	private Date endTime;
	private String content;

	public String getTurnUrl() {
		return turnUrl;
	}

	public void setTurnUrl(String turnUrl) {
		this.turnUrl = turnUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getExecutiveUser() {
		return executiveUser;
	}

	public void setExecutiveUser(Integer executiveUser) {
		this.executiveUser = executiveUser;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
