/*
 * Adds two int item counters and a textValue string to the inherited ExtJsonTree node, each with a
 * plain getter and setter.
 */
package com.torleto.formatdoc.beans;

import com.torleto.Core.extTree.ExtJsonTree;

/**
 * A section node of a tree with a check box.
 */
public class ExtJsonCheckedNode extends ExtJsonTree {

	/**
	 * itemSum and selfItemSum are set independently; nothing here computes either one or ties them
	 * together.
	 */
	private int itemSum;
	private int selfItemSum;
	private String textValue;

	public ExtJsonCheckedNode() {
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

}
