/*
 * Holds one software-version record of the defect base data, with its owning project, a linked
 * person, a start time and a creation time. It is a plain serializable bean: every field begins
 * null, and each setter stores its argument without checks.
 */
package com.torleto.ticket.domain;

import com.torleto.domain.Person;
import com.torleto.domain.Project;
import java.util.Date;

/**
 * 软件版本（缺陷基础数据）
 */
public class ReleaseVersion implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private Date startTime;
	/**
	 * isDefault is a nullable Byte rather than a boolean, so readers must handle null as well as
	 * its byte values.
	 */
	private Byte isDefault;
	private String comm;
	private Project project;
	private Person person;
	/**
	 * The Date getters and setters pass the same Date object in and out, so changing that object
	 * later also changes this record.
	 */
	private Date createTime;

	/** default constructor */
	public ReleaseVersion() {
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

	public Date getStartTime() {
		return this.startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Byte getIsDefault() {
		return this.isDefault;
	}

	public void setIsDefault(Byte isDefault) {
		this.isDefault = isDefault;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
