/*
 * Serializable facet entity with uid, name, ord, comm and isControlled, plus three in-memory
 * fields. ResourceServiceImpl fills commonUid with a selection flag ("0", "1", "2" or "feeded").
 * It sets parentUid to the uid of the facet one level up, and leaf to whether the next facet in
 * ord order is not deeper.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

/**
 * 资料分面（ord 每级两位，如 "01" 为顶级，"0102" 为其子级）；commonUid、parentUid、leaf 只用于树的显示，不入库
 */
public class ResourceFacet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String ord;
	private String comm;
	/**
	 * addResourceFacet always stores 0 here for a new facet.
	 */
	private Short isControlled;
	private String commonUid;
	private String parentUid;
	/**
	 * A primitive, so it reads false until it is set.
	 */
	private boolean leaf;

	public ResourceFacet() {
	}

	public ResourceFacet(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrd() {
		return this.ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Short getIsControlled() {
		return this.isControlled;
	}

	public void setIsControlled(Short isControlled) {
		this.isControlled = isControlled;
	}

	public String getCommonUid() {
		return this.commonUid;
	}

	public void setCommonUid(String commonUid) {
		this.commonUid = commonUid;
	}

	public String getParentUid() {
		return this.parentUid;
	}

	public void setParentUid(String parentUid) {
		this.parentUid = parentUid;
	}

	public boolean isLeaf() {
		return this.leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}
}
