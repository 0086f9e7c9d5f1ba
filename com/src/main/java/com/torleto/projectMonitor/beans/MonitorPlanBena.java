/*
 * Pairs a date string with one ProjectMonitorPlan; both fields start null and are only set and
 * read through the plain accessors.
 */
package com.torleto.projectMonitor.beans;

import com.torleto.projectMonitor.domain.ProjectMonitorPlan;

public class MonitorPlanBena {

	private String date;
	private ProjectMonitorPlan plan;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public ProjectMonitorPlan getPlan() {
		return plan;
	}
	public void setPlan(ProjectMonitorPlan plan) {
		this.plan = plan;
	}
	
}
