/*
 * Holds one record tying a Task to a File from the shared domain package, along with the User
 * involved, an STaskFiletype and a creation Date. Each accessor reads or writes its field
 * directly, with no checks, and the default constructor leaves every field null.
 */
package com.torleto.plan.domain;

import com.torleto.domain.User;
import java.io.Serializable;
import java.util.Date;

/**
 * 任务文件
 */
public class RTaskFile implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Task task;
	private com.torleto.domain.File file;
	private User user;
	/**
	 * The field has the same name as its type, and Java reads that bare name as the field wherever
	 * a variable can stand. So static members of STaskFiletype must be reached through the package
	 * name inside this class.
	 */
	private STaskFiletype STaskFiletype;
	private Date createDate;

	public RTaskFile() {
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

	public com.torleto.domain.File getFile() {
		return file;
	}

	public void setFile(com.torleto.domain.File file) {
		this.file = file;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public STaskFiletype getSTaskFiletype() {
		return STaskFiletype;
	}

	public void setSTaskFiletype(STaskFiletype STaskFiletype) {
		this.STaskFiletype = STaskFiletype;
	}

	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * The caller's Date object is stored itself, not a copy, so later changes to it show through
	 * getCreateDate.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

}
