/*
 * Composite key of project id, user id, role number and type name. equals needs all four fields
 * non-null and equal on both sides, and hashCode folds them in the same order with null as 0. An
 * instance missing any field equals only itself.
 */
package com.torleto.domain;

import java.io.Serializable;

public class ViewProjectAuthRoleId implements Serializable {

	/**
	 * 角色权限实体ID
	 */
	private static final long serialVersionUID = 2905081237881591807L;
	
	private Integer projectId;
	private Integer userId;
	private Integer opRole;
	private String typeName;

	// Constructors

	/** default constructor */
	public ViewProjectAuthRoleId() {
	}

	/**
	 * Leaves userId null, so under equals an id made this way matches no other instance.
	 */
	public ViewProjectAuthRoleId(Integer projectId, Integer opRole,
			String typeName) {
		this.projectId = projectId;
		this.opRole = opRole;
		this.typeName = typeName;
	}

	/** full constructor */
	public ViewProjectAuthRoleId(Integer projectId, Integer userId,
			Integer opRole, String typeName) {
		this.projectId = projectId;
		this.userId = userId;
		this.opRole = opRole;
		this.typeName = typeName;
	}

	// Property accessors

	public Integer getProjectId() {
		return this.projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getUserId() {
		return this.userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getOpRole() {
		return this.opRole;
	}

	public void setOpRole(Integer opRole) {
		this.opRole = opRole;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof ViewProjectAuthRoleId))
			return false;
		ViewProjectAuthRoleId castOther = (ViewProjectAuthRoleId) other;

		// every field must be set on both sides and equal
		return (this.getProjectId() != null
				&& castOther.getProjectId() != null && this.getProjectId()
				.equals(castOther.getProjectId()))
				&& (this.getUserId() != null
						&& castOther.getUserId() != null && this.getUserId()
						.equals(castOther.getUserId()))
				&& (this.getOpRole() != null
						&& castOther.getOpRole() != null && this.getOpRole()
						.equals(castOther.getOpRole()))
				&& (this.getTypeName() != null
						&& castOther.getTypeName() != null && this
						.getTypeName().equals(castOther.getTypeName()));
	}

	@Override
	public int hashCode() {
		// Same 17 and 37 scheme as the element key over four fields; with all of them null the
		// result is 17·37⁴ = 31860737.
		int result = 17;

		result = 37
				* result
				+ (getProjectId() == null ? 0 : this.getProjectId().hashCode());
		result = 37 * result
				+ (getUserId() == null ? 0 : this.getUserId().hashCode());
		result = 37 * result
				+ (getOpRole() == null ? 0 : this.getOpRole().hashCode());
		result = 37 * result
				+ (getTypeName() == null ? 0 : this.getTypeName().hashCode());
		return result;
	}

}
