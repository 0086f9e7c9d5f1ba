/*
 * One project statistics row with the project's id and name, a total and a reply count.
 */
package com.torleto.project.beans;

import java.io.Serializable;

/**
 * 项目统计
 */
public class ProjectForumNum implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer projectId;
	private String projName;
	private Integer total;
	/**
	 * Like total, this Integer stays null until set, so a row can hold a total while its reply
	 * count is still missing.
	 */
	private Integer replyCount;

	public ProjectForumNum() {
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getProjName() {
		return projName;
	}

	public void setProjName(String projName) {
		this.projName = projName;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

}
