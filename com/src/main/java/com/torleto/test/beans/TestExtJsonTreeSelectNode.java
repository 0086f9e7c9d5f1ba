/*
 * A tree node for selection views, extending ExtJsonTree with a level, display text, tag, item
 * counts and a test description uid. Compared with TestExtJsonTreeNode it has no project, prefix
 * or document-node fields, and its child list is untyped.
 */
package com.torleto.test.beans;

import com.torleto.Core.extTree.ExtJsonTree;

import java.util.ArrayList;
import java.util.List;

public class TestExtJsonTreeSelectNode extends ExtJsonTree {
	
	private Integer ord;// 表示节点的级次
	
	private String treeText;// 显示的节点名称
	
	private String tag;// 保存节点标识值
	
	/**
	 * As in TestExtJsonTreeNode, itemSum covers the node and its children, and neither count is
	 * computed here.
	 */
	private Integer selfItemSum;// 自身的数量
	
	private Integer itemSum;// 包括自身和孩子的数量
	
	/**
	 * Declared as List<?>, so code holding this field can add nothing but null; children of any
	 * type must be supplied as a whole list through setChildren.
	 */
	protected List<?> children = new ArrayList<Object>();
	
	private String testDescUid;
	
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

	public List<?> getChildren() {
		return children;
	}

	public Integer getSelfItemSum() {
		return selfItemSum;
	}

	public void setSelfItemSum(Integer selfItemSum) {
		this.selfItemSum = selfItemSum;
	}

	public Integer getItemSum() {
		return itemSum;
	}

	public void setItemSum(Integer itemSum) {
		this.itemSum = itemSum;
	}

	public void setChildren(List<?> children) {
		this.children = children;
	}

	public String getTreeText() {
		return treeText;
	}

	public void setTreeText(
			String treeText) {
		this.treeText = treeText;
	}

	public String getTestDescUid() {
		return testDescUid;
	}
 

	public void setTestDescUid(String testDescUid) {
		this.testDescUid = testDescUid;
	}

}
