/*
 * Groups a list of MonitorPlanBena entries under one unit name for display.
 */
package com.torleto.projectMonitor.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 按单位展示的监控计划
 */
public class ShowMonitorPlanBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String unitName;
	/**
	 * The list is stored and returned as the same reference, so a null list stays null and callers
	 * must check it before iterating.
	 */
	private List<MonitorPlanBena> beanList;

	public ShowMonitorPlanBean() {
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public List<MonitorPlanBena> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<MonitorPlanBena> beanList) {
		this.beanList = beanList;
	}

}
