package com.torleto.formatdoc.beans;

import java.io.Serializable;

/**
 * Count and share of the items of a document edition in one item status.
 */
public class DocItemStatusBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 状态名
	private long count; // 条目数
	private String percent; // 百分比

	public DocItemStatusBean() {
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCount() {
		return this.count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public String getPercent() {
		return this.percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

}
