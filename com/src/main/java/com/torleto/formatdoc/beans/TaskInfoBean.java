/*
 * Holds a task's uid, title, numeric status id and status name as a plain serializable record.
 */
package com.torleto.formatdoc.beans;

import java.io.Serializable;

/**
 * A task that is related to an item (loadReTask).
 */
public class TaskInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String taskUid;
	private String title;
	/**
	 * Boxed Short; statusId and statusName are stored side by side, and neither is looked up from
	 * the other here.
	 */
	private Short statusId;
	private String statusName;

	public TaskInfoBean() {
	}

	public String getTaskUid() {
		return this.taskUid;
	}

	public void setTaskUid(String taskUid) {
		this.taskUid = taskUid;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Short getStatusId() {
		return this.statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return this.statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

}
