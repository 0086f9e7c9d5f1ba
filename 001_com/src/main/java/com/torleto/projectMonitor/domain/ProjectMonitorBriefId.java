package com.torleto.projectMonitor.domain;

import com.torleto.domain.Project;
import java.io.Serializable;

/**
 * 项目简报主键
 */
public class ProjectMonitorBriefId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String briefUid;
	private Project project;

	public ProjectMonitorBriefId() {
	}

	public String getBriefUid() {
		return briefUid;
	}

	public void setBriefUid(String briefUid) {
		this.briefUid = briefUid;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

}
