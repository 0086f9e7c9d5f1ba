/*
 * Holds one test activity as a serializable bean, keyed by a text uid and linked to its project,
 * creator person, level and status. The service fills it: addActivity assigns a fresh uid, the
 * creation time, the user's person and the next ord, while list queries skip rows whose deleted
 * flag is set.
 */
package com.torleto.test.domain;

import com.torleto.domain.Person;
import com.torleto.domain.Project;
import java.util.Date;

/**
 * 测试活动
 */
public class TestsActivity implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String comm;
	private Date createTime;
	private Date startTime;
	private Date dueTime;
	/**
	 * addActivity sets this to one past the highest ord over all activities, or 1 when none exist;
	 * loadActivity lists activities by descending ord.
	 */
	private int ord;
	private Person person;// 创建人
	private Project project;
	/**
	 * The field carries its type's name, so its accessors are getSTestActivityLevel and
	 * setSTestActivityLevel.
	 */
	private STestActivityLevel STestActivityLevel;
	private STestActivityStatus STestActivityStatus;
	private boolean defaultis;
	/**
	 * deleteActivity sets this flag instead of removing the row.
	 */
	private boolean deleted;

	/** default constructor */
	public TestsActivity() {
	}

	/** minimal constructor */
	public TestsActivity(String uid) {
		// An object with only the uid lets a stage or ticket refer to an activity by key, as
		// modifyTestStage does.
		this.uid = uid;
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

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getStartTime() {
		return this.startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getDueTime() {
		return this.dueTime;
	}

	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	public int getOrd() {
		return this.ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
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

	public STestActivityLevel getSTestActivityLevel() {
		return this.STestActivityLevel;
	}

	public void setSTestActivityLevel(STestActivityLevel STestActivityLevel) {
		this.STestActivityLevel = STestActivityLevel;
	}

	public STestActivityStatus getSTestActivityStatus() {
		return this.STestActivityStatus;
	}

	public void setSTestActivityStatus(STestActivityStatus STestActivityStatus) {
		this.STestActivityStatus = STestActivityStatus;
	}

	public boolean isDefaultis() {
		return this.defaultis;
	}

	public void setDefaultis(boolean defaultis) {
		this.defaultis = defaultis;
	}

	public boolean isDeleted() {
		return this.deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

}
