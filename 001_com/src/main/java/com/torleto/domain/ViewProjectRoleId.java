package com.torleto.domain;

import java.io.Serializable;

/**
 * 项目工作人员及角色视图主键
 */
public class ViewProjectRoleId implements Serializable {

	private static final long serialVersionUID = 1L;
	private Project project;
	private User user;

	public ViewProjectRoleId() {
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
