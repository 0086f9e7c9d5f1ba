/*
 * Holds one check point of a contract: its composite id, responsible person, status object, name,
 * content, planned time, finished flag, finish time and result note. All members are plain
 * accessors; the fields declared after the first accessors behave the same as those above them.
 */
package com.torleto.contract.domain;

import com.torleto.domain.Person;

import java.io.Serializable;
import java.util.Date;

/**
 * 合同-甲方检查点
 *
 * <p>Title：ContractCheckPoint.java</p>
 */

public class ContractCheckPoint implements Serializable {

	// Fields

	/** uid */
	private static final long serialVersionUID = -5605578572372418995L;

	/** id */
	private ContractCheckPointId id;

	/** 责任人 */
	private Person person;

	/** PS_检查点状态 */
	private SCheckpiontStatus SCheckpiontStatus;

	// Constructors

	/** default constructor */
	public ContractCheckPoint() {
	}

	/** minimal constructor */
	public ContractCheckPoint(ContractCheckPointId id) {
		// Sets only the id; person, status, dates and texts stay null and beFinished stays 0.
		this.id = id;
	}

	public ContractCheckPointId getId() {
		return id;
	}

	public void setId(ContractCheckPointId id) {
		this.id = id;
	}

	/** 责任人 */
	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	/** PS_检查点状态 */
	public SCheckpiontStatus getSCheckpiontStatus() {
		return SCheckpiontStatus;
	}

	public void setSCheckpiontStatus(SCheckpiontStatus SCheckpiontStatus) {
		// The parameter has the same name as the field, so the this. prefix is what directs the
		// assignment to the field.
		this.SCheckpiontStatus = SCheckpiontStatus;
	}

	/** 检查点名称 */
	private String name;

	/**  检查内容*/
	private String checkContent;

	/** 计划时间 */
	private Date planTime;

	/** 是否完成 */
	private short beFinished;

	/** 完成时间 */
	private Date finishTime;

	/** 执行结果备注 */
	private String resultNote;

	/** 检查点名称 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**  检查内容*/
	public String getCheckContent() {
		return checkContent;
	}

	public void setCheckContent(String checkContent) {
		this.checkContent = checkContent;
	}

	/** 计划时间 */
	public Date getPlanTime() {
		return planTime;
	}

	public void setPlanTime(Date planTime) {
		this.planTime = planTime;
	}

	/** 是否完成 */
	public short getBeFinished() {
		// A short rather than a boolean, so any value can be stored; nothing here limits it to 0
		// or 1, and it defaults to 0.
		return beFinished;
	}

	public void setBeFinished(short beFinished) {
		this.beFinished = beFinished;
	}

	/** 完成时间 */
	public Date getFinishTime() {
		// Not tied to beFinished: setting one leaves the other as it was.
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}

	/** 执行结果备注 */
	public String getResultNote() {
		return resultNote;
	}

	public void setResultNote(String resultNote) {
		this.resultNote = resultNote;
	}

}
