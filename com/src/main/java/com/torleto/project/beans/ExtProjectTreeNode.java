/*
 * Carries one project-tree node built on ExtJsonTree, adding a check state, a folder flag, an
 * ordering string, a type code, an archive flag and a list of child nodes of the same class, so a
 * whole subtree nests through getChildren.
 */
package com.torleto.project.beans;

import com.torleto.Core.extTree.ExtJsonTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目树ExtTree节点类
 *
 */
public class ExtProjectTreeNode extends ExtJsonTree {

	private boolean folderis;
	private boolean checked = false;
	private String ord;
	/**
	 * Starts as an empty list so children can be added without a null check; setChildren swaps in
	 * the given list reference rather than copying it.
	 */
	private List<ExtProjectTreeNode> children = new ArrayList<ExtProjectTreeNode>();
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

	public List<ExtProjectTreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<ExtProjectTreeNode> children) {
		this.children = children;
	}

	public ExtProjectTreeNode() {
		super();
	}

	public ExtProjectTreeNode(String id, String name) {
		super(id, name);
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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
