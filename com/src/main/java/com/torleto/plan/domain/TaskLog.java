/*
 * Serializable record linking a Task and a User to a text content, a creation Date and an Integer
 * type. The no-argument constructor leaves all fields null, and setters assign directly without
 * checks.
 */
package com.torleto.plan.domain;

import com.torleto.domain.User;
import java.io.Serializable;
import java.util.Date;

/**
 * 任务日志 (table task_log)
 */
public class TaskLog implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Task task;
	private User user;
	private String content;
	/**
	 * The Date is kept by reference, so the caller's later changes to it appear here.
	 */
	private Date createDate;
	/**
	 * The type is a boxed Integer that may be null. Unboxing it to int in that case throws
	 * NullPointerException, and no set of allowed values is enforced here.
	 */
	private Integer type;

	public TaskLog() {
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
