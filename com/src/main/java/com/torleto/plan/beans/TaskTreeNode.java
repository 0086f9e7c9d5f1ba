/*
 * Extends ExtJsonCheckTreeNode with two plain properties, a clocked flag and a clocked person
 * name, each exposed through a getter and setter pair.
 */
package com.torleto.plan.beans;

import com.torleto.Core.extTree.ExtJsonCheckTreeNode;

public class TaskTreeNode extends ExtJsonCheckTreeNode {

	private boolean clocked;

	private String clockedPersonName;

	public boolean isClocked() {
		return clocked;
	}

	public void setClocked(boolean clocked) {
		this.clocked = clocked;
	}

	public String getClockedPersonName() {
		return clockedPersonName;
	}

	public void setClockedPersonName(String clockedPersonName) {
		this.clockedPersonName = clockedPersonName;
	}
	
	
	
}
