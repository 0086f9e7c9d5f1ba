/*
 * Serializable record of a configuration baseline. It links a library type, a task, a project and
 * the creating user as whole objects rather than ids, and adds a name, a remark and a creation
 * date. Only the no-argument constructor exists, so every field starts null and is filled through
 * setters.
 */
package com.torleto.svnconfig.domain;

import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.plan.domain.Task;
import java.util.Date;

/**
 * 配置基线
 */
public class Baseline implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String comm;
	/**
	 * The field has the same name as its type, so a bare SLibraryType in an expression in this
	 * class means the field; the accessor names follow that capitalised spelling.
	 */
	private SLibraryType SLibraryType;// 库类型
	private Task task;// 关联任务
	private Project project;
	private User user;// 创建人
	private Date createDate;

	/** default constructor */
	public Baseline() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public SLibraryType getSLibraryType() {
		return this.SLibraryType;
	}

	public void setSLibraryType(SLibraryType SLibraryType) {
		this.SLibraryType = SLibraryType;
	}

	public Task getTask() {
		return this.task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

}
