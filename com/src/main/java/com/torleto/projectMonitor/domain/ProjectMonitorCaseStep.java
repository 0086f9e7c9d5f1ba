/*
 * Holds one step of a test case for project monitoring as a serializable bean. It is keyed by
 * ProjectMonitorCaseStepId, which holds the owning ProjectMonitorCaseResult and a step uid. The
 * remaining properties are free text plus an Integer ord, each stored and returned exactly as set,
 * with no validation.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;

/**
 * 项目监控的测试用例步骤
 */
public class ProjectMonitorCaseStep implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This class has no equals or hashCode of its own, so two step objects are equal only if they
	 * are the same instance. Compare their ids to match steps by key.
	 */
	private ProjectMonitorCaseStepId id;
	/**
	 * ord is a boxed Integer and may be null. Nothing here keeps it unique or in sequence among
	 * the steps of one result.
	 */
	private Integer ord;
	private String refRequirements;
	private String preconditionRestriction;
	private String testPurpose;
	private String input;
	private String operation;
	private String expectedResult;
	private String evaluateStd;
	private String result;
	private String comm;

	public ProjectMonitorCaseStep() {
	}

	public ProjectMonitorCaseStepId getId() {
		return id;
	}

	public void setId(ProjectMonitorCaseStepId id) {
		this.id = id;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getRefRequirements() {
		return refRequirements;
	}

	public void setRefRequirements(String refRequirements) {
		this.refRequirements = refRequirements;
	}

	public String getPreconditionRestriction() {
		return preconditionRestriction;
	}

	public void setPreconditionRestriction(String preconditionRestriction) {
		this.preconditionRestriction = preconditionRestriction;
	}

	public String getTestPurpose() {
		return testPurpose;
	}

	public void setTestPurpose(String testPurpose) {
		this.testPurpose = testPurpose;
	}

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getExpectedResult() {
		return expectedResult;
	}

	public void setExpectedResult(String expectedResult) {
		this.expectedResult = expectedResult;
	}

	public String getEvaluateStd() {
		return evaluateStd;
	}

	public void setEvaluateStd(String evaluateStd) {
		this.evaluateStd = evaluateStd;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
