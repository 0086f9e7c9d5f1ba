/*
 * Serializable row for one test case in a merge listing; only the no-argument constructor exists
 * and each field is filled through its setter.
 */
package com.torleto.test.beans;


/**
 * 合并测试用例时列出的一个用例：用例uid、标识、名称、序号、步骤数与合并状态(1 未修改, 2 新增, 3 已修改)
 */
public class MergedTestDescCaseBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String caseUid;
	private String identifier;
	private String name;
	/**
	 * Boxed, so a case that has no position can keep ord null.
	 */
	private Integer ord;
	/**
	 * stepCount and status are primitive ints, so a bean never filled in reports 0 steps and
	 * status 0, which is none of the codes 1 to 3.
	 */
	private int stepCount;
	private int status;

	/** default constructor */
	public MergedTestDescCaseBean() {
	}

	public String getCaseUid() {
		return this.caseUid;
	}

	public void setCaseUid(String caseUid) {
		this.caseUid = caseUid;
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public int getStepCount() {
		return this.stepCount;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
