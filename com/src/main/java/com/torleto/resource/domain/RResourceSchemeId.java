/*
 * Composite key that pairs a resource edition with an allocation scheme. Two keys are equal when
 * both parts carry the same uids, even if they are different object instances.
 */
package com.torleto.resource.domain;

import java.io.Serializable;
import java.util.Arrays;

public class RResourceSchemeId implements Serializable {
	private static final long	serialVersionUID	= -7819201254206493441L;

	private ResourceEdition		resourceEdition;
	private AllocationScheme	allocationScheme;

	public RResourceSchemeId() {

	}

	public RResourceSchemeId(ResourceEdition resourceEdition, AllocationScheme allocationScheme) {
		super();
		this.resourceEdition = resourceEdition;
		this.allocationScheme = allocationScheme;
	}

	public ResourceEdition getResourceEdition() {
		return resourceEdition;
	}

	public void setResourceEdition(ResourceEdition resourceEdition) {
		this.resourceEdition = resourceEdition;
	}

	public AllocationScheme getAllocationScheme() {
		return allocationScheme;
	}

	public void setAllocationScheme(AllocationScheme allocationScheme) {
		this.allocationScheme = allocationScheme;
	}

	@Override
	public boolean equals(Object other) {
		// Compares the two uid arrays with Arrays.equals, which treats two null entries as equal.
		// So a key with no edition matches another key with no edition and the same scheme uid.
		return other instanceof RResourceSchemeId && Arrays.equals(key(), ((RResourceSchemeId) other).key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	// the parts have no value equals of their own: their ids are the key
	private Object[] key() {
		// Order is edition, then scheme. hashCode reads this same array, which keeps hash and
		// equality in step.
		return new Object[] { getResourceEdition() == null ? null : getResourceEdition().getUid(),
				getAllocationScheme() == null ? null : getAllocationScheme().getUid() };
	}
}
