/*
 * Holds one test description document as a mutable bean keyed by a ProjectMonitorTestDescId. It
 * carries the document's name, project name, tag prefix and count, and the names and times of its
 * creator and last operator. It has only a no-argument constructor and plain accessors, with no
 * checks on any value.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控的测试描述文档
 */
public class ProjectMonitorTestDesc implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This bean defines no equals of its own, so two instances compare by identity. Key comparison
	 * happens in ProjectMonitorTestDescId.
	 */
	private ProjectMonitorTestDescId id;
	private String name;
	private String projectName;
	private String tagPrefix;
	private Integer tagCount;
	private String creatorName;
	/**
	 * The setters keep the Date reference passed in, so later changes to that Date object show
	 * through here.
	 */
	private Date createTime;
	private String operatorName;
	private Date operateDate;
	private String comm;

	public ProjectMonitorTestDesc() {
	}

	public ProjectMonitorTestDescId getId() {
		return id;
	}

	public void setId(ProjectMonitorTestDescId id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getTagPrefix() {
		return tagPrefix;
	}

	public void setTagPrefix(String tagPrefix) {
		this.tagPrefix = tagPrefix;
	}

	public Integer getTagCount() {
		return tagCount;
	}

	public void setTagCount(Integer tagCount) {
		this.tagCount = tagCount;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public Date getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(Date operateDate) {
		this.operateDate = operateDate;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
