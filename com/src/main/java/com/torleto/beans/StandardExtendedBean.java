package com.torleto.beans;

/**
 * A standard-table row read from an import file, with the current row it matches by name
 * (quotedId, quotedName), if any.
 */
public class StandardExtendedBean {

	private Short id;
	private String name;
	private String comm;
	private String ord;
	private Short quotedId;
	private String quotedName;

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

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getOrd() {
		return ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

	public Short getQuotedId() {
		return quotedId;
	}

	public void setQuotedId(Short quotedId) {
		this.quotedId = quotedId;
	}

	public String getQuotedName() {
		return quotedName;
	}

	public void setQuotedName(String quotedName) {
		this.quotedName = quotedName;
	}
}
