/*
 * Composite key of a tag on a resource: the tag text plus the Resource. Equality and hashing
 * compare the tag string and the resource's uid, so a key built with a uid-only Resource matches
 * one built from a loaded entity.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

/**
 * 资料标签复合主键（标签、资料）
 */
public class RResourceTagId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tag;
	private Resource resource;

	public RResourceTagId() {
	}

	public RResourceTagId(String tag, Resource resource) {
		this.tag = tag;
		this.resource = resource;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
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
		if (!(other instanceof RResourceTagId)) {
			return false;
		}
		RResourceTagId o = (RResourceTagId) other;
		// Tags compare case-sensitively through String.equals, so "GIS" and "gis" are different
		// keys.
		return eq(this.tag, o.tag) && eq((this.resource == null ? null : this.resource.getUid()), (o.resource == null ? null : o.resource.getUid()));
	}

	@Override
	public int hashCode() {
		int h = 17;
		// A null tag adds 0 to the hash.
		h = 37 * h + (this.tag == null ? 0 : this.tag.hashCode());
		h = 37 * h + ((this.resource == null ? null : this.resource.getUid()) == null ? 0 : (this.resource == null ? null : this.resource.getUid()).hashCode());
		return h;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
