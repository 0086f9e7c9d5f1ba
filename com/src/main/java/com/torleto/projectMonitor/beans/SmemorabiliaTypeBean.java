/*
 * Pairs a type name with a countLinkUrl string, forming one line of a per-type count display.
 */
package com.torleto.projectMonitor.beans;

import java.io.Serializable;

/**
 * 按类型统计的监测备忘录数目
 */
public class SmemorabiliaTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String typeName;
	/**
	 * The class has no numeric count field, only this string.
	 */
	private String countLinkUrl;

	public SmemorabiliaTypeBean() {
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getCountLinkUrl() {
		return countLinkUrl;
	}

	public void setCountLinkUrl(String countLinkUrl) {
		this.countLinkUrl = countLinkUrl;
	}

}
