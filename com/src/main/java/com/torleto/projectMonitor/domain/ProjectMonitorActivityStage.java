/*
 * A stage of a test activity under project monitoring. It is keyed by a
 * ProjectMonitorActivityStageId that combines the owning test activity with a stage uid. It
 * records a name, a status, testDescUid, an Integer ord, three timestamps and comm.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控的测试活动阶段
 */
public class ProjectMonitorActivityStage implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Stages compare by this composite key, which checks the test activity's getId() together with
	 * stageUid.
	 */
	private ProjectMonitorActivityStageId id;
	private String stageName;
	/**
	 * The status is free text, and nothing here limits its values or checks them against the
	 * timestamps.
	 */
	private String stageStatus;
	private String testDescUid;
	/**
	 * This ord is an Integer, whereas SProductLevel keeps ord as a String, so here it orders
	 * numerically and may be null.
	 */
	private Integer ord;
	private Date createTime;
	private Date startTime;
	/**
	 * No ordering is enforced among createTime, startTime and dueTime.
	 */
	private Date dueTime;
	private String comm;

	public ProjectMonitorActivityStage() {
	}

	public ProjectMonitorActivityStageId getId() {
		return id;
	}

	public void setId(ProjectMonitorActivityStageId id) {
		this.id = id;
	}

	public String getStageName() {
		return stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public String getStageStatus() {
		return stageStatus;
	}

	public void setStageStatus(String stageStatus) {
		this.stageStatus = stageStatus;
	}

	public String getTestDescUid() {
		return testDescUid;
	}

	public void setTestDescUid(String testDescUid) {
		this.testDescUid = testDescUid;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getDueTime() {
		return dueTime;
	}

	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
