/*
 * Plain holder for one summary row per baseline: its name, the latest creation time, the content
 * and version kept with it, and a change count. No field is computed here, and each starts null
 * until its setter is called.
 */
package com.torleto.svnconfig.beans;

import java.util.Date;

/**
 * 基线历史：每个基线的最近版本与变更次数
 */
public class BaseLineHistory {
	private String name;// 基线名称
	private Date maxCreateTime;
	private String content;
	private String version;
	/**
	 * Boxed Long, so an absent count stays null instead of reading as zero.
	 */
	private Long changeCount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getMaxCreateTime() {
		return maxCreateTime;
	}

	public void setMaxCreateTime(Date maxCreateTime) {
		this.maxCreateTime = maxCreateTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Long getChangeCount() {
		return changeCount;
	}

	public void setChangeCount(Long changeCount) {
		this.changeCount = changeCount;
	}
}
