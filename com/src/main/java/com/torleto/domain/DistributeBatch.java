/*
 * Serializable bean for a bonus distribution batch tied to one Project and one creating User, with
 * a name, description and creation date; it holds state only.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 奖金分配批次
 */
public class DistributeBatch implements Serializable {

	private static final long serialVersionUID = 4882118892208886256L;

	private Integer id;
	private String name;
	private String description;
	/**
	 * Project and User are held as object references set by callers; the class neither creates
	 * them nor checks them for null.
	 */
	private Project project;
	private User user;
	/**
	 * The Date is stored and returned by reference, so a caller that mutates it changes this
	 * batch.
	 */
	private Date createDate;

	public DistributeBatch() {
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

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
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

}
