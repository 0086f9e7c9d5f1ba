/*
 * Models a checkable node in a contract tree by extending ExtJsonTree. It adds a contract's order
 * number, type, uid and version, plus a list of child nodes of the same type. The uid and version
 * together identify the contract that a node refers to.
 */
package com.torleto.contractMonitor.beans;

import com.torleto.Core.extTree.ExtJsonTree;

import java.util.ArrayList;
import java.util.List;

public class FinancialMonitorTreeBeans extends ExtJsonTree{

	/**
	 * Nodes start unchecked unless setChecked is called.
	 */
	protected boolean checked = false;
	private String ord;//合同序号
	private Short    typeId;//合同类型
	private String contractUid;
	private String contractVersion;
	/**
	 * The list starts empty, so a leaf has a non-null children list unless setChildren replaces it
	 * with null.
	 */
	protected List<FinancialMonitorTreeBeans> children = new ArrayList<FinancialMonitorTreeBeans>();
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getOrd() {
		return ord;
	}
	public void setOrd(String ord) {
		this.ord = ord;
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
	public List<FinancialMonitorTreeBeans> getChildren() {
		return children;
	}
	public void setChildren(List<FinancialMonitorTreeBeans> children) {
		this.children = children;
	}
	public Short getTypeId() {
		return typeId;
	}
	public void setTypeId(Short typeId) {
		this.typeId = typeId;
	}
}
