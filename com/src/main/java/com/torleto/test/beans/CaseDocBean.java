/*
 * Plain holder for one case document's name, its designer and its counts of added and changed
 * cases.
 */
package com.torleto.test.beans;

/**
 * 用例文档实体Bean
 *
 */
public class CaseDocBean {
	
	// 用例文档名称
	private String caseDocName;
	// 设计人员
	private String designPerson;
	// 新增用例数
	private int addTestCaseNumber;
	// 更改用例数
	private int modTestCaseNumber;
	
	public String getCaseDocName() {
		return caseDocName;
	}
	public void setCaseDocName(String caseDocName) {
		this.caseDocName = caseDocName;
	}
	/**
	 * The int counts default to 0 and cannot be null, unlike boxed fields.
	 */
	public int getAddTestCaseNumber() {
		return addTestCaseNumber;
	}
	public void setAddTestCaseNumber(int addTestCaseNumber) {
		this.addTestCaseNumber = addTestCaseNumber;
	}
	public int getModTestCaseNumber() {
		return modTestCaseNumber;
	}
	public void setModTestCaseNumber(int modTestCaseNumber) {
		this.modTestCaseNumber = modTestCaseNumber;
	}
	public String getDesignPerson() {
		return designPerson;
	}
	public void setDesignPerson(String designPerson) {
		this.designPerson = designPerson;
	}
}
