/*
 * Composite key that joins a ProjectMonitorTestActivity with a stageUid string. Equality and
 * hashing both use the activity's getId() rather than the activity object, together with stageUid,
 * and both handle null parts the same way.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;

/**
 * 测试活动阶段主键
 */
public class ProjectMonitorActivityStageId implements Serializable {

	private static final long serialVersionUID = 1L;
	private ProjectMonitorTestActivity projectMonitorTestActivity;
	private String stageUid;

	public ProjectMonitorActivityStageId() {
	}

	public ProjectMonitorTestActivity getProjectMonitorTestActivity() {
		return projectMonitorTestActivity;
	}

	public void setProjectMonitorTestActivity(ProjectMonitorTestActivity projectMonitorTestActivity) {
		this.projectMonitorTestActivity = projectMonitorTestActivity;
	}

	public String getStageUid() {
		return stageUid;
	}

	public void setStageUid(String stageUid) {
		this.stageUid = stageUid;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ProjectMonitorActivityStageId))
			return false;
		ProjectMonitorActivityStageId other = (ProjectMonitorActivityStageId) obj;
		// Keys holding different activity instances with the same id and stageUid are equal. A
		// missing activity and an activity whose id is null both count as null here.
		return eq((this.projectMonitorTestActivity == null ? null : this.projectMonitorTestActivity.getId()), (other.projectMonitorTestActivity == null ? null : other.projectMonitorTestActivity.getId()))
				&& eq(this.stageUid, other.stageUid);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Hashes the same two values as equals, in the same order. With both null it gives 37*17 =
		// 629, then 37*629 = 23273.
		result = 37 * result + hash((projectMonitorTestActivity == null ? null : projectMonitorTestActivity.getId()));
		result = 37 * result + hash(stageUid);
		return result;
	}

	private static int hash(Object o) {
		// A missing part maps to 0 and still yields a hash.
		return o == null ? 0 : o.hashCode();
	}

}
