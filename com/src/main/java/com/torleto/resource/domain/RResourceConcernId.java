/*
 * Composite key of a resource follow, linking a User and a Resource. Equality and hashing use only
 * the user's id and the resource's uid, so two keys built from different object instances still
 * match. ResourceServiceImpl builds them from a Resource that carries only its uid.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;
import java.io.Serializable;

/**
 * 资料关注复合主键（用户、资料）
 */
public class RResourceConcernId implements Serializable {

	private static final long serialVersionUID = 1L;

	private User user;
	private Resource resource;

	public RResourceConcernId() {
	}

	public RResourceConcernId(User user, Resource resource) {
		this.user = user;
		this.resource = resource;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Resource getResource() {
		return this.resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof RResourceConcernId)) {
			return false;
		}
		RResourceConcernId o = (RResourceConcernId) other;
		// A null user or resource counts as a null id, and two null ids are equal.
		return eq((this.user == null ? null : this.user.getId()), (o.user == null ? null : o.user.getId())) && eq((this.resource == null ? null : this.resource.getUid()), (o.resource == null ? null : o.resource.getUid()));
	}

	@Override
	public int hashCode() {
		int h = 17;
		// 17 and 37 combine the two parts. User id 5 and resource uid hash h give (37*17+5)*37+h,
		// which is 23458+h.
		h = 37 * h + ((this.user == null ? null : this.user.getId()) == null ? 0 : (this.user == null ? null : this.user.getId()).hashCode());
		h = 37 * h + ((this.resource == null ? null : this.resource.getUid()) == null ? 0 : (this.resource == null ? null : this.resource.getUid()).hashCode());
		return h;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
