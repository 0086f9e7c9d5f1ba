/*
 * Composite key made of a brief uid and a Project. Equality and hashing compare the uid and the
 * project's getId(), so keys built from different Project instances with the same id are equal.
 */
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

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ProjectMonitorBriefId)) {
			return false;
		}
		ProjectMonitorBriefId other = (ProjectMonitorBriefId) obj;
		Integer projectId = project == null ? null : project.getId();
		Integer otherProjectId = other.project == null ? null : other.project.getId();
		// A null uid equals only another null uid. A missing project and a project with a null id
		// both compare as a null project id.
		return (briefUid == null ? other.briefUid == null : briefUid.equals(other.briefUid))
				&& (projectId == null ? otherProjectId == null : projectId.equals(otherProjectId));
	}

	@Override
	public int hashCode() {
		// Multiplies by 31 with no seed, so with both parts null the result is 0. It only has to
		// stay consistent with equals, which uses the same two values.
		int result = briefUid == null ? 0 : briefUid.hashCode();
		result = 31 * result + (project == null || project.getId() == null ? 0 : project.getId().hashCode());
		return result;
	}

}
