/*
 * Serializable bean for one UI element record, holding its id, element type, log source, linked
 * operation, name, element id and comment through plain getters and setters.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 系统控件识别
 */
public class AclUiResources implements Serializable {

	// Fields  

	private static final long serialVersionUID = 1507218020909635455L;
	/**
	 * id is left null by every constructor and is assigned only through setId.
	 */
	private Integer id;
	/**
	 * These two fields have the same names as their types, so inside this class the bare names in
	 * expressions refer to the fields.
	 */
	private SUiElementtype SUiElementtype;
	private SLogSource SLogSource;
	private AclOperation aclOperation;
	private String name;
	private String elementId;
	private String comm;

	// Constructors

	/** default constructor */
	public AclUiResources() {
	}

	/** minimal constructor */
	public AclUiResources(AclOperation aclOperation, String name) {
		// The minimal constructor sets only the operation and name, leaving element type, log
		// source, element id and comment null.
		this.aclOperation = aclOperation;
		this.name = name;
	}

	/** full constructor */
	public AclUiResources(SUiElementtype SUiElementtype, SLogSource SLogSource,
			AclOperation aclOperation, String name, String elementId,
			String comm) {
		// The full constructor sets every field except id.
		this.SUiElementtype = SUiElementtype;
		this.SLogSource = SLogSource;
		this.aclOperation = aclOperation;
		this.name = name;
		this.elementId = elementId;
		this.comm = comm;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public SUiElementtype getSUiElementtype() {
		return this.SUiElementtype;
	}

	public void setSUiElementtype(SUiElementtype SUiElementtype) {
		this.SUiElementtype = SUiElementtype;
	}

	public SLogSource getSLogSource() {
		return this.SLogSource;
	}

	public void setSLogSource(SLogSource SLogSource) {
		this.SLogSource = SLogSource;
	}

	public AclOperation getAclOperation() {
		return this.aclOperation;
	}

	public void setAclOperation(AclOperation aclOperation) {
		this.aclOperation = aclOperation;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getElementId() {
		return this.elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
