/*
 * Link record between a product and a project, keyed by RProductProjectId, with a nullable Boolean
 * ownership flag, a parent uid and an ordering number.
 */
package com.torleto.product.domain;

import java.io.Serializable;

/**
 * 产品与项目多对多联系表
 */
public class RProductProject implements Serializable {

	private static final long serialVersionUID = 3582604850150135168L;
	private RProductProjectId id;
	private Boolean isOwned;
	private String fatherUid;
	private Integer ord; //序号

	/** default constructor */
	public RProductProject() {
	}

	public RProductProjectId getId() {
		return this.id;
	}

	public void setId(RProductProjectId id) {
		this.id = id;
	}

	public Boolean isIsOwned() {
		return this.isOwned;
	}

	public void setIsOwned(Boolean isOwned) {
		this.isOwned = isOwned;
	}

	public String getFatherUid() {
		return fatherUid;
	}

	public void setFatherUid(String fatherUid) {
		this.fatherUid = fatherUid;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	/**
	 * Returns the same field as isIsOwned; java.beans introspection accepts only a get-prefixed
	 * reader for a Boolean wrapper, so this method is what exposes isOwned as a bean property.
	 */
	public Boolean getIsOwned() {
		return isOwned;
	}
}
