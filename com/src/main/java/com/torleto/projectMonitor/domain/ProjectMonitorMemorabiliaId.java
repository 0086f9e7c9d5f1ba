/*
 * Composite key for a memo: an Integer memo id, the owning Project and a ProjectMonitorBUnits.
 * equals and hashCode reduce Project to getId() and ProjectMonitorBUnits to getBUnitId(), and
 * treat a null part as equal only to null. Keys built from different entity objects that carry the
 * same ids therefore match.
 */
package com.torleto.projectMonitor.domain;

import com.torleto.domain.Project;
import java.io.Serializable;

/**
 * 监测备忘录主键
 */
public class ProjectMonitorMemorabiliaId implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer monitorMemorabiliaId;
	private Project project;
	private ProjectMonitorBUnits projectMonitorBUnits;

	public ProjectMonitorMemorabiliaId() {
	}

	public Integer getMonitorMemorabiliaId() {
		return monitorMemorabiliaId;
	}

	public void setMonitorMemorabiliaId(Integer monitorMemorabiliaId) {
		this.monitorMemorabiliaId = monitorMemorabiliaId;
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

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ProjectMonitorMemorabiliaId))
			return false;
		ProjectMonitorMemorabiliaId other = (ProjectMonitorMemorabiliaId) obj;
		// All three parts must match. Two keys with the same memo id but different project ids are
		// different keys.
		return eq(this.monitorMemorabiliaId, other.monitorMemorabiliaId)
				&& eq((this.project == null ? null : this.project.getId()), (other.project == null ? null : other.project.getId()))
				&& eq((this.projectMonitorBUnits == null ? null : this.projectMonitorBUnits.getBUnitId()), (other.projectMonitorBUnits == null ? null : other.projectMonitorBUnits.getBUnitId()));
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Worked example with all parts null: 17*37 = 629, then 629*37 = 23273, then 23273*37 =
		// 861101. Each part's hash is folded into the running total in turn, so the order of these
		// lines is part of the resulting hash value.
		result = 37 * result + hash(monitorMemorabiliaId);
		result = 37 * result + hash((project == null ? null : project.getId()));
		result = 37 * result + hash((projectMonitorBUnits == null ? null : projectMonitorBUnits.getBUnitId()));
		return result;
	}

	private static int hash(Object o) {
		return o == null ? 0 : o.hashCode();
	}

}
