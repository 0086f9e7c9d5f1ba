/*
 * Composite key for a test case step: the owning ProjectMonitorCaseResult plus a step uid. equals
 * compares the owner's getId(), which is a ProjectMonitorCaseResultId. Step-key equality therefore
 * chains through that class down to the test description's id and the case uid.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;

/**
 * 测试用例步骤主键
 */
public class ProjectMonitorCaseStepId implements Serializable {

	private static final long serialVersionUID = 1L;
	private ProjectMonitorCaseResult projectMonitorCaseResult;
	private String stepUid;

	public ProjectMonitorCaseStepId() {
	}

	public ProjectMonitorCaseResult getProjectMonitorCaseResult() {
		return projectMonitorCaseResult;
	}

	public void setProjectMonitorCaseResult(ProjectMonitorCaseResult projectMonitorCaseResult) {
		this.projectMonitorCaseResult = projectMonitorCaseResult;
	}

	public String getStepUid() {
		return stepUid;
	}

	public void setStepUid(String stepUid) {
		this.stepUid = stepUid;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ProjectMonitorCaseStepId))
			return false;
		ProjectMonitorCaseStepId other = (ProjectMonitorCaseStepId) obj;
		return eq((this.projectMonitorCaseResult == null ? null : this.projectMonitorCaseResult.getId()), (other.projectMonitorCaseResult == null ? null : other.projectMonitorCaseResult.getId()))
				&& eq(this.stepUid, other.stepUid);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Hashing the owner's id calls ProjectMonitorCaseResultId.hashCode. Changing the owner's
		// key, or its parts, while this key sits in a hashed collection leaves it under the wrong
		// hash, and lookups will miss it.
		result = 37 * result + hash((projectMonitorCaseResult == null ? null : projectMonitorCaseResult.getId()));
		result = 37 * result + hash(stepUid);
		return result;
	}

	private static int hash(Object o) {
		return o == null ? 0 : o.hashCode();
	}

}
