package com.torleto.resource.domain;

import com.torleto.domain.Unit;

import java.io.Serializable;

/**
 * Composite key of a scheme and a unit. equals and hashCode come from Object, so two ids with the
 * same parts are distinct keys in a map or set.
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
}
