/*
 * Tree node that holds a list of children of the base tree type, starting as an empty list.
 */
package com.torleto.Core.extTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 有子节点的Tree
 * 
 */
public class ExtJsonChildrenTree extends ExtJsonTree {
	// 子节点
	protected List<ExtJsonTree> children = new ArrayList<ExtJsonTree>();

	/**
	 * Returns the live list, not a copy, so adding to it changes this node's children.
	 */
	public List<ExtJsonTree> getChildren() {
		return children;
	}

	public void setChildren(List<ExtJsonTree> children) {
		this.children = children;
	}
}
