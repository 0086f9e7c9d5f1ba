/*
 * Wraps a ProjectMonitorCaseResult together with a display type string and a step string, for
 * showing one test case.
 */
package com.torleto.projectMonitor.beans;

import com.torleto.projectMonitor.domain.ProjectMonitorCaseResult;

public class ShowCaseInfoBean {
	private ProjectMonitorCaseResult projectMonitorCaseResult;//测试用例
	private String type;//展示类型
	/**
	 * Kept as a single string rather than a list, so any parsing of it is left to the code that
	 * reads it.
	 */
	private String stepBuffer;//关联的startIndexList字符串

	public ProjectMonitorCaseResult getProjectMonitorCaseResult() {
		return projectMonitorCaseResult;
	}

	public void setProjectMonitorCaseResult(
			ProjectMonitorCaseResult projectMonitorCaseResult) {
		this.projectMonitorCaseResult = projectMonitorCaseResult;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStepBuffer() {
		return stepBuffer;
	}

	public void setStepBuffer(String stepBuffer) {
		this.stepBuffer = stepBuffer;
	}
}
