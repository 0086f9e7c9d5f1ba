/*
 * Flat row of a ticket's display values for reporting. It holds names of status, severity,
 * priority, type, people, module, milestone and versions, plus times and text, filled through
 * setters after the no-argument constructor. Every accessor passes its field through unchanged
 * except getTag, which turns the stored string into a Long. Nothing is validated, so fields left
 * unset stay null, and Date fields hold the caller's own objects.
 */
package com.torleto.ticket.beans;

import java.util.Date;

/**
 * TicketReportBean entity.
 */

public class TicketReportBean {

	// Fields

	private String tag;					// 缺陷编号
	private String sticketStatusName; 	// 缺陷状态名
	private String sticketSeverityName; // 缺陷严重性名
	private String sticketPriorityName; // 缺陷优先级名
	private String sticketTypeName; 	// 缺陷类型名
	private String personByDisposerName; // 缺陷处理人
	private String finderName; 			// 缺陷发现人
	private String personByReporterName; // 缺陷提交人
	private Date bornTime; 				// 缺陷提交时间
	private Date disposeTime; 			// 最近一次缺陷处理时间
	private String moduleName; 			// 模块名
	private String moduleTag; 			// 模块Tag
	private Integer sourceUnitId; 		// 软件源代码UID
	private String milestoneName; 		// 里程碑名
	private String title; 				// 标题
	private String problemDesc; 		// 问题描述
	private String unitName; 			// 子项目名
	private String testActivityName; 	// 测试活动名
	private String sticketCategoryName; // 缺陷类别名
	private String sticketFrequencyName;// 缺陷频率名
	private String planVersionName;		// 计划解决版本
	private String resolvedVersionName;	// 实际解决版本
	
	public String getSticketCategoryName() {
		return sticketCategoryName;
	}
	public void setSticketCategoryName(String sticketCategoryName) {
		this.sticketCategoryName = sticketCategoryName;
	}
	public String getSticketFrequencyName() {
		return sticketFrequencyName;
	}
	public void setSticketFrequencyName(String sticketFrequencyName) {
		this.sticketFrequencyName = sticketFrequencyName;
	}
	// Constructors

	/** default constructor */
	public TicketReportBean() {
	}

	// Property accessors

	public Long getTag() {
		// Parses on every call: a stored "0042" returns 42, losing the leading zeros, and "-7"
		// returns -7. A null or non-numeric tag throws NumberFormatException. The setter takes a
		// String, so the getter and setter types differ.
		return Long.valueOf(this.tag);
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSticketStatusName() {
		return this.sticketStatusName;
	}

	public void setSticketStatusName(String sticketStatusName) {
		this.sticketStatusName = sticketStatusName;
	}

	public String getSticketSeverityName() {
		return this.sticketSeverityName;
	}

	public void setSticketSeverityName(String sticketSeverityName) {
		this.sticketSeverityName = sticketSeverityName;
	}

	public String getSticketPriorityName() {
		return this.sticketPriorityName;
	}

	public void setSticketPriorityName(String sticketPriorityName) {
		this.sticketPriorityName = sticketPriorityName;
	}

	public String getSticketTypeName() {
		return this.sticketTypeName;
	}

	public void setSticketTypeName(String sticketTypeName) {
		this.sticketTypeName = sticketTypeName;
	}
	public String getPersonByDisposerName() {
		return personByDisposerName;
	}
	public void setPersonByDisposerName(String personByDisposerName) {
		this.personByDisposerName = personByDisposerName;
	}
	public String getFinderName() {
		return finderName;
	}
	public void setFinderName(String finderName) {
		this.finderName = finderName;
	}
	public String getPersonByReporterName() {
		return personByReporterName;
	}
	public void setPersonByReporterName(String personByReporterName) {
		this.personByReporterName = personByReporterName;
	}
	public Date getBornTime() {
		return this.bornTime;
	}

	/**
	 * Keeps the caller's Date object itself, so changing that Date later changes this bean's
	 * bornTime too.
	 */
	public void setBornTime(Date bornTime) {
		this.bornTime = bornTime;
	}

	public Date getDisposeTime() {
		return this.disposeTime;
	}

	/**
	 * As with setBornTime, the Date reference is kept rather than copied.
	 */
	public void setDisposeTime(Date disposeTime) {
		this.disposeTime = disposeTime;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * Boxed Integer, so an unset id reads as null rather than 0.
	 */
	public Integer getSourceUnitId() {
		return sourceUnitId;
	}
	public void setSourceUnitId(Integer sourceUnitId) {
		this.sourceUnitId = sourceUnitId;
	}
	public String getMilestoneName() {
		return milestoneName;
	}
	public void setMilestoneName(String milestoneName) {
		this.milestoneName = milestoneName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getProblemDesc() {
		return problemDesc;
	}
	public void setProblemDesc(String problemDesc) {
		this.problemDesc = problemDesc;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getTestActivityName() {
		return testActivityName;
	}
	public void setTestActivityName(String testActivityName) {
		this.testActivityName = testActivityName;
	}
	public String getModuleTag() {
		return moduleTag;
	}
	public void setModuleTag(String moduleTag) {
		this.moduleTag = moduleTag;
	}
	public String getPlanVersionName() {
		return planVersionName;
	}
	public void setPlanVersionName(String planVersionName) {
		this.planVersionName = planVersionName;
	}
	public String getResolvedVersionName() {
		return resolvedVersionName;
	}
	public void setResolvedVersionName(String resolvedVersionName) {
		this.resolvedVersionName = resolvedVersionName;
	}
	
}
