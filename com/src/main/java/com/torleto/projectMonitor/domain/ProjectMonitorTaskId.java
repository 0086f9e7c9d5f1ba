/*
 * Composite key for a monitored task: a task uid, the owning Project and a ProjectMonitorBUnits.
 * equals and hashCode reduce the two entities to Project.getId() and
 * ProjectMonitorBUnits.getBUnitId(). Two keys holding different entity objects with the same ids
 * are therefore equal and hash the same.
 */
package com.torleto.projectMonitor.domain;

import com.torleto.domain.Project;
import java.io.Serializable;

/**
 * 监控任务主键
 */
public class ProjectMonitorTaskId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String taskUid;
	private Project project;
	private ProjectMonitorBUnits projectMonitorBUnits;

	public ProjectMonitorTaskId() {
	}

	public String getTaskUid() {
		return taskUid;
	}

	public void setTaskUid(String taskUid) {
		this.taskUid = taskUid;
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
		if (!(obj instanceof ProjectMonitorTaskId))
			return false;
		ProjectMonitorTaskId other = (ProjectMonitorTaskId) obj;
		// All three parts must match, so the same task uid under a different project or unit is a
		// different key.
		return eq(this.taskUid, other.taskUid)
				&& eq((this.project == null ? null : this.project.getId()), (other.project == null ? null : other.project.getId()))
				&& eq((this.projectMonitorBUnits == null ? null : this.projectMonitorBUnits.getBUnitId()), (other.projectMonitorBUnits == null ? null : other.projectMonitorBUnits.getBUnitId()));
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Every setter here changes the hash. A key must not be modified while it is stored in a
		// HashMap or HashSet, or lookups will miss it.
		result = 37 * result + hash(taskUid);
		result = 37 * result + hash((project == null ? null : project.getId()));
		result = 37 * result + hash((projectMonitorBUnits == null ? null : projectMonitorBUnits.getBUnitId()));
		return result;
	}

	private static int hash(Object o) {
		return o == null ? 0 : o.hashCode();
	}

}
