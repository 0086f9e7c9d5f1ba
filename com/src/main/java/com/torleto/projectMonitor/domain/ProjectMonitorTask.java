/*
 * Holds one monitored task as a serializable bean. It is keyed by ProjectMonitorTaskId (task uid,
 * Project, ProjectMonitorBUnits). It carries planned, actual and update dates, status strings, two
 * flags, a priority, a work amount and a file link. Each value is stored and returned exactly as
 * set, with no derived values and no checks between fields.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控的任务
 */
public class ProjectMonitorTask implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * There is no equals or hashCode override, so tasks match by key only through this id.
	 */
	private ProjectMonitorTaskId id;
	private String name;
	private String importantName;
	/**
	 * Planned and actual start and finish are four independent Date fields. Nothing here orders
	 * them or derives planFinishStatus from them, so callers must keep them consistent.
	 */
	private Date planStartTime;
	private Date planFinishTime;
	private Date actualStartTime;
	private Date actualFinishTime;
	private Date updateTime;
	private String planFinishStatus;
	/**
	 * milestone and summary are Boolean, not boolean, so null means unset. Unboxing a null flag in
	 * a condition throws NullPointerException.
	 */
	private Boolean milestone;
	/**
	 * A nullable Integer with no range check in this class.
	 */
	private Integer priority;
	private String processStatusName;
	private Boolean summary;
	private String personnelInvolved;
	private String comm;
	/**
	 * A nullable Double. As binary floating point, sums of fractional amounts may not come out
	 * exact.
	 */
	private Double taskWork;
	/**
	 * Stored only as text; this class does not resolve or check the link.
	 */
	private String fileLink;

	public ProjectMonitorTask() {
	}

	public ProjectMonitorTaskId getId() {
		return id;
	}

	public void setId(ProjectMonitorTaskId id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImportantName() {
		return importantName;
	}

	public void setImportantName(String importantName) {
		this.importantName = importantName;
	}

	public Date getPlanStartTime() {
		return planStartTime;
	}

	public void setPlanStartTime(Date planStartTime) {
		this.planStartTime = planStartTime;
	}

	public Date getPlanFinishTime() {
		return planFinishTime;
	}

	public void setPlanFinishTime(Date planFinishTime) {
		this.planFinishTime = planFinishTime;
	}

	public Date getActualStartTime() {
		return actualStartTime;
	}

	public void setActualStartTime(Date actualStartTime) {
		this.actualStartTime = actualStartTime;
	}

	public Date getActualFinishTime() {
		return actualFinishTime;
	}

	public void setActualFinishTime(Date actualFinishTime) {
		this.actualFinishTime = actualFinishTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getPlanFinishStatus() {
		return planFinishStatus;
	}

	public void setPlanFinishStatus(String planFinishStatus) {
		this.planFinishStatus = planFinishStatus;
	}

	public Boolean getMilestone() {
		return milestone;
	}

	public void setMilestone(Boolean milestone) {
		this.milestone = milestone;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getProcessStatusName() {
		return processStatusName;
	}

	public void setProcessStatusName(String processStatusName) {
		this.processStatusName = processStatusName;
	}

	public Boolean getSummary() {
		return summary;
	}

	public void setSummary(Boolean summary) {
		this.summary = summary;
	}

	public String getPersonnelInvolved() {
		return personnelInvolved;
	}

	public void setPersonnelInvolved(String personnelInvolved) {
		this.personnelInvolved = personnelInvolved;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Double getTaskWork() {
		return taskWork;
	}

	public void setTaskWork(Double taskWork) {
		this.taskWork = taskWork;
	}

	public String getFileLink() {
		return fileLink;
	}

	public void setFileLink(String fileLink) {
		this.fileLink = fileLink;
	}

}
