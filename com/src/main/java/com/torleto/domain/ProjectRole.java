/*
 * Binds one SProjectRole to one Project as a role instance, with a note, a sort position and a
 * creation date, held in a serializable bean of paired accessors with no logic.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目中的角色（项目角色实例）
 */
public class ProjectRole implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Project project;
	private SProjectRole SProjectRole;
	private String comm;
	/**
	 * Boxed, so an unset order is null rather than 0, and code that sorts on it has to handle
	 * null.
	 */
	private Integer ord;
	/**
	 * The getter and setter pass the same mutable Date object through, so a caller who changes a
	 * returned date changes this role's value too.
	 */
	private Date createDate;

	public ProjectRole() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public SProjectRole getSProjectRole() {
		return SProjectRole;
	}

	public void setSProjectRole(SProjectRole SProjectRole) {
		this.SProjectRole = SProjectRole;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

}
