/*
 * Records an allocation dispense keyed by an AllocationDispenseId, with the receiving User, a
 * receive time and a comm string. It is Serializable with a fixed serialVersionUID, so serialized
 * instances stay readable as long as that value is unchanged.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class AllocationDispense implements Serializable {

	private static final long serialVersionUID = 174606132449094911L;
	private AllocationDispenseId id;

	private User user;
	private Date receiveTime;
	private String comm;

	public AllocationDispense() {
	}

	/**
	 * Sets only the key; user, receiveTime and comm stay null until their setters are called.
	 */
	public AllocationDispense(
			AllocationDispenseId id) {
		this.id = id;
	}

	public AllocationDispense(
			AllocationDispenseId id, User user,
			Date receiveTime, String comm) {
		this.id = id;
		this.user = user;
		this.receiveTime = receiveTime;
		this.comm = comm;
	}
	
	public AllocationDispenseId getId() {
		return id;
	}

	public void setId(AllocationDispenseId id) {
		this.id = id;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getReceiveTime() {
		return this.receiveTime;
	}

	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
