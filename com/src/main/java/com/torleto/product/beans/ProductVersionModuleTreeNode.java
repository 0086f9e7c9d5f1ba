/*
 * Node for a module tree under a product version. Besides the inherited ExtJsonTree data, it
 * stores the uids of the owning product and version, the creator and person ids, an ordering
 * number and the parent's uid. It also holds a list of nested nodes of its own type, so each
 * module can carry its submodules directly.
 */
package com.torleto.product.beans;

import com.torleto.Core.extTree.ExtJsonTree;

import java.util.ArrayList;
import java.util.List;

public class ProductVersionModuleTreeNode extends ExtJsonTree {

	private String productUid;

	private String productVersionUid;
	private Integer creatorId;
	private Integer personId;
	private Integer ord;

	private String fatherUid;

	/**
	 * Starts as an empty list, so a new node has no children and getChildren returns a list rather
	 * than null unless setChildren is later given null.
	 */
	protected List<ProductVersionModuleTreeNode> children = new ArrayList<ProductVersionModuleTreeNode>();

	public String getProductUid() {
		return productUid;
	}

	public void setProductUid(String productUid) {
		this.productUid = productUid;
	}

	public String getProductVersionUid() {
		return productVersionUid;
	}

	public void setProductVersionUid(String productVersionUid) {
		this.productVersionUid = productVersionUid;
	}

	public Integer getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(Integer creatorId) {
		this.creatorId = creatorId;
	}

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	/**
	 * Returns the list itself, not a copy, so adding to it changes this node's children.
	 */
	public List<ProductVersionModuleTreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<ProductVersionModuleTreeNode> children) {
		this.children = children;
	}

	public String getFatherUid() {
		return fatherUid;
	}

	public void setFatherUid(String fatherUid) {
		this.fatherUid = fatherUid;
	}

}
