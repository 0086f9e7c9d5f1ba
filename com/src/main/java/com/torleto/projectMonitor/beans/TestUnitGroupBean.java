/*
 * Groups the TestGroupReportBean rows of one unit under its id and name, with two summary strings
 * for case execution and ticket totals.
 */
package com.torleto.projectMonitor.beans;

import java.util.ArrayList;
import java.util.List;

public class TestUnitGroupBean {

private String unitName;
private int unitId;
/**
 * Both summary values are strings and are not derived from beanList here, so they must be set
 * alongside the rows.
 */
private String testCaseCount;//用例执行情况
private String findTicketCount;//问题单总数

/**
 * Starts empty, and getBeanList returns this same list object.
 */
private List<TestGroupReportBean> beanList = new ArrayList<TestGroupReportBean>();


public String getUnitName() {
	return unitName;
}
public void setUnitName(String unitName) {
	this.unitName = unitName;
}
public String getTestCaseCount() {
	return testCaseCount;
}
public void setTestCaseCount(String testCaseCount) {
	this.testCaseCount = testCaseCount;
}
public List<TestGroupReportBean> getBeanList() {
	return beanList;
}
public void setBeanList(List<TestGroupReportBean> beanList) {
	this.beanList = beanList;
}
public int getUnitId() {
	return unitId;
}
public void setUnitId(int unitId) {
	this.unitId = unitId;
}
public String getFindTicketCount() {
	return findTicketCount;
}
public void setFindTicketCount(String findTicketCount) {
	this.findTicketCount = findTicketCount;
}

}
