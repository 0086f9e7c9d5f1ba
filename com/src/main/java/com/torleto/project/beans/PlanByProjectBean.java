/*
 * Pairs one project with its importance id, project type code, task count and list of time-based
 * plan entries; PlanByProjectImportanceBean collects these beans for each importance level.
 */
package com.torleto.project.beans;

import com.torleto.domain.Project;

import java.util.List;

/**
 * 项目与计划关联Bean
 */
public class PlanByProjectBean {

	/**项目*/
	private Project project;
	
	/**
	 * This is a Short wrapper, so it stays null until set, and code comparing it must check for
	 * null before unboxing.
	 */
	private Short importanceId;
	
	private Short projectType;
	
	/**任务个数*/
	private Integer rows;
	
	/**任务计划集合*/
	private List<PlanByTimeBean> list;

	public Short getImportanceId() {
		return importanceId;
	}

	public void setImportanceId(Short importanceId) {
		this.importanceId = importanceId;
	}

	public Project getProject() {
		return project;
	}
	public void setProject(Project project) {
		this.project = project;
	}
	public Integer getRows() {
		return rows;
	}
	public void setRows(Integer rows) {
		this.rows = rows;
	}
	public List<PlanByTimeBean> getList() {
		return list;
	}
	public void setList(List<PlanByTimeBean> list) {
		this.list = list;
	}

	public Short getProjectType() {
		return projectType;
	}

	public void setProjectType(Short projectType) {
		this.projectType = projectType;
	}
	
}
