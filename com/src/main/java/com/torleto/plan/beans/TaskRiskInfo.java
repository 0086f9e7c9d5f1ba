/*
 * Serializable holder for one task risk: id, creation date, author name, content and an isClose
 * flag.
 */
package com.torleto.plan.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务风险信息
 */
public class TaskRiskInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Date createDate;
	private String personName;
	private String content;
	/**
	 * isClose is a Short rather than a boolean, so it can be null or any short value, and nothing
	 * here limits it to 0 or 1.
	 */
	private Short isClose;

	public TaskRiskInfo() {
	}

	/**
	 * Sets all five fields in the order id, createDate, personName, content, isClose. personName
	 * and content are both Strings, so swapping them is not caught at compile time.
	 */
	public TaskRiskInfo(Integer id, Date createDate, String personName, String content, Short isClose) {
		this.id = id;
		this.createDate = createDate;
		this.personName = personName;
		this.content = content;
		this.isClose = isClose;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Short getIsClose() {
		return isClose;
	}

	public void setIsClose(Short isClose) {
		this.isClose = isClose;
	}

}
