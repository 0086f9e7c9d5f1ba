/*
 * Link record between a product version and a project, keyed by RProductVersionProjectId, holding
 * only a nullable Boolean ownership flag with isIsOwned and setIsOwned accessors.
 */
package com.torleto.product.domain;

import java.io.Serializable;

/**
 * 产品版本与项目的多对多联系表
 */
public class RProductVersionProject implements Serializable {

	private static final long serialVersionUID = -7033223078995347679L;
	private RProductVersionProjectId id;
	private Boolean isOwned;

	
	
	public RProductVersionProjectId getId() {
		return this.id;
	}

	public void setId(RProductVersionProjectId id) {
		this.id = id;
	}

	public Boolean isIsOwned() {
		return this.isOwned;
	}

	public void setIsOwned(Boolean isOwned) {
		this.isOwned = isOwned;
	}

}
