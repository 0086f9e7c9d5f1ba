/*
 * Flat, serializable read model for a task row. It carries ids and display names as plain values
 * rather than references to the status, importance or user objects. All 23 fields start null, each
 * setter stores its argument as given, and nothing here checks that the values agree with one
 * another. This makes the class a passive carrier: consistency between uid, parentUid, ids and
 * names rests wholly on whatever code fills it.
 */
package com.torleto.plan.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务视图 (view_task)
 */
public class ViewTask implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * uid and parentUid are free Strings; nothing here checks that parentUid names another row or
	 * differs from uid.
	 */
	private String uid;
	private String parentUid;
	private Integer id;
	private String name;
	private String outlineNumber;
	/**
	 * Four independent Date fields; nothing checks that start precedes finish or that the actual
	 * dates fall in any range.
	 */
	private Date start;
	private Date actualStart;
	private Date finish;
	private Date actualFinish;
	/**
	 * percentComplete is a boxed Integer with no range check, so values below 0 or above 100, or
	 * null, are all accepted.
	 */
	private Integer percentComplete;
	/**
	 * duration is kept as raw text and is not parsed or validated here.
	 */
	private String duration;
	private String notes;
	private String deliverableDescription;
	private String summary;
	private String createUserName;
	private Integer createUserId;
	/**
	 * statusId is a String while STaskStatus uses a Short id. Turning it into one with
	 * Short.valueOf throws NumberFormatException for text such as "a1" or a number such as 40000,
	 * which lies outside -32768 to 32767.
	 */
	private String statusId;
	private String statusName;
	/**
	 * importantId is also text; the same conversion limits apply if it is matched against the
	 * Short id of STaskImportant.
	 */
	private String importantId;
	private String importantName;
	private Integer projectId;
	private Integer ord;
	/**
	 * predecessors is a single String, stored without parsing; any list structure inside it is not
	 * interpreted by this class.
	 */
	private String predecessors;

	public ViewTask() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getParentUid() {
		return parentUid;
	}

	public void setParentUid(String parentUid) {
		this.parentUid = parentUid;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOutlineNumber() {
		return outlineNumber;
	}

	public void setOutlineNumber(String outlineNumber) {
		this.outlineNumber = outlineNumber;
	}

	public Date getStart() {
		return start;
	}

	/**
	 * setStart, like the other Date setters here, keeps the caller's object, so mutating it
	 * afterwards changes this row too.
	 */
	public void setStart(Date start) {
		this.start = start;
	}

	public Date getActualStart() {
		return actualStart;
	}

	public void setActualStart(Date actualStart) {
		this.actualStart = actualStart;
	}

	public Date getFinish() {
		return finish;
	}

	public void setFinish(Date finish) {
		this.finish = finish;
	}

	public Date getActualFinish() {
		return actualFinish;
	}

	public void setActualFinish(Date actualFinish) {
		this.actualFinish = actualFinish;
	}

	public Integer getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(Integer percentComplete) {
		this.percentComplete = percentComplete;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getDeliverableDescription() {
		return deliverableDescription;
	}

	public void setDeliverableDescription(String deliverableDescription) {
		this.deliverableDescription = deliverableDescription;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public Integer getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Integer createUserId) {
		this.createUserId = createUserId;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getImportantId() {
		return importantId;
	}

	public void setImportantId(String importantId) {
		this.importantId = importantId;
	}

	public String getImportantName() {
		return importantName;
	}

	public void setImportantName(String importantName) {
		this.importantName = importantName;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getPredecessors() {
		return predecessors;
	}

	public void setPredecessors(String predecessors) {
		this.predecessors = predecessors;
	}

}
