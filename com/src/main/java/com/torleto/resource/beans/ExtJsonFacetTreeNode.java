/*
 * Adds an order string and a child list to ExtJsonTree. The child list starts as an empty
 * ArrayList, so getChildren returns an empty list rather than null unless setChildren is given
 * null.
 */
package com.torleto.resource.beans;

import com.torleto.Core.extTree.ExtJsonTree;

import java.util.ArrayList;
import java.util.List;

public class ExtJsonFacetTreeNode extends ExtJsonTree {
	private String ord;
	private List<ExtJsonTree> children = new ArrayList<ExtJsonTree>();

	public String getOrd() {
		return ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

	/**
	 * Returns the stored list itself, typed as List<?>, so callers can read it but can't add to it
	 * through this reference without a cast.
	 */
	public List<?> getChildren() {
		return children;
	}

	public void setChildren(List<ExtJsonTree> children) {
		this.children = children;
	}

}
