/*
 * Holds the case and ticket statistics for one test activity stage together with the stage's name
 * and dates. It stores values given by its setters and never computes them, so counts, sums and
 * percentages agree only as far as the code that fills them keeps them consistent.
 */
package com.torleto.test.beans;

import com.torleto.test.domain.TestsActivity;

import java.sql.Date;

/**
 * 测试活动阶段对象，用于统计出给定测试活动阶段的用例统计信息
 *
 */
public class ActivityStatisticBean {
	/**
	 * The activity that owns the stage; the bean keeps a reference only and reads nothing from it.
	 */
	private TestsActivity ta;
	private String stageUid;
	private String stageName;
	/**
	 * java.sql.Date, not java.util.Date, so these values carry the SQL date type.
	 */
	private Date startTime;
	private Date dueTime;
	/**
	 * The counters start at 0 so that a stage with no data reads as zero; an Integer setter given
	 * null replaces that default with null.
	 */
	private Integer caseCount = 0;
	private Integer testedCount=0;
	private Integer acceptCount=0;
	/**
	 * Four numbered ticket counters; leaveCount1 to leaveCount4 use the same numbering. This class
	 * gives the numbers no meaning of its own.
	 */
	private Integer ticketCount1=0;
	private Integer ticketCount2=0;
	private Integer ticketCount3=0;
	private Integer ticketCount4=0;
	/**
	 * Not derived from ticketCount1 to ticketCount4 here; whatever sets it must keep it in step
	 * with them.
	 */
	private Integer ticketSumNum=0;
	private Integer leaveCount1=0;
	private Integer leaveCount2=0;
	private Integer leaveCount3=0;
	private Integer leaveCount4=0;
	private Integer improveCount = 0;
	private Integer improveLeaveCount = 0;
	/**
	 * Plain stored floats: the class does no division, so their scale is whatever the caller
	 * stores.
	 */
	private float acceptPercent = 0;
	private float testedPercent =0;
	
	public String getStageName() {
		return stageName;
	}
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getDueTime() {
		return dueTime;
	}
	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}
	public Integer getCaseCount() {
		return caseCount;
	}
	public void setCaseCount(Integer caseCount) {
		this.caseCount = caseCount;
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
	public Integer getLeaveCount1() {
		return leaveCount1;
	}
	public void setLeaveCount1(Integer leaveCount1) {
		this.leaveCount1 = leaveCount1;
	}
	public Integer getLeaveCount2() {
		return leaveCount2;
	}
	public void setLeaveCount2(Integer leaveCount2) {
		this.leaveCount2 = leaveCount2;
	}
	public Integer getLeaveCount3() {
		return leaveCount3;
	}
	public void setLeaveCount3(Integer leaveCount3) {
		this.leaveCount3 = leaveCount3;
	}
	public Integer getLeaveCount4() {
		return leaveCount4;
	}
	public void setLeaveCount4(Integer leaveCount4) {
		this.leaveCount4 = leaveCount4;
	}
	public Integer getImproveCount() {
		return improveCount;
	}
	public void setImproveCount(Integer improveCount) {
		this.improveCount = improveCount;
	}
	public Integer getImproveLeaveCount() {
		return improveLeaveCount;
	}
	public void setImproveLeaveCount(Integer improveLeaveCount) {
		this.improveLeaveCount = improveLeaveCount;
	}
	public Integer getTestedCount() {
		return testedCount;
	}
	public void setTestedCount(Integer testedCount) {
		this.testedCount = testedCount;
	}
	public float getAcceptPercent() {
		return acceptPercent;
	}
	public void setAcceptPercent(float acceptPercent) {
		this.acceptPercent = acceptPercent;
	}
	public float getTestedPercent() {
		return testedPercent;
	}
	public void setTestedPercent(float testedPercent) {
		this.testedPercent = testedPercent;
	}
	public String getStageUid() {
		return stageUid;
	}
	public void setStageUid(String stageUid) {
		this.stageUid = stageUid;
	}
	public TestsActivity getTa() {
		return ta;
	}
	public void setTa(TestsActivity ta) {
		this.ta = ta;
	}
	public Integer getTicketSumNum() {
		return ticketSumNum;
	}
	public void setTicketSumNum(Integer ticketSumNum) {
		this.ticketSumNum = ticketSumNum;
	}
	
}
