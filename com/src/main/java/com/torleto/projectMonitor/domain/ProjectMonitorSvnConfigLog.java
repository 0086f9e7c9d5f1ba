/*
 * Holds one configuration log entry for project monitoring as a serializable bean. It is keyed by
 * ProjectMonitorSvnConfigLogId (item URL, version number, Project, ProjectMonitorBUnits). It
 * carries the operation type, author, date, message, file details and four change counters, all
 * stored and returned exactly as set.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控的配置（SVN）日志
 */
public class ProjectMonitorSvnConfigLog implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * There is no equals or hashCode here, so two entries match by key only by comparing their
	 * ids.
	 */
	private ProjectMonitorSvnConfigLogId id;
	private String configurationItem;
	private String operateType;
	private String author;
	/**
	 * Keeps the caller's Date object, so mutating that object later changes this entry.
	 */
	private Date operateDate;
	private String message;
	/**
	 * fileNumber and the four counts are independent boxed Integers, and any of them may be null.
	 * This class never checks that the counts add up to fileNumber.
	 */
	private Integer fileNumber;
	/**
	 * Held as a single string and never parsed here.
	 */
	private String fileInformation;
	private Integer addCount;
	private Integer modifyCount;
	private Integer deleteCount;
	private Integer replaceCount;

	public ProjectMonitorSvnConfigLog() {
	}

	public ProjectMonitorSvnConfigLogId getId() {
		return id;
	}

	public void setId(ProjectMonitorSvnConfigLogId id) {
		this.id = id;
	}

	public String getConfigurationItem() {
		return configurationItem;
	}

	public void setConfigurationItem(String configurationItem) {
		this.configurationItem = configurationItem;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(Date operateDate) {
		this.operateDate = operateDate;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getFileNumber() {
		return fileNumber;
	}

	public void setFileNumber(Integer fileNumber) {
		this.fileNumber = fileNumber;
	}

	public String getFileInformation() {
		return fileInformation;
	}

	public void setFileInformation(String fileInformation) {
		this.fileInformation = fileInformation;
	}

	public Integer getAddCount() {
		return addCount;
	}

	public void setAddCount(Integer addCount) {
		this.addCount = addCount;
	}

	public Integer getModifyCount() {
		return modifyCount;
	}

	public void setModifyCount(Integer modifyCount) {
		this.modifyCount = modifyCount;
	}

	public Integer getDeleteCount() {
		return deleteCount;
	}

	public void setDeleteCount(Integer deleteCount) {
		this.deleteCount = deleteCount;
	}

	public Integer getReplaceCount() {
		return replaceCount;
	}

	public void setReplaceCount(Integer replaceCount) {
		this.replaceCount = replaceCount;
	}

}
