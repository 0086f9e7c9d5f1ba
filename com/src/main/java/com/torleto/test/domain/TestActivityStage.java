/*
 * Describes one stage of a test activity, keyed by a composite TestActivityStageId and carrying
 * status, baseline, outline, ordering, schedule, creator, comm and a deleted flag. It only holds
 * values: it does not compare startTime with dueTime or check ord, and it keeps Object's equals,
 * so comparing keys is left to the id.
 */
package com.torleto.test.domain;

import com.torleto.svnconfig.domain.Baseline;

import java.io.Serializable;
import java.util.Date;

/**
 * 测试任务阶段
 * 
 * */
public class TestActivityStage implements Serializable {

	// Fields

	private static final long serialVersionUID = 7545309806630804861L;
	private TestActivityStageId id;
	private STestActivityStatus STestActivityStatus;
	private Baseline baseline;
	private String name;
	private TestDesc testDesc;
	/**
	 * Boxed, so it may be null, unlike the primitive deleted flag.
	 */
	private Integer ord;
	private Date startTime;
	private Date dueTime;
	private Integer creatorId;// 创建者的id
	private Date createTime;// 创建时间
	private String comm;
	/**
	 * Primitive, so it is false after the no-argument constructor.
	 */
	private boolean deleted;

	/**
	 * Leaves every reference field null and deleted false; everything is filled in through
	 * setters.
	 */
	public TestActivityStage() {
	}

	/** full constructor */
	public TestActivityStage(TestActivityStageId id,
			STestActivityStatus STestActivityStatus, Baseline baseline,
			String name, TestDesc testDesc, Integer ord, Date startTime,
			Date dueTime, Integer creatorId, Date createTime, String comm,
			Boolean deleted) {
		this.id = id;
		this.STestActivityStatus = STestActivityStatus;
		this.baseline = baseline;
		this.name = name;
		this.testDesc = testDesc;
		this.ord = ord;
		this.startTime = startTime;
		this.dueTime = dueTime;
		this.creatorId = creatorId;
		this.createTime = createTime;
		this.comm = comm;
		// The Boolean parameter is unboxed here, so passing null throws NullPointerException.
		this.deleted = deleted;
	}

	// Property accessors

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TestActivityStageId getId() {
		return this.id;
	}

	public void setId(TestActivityStageId id) {
		this.id = id;
	}

	public STestActivityStatus getSTestActivityStatus() {
		return this.STestActivityStatus;
	}

	public void setSTestActivityStatus(STestActivityStatus STestActivityStatus) {
		this.STestActivityStatus = STestActivityStatus;
	}

	public Baseline getBaseline() {
		return this.baseline;
	}

	public void setBaseline(Baseline baseline) {
		this.baseline = baseline;
	}

	public TestDesc getTestDesc() {
		return this.testDesc;
	}

	public void setTestDesc(TestDesc testDesc) {
		this.testDesc = testDesc;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public Integer getCreatorId() {
		return this.creatorId;
	}

	public void setCreatorId(Integer creatorId) {
		this.creatorId = creatorId;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getDueTime() {
		return dueTime;
	}

	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Changes only the flag on this object; no other field here reacts to it.
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

}
