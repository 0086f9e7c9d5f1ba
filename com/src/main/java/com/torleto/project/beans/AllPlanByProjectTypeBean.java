/*
 * Groups plan data by project type: one type label, a count and a list of importance-level groups,
 * each of which in turn nests project beans and their time-based plan entries.
 */
package com.torleto.project.beans;

import java.util.List;

/**
 * 类说明：项目类别与任务关联Bean
 */
public class AllPlanByProjectTypeBean {

	/**项目类别*/
	private String projectType;
	
	/**对应紧急度项目的个数*/
	private Integer rows;
	
	/**项目与任务的集合*/
	private List<PlanByProjectImportanceBean> list;

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public Integer getRows() {
		return rows;
	}

	public void setRows(Integer rows) {
		this.rows = rows;
	}

	public List<PlanByProjectImportanceBean> getList() {
		return list;
	}

	public void setList(List<PlanByProjectImportanceBean> list) {
		this.list = list;
	}
}
