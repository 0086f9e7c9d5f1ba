/*
 * Describes a project milestone keyed by a String uid, with a due date, flags, an optional plan
 * task uid, the creating Person and the Project. Deletion is recorded in place through isDeleted
 * plus who deleted it, from where and when. A deleted milestone therefore stays a full object.
 */
package com.torleto.domain;

import java.util.Date;

/**
 * 节点（里程碑）
 */
public class Milestone implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private Date dueTime;
	private Date createTime;
	private String comm;
	/**
	 * The flags use different boxed types, Byte here and Short for the next two, so values must be
	 * created with the matching type; Byte.valueOf of 1 never equals Short.valueOf of 1.
	 */
	private Byte isDefault;
	private Short isDeleted;
	private Short isFromtask;
	/**
	 * Set independently of isFromtask; nothing here requires one when the other is set.
	 */
	private String taskUid;// 计划任务uid
	/**
	 * Unlike most beans here, the creator is a Person rather than a User.
	 */
	private Person person;// 创建人
	private Project project;
	/**
	 * An Integer id, not a Person reference, so finding who deleted the milestone needs a separate
	 * lookup.
	 */
	private Integer deletePersonId;
	private String deleteIp;
	private Date deleteDate;

	/** default constructor */
	public Milestone() {
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDueTime() {
		return this.dueTime;
	}

	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Byte getIsDefault() {
		return this.isDefault;
	}

	public void setIsDefault(Byte isDefault) {
		this.isDefault = isDefault;
	}

	public Short getIsDeleted() {
		return this.isDeleted;
	}

	public void setIsDeleted(Short isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Short getIsFromtask() {
		return this.isFromtask;
	}

	public void setIsFromtask(Short isFromtask) {
		this.isFromtask = isFromtask;
	}

	public String getTaskUid() {
		return this.taskUid;
	}

	public void setTaskUid(String taskUid) {
		this.taskUid = taskUid;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Integer getDeletePersonId() {
		return this.deletePersonId;
	}

	public void setDeletePersonId(Integer deletePersonId) {
		this.deletePersonId = deletePersonId;
	}

	public String getDeleteIp() {
		return this.deleteIp;
	}

	public void setDeleteIp(String deleteIp) {
		this.deleteIp = deleteIp;
	}

	public Date getDeleteDate() {
		return this.deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}

}
