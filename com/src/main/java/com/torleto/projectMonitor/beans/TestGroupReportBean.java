/*
 * Holds one tester's figures for one test activity in a group report: case counts, four ticket
 * counts, a ticket total and an improvement count, plus link URL strings for drilling into cases
 * and tickets. Every counter starts at 0 rather than null, so a report row can be shown before all
 * its values are filled. No method derives one value from another: ticketSumNum is stored as given
 * and not added up from ticketCount1 to ticketCount4, so the code that fills the bean has to keep
 * them in step.
 */
package com.torleto.projectMonitor.beans;

/**
 * TestUnitGroupBean keeps a list of these under each unit.
 */
public class TestGroupReportBean {
    /**
     * 测试人员
     */
private String testPersonName;
    /**
     * 测试活动
     */
private String activityName;
/**
 * 测试活动UID
 */
private String activityUid;
  /**
   * 测试用例
   */
private Integer caseCount=0;
    /**
     * 已测试用例
     */
private Integer testedCount=0;
    /**
     * 已验收用例
     */
private Integer acceptCount=0;
/**
 * 测试用例总数链接
 */
private String caseSumLinkUrl;
    /**
     * 本地部署上发现的问题单
     */
private Integer ticketCount1=0;
    /**
     * 已整改本地部署问题单
     */
private Integer ticketCount2=0;
    /**
     * 正式测试环境上发现问题单
     */
private Integer ticketCount3=0;
    /**
     * 已整改正式测试环境上发现问题单
     */
private Integer ticketCount4=0;

/**
 * Four more link URL strings; unlike the counters they have no initial value and stay null until
 * set.
 */
private String zmTicketLinkUrl;
private String yzTicketLinkUrl;
private String ybTicketLinkUrl;
private String qwTicketLinkUrl;

/**
 * 合计链接
 */
private String hjTicketLinkUrl;

    /**
     * 合计问题单
     */
private Integer ticketSumNum=0;

/**
 * 合计问题单链接
 */
private String ticketSumLinkUrl;
    /**
     * 改进建议
     */
private Integer improveCount=0;

/**
 * Setters accept null, which would undo the 0 default and make any later unboxing of that counter
 * throw NullPointerException.
 */
public Integer getCaseCount() {
	return caseCount;
}
public void setCaseCount(Integer caseCount) {
	this.caseCount = caseCount;
}
public Integer getTestedCount() {
	return testedCount;
}
public void setTestedCount(Integer testedCount) {
	this.testedCount = testedCount;
}
public Integer getAcceptCount() {
	return acceptCount;
}
public void setAcceptCount(Integer acceptCount) {
	this.acceptCount = acceptCount;
}
public Integer getTicketCount1() {
	return ticketCount1;
}

public String getTestPersonName() {
	return testPersonName;
}
public void setTestPersonName(String testPersonName) {
	this.testPersonName = testPersonName;
}
public void setTicketCount1(Integer ticketCount1) {
	this.ticketCount1 = ticketCount1;
}
public Integer getTicketCount2() {
	return ticketCount2;
}
public void setTicketCount2(Integer ticketCount2) {
	this.ticketCount2 = ticketCount2;
}
public Integer getTicketCount3() {
	return ticketCount3;
}
public void setTicketCount3(Integer ticketCount3) {
	this.ticketCount3 = ticketCount3;
}
public Integer getTicketCount4() {
	return ticketCount4;
}
public void setTicketCount4(Integer ticketCount4) {
	this.ticketCount4 = ticketCount4;
}
/**
 * Returns the stored total only; with ticket counts 2, 1, 3 and 0 it still returns 0 unless
 * setTicketSumNum was called with 6.
 */
public Integer getTicketSumNum() {
	return ticketSumNum;
}
public void setTicketSumNum(Integer ticketSumNum) {
	this.ticketSumNum = ticketSumNum;
}
public String getTicketSumLinkUrl() {
	return ticketSumLinkUrl;
}
public void setTicketSumLinkUrl(String ticketSumLinkUrl) {
	this.ticketSumLinkUrl = ticketSumLinkUrl;
}
public Integer getImproveCount() {
	return improveCount;
}
public void setImproveCount(Integer improveCount) {
	this.improveCount = improveCount;
}

/**
 * Link fields are plain strings with no checking or building; the bean stores whatever URL text it
 * is given.
 */
public String getCaseSumLinkUrl() {
	return caseSumLinkUrl;
}
public void setCaseSumLinkUrl(String caseSumLinkUrl) {
	this.caseSumLinkUrl = caseSumLinkUrl;
}
public String getActivityName() {
	return activityName;
}
public void setActivityName(String activityName) {
	this.activityName = activityName;
}
public String getActivityUid() {
	return activityUid;
}
public void setActivityUid(String activityUid) {
	this.activityUid = activityUid;
}
public String getZmTicketLinkUrl() {
	return zmTicketLinkUrl;
}
public void setZmTicketLinkUrl(String zmTicketLinkUrl) {
	this.zmTicketLinkUrl = zmTicketLinkUrl;
}
public String getYzTicketLinkUrl() {
	return yzTicketLinkUrl;
}
public void setYzTicketLinkUrl(String yzTicketLinkUrl) {
	this.yzTicketLinkUrl = yzTicketLinkUrl;
}
public String getYbTicketLinkUrl() {
	return ybTicketLinkUrl;
}
public void setYbTicketLinkUrl(String ybTicketLinkUrl) {
	this.ybTicketLinkUrl = ybTicketLinkUrl;
}
public String getQwTicketLinkUrl() {
	return qwTicketLinkUrl;
}
public void setQwTicketLinkUrl(String qwTicketLinkUrl) {
	this.qwTicketLinkUrl = qwTicketLinkUrl;
}
public String getHjTicketLinkUrl() {
	return hjTicketLinkUrl;
}
public void setHjTicketLinkUrl(String hjTicketLinkUrl) {
	this.hjTicketLinkUrl = hjTicketLinkUrl;
}


}
