/*
 * Menu tree node that adds a child list; its wildcard type lets a list of any ExtJsonTree subtype
 * be assigned, but callers cannot add elements through getChildren.
 */
package com.torleto.svnconfig.beans;

import com.torleto.Core.extTree.ExtJsonTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目中产品目录和工程配置管理仓库的菜单树节点，包含子节点数组
 */
public class ProductAndSVNTreeNode extends ExtJsonConfigTreeNode {
	/**
	 * Starts as an empty list, so getChildren returns non-null unless null is set.
	 */
	private List<? extends ExtJsonTree> children = new ArrayList<ExtJsonTree>();

	public List<? extends ExtJsonTree> getChildren() {
		return children;
	}

	public void setChildren(List<? extends ExtJsonTree> children) {
		this.children = children;
	}
}
