/*
 * Requirement statistics row for one project, holding its id and name plus three counts: docNum,
 * editionNum and itemNum.
 */
package com.torleto.project.beans;

import java.io.Serializable;

/**
 * 项目需求统计
 */
public class ProjectRequirementNum implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer projectId;
	private String projectName;
	/**
	 * The three counts are separate Integers with no relation enforced between them, so a row may
	 * show editions with no documents. Each one is null until set.
	 */
	private Integer docNum;
	private Integer editionNum;
	private Integer itemNum;

	public ProjectRequirementNum() {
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

	public Integer getDocNum() {
		return docNum;
	}

	public void setDocNum(Integer docNum) {
		this.docNum = docNum;
	}

	public Integer getEditionNum() {
		return editionNum;
	}

	public void setEditionNum(Integer editionNum) {
		this.editionNum = editionNum;
	}

	public Integer getItemNum() {
		return itemNum;
	}

	public void setItemNum(Integer itemNum) {
		this.itemNum = itemNum;
	}

}
