/*
 * Records one questionnaire: its name, its SQuestionnaireApp, a User, a creation date and a note,
 * plus an SDataPrivilege slot that is filled per viewer at run time. All fields are private and
 * reached only through paired accessors that hold no logic.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 问卷
 */
public class Questionnaire implements Serializable {

	private static final long serialVersionUID = 7957298374393203447L;

	private Integer id;
	private String name;
	private SQuestionnaireApp SQuestionnaireApp;
	private User user;
	/**
	 * The getter and setter hand the same mutable Date object back and forth without copying it.
	 */
	private Date createDate;
	private String comm;
	/**
	 * The privilege lives only on the object, so one instance reflects one viewer's privilege at a
	 * time. If a single instance were handed to two users, the second assignment would overwrite
	 * the first.
	 */
	private SDataPrivilege SDataPrivilege;// 当前用户对该问卷的授权（不存库）

	public Questionnaire() {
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

	public SQuestionnaireApp getSQuestionnaireApp() {
		return this.SQuestionnaireApp;
	}

	public void setSQuestionnaireApp(SQuestionnaireApp SQuestionnaireApp) {
		this.SQuestionnaireApp = SQuestionnaireApp;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public SDataPrivilege getSDataPrivilege() {
		return this.SDataPrivilege;
	}

	public void setSDataPrivilege(SDataPrivilege SDataPrivilege) {
		this.SDataPrivilege = SDataPrivilege;
	}

}
