/*
 * Holds one monitoring ticket as a mutable bean keyed by a ProjectMonitorTicketId, which the
 * search service loads straight from native SQL rows. Severity appears both as text and as an
 * Integer id, and status appears as a name plus an Integer id. It has only a no-argument
 * constructor and plain accessors.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控的监测问题单
 */
public class ProjectMonitorTicket implements Serializable {

	private static final long serialVersionUID = 1L;
	private ProjectMonitorTicketId id;
	private String title;
	private String problemDesc;
	private String typeName;
	private String severity;
	/**
	 * Reports count severity ids 1 to 4 one by one and pool every id above 4 into one count.
	 */
	private Integer severityId;
	private String statusName;
	/**
	 * Status 3 is the resolved state in the report queries, and any other status counts as still
	 * open.
	 */
	private Integer statusId;
	/**
	 * Resolved tickets are counted by the day of this field, and open ones by the day of bornTime.
	 */
	private Date disposeTime;
	private String disposer;
	private Date bornTime;
	private String reportor;
	private String moduleName;

	public ProjectMonitorTicket() {
	}

	public ProjectMonitorTicketId getId() {
		return id;
	}

	public void setId(ProjectMonitorTicketId id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProblemDesc() {
		return problemDesc;
	}

	public void setProblemDesc(String problemDesc) {
		this.problemDesc = problemDesc;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public Integer getSeverityId() {
		return severityId;
	}

	public void setSeverityId(Integer severityId) {
		this.severityId = severityId;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public Integer getStatusId() {
		return statusId;
	}

	public void setStatusId(Integer statusId) {
		this.statusId = statusId;
	}

	public Date getDisposeTime() {
		return disposeTime;
	}

	public void setDisposeTime(Date disposeTime) {
		this.disposeTime = disposeTime;
	}

	public String getDisposer() {
		return disposer;
	}

	public void setDisposer(String disposer) {
		this.disposer = disposer;
	}

	public Date getBornTime() {
		return bornTime;
	}

	public void setBornTime(Date bornTime) {
		this.bornTime = bornTime;
	}

	public String getReportor() {
		return reportor;
	}

	public void setReportor(String reportor) {
		this.reportor = reportor;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

}
