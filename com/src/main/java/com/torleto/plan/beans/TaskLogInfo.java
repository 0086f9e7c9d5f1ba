/*
 * Serializable holder for one task log entry: author name, creation date and content.
 */
package com.torleto.plan.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务日志信息
 */
public class TaskLogInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String personName;
	private Date createDate;
	private String content;

	public TaskLogInfo() {
	}

	/**
	 * Sets all three fields. personName and content are both Strings, so swapping them at a call
	 * site compiles but stores them crossed.
	 */
	public TaskLogInfo(String personName, Date createDate, String content) {
		this.personName = personName;
		this.createDate = createDate;
		this.content = content;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
