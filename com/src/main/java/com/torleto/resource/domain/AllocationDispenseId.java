/*
 * Ids compare by the scheme's uid and the unit's id rather than by the part objects, with a
 * missing part counting as null. Because the setters can change the parts, an id altered while it
 * is held in a hashed collection may not be found again.
 */
package com.torleto.resource.domain;

import com.torleto.domain.Unit;

import java.io.Serializable;
import java.util.Objects;

/**
 * Composite key of a scheme and a unit. Two ids with equal parts are equal keys in a map or set.
 */
public class AllocationDispenseId implements Serializable {

	private static final long serialVersionUID = 4875361848379813119L;
	private AllocationScheme allocationScheme;
	private Unit unit;

	public AllocationDispenseId() {
	}

	public AllocationDispenseId(
			AllocationScheme allocationScheme, Unit unit) {
		this.allocationScheme = allocationScheme;
		this.unit = unit;
	}

	public AllocationScheme getAllocationScheme() {
		return this.allocationScheme;
	}

	public void setAllocationScheme(AllocationScheme allocationScheme) {
		this.allocationScheme = allocationScheme;
	}

	public Unit getUnit() {
		return this.unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// This also rejects null, and it accepts subclasses.
		if (!(o instanceof AllocationDispenseId)) {
			return false;
		}
		AllocationDispenseId other = (AllocationDispenseId) o;
		// A null scheme matches another null scheme, or a scheme whose uid is null.
		return Objects.equals(this.allocationScheme == null ? null : this.allocationScheme.getUid(),
				other.allocationScheme == null ? null : other.allocationScheme.getUid())
				&& Objects.equals(this.unit == null ? null : this.unit.getId(), other.unit == null ? null : other.unit.getId());
	}

	@Override
	public int hashCode() {
		// Hashes the same two values that equals compares, so equal ids always have equal hashes.
		return Objects.hash(this.allocationScheme == null ? null : this.allocationScheme.getUid(),
				this.unit == null ? null : this.unit.getId());
	}
}
