/*
 * Describes one test item row: its task uid, the item name, the tester, and the counts of new and
 * modified cases.
 */
package com.torleto.projectMonitor.beans;

public class ShowTestSubBean {

	private String testDescUid;//测试任务uid	
	private String testDescName;//测试项名称
	private String personName;//测试人员
	/**
	 * The counts are held as strings, so they arrive already formatted and the bean cannot total
	 * them; ShowTestBean keeps its own long totals for that.
	 */
	private String addCaseNum;//新增测试用例
	private String modCaseNum;//修改测试用例
	
	public String getTestDescName() {
		return testDescName;
	}
	public void setTestDescName(String testDescName) {
		this.testDescName = testDescName;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public String getAddCaseNum() {
		return addCaseNum;
	}
	public void setAddCaseNum(String addCaseNum) {
		this.addCaseNum = addCaseNum;
	}
	public String getModCaseNum() {
		return modCaseNum;
	}
	public void setModCaseNum(String modCaseNum) {
		this.modCaseNum = modCaseNum;
	}
	public String getTestDescUid() {
		return testDescUid;
	}
	public void setTestDescUid(String testDescUid) {
		this.testDescUid = testDescUid;
	}
}
