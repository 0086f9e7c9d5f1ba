/*
 * Carries, for one recurring task, its uid and name, its summary report and the personal reports
 * last uploaded for that same task; it only stores values and holds no logic or checks.
 */
package com.torleto.projectReport.beans;

import com.torleto.domain.RecurringReport;
import com.torleto.domain.TempRecurringPersonalReport;

import java.util.ArrayList;
import java.util.List;

public class ProjectReportInfoBeans {

    private String recurringTaskUid;//定时任务uid
	private String recurringTaskName;//定时任务名称
	private RecurringReport recurringReport;//汇总报告
	/**
	 * Starts as an empty list, so reading it before any setter call gives an empty list, not null.
	 */
	private List<TempRecurringPersonalReport> tempRecurringReportList = new ArrayList<TempRecurringPersonalReport>();//同一定时任务最后一次上传个人报告的记录
	public String getRecurringTaskUid() {
		return recurringTaskUid;
	}
	public void setRecurringTaskUid(String recurringTaskUid) {
		this.recurringTaskUid = recurringTaskUid;
	}
	public String getRecurringTaskName() {
		return recurringTaskName;
	}
	public void setRecurringTaskName(String recurringTaskName) {
		this.recurringTaskName = recurringTaskName;
	}
	public RecurringReport getRecurringReport() {
		return recurringReport;
	}
	public void setRecurringReport(RecurringReport recurringReport) {
		this.recurringReport = recurringReport;
	}
	public List<TempRecurringPersonalReport> getTempRecurringReportList() {
		return tempRecurringReportList;
	}
	public void setTempRecurringReportList(
			List<TempRecurringPersonalReport> tempRecurringReportList) {
		// Stores the given reference as is, so passing null makes the getter return null.
		this.tempRecurringReportList = tempRecurringReportList;
	}
	
}
