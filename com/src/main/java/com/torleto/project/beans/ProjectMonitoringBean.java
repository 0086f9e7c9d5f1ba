/*
 * One row of a project monitoring list. It adds to the fields inherited from ProjectNodeBean the
 * people assigned to the project, its dates, source, status, units, milestone table and a leaf
 * flag. Each person and the status are stored as an id with a matching display name beside it. The
 * class only stores values through getters and setters and computes nothing.
 */
package com.torleto.project.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * 监控项目列表行
 */
public class ProjectMonitoringBean extends ProjectNodeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Each id has a matching name field, and the setters do not keep the two in step, so the code
	 * that fills a row must set both.
	 */
	private Integer leaderId;
	private String leaderName;
	private Integer officerId;
	private String officerName;
	private Integer qualityLeaderId;
	private String qualityLeaderName;
	private Date startDate;
	/**
	 * No check orders the two dates: endDate may be null, or earlier than startDate, as far as
	 * this class is concerned.
	 */
	private Date endDate;
	private String projectSource;
	/**
	 * The status is held as a Short id, with its display name in statusName.
	 */
	private Short statusId;
	private String statusName;
	private String comm;
	/**
	 * This is a boxed Boolean, so besides true and false it can be null when unset, unlike the
	 * primitive leaf.
	 */
	private Boolean archivedis;
	/**
	 * A two-dimensional string table whose row and column layout is set by whoever fills it. The
	 * getter returns this same array, so edits made through it change the bean.
	 */
	private String[][] milestone;
	private String chiefUnits;
	private String researchUnits;
	/**
	 * This is a primitive, so it defaults to false and a row reads as a non-leaf until
	 * setLeaf(true) is called.
	 */
	private boolean leaf;

	public ProjectMonitoringBean() {
	}

	public Integer getLeaderId() {
		return leaderId;
	}

	public void setLeaderId(Integer leaderId) {
		this.leaderId = leaderId;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}

	public Integer getOfficerId() {
		return officerId;
	}

	public void setOfficerId(Integer officerId) {
		this.officerId = officerId;
	}

	public String getOfficerName() {
		return officerName;
	}

	public void setOfficerName(String officerName) {
		this.officerName = officerName;
	}

	public Integer getQualityLeaderId() {
		return qualityLeaderId;
	}

	public void setQualityLeaderId(Integer qualityLeaderId) {
		this.qualityLeaderId = qualityLeaderId;
	}

	public String getQualityLeaderName() {
		return qualityLeaderName;
	}

	public void setQualityLeaderName(String qualityLeaderName) {
		this.qualityLeaderName = qualityLeaderName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getProjectSource() {
		return projectSource;
	}

	public void setProjectSource(String projectSource) {
		this.projectSource = projectSource;
	}

	public Short getStatusId() {
		return statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Boolean getArchivedis() {
		return archivedis;
	}

	public void setArchivedis(Boolean archivedis) {
		this.archivedis = archivedis;
	}

	public String[][] getMilestone() {
		return milestone;
	}

	public void setMilestone(String[][] milestone) {
		this.milestone = milestone;
	}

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

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

}
