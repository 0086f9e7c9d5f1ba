/*
 * Statistics row giving, for one project id and name, a count of persons and a count of roles.
 */
package com.torleto.project.beans;

import java.io.Serializable;

/**
 * 项目人员及角色数
 */
public class ProjectPersonRoleNum implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer projectId;
	private String projectName;
	/**
	 * The two counts are independent Integers. Nothing requires personNum to be at least roleNum,
	 * and either one is null until set.
	 */
	private Integer personNum;
	private Integer roleNum;

	public ProjectPersonRoleNum() {
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}

	public Integer getRoleNum() {
		return roleNum;
	}

	public void setRoleNum(Integer roleNum) {
		this.roleNum = roleNum;
	}

}
