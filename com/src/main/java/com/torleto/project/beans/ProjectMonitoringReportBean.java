/*
 * Holds one row of a project monitoring report as values ready for display: names, codes, status,
 * progress and remaining time are plain strings, and only the start, end and next time-point
 * fields are Dates. Every field defaults to null and has a matching getter and setter with no
 * checks or conversion, so whatever fills the bean decides the formatting.
 */
package com.torleto.project.beans;

import java.util.Date;

/**
 * 项目实时监控实体Bean
 * 
 */
public class ProjectMonitoringReportBean {

	/** 项目名称 */
	private String projectName;
	/** 项目编号 */
	private String projectCode;
	/** 项目属性 */
	private String projectProperties;
	/** 项目类别 */
	private String projectType;
	/** 开始时间 */
	private Date startDate;
	/** 结束时间 */
	private Date endDate;
	/** 项目状态 */
	private String projectStatus;
	/** 项目进度 */
	private String projectProgress;
	/** 当前阶段 */
	private String currentStage;
	/** 下一个时间节点 */
	private Date nextTimeNode;
	/** 剩余时间 */
	private String timeRemaining;
	/** 项目主管 */
	private String leaderName;
	/** 项目经理 */
	private String officerName;
	/** 质量主管 */
	private String qualityLeaderName;
	/** 牵头单位 */
	private String chiefUnits;
	/** 研发单位 */
	private String researchUnits;
	/** 项目人员 */
	private String projectPersons;
	/** 责任单位 */
	private String responsibleUnits;
	/** 备注 */
	private String comm;
	/** 开发目标 */
	private String developTarget;
	
	
	
	
	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getProjectProperties() {
		return projectProperties;
	}

	public void setProjectProperties(String projectProperties) {
		this.projectProperties = projectProperties;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	/**
	 * Stores the Date reference as given, not a copy, so changing the passed Date later also
	 * changes what getStartDate returns.
	 */
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Nothing compares endDate with startDate, so an end before the start is kept as it is.
	 */
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getProjectStatus() {
		return projectStatus;
	}

	public void setProjectStatus(String projectStatus) {
		this.projectStatus = projectStatus;
	}

	/**
	 * Progress is held as text, so any percent sign or rounding comes from whoever sets it.
	 */
	public String getProjectProgress() {
		return projectProgress;
	}

	public void setProjectProgress(String projectProgress) {
		this.projectProgress = projectProgress;
	}

	public String getCurrentStage() {
		return currentStage;
	}

	public void setCurrentStage(String currentStage) {
		this.currentStage = currentStage;
	}

	/**
	 * Like the other Date setters this keeps the caller's reference, and a null passed in is
	 * stored as null.
	 */
	public Date getNextTimeNode() {
		return nextTimeNode;
	}

	public void setNextTimeNode(Date nextTimeNode) {
		this.nextTimeNode = nextTimeNode;
	}

	/**
	 * Remaining time is text rather than a number, so it cannot be sorted or calculated on without
	 * parsing.
	 */
	public String getTimeRemaining() {
		return timeRemaining;
	}

	public void setTimeRemaining(String timeRemaining) {
		this.timeRemaining = timeRemaining;
	}

	/**
	 * The leader, officer and quality leader fields hold names as strings, not person objects or
	 * ids.
	 */
	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}

	public String getOfficerName() {
		return officerName;
	}

	public void setOfficerName(String officerName) {
		this.officerName = officerName;
	}

	public String getQualityLeaderName() {
		return qualityLeaderName;
	}

	public void setQualityLeaderName(String qualityLeaderName) {
		this.qualityLeaderName = qualityLeaderName;
	}

	/**
	 * The unit fields and projectPersons are single strings, so several units or persons have to
	 * be joined into one value by the caller.
	 */
	public String getChiefUnits() {
		return chiefUnits;
	}

	public void setChiefUnits(String chiefUnits) {
		this.chiefUnits = chiefUnits;
	}

	public String getResearchUnits() {
		return researchUnits;
	}

	public void setResearchUnits(String researchUnits) {
		this.researchUnits = researchUnits;
	}

	public String getProjectPersons() {
		return projectPersons;
	}

	public void setProjectPersons(String projectPersons) {
		this.projectPersons = projectPersons;
	}

	public String getResponsibleUnits() {
		return responsibleUnits;
	}

	public void setResponsibleUnits(String responsibleUnits) {
		this.responsibleUnits = responsibleUnits;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getDevelopTarget() {
		return developTarget;
	}

	public void setDevelopTarget(String developTarget) {
		this.developTarget = developTarget;
	}

	
	
}
