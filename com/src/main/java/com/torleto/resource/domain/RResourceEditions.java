/*
 * Links two ResourceEdition objects, held as the A and B sides, with an SResourceRtype and an
 * optional comm string. No constructor sets the Integer id, so it stays null until setId is
 * called.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

public class RResourceEditions implements Serializable {

	private static final long serialVersionUID = 174606132449094911L;
	private Integer id;
	private ResourceEdition resourceEditionByEditionBUid;
	private ResourceEdition resourceEditionByEditionAUid;
	private SResourceRtype SResourceRtype;
	private String comm;

	public RResourceEditions() {
	}

	/**
	 * Takes the B edition before the A edition. Both have the same type, so swapping the arguments
	 * compiles and silently reverses the link.
	 */
	public RResourceEditions(
			ResourceEdition resourceEditionByEditionBUid,
			ResourceEdition resourceEditionByEditionAUid,
			SResourceRtype SResourceRtype) {
		this.resourceEditionByEditionBUid = resourceEditionByEditionBUid;
		this.resourceEditionByEditionAUid = resourceEditionByEditionAUid;
		this.SResourceRtype = SResourceRtype;
	}

	/**
	 * Uses the same B-then-A order with comm added; the three-argument form leaves comm null.
	 */
	public RResourceEditions(
			ResourceEdition resourceEditionByEditionBUid,
			ResourceEdition resourceEditionByEditionAUid,
			SResourceRtype SResourceRtype, String comm) {
		this.resourceEditionByEditionBUid = resourceEditionByEditionBUid;
		this.resourceEditionByEditionAUid = resourceEditionByEditionAUid;
		this.SResourceRtype = SResourceRtype;
		this.comm = comm;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public ResourceEdition getResourceEditionByEditionBUid() {
		return this.resourceEditionByEditionBUid;
	}

	public void setResourceEditionByEditionBUid(
			ResourceEdition resourceEditionByEditionBUid) {
		this.resourceEditionByEditionBUid = resourceEditionByEditionBUid;
	}

	public ResourceEdition getResourceEditionByEditionAUid() {
		return this.resourceEditionByEditionAUid;
	}

	public void setResourceEditionByEditionAUid(
			ResourceEdition resourceEditionByEditionAUid) {
		this.resourceEditionByEditionAUid = resourceEditionByEditionAUid;
	}

	public SResourceRtype getSResourceRtype() {
		return this.SResourceRtype;
	}

	public void setSResourceRtype(SResourceRtype SResourceRtype) {
		this.SResourceRtype = SResourceRtype;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
