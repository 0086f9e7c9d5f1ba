/*
 * Pairs a title with a list of strings, to present one category of plan entries listed by time.
 */
package com.torleto.project.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 按时间列出的一类计划信息
 */
public class PlanByTimeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private List<String> list;

	public PlanByTimeBean() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getList() {
		return list;
	}

	/**
	 * Keeps the caller's own list reference, so later changes to that list show through this bean.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}

}
