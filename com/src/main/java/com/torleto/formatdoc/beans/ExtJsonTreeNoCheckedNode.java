/*
 * Extends the inherited ExtJsonTree node with a section string, an int ord, two int item counters,
 * textValue and description, all plain fields with getters and setters.
 */
package com.torleto.formatdoc.beans;

import com.torleto.Core.extTree.ExtJsonTree;

/**
 * A section or item node of a tree that has no check box.
 */
public class ExtJsonTreeNoCheckedNode extends ExtJsonTree {

	/**
	 * section and textValue are kept apart and never joined here, so a label that shows both must
	 * combine them itself.
	 */
	private String section; // 章节号, 如 1.2.3
	/**
	 * Primitive int, so an unset node has ord 0 and sorts with any node whose ord really is 0.
	 */
	private int ord;
	/**
	 * Like selfItemSum below, this is only stored; neither counter is derived from child nodes in
	 * this class.
	 */
	private int itemSum;
	private int selfItemSum;
	private String textValue; // 不带章节号的文字
	private String description;

	public ExtJsonTreeNoCheckedNode() {
	}

	public String getSection() {
		return this.section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public int getOrd() {
		return this.ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	public int getItemSum() {
		return this.itemSum;
	}

	public void setItemSum(int itemSum) {
		this.itemSum = itemSum;
	}

	public int getSelfItemSum() {
		return this.selfItemSum;
	}

	public void setSelfItemSum(int selfItemSum) {
		this.selfItemSum = selfItemSum;
	}

	public String getTextValue() {
		return this.textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
