/*
 * Composite key of five values: an element id string and user, project, resource and operation
 * ids. equals and hashCode are overridden so instances can serve as map keys or identifiers, but
 * equals demands every field be non-null on both sides. A key with any null field therefore equals
 * only itself.
 */
package com.torleto.domain;

import java.io.Serializable;

public class ViewProjectAuthElementId implements Serializable {

	/**
	 * 资源权限实体ID
	 */
	private static final long serialVersionUID = 2742994436608800452L;
	
	private String elementId;
	private Integer userId;
	private Integer projectId;
	private Integer resourcesId;
	private Integer operationId;

	// Constructors

	/** default constructor */
	public ViewProjectAuthElementId() {
	}

	/**
	 * Sets just projectId and operationId and leaves the other three null, so by equals such an id
	 * matches no other instance, even one built the same way.
	 */
	public ViewProjectAuthElementId(Integer projectId, Integer operationId) {
		super();
		this.projectId = projectId;
		this.operationId = operationId;
	}

	/** full constructor */
	public ViewProjectAuthElementId(String elementId, Integer userId,
			Integer projectId, Integer resourcesId, Integer operationId) {
		this.elementId = elementId;
		this.userId = userId;
		this.projectId = projectId;
		this.resourcesId = resourcesId;
		this.operationId = operationId;
	}

	// Property accessors

	public String getElementId() {
		return this.elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public Integer getUserId() {
		return this.userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getProjectId() {
		return this.projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getResourcesId() {
		return this.resourcesId;
	}

	public void setResourcesId(Integer resourcesId) {
		this.resourcesId = resourcesId;
	}

	public Integer getOperationId() {
		return this.operationId;
	}

	public void setOperationId(Integer operationId) {
		this.operationId = operationId;
	}

	@Override
	public boolean equals(Object other) {
		// Identity comes first, so an id with null fields still equals itself even though the
		// field checks below would reject it.
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof ViewProjectAuthElementId))
			return false;
		ViewProjectAuthElementId castOther = (ViewProjectAuthElementId) other;

		// every field must be set on both sides and equal
		return (this.getElementId() != null
				&& castOther.getElementId() != null && this.getElementId()
				.equals(castOther.getElementId()))
				&& (this.getUserId() != null
						&& castOther.getUserId() != null && this.getUserId()
						.equals(castOther.getUserId()))
				&& (this.getProjectId() != null
						&& castOther.getProjectId() != null && this
						.getProjectId().equals(castOther.getProjectId()))
				&& (this.getResourcesId() != null
						&& castOther.getResourcesId() != null && this
						.getResourcesId().equals(castOther.getResourcesId()))
				&& (this.getOperationId() != null
						&& castOther.getOperationId() != null && this
						.getOperationId().equals(castOther.getOperationId()));
	}

	@Override
	public int hashCode() {
		// Starts at 17 and, in field order, multiplies by 37 and adds each field's hash, using 0
		// for null; reordering these steps changes every hash value. With all five fields null the
		// result is 17·37⁵ = 1178847269. Larger field hashes make the int wrap silently.
		int result = 17;

		// Null counts as 0 here while equals rejects null, so equal ids always hash the same, and
		// ids with matching nulls also hash the same without being equal.
		result = 37
				* result
				+ (getElementId() == null ? 0 : this.getElementId().hashCode());
		result = 37 * result
				+ (getUserId() == null ? 0 : this.getUserId().hashCode());
		result = 37 * result
				+ (getProjectId() == null ? 0 : this.getProjectId().hashCode());
		result = 37
				* result
				+ (getResourcesId() == null ? 0 : this.getResourcesId()
						.hashCode());
		result = 37
				* result
				+ (getOperationId() == null ? 0 : this.getOperationId()
						.hashCode());
		return result;
	}

}
