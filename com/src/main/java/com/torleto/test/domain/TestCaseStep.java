/*
 * Serializable record of one test-case step: a composite key, its sibling order, and eight
 * free-text columns, from referenced requirements to remark. The three constructors fill nothing,
 * only the key and order, or everything. All later changes go through plain setters with no
 * validation, so any String or Integer field may be null.
 */
package com.torleto.test.domain;

import java.io.Serializable;

/**
 * 详细描述：测试用例步骤<br>
 * 
 */
public class TestCaseStep implements Serializable {
	/**
	 * Kept fixed so previously serialized steps keep deserializing. Changing it breaks those
	 * streams.
	 */
	private static final long serialVersionUID = 5645820988559513343L;
	/**
	 * Pairs the step uid with its owning TestCase. Two steps count as the same row only when both
	 * parts match under TestCaseStepId.equals.
	 */
	private TestCaseStepId id;
	private Integer ord; // 步骤节点在同级的位置关系,排序
	private String refRequirements; // 参考需求
	private String testPurpose; // 测试目的
	private String input; // 输入/步骤
	private String preconditionRestriction; // 前提和约束
	private String operation; // 操作
	private String expectedResult; // 期望结果
	private String evaluateStd; // 测试判定准则
	private String comm; // 备注

	/**
	 * Leaves every field null, including id.
	 */
	public TestCaseStep() {
	}

	/**
	 * Sets only the key and order. All text columns stay null until their setters run.
	 */
	public TestCaseStep(TestCaseStepId id, Integer ord) {
		this.id = id;
		this.ord = ord;
	}

	/**
	 * Arguments are stored by position, and here preconditionRestriction comes after input.
	 * TestDescStepResult's full constructor puts it before testPurpose instead, so copying
	 * arguments between the two must reorder them.
	 */
	public TestCaseStep(TestCaseStepId id, Integer ord, String refRequirements, String testPurpose, String input,
						String preconditionRestriction, String operation, String expectedResult, String evaluateStd, String comm) {
		this.id = id;
		this.ord = ord;
		this.refRequirements = refRequirements;
		this.testPurpose = testPurpose;
		this.input = input;
		this.preconditionRestriction = preconditionRestriction;
		this.operation = operation;
		this.expectedResult = expectedResult;
		this.evaluateStd = evaluateStd;
		this.comm = comm;
	}

	public TestCaseStepId getId() {
		return this.id;
	}

	public void setId(TestCaseStepId id) {
		this.id = id;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getRefRequirements() {
		return this.refRequirements;
	}

	public void setRefRequirements(String refRequirements) {
		this.refRequirements = refRequirements;
	}

	public String getTestPurpose() {
		return this.testPurpose;
	}

	public void setTestPurpose(String testPurpose) {
		this.testPurpose = testPurpose;
	}

	public String getInput() {
		return this.input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getPreconditionRestriction() {
		return this.preconditionRestriction;
	}

	public void setPreconditionRestriction(String preconditionRestriction) {
		this.preconditionRestriction = preconditionRestriction;
	}

	public String getOperation() {
		return this.operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getExpectedResult() {
		return this.expectedResult;
	}

	public void setExpectedResult(String expectedResult) {
		this.expectedResult = expectedResult;
	}

	public String getEvaluateStd() {
		return this.evaluateStd;
	}

	public void setEvaluateStd(String evaluateStd) {
		this.evaluateStd = evaluateStd;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
