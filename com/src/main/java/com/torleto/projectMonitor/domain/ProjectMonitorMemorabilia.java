/*
 * Holds one monitoring memo record as a serializable bean. It is keyed by
 * ProjectMonitorMemorabiliaId, which combines a numeric memo id, a Project and a
 * ProjectMonitorBUnits. The other properties are text fields, two dates, and a type id with a type
 * name, all stored and returned as given.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控的监测备忘录
 */
public class ProjectMonitorMemorabilia implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * There is no equals or hashCode here, so matching memos by key must go through this id
	 * object.
	 */
	private ProjectMonitorMemorabiliaId id;
	private String title;
	private String content;
	private String creator;
	private Date createTime;
	private String member;
	private String place;
	private Date memoDate;
	/**
	 * typeId and typeName are set separately and never synchronised by this class, so they can
	 * disagree.
	 */
	private Integer typeId;
	private String typeName;
	/**
	 * Only a string; this class does not open or check any file by this name.
	 */
	private String fileName;

	public ProjectMonitorMemorabilia() {
	}

	public ProjectMonitorMemorabiliaId getId() {
		return id;
	}

	public void setId(ProjectMonitorMemorabiliaId id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public Date getMemoDate() {
		return memoDate;
	}

	public void setMemoDate(Date memoDate) {
		this.memoDate = memoDate;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
