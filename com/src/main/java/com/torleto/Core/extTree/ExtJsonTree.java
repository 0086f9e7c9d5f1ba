/*
 * Holds the attributes common to an Ext JS tree node: id, display text, style and icon classes,
 * icon, tooltip, tag, and the leaf, checked, expanded and expandable states. Subclasses add the
 * children list. The constructors always set id and text, and optionally a style or icon class,
 * the leaf flag and a checkbox state. checked and expandable are Boolean wrappers that stay null
 * until given a value, while leaf and expanded are primitives that default to false.
 */
package com.torleto.Core.extTree;

/**
 * Ext树节点的公共属性，子类各自定义children
 */
public class ExtJsonTree {
	protected String id;
	protected String text;
	protected String cls;
	protected String iconCls;
	protected String icon;
	protected String qtip;
	protected String tag;
	protected boolean leaf;
	/**
	 * Null by default, so a node has no checkbox state until the five-argument constructor boxes
	 * its boolean into it or the setter is called.
	 */
	protected Boolean checked;
	protected boolean expanded;
	protected Boolean expandable;
	protected String description;

	public Boolean getExpandable() {
		return expandable;
	}

	public void setExpandable(Boolean expandable) {
		this.expandable = expandable;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ExtJsonTree() {
	}

	public ExtJsonTree(String id, String text) {
		this.id = id;
		this.text = text;
	}

	/**
	 * This constructor sets cls, where the five-argument one sets iconCls instead.
	 */
	public ExtJsonTree(String id, String text, String cls, boolean leaf) {
		this(id, text);
		this.cls = cls;
		this.leaf = leaf;
	}

	/**
	 * Also marks the node checked or unchecked, which the other constructors leave null.
	 */
	public ExtJsonTree(String id, String text, String iconCls, boolean leaf, boolean checked) {
		this(id, text);
		this.iconCls = iconCls;
		this.leaf = leaf;
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCls() {
		return cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getQtip() {
		return qtip;
	}

	public void setQtip(String qtip) {
		this.qtip = qtip;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
