package com.torleto.domain;

import java.io.Serializable;

/**
 * action 名称 (struts action name that an operation allows)
 */
public class AclAction implements Serializable {

	private static final long serialVersionUID = 6910896914604486483L;

	// Fields
	private Integer id;
	private String action; // action name
	private String comm;

	// Constructors

	/** default constructor */
	public AclAction() {
	}

	/** id constructor */
	public AclAction(Integer id) {
		this.id = id;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAction() {
		return this.action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
