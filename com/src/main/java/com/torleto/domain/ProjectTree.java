/*
 * Models a project node that holds its child nodes, so a project and all its subprojects can be
 * walked recursively through sonProjectList. Besides id, name and a deleted flag, a node carries
 * money amounts as boxed integers, their formatted string forms, a percentage string, a leaf flag
 * and the row index of its parent. Every one of these is set from outside, since no method here
 * computes or checks any of them against the children.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目及其子项目（经费分配树）; the fields after sonProjectList are display values.
 */
public class ProjectTree implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	private boolean deleted;
	/**
	 * Starts as an empty list, so a fresh node can be walked or appended to without a null check.
	 * The setter replaces the list outright, and passing it null removes that guarantee.
	 */
	private List<ProjectTree> sonProjectList = new ArrayList<ProjectTree>(0);
	/**
	 * The money fields are boxed, so any of them may be null. Summing across children needs a null
	 * check before unboxing.
	 */
	private Integer preMoney;
	private Integer money;
	private Integer count_preMoney;
	private String show_preMoney;
	private String show_money;
	/**
	 * The accessors are getIsLeaf and setIsLeaf, so under JavaBeans naming the property is called
	 * isLeaf, not leaf.
	 */
	private boolean isLeaf;
	private String percent;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	private int fatherRow;

	public ProjectTree() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public List<ProjectTree> getSonProjectList() {
		return sonProjectList;
	}

	public void setSonProjectList(List<ProjectTree> sonProjectList) {
		this.sonProjectList = sonProjectList;
	}

	public Integer getPreMoney() {
		return preMoney;
	}

	public void setPreMoney(Integer preMoney) {
		this.preMoney = preMoney;
	}

	public Integer getMoney() {
		return money;
	}

	public void setMoney(Integer money) {
		this.money = money;
	}

	public Integer getCount_preMoney() {
		return count_preMoney;
	}

	public void setCount_preMoney(Integer count_preMoney) {
		this.count_preMoney = count_preMoney;
	}

	public String getShow_preMoney() {
		return show_preMoney;
	}

	public void setShow_preMoney(String show_preMoney) {
		this.show_preMoney = show_preMoney;
	}

	public String getShow_money() {
		return show_money;
	}

	public void setShow_money(String show_money) {
		this.show_money = show_money;
	}

	public boolean getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public int getFatherRow() {
		return fatherRow;
	}

	public void setFatherRow(int fatherRow) {
		this.fatherRow = fatherRow;
	}

}
