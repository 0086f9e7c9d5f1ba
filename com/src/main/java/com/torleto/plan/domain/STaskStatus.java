/*
 * Serializable lookup entry with a Short id, a name, an Integer ord and comm. It offers only
 * id-only and id-plus-name constructors, and setters assign directly.
 */
package com.torleto.plan.domain;

import java.io.Serializable;

/**
 * 任务状态
 */
public class STaskStatus implements Serializable {

	/**
	 * The explicit serialVersionUID pins the serialized form, so changing it breaks reading older
	 * streams.
	 */
	private static final long serialVersionUID = 1900811028155218416L;

	// Fields
	private Short id;
	private String name;
	/**
	 * Unlike the String ord of the other lookup entries, this ord is an Integer. Unboxing it while
	 * null throws NullPointerException.
	 */
	private Integer ord;
	private String comm;

	// Constructors

	/** default constructor */
	public STaskStatus() {
	}

	/** id constructor */
	public STaskStatus(Short id) {
		// With no name-only overload, new STaskStatus(null) resolves to this constructor and
		// compiles, leaving the id null.
		this.id = id;
	}

	/** full constructor */
	public STaskStatus(Short id, String name) {
		this.id = id;
		this.name = name;
	}

	// Property accessors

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

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
