/*
 * Holds one monitoring plan entry as a serializable bean. It is keyed by ProjectMonitorPlanId
 * (plan uid, Project, ProjectMonitorBUnits) and carries a plan time plus three free-text fields
 * for content, progress and changes.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控的计划
 */
public class ProjectMonitorPlan implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * There is no equals or hashCode here, so plans match by key only by comparing this id. Its
	 * equality uses the plan uid and the ids of the linked entities.
	 */
	private ProjectMonitorPlanId id;
	private Date planTime;
	private String planContent;
	private String planProgress;
	private String planChanges;

	public ProjectMonitorPlan() {
	}

	public ProjectMonitorPlanId getId() {
		return id;
	}

	public void setId(ProjectMonitorPlanId id) {
		this.id = id;
	}

	public Date getPlanTime() {
		return planTime;
	}

	public void setPlanTime(Date planTime) {
		this.planTime = planTime;
	}

	public String getPlanContent() {
		return planContent;
	}

	public void setPlanContent(String planContent) {
		this.planContent = planContent;
	}

	public String getPlanProgress() {
		return planProgress;
	}

	public void setPlanProgress(String planProgress) {
		this.planProgress = planProgress;
	}

	public String getPlanChanges() {
		return planChanges;
	}

	public void setPlanChanges(String planChanges) {
		this.planChanges = planChanges;
	}

}
