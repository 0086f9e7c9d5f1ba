/*
 * Serializable holder for a problem report tied to a task, with id, author name, title and
 * creation date.
 */
package com.torleto.plan.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务相关的问题报告
 */
public class TaskReportInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String personName;
	private String title;
	/**
	 * getCreateDate returns the stored Date itself, so mutating it through the getter changes this
	 * object.
	 */
	private Date createDate;

	public TaskReportInfo() {
	}

	/**
	 * Sets all four fields. personName and title are adjacent Strings, so passing them in the
	 * wrong order compiles without error.
	 */
	public TaskReportInfo(Integer id, String personName, String title, Date createDate) {
		this.id = id;
		this.personName = personName;
		this.title = title;
		this.createDate = createDate;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

}
