/*
 * Mirrors ExtProjectTreeNode without a checked field, so a tree built from these nodes carries no
 * check state; children are the same class, so a subtree nests through getChildren.
 */
package com.torleto.project.beans;

import com.torleto.Core.extTree.ExtJsonTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目树ExtTree节点类
 *
 */
public class ExtProjectTreeNodeNoCheck extends ExtJsonTree {

	private boolean folderis;
	private String ord;
	/**
	 * Empty at construction and returned live by getChildren, so adding to the returned list
	 * changes this node; setChildren replaces the reference.
	 */
	private List<ExtProjectTreeNodeNoCheck> children = new ArrayList<ExtProjectTreeNodeNoCheck>();
	private short type;
	private boolean archived;

	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public ExtProjectTreeNodeNoCheck() {
		super();
	}

	public ExtProjectTreeNodeNoCheck(String id, String name) {
		super(id, name);
	}

	public List<ExtProjectTreeNodeNoCheck> getChildren() {
		return children;
	}

	public void setChildren(List<ExtProjectTreeNodeNoCheck> children) {
		this.children = children;
	}

	public boolean isFolderis() {
		return folderis;
	}

	public void setFolderis(boolean folderis) {
		this.folderis = folderis;
	}

	public String getOrd() {
		return ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

}
