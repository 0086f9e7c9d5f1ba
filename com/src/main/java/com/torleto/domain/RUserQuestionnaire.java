/*
 * Gives one User an SDataPrivilege on one Questionnaire, one instance for each pairing.
 * Questionnaire keeps a separate, non-stored SDataPrivilege slot of the same type for the current
 * viewer.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 问卷授权人员
 */
public class RUserQuestionnaire implements Serializable {

	private static final long serialVersionUID = 4555958528873355071L;

	private Integer id;
	private User user;
	/**
	 * References a lookup row, not a value, so comparing two privileges means comparing their ids.
	 */
	private SDataPrivilege SDataPrivilege;
	private Questionnaire questionnaire;

	public RUserQuestionnaire() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SDataPrivilege getSDataPrivilege() {
		return this.SDataPrivilege;
	}

	public void setSDataPrivilege(SDataPrivilege SDataPrivilege) {
		this.SDataPrivilege = SDataPrivilege;
	}

	public Questionnaire getQuestionnaire() {
		return this.questionnaire;
	}

	public void setQuestionnaire(Questionnaire questionnaire) {
		this.questionnaire = questionnaire;
	}

}
