/*
 * Groups the ProjectMonitorTask nodes that belong to one area, identified by its id and name, for
 * display.
 */
package com.torleto.projectMonitor.beans;

import com.torleto.projectMonitor.domain.ProjectMonitorTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体显示片区的节点bean
 */
public class ShowProjectNodesBean {

	private Integer unitId;//片区ID
	private String unitName;//片区名称
	/**
	 * getList returns this same list object, so callers that add tasks change the bean directly;
	 * it starts empty, not null.
	 */
	private List<ProjectMonitorTask> list = new ArrayList<ProjectMonitorTask>();//片区具体的子节点集合

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public List<ProjectMonitorTask> getList() {
		return list;
	}

	public void setList(List<ProjectMonitorTask> list) {
		this.list = list;
	}

	public Integer getUnitId() {
		return unitId;
	}

	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}
}
