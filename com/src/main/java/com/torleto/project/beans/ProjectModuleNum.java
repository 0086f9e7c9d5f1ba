/*
 * Row pairing a project's id and name with its module count. The name field here is projectName,
 * while some of the statistics beans beside it use projName.
 */
package com.torleto.project.beans;

import java.io.Serializable;

/**
 * 项目模块数
 */
public class ProjectModuleNum implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer projectId;
	private String projectName;
	/**
	 * This is an Integer, so a missing count reads as null rather than 0.
	 */
	private Integer moduleNum;

	public ProjectModuleNum() {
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

	public Integer getModuleNum() {
		return moduleNum;
	}

	public void setModuleNum(Integer moduleNum) {
		this.moduleNum = moduleNum;
	}

}
