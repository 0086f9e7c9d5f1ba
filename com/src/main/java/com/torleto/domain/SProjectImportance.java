/*
 * A serializable lookup entry for project importance levels: a short id, a name, a text sort key,
 * a note, and deletable and default flags.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 项目重要程度
 */
public class SProjectImportance implements Serializable {

	private static final long serialVersionUID = 5418084538560977023L;
	private Short id;//ID
	private String name;//名称
	private String ord;//排序
	private String comm;//注释
	private boolean candelete;//是否可删除
	private boolean defaultis;//是否默认

	// Constructors

	/** default constructor */
	public SProjectImportance() {
	}

	/** minimal constructor */
	public SProjectImportance(Short id) {
		this.id = id;
	}

	public SProjectImportance(String name) {
		this.name = name;
	}

	/**
	 * The second argument is stored as name; only id and name are set here.
	 */
	public SProjectImportance(Short id, String projectImportance) {
		this.id = id;
		this.name = projectImportance;
	}

	/** full constructor */
	public SProjectImportance(String projectImportance, String ord,
			String comm, boolean candelete, boolean defaultis) {
		// Sets every field except id, which stays null.
		this.name = projectImportance;
		this.ord = ord;
		this.comm = comm;
		this.candelete = candelete;
		this.defaultis = defaultis;
	}

	// Property accessors

	public Short getId() {
		return id;
	}

	public void setId(Short id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrd() {
		return ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	/**
	 * The boolean accessors use the get prefix here instead of is. Bean introspection still
	 * exposes them as candelete and defaultis, but code that calls isCandelete on the other lookup
	 * classes will not compile against this one.
	 */
	public boolean getCandelete() {
		return this.candelete;
	}

	public void setCandelete(boolean candelete) {
		this.candelete = candelete;
	}

	public boolean getDefaultis() {
		return this.defaultis;
	}

	public void setDefaultis(boolean defaultis) {
		this.defaultis = defaultis;
	}

}
