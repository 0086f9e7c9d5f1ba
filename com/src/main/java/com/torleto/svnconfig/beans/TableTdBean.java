/*
 * Report table cell that can hold child cells, so cells form a tree. rowSpan, deep and totalDeep
 * each apply only to one kind of node, as their field notes state.
 */
package com.torleto.svnconfig.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格内部的单元格td
 */
public class TableTdBean {
	/**
	 * Left null until it is set, unlike deep and totalDeep, which start at 0, so unboxing rowSpan
	 * before it is set throws a NullPointerException.
	 */
	private Integer rowSpan;// 仅对非叶子节点有效
	private Integer deep = 0; // 只对叶子节点有效
	private String content;
	private String uid;
	private Integer totalDeep = 0; // 只有虚拟节点有效
	/**
	 * Starts empty, so getChildren returns an empty list rather than null for a new cell.
	 */
	private List<TableTdBean> children = new ArrayList<TableTdBean>();

	public Integer getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(Integer rowSpan) {
		this.rowSpan = rowSpan;
	}

	public Integer getDeep() {
		return deep;
	}

	public void setDeep(Integer deep) {
		this.deep = deep;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<TableTdBean> getChildren() {
		return children;
	}

	public void setChildren(List<TableTdBean> children) {
		this.children = children;
	}

	public Integer getTotalDeep() {
		return totalDeep;
	}

	public void setTotalDeep(Integer totalDeep) {
		this.totalDeep = totalDeep;
	}
}
