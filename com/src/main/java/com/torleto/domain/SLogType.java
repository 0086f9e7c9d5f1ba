/*
 * Serializable lookup record for a log level, holding a Short id, a name and a note; all state
 * comes from the constructors or setters, and no value is validated.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 日志级别: the log4j level / 10000 (1 DEBUG .. 5 FATAL)
 */
public class SLogType implements Serializable {

	private static final long serialVersionUID = 8587130872904306972L;

	// Fields
	private Short id;
	private String name;
	private String comm;

	// Constructors

	/** default constructor */
	public SLogType() {
	}

	/** id constructor */
	public SLogType(Short id) {
		// Only the id is filled here, so the object carries just the key while name and comm
		// remain null.
		this.id = id;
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

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
