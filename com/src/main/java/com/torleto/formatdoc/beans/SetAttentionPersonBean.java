/*
 * Bundles a list of item statuses with a list of AttentionPersonBean entries. Both lists start
 * empty, and the getters return the live lists, so callers may add to them directly.
 */
package com.torleto.formatdoc.beans;

import com.torleto.formatdoc.domain.SFormatItemStatus;

import java.util.ArrayList;
import java.util.List;

public class SetAttentionPersonBean {
	
	private List<SFormatItemStatus> statusNameList = new ArrayList<SFormatItemStatus>();
	private List<AttentionPersonBean> dataBeanList = new ArrayList<AttentionPersonBean>();
	
	
	public List<SFormatItemStatus> getStatusNameList() {
		return statusNameList;
	}
	public void setStatusNameList(List<SFormatItemStatus> statusNameList) {
		// Replaces the list outright; passing null makes the getter return null.
		this.statusNameList = statusNameList;
	}
	public List<AttentionPersonBean> getDataBeanList() {
		return dataBeanList;
	}
	public void setDataBeanList(List<AttentionPersonBean> dataBeanList) {
		this.dataBeanList = dataBeanList;
	}
	
	

}
