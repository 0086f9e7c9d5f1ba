/*
 * Serializable record tying a Task and a User to a text content, a creation Date and a Short
 * isClose marker. Every field starts null and is filled only through the plain setters.
 */
package com.torleto.plan.domain;

import com.torleto.domain.User;
import java.io.Serializable;
import java.util.Date;

/**
 * 任务风险提示
 */
public class TaskRiskTip implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Task task;
	private User user;
	private String content;
	/**
	 * Stored by reference: the Date passed to setCreateDate is the same object getCreateDate
	 * returns.
	 */
	private Date createDate;
	/**
	 * isClose is a boxed Short with no check on which values it takes. Reading it as short while
	 * null throws NullPointerException.
	 */
	private Short isClose;

	public TaskRiskTip() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Short getIsClose() {
		return isClose;
	}

	public void setIsClose(Short isClose) {
		this.isClose = isClose;
	}

}
