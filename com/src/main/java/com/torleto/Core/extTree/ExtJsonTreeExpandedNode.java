/*
 * Checkable tree node whose children are of the same type; children can be appended one at a time
 * through addChildrenNode or swapped out as a whole through setChildren.
 */
package com.torleto.Core.extTree;

import java.util.ArrayList;
import java.util.List;

public class ExtJsonTreeExpandedNode extends ExtJsonTree {
    protected boolean checked = false;
    protected List<ExtJsonTreeExpandedNode> children = new ArrayList<ExtJsonTreeExpandedNode>();  
    
    
	public boolean isChecked() {
		return checked;
	}
	/**
	 * Appends to whichever list is current, which after setChildren is the caller's own list
	 * object.
	 */
	public void addChildrenNode(ExtJsonTreeExpandedNode node){
		this.children.add(node);
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public List<ExtJsonTreeExpandedNode> getChildren() {
		return children;
	}
	public void setChildren(List<ExtJsonTreeExpandedNode> children) {
		this.children = children;
	}
}
