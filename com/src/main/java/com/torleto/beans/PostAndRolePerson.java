/*
 * Serializable row that links a person to a post or project role. It carries the person's id and
 * name, the post or role id and name, and a type name.
 */
package com.torleto.beans;

import java.io.Serializable;

/**
 * 岗位或项目角色下的人员
 */
public class PostAndRolePerson implements Serializable {

	private static final long serialVersionUID = 3416757107878868377L;

	/**
	 * A primitive int, so an unset row reports 0, while the Integer ids report null.
	 */
	private int id;
	private Integer personId;
	private String personName;
	/**
	 * One id and one name field serve both kinds of entry, whether post or role.
	 */
	private Integer postRoleId;
	private String postRoleName;
	private String typeName;

	public PostAndRolePerson() {
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getPersonId() {
		return this.personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return this.personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public Integer getPostRoleId() {
		return this.postRoleId;
	}

	public void setPostRoleId(Integer postRoleId) {
		this.postRoleId = postRoleId;
	}

	public String getPostRoleName() {
		return this.postRoleName;
	}

	public void setPostRoleName(String postRoleName) {
		this.postRoleName = postRoleName;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
