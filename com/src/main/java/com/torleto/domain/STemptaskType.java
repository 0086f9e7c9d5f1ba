/*
 * A serializable lookup entry for temporary task types with an id, a name, a text sort key, a
 * note, and deletable and default flags, each reached through its own accessor.
 */
package com.torleto.domain;

import java.io.Serializable;

public class STemptaskType implements Serializable {

	private static final long serialVersionUID = -9052746116752009089L;

	private Short id;
	private String name;
	private String ord;
	private String comm;
	/**
	 * Both flags are primitives and read false until set, since no constructor takes them.
	 */
	private boolean candelete;
	private boolean defaultis;

	public boolean isCandelete() {
		return candelete;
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

	// Constructors

	/** default constructor */
	public STemptaskType() {
	}

	/** minimal constructor */
	public STemptaskType(String name) {
		this.name = name;
	}

	/**
	 * The second argument is stored as name; ord, comm and the flags stay unset.
	 */
	public STemptaskType(Short id, String temptaskType) {
		this.id = id;
		this.name = temptaskType;
	}


	/**
	 * Leaves id null and both flags false.
	 */
	public STemptaskType(String name, String ord, String comm) {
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
		return ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}


}
