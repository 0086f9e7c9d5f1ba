/*
 * Holds a snapshot of a team for project monitoring as a serializable bean. It stores its own uid,
 * an acquisition time, the Project and ProjectMonitorBUnits it belongs to, free-text team
 * information and a head count.
 */
package com.torleto.projectMonitor.domain;

import com.torleto.domain.Project;
import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控的团队信息（按采集时间记录的历史）
 */
public class ProjectMonitorTeam implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the plan, task and memo entities, the key here is a single uid field rather than a
	 * separate id class. No equals or hashCode is defined, so instances compare by object
	 * identity.
	 */
	private String monitorTeamUid;
	private Date acquisitionTime;
	private Project project;
	private ProjectMonitorBUnits projectMonitorBUnits;
	private String teamInformation;
	/**
	 * Set independently of teamInformation; nothing here counts members from that text.
	 */
	private Integer teamPersonNumber;

	public ProjectMonitorTeam() {
	}

	public String getMonitorTeamUid() {
		return monitorTeamUid;
	}

	public void setMonitorTeamUid(String monitorTeamUid) {
		this.monitorTeamUid = monitorTeamUid;
	}

	public Date getAcquisitionTime() {
		return acquisitionTime;
	}

	public void setAcquisitionTime(Date acquisitionTime) {
		this.acquisitionTime = acquisitionTime;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public ProjectMonitorBUnits getProjectMonitorBUnits() {
		return projectMonitorBUnits;
	}

	public void setProjectMonitorBUnits(ProjectMonitorBUnits projectMonitorBUnits) {
		this.projectMonitorBUnits = projectMonitorBUnits;
	}

	public String getTeamInformation() {
		return teamInformation;
	}

	public void setTeamInformation(String teamInformation) {
		this.teamInformation = teamInformation;
	}

	public Integer getTeamPersonNumber() {
		return teamPersonNumber;
	}

	public void setTeamPersonNumber(Integer teamPersonNumber) {
		this.teamPersonNumber = teamPersonNumber;
	}

}
