/*
 * Link record between a project and a product version module, keyed by RProductModuleProjectId,
 * with an ownership flag, a parent uid and an ordering number.
 */
package com.torleto.product.domain;

import java.io.Serializable;

/**
 * 产品模块与项目多对多关系表
 */
public class RProductModuleProject implements Serializable {

	private static final long serialVersionUID = 755612106752607635L;
	private RProductModuleProjectId id;
	private Boolean isOwned;

    private String fatherUid;
    private Integer ord; //序号
    
	 public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public RProductModuleProjectId getId() {
		return this.id;
	}

	public void setId(RProductModuleProjectId id) {
		this.id = id;
	}

	/**
	 * Returns the Boolean wrapper, so the result is null when never set, and unboxing it to
	 * boolean would then throw NullPointerException.
	 */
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

}
