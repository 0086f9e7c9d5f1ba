/*
 * Ext tree node that nests children of its own type, so one root object describes a whole tree.
 * children starts as an empty list, so a node that is never filled yields an empty list rather
 * than null.
 */
package com.torleto.Core.extTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 带说明与子节点的Ext树节点
 */
public class ExtJsonTreeNode extends ExtJsonTree {
	/**
	 * Hides the superclass field of the same name; through the overriding accessors, a node of
	 * this type reads and writes this field.
	 */
	private String description;
	private List<ExtJsonTreeNode> children = new ArrayList<ExtJsonTreeNode>();

	public ExtJsonTreeNode() {
	}

	public ExtJsonTreeNode(String id, String text) {
		super(id, text);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<ExtJsonTreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<ExtJsonTreeNode> children) {
		this.children = children;
	}
}
