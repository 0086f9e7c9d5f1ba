/*
 * Ties a User, a Project and an AclOperation together directly, without a role in between, and
 * adds a white-list flag. One instance covers one operation for one user on one project.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 用户的项目权限
 */
public class RUserProjectauth implements Serializable {

	private static final long serialVersionUID = 3505972953430878098L;

	// Fields
	private Integer id;
	private User user;
	private Project project;
	private AclOperation aclOperation;
	/**
	 * Primitive, so it is false unless set. The full constructor does not touch it, so an instance
	 * built that way is not white-listed until setWhiteList(true) is called.
	 */
	private boolean whiteList; // 白名单

	// Constructors

	/** default constructor */
	public RUserProjectauth() {
	}

	/** full constructor */
	public RUserProjectauth(User user, Project project, AclOperation aclOperation) {
		// The id is left null and is set only through setId.
		this.user = user;
		this.project = project;
		this.aclOperation = aclOperation;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public AclOperation getAclOperation() {
		return this.aclOperation;
	}

	public void setAclOperation(AclOperation aclOperation) {
		this.aclOperation = aclOperation;
	}

	public boolean isWhiteList() {
		return this.whiteList;
	}

	public void setWhiteList(boolean whiteList) {
		this.whiteList = whiteList;
	}
}
