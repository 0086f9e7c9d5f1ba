/*
 * Describes one assessment batch with its owner, unit, status and type references, a time window,
 * a comment-required flag with a score threshold, and a privilege that a caller attaches for one
 * user. Every property is a plain field with a getter and setter. Rules such as the window order
 * or when comments are required are therefore not enforced here.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 考核批次
 */
public class AssessmentSet implements Serializable {

	private static final long serialVersionUID = 8491456123919628234L;

	private Integer id;
	private String name;
	private User user;
	private Unit unit;
	/**
	 * These field names repeat their type names; since the first two letters are capitals, the
	 * JavaBeans properties are SAssessmentsetStatus and SAssessmentsetType, and property paths
	 * must use those exact names.
	 */
	private SAssessmentsetStatus SAssessmentsetStatus;
	private SAssessmentsetType SAssessmentsetType;
	/**
	 * startTime and endTime are independent and unchecked for order; the Date objects are kept by
	 * reference, so mutating a returned Date changes the batch.
	 */
	private Date startTime;
	private Date endTime;
	private Date createTime;
	private String comm;
	private Byte isMustComment;
	/**
	 * Stored apart from isMustComment, and neither setter reads the other field, so callers must
	 * keep the two consistent.
	 */
	private Float scoreMustComment;
	private SDataPrivilege SDataPrivilege;// 当前用户对该批次的授权（不存库）

	public AssessmentSet() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Unit getUnit() {
		return this.unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public SAssessmentsetStatus getSAssessmentsetStatus() {
		return this.SAssessmentsetStatus;
	}

	public void setSAssessmentsetStatus(SAssessmentsetStatus SAssessmentsetStatus) {
		this.SAssessmentsetStatus = SAssessmentsetStatus;
	}

	public SAssessmentsetType getSAssessmentsetType() {
		return this.SAssessmentsetType;
	}

	public void setSAssessmentsetType(SAssessmentsetType SAssessmentsetType) {
		this.SAssessmentsetType = SAssessmentsetType;
	}

	public Date getStartTime() {
		return this.startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return this.endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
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

	public Byte getIsMustComment() {
		return this.isMustComment;
	}

	public void setIsMustComment(Byte isMustComment) {
		this.isMustComment = isMustComment;
	}

	public Float getScoreMustComment() {
		return this.scoreMustComment;
	}

	public void setScoreMustComment(Float scoreMustComment) {
		this.scoreMustComment = scoreMustComment;
	}

	public SDataPrivilege getSDataPrivilege() {
		return this.SDataPrivilege;
	}

	public void setSDataPrivilege(SDataPrivilege SDataPrivilege) {
		this.SDataPrivilege = SDataPrivilege;
	}

}
