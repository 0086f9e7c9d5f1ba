/*
 * Groups PlanByProjectBean entries under one importance level, holding its id, display name and a
 * count, and is itself held in the list of AllPlanByProjectTypeBean.
 */
package com.torleto.project.beans;

import java.util.List;

/**
 * 项目紧急度与计划关联Bean
 */
public class PlanByProjectImportanceBean {

	/**项目紧急度id*/
	private Short projectImportanceId;

	/**项目紧急度*/
	private String projectImportance;
	
	/**对应紧急度项目的个数*/
	private Integer rows;
	
	/**项目与任务的集合*/
	private List<PlanByProjectBean> list;

	public Short getProjectImportanceId() {
		return projectImportanceId;
	}

	public void setProjectImportanceId(Short projectImportanceId) {
		this.projectImportanceId = projectImportanceId;
	}

	public String getProjectImportance() {
		return projectImportance;
	}

	public void setProjectImportance(String projectImportance) {
		this.projectImportance = projectImportance;
	}

	/**
	 * rows is set separately from list, so nothing here keeps it equal to list.size(); both stay
	 * null until set.
	 */
	public Integer getRows() {
		return rows;
	}

	public void setRows(Integer rows) {
		this.rows = rows;
	}

	public List<PlanByProjectBean> getList() {
		return list;
	}

	public void setList(List<PlanByProjectBean> list) {
		this.list = list;
	}
}
