/*
 * Records an edit lock made of a composite LockedupId, the user holding it, when it was taken and
 * a session id. It is built either empty or all at once through the full constructor.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 编辑锁: who edits an object (id.uid of type id.SLockedType) and since when
 */
public class Lockedup implements Serializable {

	private static final long serialVersionUID = 2718267848624506603L;

	// Fields
	private LockedupId id;
	private User user;
	private Date lockedTime;
	/**
	 * Kept as a plain String; this class does not compare it with any live session.
	 */
	private String sessionId;

	// Constructors

	/** default constructor */
	public Lockedup() {
	}

	/** full constructor */
	public Lockedup(LockedupId id, User user, Date lockedTime, String sessionId) {
		this.id = id;
		this.user = user;
		this.lockedTime = lockedTime;
		this.sessionId = sessionId;
	}

	// Property accessors

	public LockedupId getId() {
		return this.id;
	}

	public void setId(LockedupId id) {
		this.id = id;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getLockedTime() {
		return this.lockedTime;
	}

	public void setLockedTime(Date lockedTime) {
		this.lockedTime = lockedTime;
	}

	public String getSessionId() {
		return this.sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
