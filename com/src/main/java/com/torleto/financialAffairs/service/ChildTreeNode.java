/*
 * Tree node that extends ExtJsonTree with a contract's identity, status, node type, contract and
 * finance permission flags, and person ids. Its typed children list lets nested nodes form a tree
 * made only of ChildTreeNode.
 */
package com.torleto.financialAffairs.service;

import com.torleto.Core.extTree.ExtJsonTree;

import java.util.ArrayList;
import java.util.List;

public class ChildTreeNode extends ExtJsonTree {
	private String contractUid;		//父结点合同id
	private String contractVersion;	//父结点合同version
	private Short statusId;			//状态 
	private Short typeId;			//合同节点类型
	private Short permis;			//合同权限判断
	private Short finaPerm;			//财务权限判断
	private Integer personId;		//权限人员id
	private Integer creatorId;		//创建人id
	/**
	 * Starts as an empty list, so getChildren returns a usable list until setChildren replaces it,
	 * possibly with null.
	 */
	protected List<ChildTreeNode> children=new ArrayList<ChildTreeNode>();
	
	public List<ChildTreeNode> getChildren() {
		return children;
	}

	/**
	 * Stores the given list reference itself, so later changes a caller makes to that list show up
	 * in this node's children.
	 */
	public void setChildren(List<ChildTreeNode> children) {
		this.children = children;
	}

	public Short getStatusId() {
		return statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public String getContractUid() {
		return contractUid;
	}

	public void setContractUid(String contractUid) {
		this.contractUid = contractUid;
	}

	public String getContractVersion() {
		return contractVersion;
	}

	public void setContractVersion(String contractVersion) {
		this.contractVersion = contractVersion;
	}

	public Short getTypeId() {
		return typeId;
	}

	public void setTypeId(Short typeId) {
		this.typeId = typeId;
	}

	public Short getPermis() {
		return permis;
	}

	public void setPermis(Short permis) {
		this.permis = permis;
	}

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public Integer getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(Integer creatorId) {
		this.creatorId = creatorId;
	}

	public Short getFinaPerm() {
		return finaPerm;
	}

	public void setFinaPerm(Short finaPerm) {
		this.finaPerm = finaPerm;
	}
	
}
