/*
 * A tree node for test documents, extending ExtJsonTree with level, project, display text, tag,
 * count and document fields, and with a child list typed to this same class so that a whole tree
 * can be nested. The class stores values only; it builds no tree and computes no totals.
 */
package com.torleto.test.beans;

import com.torleto.Core.extTree.ExtJsonTree;

import java.util.ArrayList;
import java.util.List;

/**
 * <h>测试treeNode节点对象</h>
 *  
 *
 */
public class TestExtJsonTreeNode extends ExtJsonTree {

	private Integer ord;// 表示节点的级次
	
	private String projectName;// 保存项目父节点的项目名称
	
	private Integer projectId;// 保存项目父节点的项目ID
	
	private String treeText;// 显示的节点名称
	
	private String tag;// 保存节点标识值
	
	/**
	 * selfItemSum counts the node's own items; itemSum adds those of its children, and the caller
	 * must compute both.
	 */
	private Integer selfItemSum;// 自身的数量
	
	private Integer itemSum;// 包括自身和孩子的数量
	
	/**
	 * Starts as an empty list, so getChildren is non-null unless setChildren is given null; the
	 * typed list keeps every child a TestExtJsonTreeNode.
	 */
	protected List<TestExtJsonTreeNode> children = new ArrayList<TestExtJsonTreeNode>();
	
	private String testDescUid;
	
	/**
	 * Prefix for the node's level.
	 */
	private  String tagPrefix; // 表示级次前缀
	
	/**
	 * Defaults to false, so a node counts as a document node only after setDocNode(true).
	 */
	private boolean docNode; // 是否是文档节点
	
	 
	public String getTagPrefix() {
		return tagPrefix;
	}

	public void setTagPrefix(String tagPrefix) {
		this.tagPrefix = tagPrefix;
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
	
	public List<TestExtJsonTreeNode> getChildren() {
		return children;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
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

	public void setChildren(List<TestExtJsonTreeNode> children) {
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

	public boolean isDocNode() {
		return docNode;
	}

	public void setDocNode(boolean docNode) {
		this.docNode = docNode;
	}

 
	
	
	
	
}
