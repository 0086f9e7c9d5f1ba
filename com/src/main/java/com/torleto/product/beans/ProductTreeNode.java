/*
 * Adds three nullable fields to the inherited ExtJsonTree node, each with a plain getter and
 * setter: an ordering number, a tag text and the supervisor stored as an Integer id rather than a
 * Person object.
 */
package com.torleto.product.beans;

import com.torleto.Core.extTree.ExtJsonTree;

/**
 * 产品目录树节点对象。
 */
public class ProductTreeNode extends ExtJsonTree {
	private Integer ord; //序号
	private String tag;  //标签
	private Integer personByPrincipalId; //主管 

	public Integer getPersonByPrincipalId() {
		return personByPrincipalId;
	}

	public void setPersonByPrincipalId(Integer personByPrincipalId) {
		this.personByPrincipalId = personByPrincipalId;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
