/*
 * Serializable lookup entry with a Short id, a name, ord and comm. Its constructors set the id,
 * the name, or both, and plain setters fill the rest.
 */
package com.torleto.plan.domain;

import java.io.Serializable;

/**
 * 任务文件类型
 */
public class STaskFiletype implements Serializable {

	/**
	 * The fixed serialVersionUID stops Java deriving one from the class shape. Changing it makes
	 * previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private Short id;
	private String name;
	private String ord;
	private String comm;

	public STaskFiletype() {
	}

	public STaskFiletype(Short id) {
		this.id = id;
	}

	public STaskFiletype(String name) {
		this.name = name;
	}

	public STaskFiletype(Short id, String name) {
		this.id = id;
		this.name = name;
	}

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

}
