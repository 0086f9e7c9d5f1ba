/*
 * A serializable lookup entry for gender: a short id, a display name, a text sort key, a note, and
 * flags for whether the entry can be deleted and whether it is the default.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 性别
 */
public class SGender implements Serializable {

	private static final long serialVersionUID = 3013364400209102975L;

	private Short id;//性别主键ID
	private String name;//性别名称

	/**
	 * The sort key is text, so a plain string comparison would put "10" before "2".
	 */
	private String ord;//排序
	private String comm;//注释
	/**
	 * Both flags are primitives that default to false, and no constructor sets them, so a new
	 * entry reads as not deletable and not default until the setters run.
	 */
	private boolean candelete;//是否可删除
	private boolean defaultis;//是否缺省

	// Constructors

	/** default constructor */
	public SGender() {
	}

	/** minimal constructor */
	public SGender(Short id) {
		this.id = id;
	}

	public SGender(Short id, String name) {
		this.id = id;
		this.name = name;
	}

	public SGender(String name) {
		this.name = name;
	}


	public SGender(String name, String ord) {
		this.name = name;
		this.ord = ord;
	}

	public SGender(String name, String ord, String comm) {
		this.name = name;
		this.ord = ord;
		this.comm = comm;
	}

	public Short getId() {
		return this.id;
	}

	public void setId(Short id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrd() {
		return this.ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public boolean isCandelete() {
		return this.candelete;
	}

	public void setCandelete(boolean candelete) {
		this.candelete = candelete;
	}

	public boolean isDefaultis() {
		return defaultis;
	}

	public void setDefaultis(boolean defaultis) {
		this.defaultis = defaultis;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		// Returns the class's serialization constant; it is static, so no instance is needed.
		return serialVersionUID;
	}

}
