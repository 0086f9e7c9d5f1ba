/*
 * Groups one unit's report entries: the unit's id and name, a row count, and a list of beans whose
 * type is left open.
 */
package com.torleto.projectMonitor.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 按单位分组的监控报告数据（简报、备忘录、团队、配置日志）
 */
public class ProjectMonitorReportBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer unitId;
	private String unitName;
	/**
	 * rows is set on its own and is not derived from beans.size(), so the two can disagree unless
	 * they are set together.
	 */
	private int rows;
	private List<?> beans;

	public ProjectMonitorReportBean() {
	}

	public Integer getUnitId() {
		return unitId;
	}

	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public List<?> getBeans() {
		return beans;
	}

	public void setBeans(List<?> beans) {
		this.beans = beans;
	}

}
