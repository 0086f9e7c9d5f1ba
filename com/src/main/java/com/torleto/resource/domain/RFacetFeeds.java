/*
 * Wraps an RFacetFeedsId linking a facet to a user and holds no other state.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

public class RFacetFeeds implements Serializable {

	private static final long serialVersionUID = -3152947287104261501L;
	
	
	private RFacetFeedsId id;

	public RFacetFeeds() {
	}

	public RFacetFeeds(
			RFacetFeedsId id) {
		this.id = id;
	}


	public RFacetFeedsId getId() {
		return this.id;
	}

	public void setId(RFacetFeedsId id) {
		this.id = id;
	}
}
