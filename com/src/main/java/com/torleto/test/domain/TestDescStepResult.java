/*
 * Serializable record of one executed test step within a test description: a composite key,
 * sibling order, the step's text columns, a result, a numeric ticketNum, and a defect name and
 * number kept as strings. Constructors build the key either from an existing TestDescStepResultId
 * or from a step uid and two document tags. There is no logic beyond accessors, so every non-key
 * field may be null.
 */
package com.torleto.test.domain;

import java.io.Serializable;

/**
 * 详细描述：测试用例执行结果步骤<br>
 * 
 */
public class TestDescStepResult implements Serializable {
	private static final long serialVersionUID = 9193723134954447333L;
	private TestDescStepResultId id;
	private Integer ord; // 步骤节点在同级的位置关系,排序
	private String refRequirements; // 参考需求
	private String preconditionRestriction; // 前提和约束
	private String testPurpose; // 测试目的
	private String input; // 输入/步骤
	private String operation; // 操作
	private String expectedResult; // 期望结果
	private String result; // 结果
	private String evaluateStd; // 评价准则
	private String comm; // 备注
	/**
	 * Numeric, and separate from stepTicketNum, which is a String. The two are set independently,
	 * and nothing here keeps them consistent.
	 */
	private Long ticketNum;

	/**
	 * 步骤缺陷的名称
	 */
	private String stepTicketName;
	/**
	 * 步骤缺陷的编号
	 */
	private String stepTicketNum;

	public Long getTicketNum() {
		return ticketNum;
	}

	public void setTicketNum(Long ticketNum) {
		this.ticketNum = ticketNum;
	}

	/**
	 * Leaves every field null, including id.
	 */
	public TestDescStepResult() {
	}

	public TestDescStepResult(TestDescStepResultId id, Integer ord) {
		this.id = id;
		this.ord = ord;
	}

	/**
	 * @param stepUid			步骤主键id
	 * @param docTag			文档档号
	 * @param caseDocTag		测试用例档号
	 */
	public TestDescStepResult(String stepUid, String docTag, String caseDocTag) {
		// Builds the whole key chain from three strings: a new TestDescStepResultId, which itself
		// creates a new TestDescriptionCaseResult from docTag and caseDocTag. ord and all text
		// fields stay null.
		this.id = new TestDescStepResultId(stepUid, docTag, caseDocTag);
	}

	/**
	 * Here preconditionRestriction comes right after refRequirements, before testPurpose and
	 * input, unlike TestCaseStep's full constructor. stepTicketName and stepTicketNum are not
	 * parameters and stay null.
	 */
	public TestDescStepResult(TestDescStepResultId id, Integer ord,
							  String refRequirements, String preconditionRestriction,
							  String testPurpose, String input, String operation,
							  String expectedResult, String result, String evaluateStd,
							  String comm, Long ticketNum) {
		this.id = id;
		this.ord = ord;
		this.refRequirements = refRequirements;
		this.preconditionRestriction = preconditionRestriction;
		this.testPurpose = testPurpose;
		this.input = input;
		this.operation = operation;
		this.expectedResult = expectedResult;
		this.result = result;
		this.evaluateStd = evaluateStd;
		this.comm = comm;
		this.ticketNum = ticketNum;
	}

	public TestDescStepResultId getId() {
		return this.id;
	}

	public void setId(TestDescStepResultId id) {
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

	public String getPreconditionRestriction() {
		return this.preconditionRestriction;
	}

	public void setPreconditionRestriction(String preconditionRestriction) {
		this.preconditionRestriction = preconditionRestriction;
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

	public String getResult() {
		return this.result;
	}

	public void setResult(String result) {
		this.result = result;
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

	public String getStepTicketName() {
		return stepTicketName;
	}

	public void setStepTicketName(String stepTicketName) {
		this.stepTicketName = stepTicketName;
	}

	public String getStepTicketNum() {
		return stepTicketNum;
	}

	public void setStepTicketNum(String stepTicketNum) {
		this.stepTicketNum = stepTicketNum;
	}
}
