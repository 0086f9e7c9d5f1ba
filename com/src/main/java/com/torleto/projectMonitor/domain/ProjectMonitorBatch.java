/*
 * One import batch of monitoring data, with its monitorBatchUid, source unit, report and import
 * times, operator, project id and an SProjectMonitorReportType. ProjectMonitorBrief refers to a
 * batch through its projectMonitorBatch field.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控导入批次
 */
public class ProjectMonitorBatch implements Serializable {

	private static final long serialVersionUID = 1L;
	private ProjectMonitorBUnits projectMonitorBUnits;
	/**
	 * reportTime and importTime are independent; nothing orders them, so a report dated after its
	 * import is not rejected here.
	 */
	private Date reportTime;
	private Date importTime;
	private String monitorBatchUid;
	private String operator;
	/**
	 * This is a plain Integer, while the unit is a ProjectMonitorBUnits object with its own
	 * projectId. Nothing ties the two values together.
	 */
	private Integer projectId;
	/**
	 * The field has the same name as its type. In expressions, a simple name resolves to the
	 * variable, so inside this class the name means the field.
	 */
	private SProjectMonitorReportType SProjectMonitorReportType;

	public ProjectMonitorBatch() {
	}

	public ProjectMonitorBUnits getProjectMonitorBUnits() {
		return projectMonitorBUnits;
	}

	public void setProjectMonitorBUnits(ProjectMonitorBUnits projectMonitorBUnits) {
		this.projectMonitorBUnits = projectMonitorBUnits;
	}

	public Date getReportTime() {
		return reportTime;
	}

	public void setReportTime(Date reportTime) {
		this.reportTime = reportTime;
	}

	public Date getImportTime() {
		return importTime;
	}

	public void setImportTime(Date importTime) {
		this.importTime = importTime;
	}

	public String getMonitorBatchUid() {
		return monitorBatchUid;
	}

	public void setMonitorBatchUid(String monitorBatchUid) {
		this.monitorBatchUid = monitorBatchUid;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public SProjectMonitorReportType getSProjectMonitorReportType() {
		return SProjectMonitorReportType;
	}

	public void setSProjectMonitorReportType(SProjectMonitorReportType SProjectMonitorReportType) {
		this.SProjectMonitorReportType = SProjectMonitorReportType;
	}

}
