/*
 * A project brief keyed by ProjectMonitorBriefId, which pairs a brief uid with its project.
 * Besides title, content, creator, createTime and saveTime, it links to the ProjectMonitorBUnits
 * it concerns and to the ProjectMonitorBatch it arrived in. It also carries a bunitBriefs flag.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目简报
 */
public class ProjectMonitorBrief implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private Date createTime;
	private String creator;
	/**
	 * Briefs compare by this key, which checks briefUid and the project's getId().
	 */
	private ProjectMonitorBriefId id;
	/**
	 * The unit and the batch are held separately. A ProjectMonitorBatch carries its own unit, and
	 * nothing here requires that unit to match this one.
	 */
	private ProjectMonitorBUnits projectMonitorBUnits;
	private ProjectMonitorBatch projectMonitorBatch;
	private String title;
	/**
	 * This is a primitive, so it defaults to false. It is read through getBunitBriefs.
	 */
	private boolean bunitBriefs;
	/**
	 * saveTime is kept apart from createTime, and this class sets neither of them automatically.
	 */
	private Date saveTime;

	public ProjectMonitorBrief() {
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public ProjectMonitorBriefId getId() {
		return id;
	}

	public void setId(ProjectMonitorBriefId id) {
		this.id = id;
	}

	public ProjectMonitorBUnits getProjectMonitorBUnits() {
		return projectMonitorBUnits;
	}

	public void setProjectMonitorBUnits(ProjectMonitorBUnits projectMonitorBUnits) {
		this.projectMonitorBUnits = projectMonitorBUnits;
	}

	public ProjectMonitorBatch getProjectMonitorBatch() {
		return projectMonitorBatch;
	}

	public void setProjectMonitorBatch(ProjectMonitorBatch projectMonitorBatch) {
		this.projectMonitorBatch = projectMonitorBatch;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getBunitBriefs() {
		return bunitBriefs;
	}

	public void setBunitBriefs(boolean bunitBriefs) {
		this.bunitBriefs = bunitBriefs;
	}

	public Date getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(Date saveTime) {
		this.saveTime = saveTime;
	}

}
