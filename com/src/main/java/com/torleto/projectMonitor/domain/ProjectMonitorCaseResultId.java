/*
 * Composite key for a test case result, made of the owning ProjectMonitorTestDesc and a case uid
 * string. equals and hashCode both reduce the test description to its getId() value and treat a
 * null part as equal only to null. Two keys holding different ProjectMonitorTestDesc objects with
 * the same id therefore compare equal.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;

/**
 * 测试用例执行结果主键
 */
public class ProjectMonitorCaseResultId implements Serializable {

	private static final long serialVersionUID = 1L;
	private ProjectMonitorTestDesc projectMonitorTestDesc;
	private String descCaseUid;

	public ProjectMonitorCaseResultId() {
	}

	public ProjectMonitorTestDesc getProjectMonitorTestDesc() {
		return projectMonitorTestDesc;
	}

	public void setProjectMonitorTestDesc(ProjectMonitorTestDesc projectMonitorTestDesc) {
		this.projectMonitorTestDesc = projectMonitorTestDesc;
	}

	public String getDescCaseUid() {
		return descCaseUid;
	}

	public void setDescCaseUid(String descCaseUid) {
		this.descCaseUid = descCaseUid;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ProjectMonitorCaseResultId))
			return false;
		ProjectMonitorCaseResultId other = (ProjectMonitorCaseResultId) obj;
		return eq((this.projectMonitorTestDesc == null ? null : this.projectMonitorTestDesc.getId()), (other.projectMonitorTestDesc == null ? null : other.projectMonitorTestDesc.getId()))
				&& eq(this.descCaseUid, other.descCaseUid);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Worked example: with both parts null, 17*37+0 = 629, then 629*37+0 = 23273.
		result = 37 * result + hash((projectMonitorTestDesc == null ? null : projectMonitorTestDesc.getId()));
		result = 37 * result + hash(descCaseUid);
		return result;
	}

	private static int hash(Object o) {
		return o == null ? 0 : o.hashCode();
	}

}
