/*
 * Tree node with checkbox state whose children are the same node type, so a checked tree nests to
 * any depth.
 */
package com.torleto.svnconfig.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 带复选框的产品与配置项树节点，包含子节点数组
 */
public class CheckProductAndSVNTreeNode extends ExtJsonConfigTreeNode {
	/**
	 * Starts as an empty list rather than null; setChildren stores the list it is given.
	 */
	private List<CheckProductAndSVNTreeNode> children = new ArrayList<CheckProductAndSVNTreeNode>();

	/**
	 * Every new node starts unticked because the constructor clears the inherited checked flag.
	 */
	public CheckProductAndSVNTreeNode() {
		this.checked = false;
	}

	public List<CheckProductAndSVNTreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<CheckProductAndSVNTreeNode> children) {
		this.children = children;
	}
}
