/*
 * Holds one test ticket as a mutable bean keyed by a ProjectMonitorTestTicketId. Type, severity,
 * status and resolution each travel as a numeric id next to a display name, and nothing here keeps
 * the two in step. The search service filters tickets by severityId, by reporter and by the day of
 * bornTime, and it fills descName on loaded tickets from the linked description.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控的测试问题单
 */
public class ProjectMonitorTestTicket implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Uid, project and unit together identify the ticket. The service's duplicate checks key on
	 * the uid alone, within one project and unit.
	 */
	private ProjectMonitorTestTicketId id;
	private String title;
	private String problemDesc;
	private Short typeId;
	private String typeName;
	/**
	 * The search service maps the codes ZM, YZ, YB and QW to severityId 1, 2, 3 and 4 when it
	 * filters tickets.
	 */
	private Short severityId;
	private String severityName;
	private Short statusId;
	private String statusName;
	/**
	 * Priority is kept only as text, with no id beside it.
	 */
	private String priority;
	private String resolution;
	private Short resolutionId;
	private String category;
	private String milestone;
	private String tag;
	/**
	 * The designer drill-down matches this field exactly against the person name it is given.
	 */
	private String reporter;
	private String disposer;
	/**
	 * Filters compare only the yyyy-MM-dd day of this value, so both ends of a range include the
	 * whole day.
	 */
	private Date bornTime;
	private String bornAddress;
	private Date disposeTime;
	private String environmentDesc;
	/**
	 * The search service fills this per linked description. A ticket linked to descriptions A and
	 * B is copied into two entries, one named A and one named B.
	 */
	private String descName;

	public ProjectMonitorTestTicket() {
	}

	public ProjectMonitorTestTicketId getId() {
		return id;
	}

	public void setId(ProjectMonitorTestTicketId id) {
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

	public Short getTypeId() {
		return typeId;
	}

	public void setTypeId(Short typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Short getSeverityId() {
		return severityId;
	}

	public void setSeverityId(Short severityId) {
		this.severityId = severityId;
	}

	public String getSeverityName() {
		return severityName;
	}

	public void setSeverityName(String severityName) {
		this.severityName = severityName;
	}

	public Short getStatusId() {
		return statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public Short getResolutionId() {
		return resolutionId;
	}

	public void setResolutionId(Short resolutionId) {
		this.resolutionId = resolutionId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMilestone() {
		return milestone;
	}

	public void setMilestone(String milestone) {
		this.milestone = milestone;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getReporter() {
		return reporter;
	}

	public void setReporter(String reporter) {
		this.reporter = reporter;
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

	public String getBornAddress() {
		return bornAddress;
	}

	public void setBornAddress(String bornAddress) {
		this.bornAddress = bornAddress;
	}

	public Date getDisposeTime() {
		return disposeTime;
	}

	public void setDisposeTime(Date disposeTime) {
		this.disposeTime = disposeTime;
	}

	public String getEnvironmentDesc() {
		return environmentDesc;
	}

	public void setEnvironmentDesc(String environmentDesc) {
		this.environmentDesc = environmentDesc;
	}

	public String getDescName() {
		return descName;
	}

	public void setDescName(String descName) {
		this.descName = descName;
	}

}
