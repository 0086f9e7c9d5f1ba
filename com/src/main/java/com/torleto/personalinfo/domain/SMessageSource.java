/*
 * Serializable entity for a message source: an Integer id, an AclOperation, an SMessageAuthType, a
 * name, an ord value, comm text, and the isCandelete and isDefault flags, all exposed through
 * plain getters and setters with no checks.
 */
package com.torleto.personalinfo.domain;

import com.torleto.domain.AclOperation;

import java.io.Serializable;

/**
 * SMessageSource entity.
 */
public class SMessageSource implements Serializable {

	private static final long serialVersionUID = 5919532397962674924L;
	/**
	 * Both composite id classes in this package use this value as the source part of their
	 * equality, so it must not change once such ids are hashed.
	 */
	private Integer messageSourceId;
	private AclOperation aclOperation;
	private SMessageAuthType SMessageAuthType;
	private String name;
	private Integer ord;
	private String comm;
	/**
	 * Both flags are nullable Byte values rather than booleans.
	 */
	private Byte isCandelete;
	private Byte isDefault;

	// Property accessors
	public Integer getMessageSourceId() {
		return this.messageSourceId;
	}

	public void setMessageSourceId(Integer messageSourceId) {
		this.messageSourceId = messageSourceId;
	}

	public AclOperation getAclOperation() {
		return this.aclOperation;
	}

	public void setAclOperation(AclOperation aclOperation) {
		this.aclOperation = aclOperation;
	}

	public SMessageAuthType getSMessageAuthType() {
		return this.SMessageAuthType;
	}

	public void setSMessageAuthType(SMessageAuthType SMessageAuthType) {
		this.SMessageAuthType = SMessageAuthType;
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

	public Byte getIsCandelete() {
		return this.isCandelete;
	}

	public void setIsCandelete(Byte isCandelete) {
		this.isCandelete = isCandelete;
	}

	public Byte getIsDefault() {
		return this.isDefault;
	}

	public void setIsDefault(Byte isDefault) {
		this.isDefault = isDefault;
	}

}
