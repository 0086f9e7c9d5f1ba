package com.torleto.domain;

import java.io.Serializable;
import java.util.Set;

/**
 * 项目 (as listed under its type when choosing persons), with the users taking part in it
 */
public class ProjectForSelectPerson implements Serializable {

	private static final long serialVersionUID = 3804388190206992306L;

	// Fields
	private Integer id;
	private String name;
	private SProjectImportance SProjectImportance;
	private Set<User> users; // 项目人员, narrowed by the session filters PersonReportPersonSelectDao enables

	// Constructors

	/** default constructor */
	public ProjectForSelectPerson() {
	}

	// Property accessors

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

	public SProjectImportance getSProjectImportance() {
		return this.SProjectImportance;
	}

	public void setSProjectImportance(SProjectImportance SProjectImportance) {
		this.SProjectImportance = SProjectImportance;
	}

	public Set<User> getUsers() {
		return this.users;
	}

	public void setUsers(Set<User> users) {
		this.users = users;
	}
}
