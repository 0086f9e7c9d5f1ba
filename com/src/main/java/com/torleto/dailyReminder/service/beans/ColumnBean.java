/*
 * Holds one column of the reminder view as two strings: a pending-item value and a node value.
 */
package com.torleto.dailyReminder.service.beans;

public class ColumnBean {

	private String forDisposal;
	private String node;
	public String getForDisposal() {
		return forDisposal;
	}
	public void setForDisposal(String forDisposal) {
		this.forDisposal = forDisposal;
	}
	public String getNode() {
		return node;
	}
	public void setNode(String node) {
		this.node = node;
	}
	
}
