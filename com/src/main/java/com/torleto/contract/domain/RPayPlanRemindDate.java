/*
 * Wraps a single RPayPlanRemindDateId key tying a payment plan to a reminder. The key is its only
 * state, and equals and hashCode are not overridden.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 付款、提醒对象
 *
 */
public class RPayPlanRemindDate implements Serializable {

	private static final long serialVersionUID = 6816284080360881805L;
	
	private RPayPlanRemindDateId id;		//付款、提醒复合ID

	public RPayPlanRemindDate() {
	}

	public RPayPlanRemindDate(RPayPlanRemindDateId id) {
		this.id = id;
	}

	public RPayPlanRemindDateId getId() {
		return this.id;
	}

	public void setId(RPayPlanRemindDateId id) {
		this.id = id;
	}

}
