/*
 * Holds one unit's name, a link URL for its count and a list of SmemorabiliaTypeBean entries, with
 * plain getters and setters and no logic of its own.
 */
package com.torleto.projectMonitor.beans;

import java.util.ArrayList;
import java.util.List;

public class MemorabiliaGroupByTypeBean {
	private String unitName;
	private String countLinkUrl;
	/**
	 * Starts as an empty list, so getList never returns null unless setList was given null; the
	 * getter hands out this same list object.
	 */
	private List<SmemorabiliaTypeBean> list = new ArrayList<SmemorabiliaTypeBean>();
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public List<SmemorabiliaTypeBean> getList() {
		return list;
	}
	public void setList(List<SmemorabiliaTypeBean> list) {
		this.list = list;
	}
	public String getCountLinkUrl() {
		return countLinkUrl;
	}
	public void setCountLinkUrl(String countLinkUrl) {
		this.countLinkUrl = countLinkUrl;
	}
	
	
}
