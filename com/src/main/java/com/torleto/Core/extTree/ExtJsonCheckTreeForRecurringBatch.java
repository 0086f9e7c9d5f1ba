/*
 * Checkable tree node that also carries a list of child nodes of the base tree type, which starts
 * empty rather than null.
 */
package com.torleto.Core.extTree;

import java.util.ArrayList;
import java.util.List;

public class ExtJsonCheckTreeForRecurringBatch extends ExtJsonCheckTreeNode {
	protected List<ExtJsonTree> children = new ArrayList<ExtJsonTree>();

	public List<ExtJsonTree> getChildren() {
		return children;
	}

	public void setChildren(List<ExtJsonTree> children) {
		this.children = children;
	}
}
