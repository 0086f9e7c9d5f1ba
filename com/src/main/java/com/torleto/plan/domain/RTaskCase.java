/*
 * Holds one link between a Task and a TestDescriptionCaseResult, tagged with a section uid, and
 * only carries these values through getters and setters.
 */
package com.torleto.plan.domain;

import com.torleto.test.domain.TestDescriptionCaseResult;

import java.io.Serializable;

/**
 * 一个任务可以对应多个测试说明下的测试用例，一个测试用例也可以对应多个提案项的任务
 */
public class RTaskCase implements Serializable {

	private static final long serialVersionUID = 1841063697722165618L;
	private Integer taskCaseId;
	private TestDescriptionCaseResult testDescriptionCaseResult;
	private Task task;	//一个任务
	/**
	 * Section identifier kept as a plain string beside the pair; the class does no checking on it.
	 */
	private String sectionUid;
	
	public RTaskCase(){}
	
	/**
	 * Fills the three link fields but leaves taskCaseId null, so the id must be set separately
	 * before anything relies on it.
	 */
	public RTaskCase(TestDescriptionCaseResult testDescriptionCaseResult,
			Task task, String sectionUid) {
		super();
		this.testDescriptionCaseResult = testDescriptionCaseResult;
		this.task = task;
		this.sectionUid = sectionUid;
	}

	public Integer getTaskCaseId() {
		return taskCaseId;
	}
	public void setTaskCaseId(Integer taskCaseId) {
		this.taskCaseId = taskCaseId;
	}
	public TestDescriptionCaseResult getTestDescriptionCaseResult() {
		return testDescriptionCaseResult;
	}
	public void setTestDescriptionCaseResult(
			TestDescriptionCaseResult testDescriptionCaseResult) {
		this.testDescriptionCaseResult = testDescriptionCaseResult;
	}
	public Task getTask() {
		return task;
	}
	public void setTask(Task task) {
		this.task = task;
	}

	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}
	
}
