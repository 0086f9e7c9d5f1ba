/*
 * Composite key that pairs a RecurringTask with a TempTask, with value equality over both parts.
 * equals holds only when both parts are non-null on each side and equal pairwise. hashCode folds
 * the two part hashes into one value, with null counting as 0.
 */
package com.torleto.domain;

import java.io.Serializable;

public class RRecurringTemptaskId implements Serializable {
	private static final long serialVersionUID = 637575889214760831L;

	// Fields
	private RecurringTask recurringTask;
	private TempTask tempTask;

	// Constructors

	/** default constructor */
	public RRecurringTemptaskId() {
	}

	/** full constructor */
	public RRecurringTemptaskId(RecurringTask recurringTask, TempTask tempTask) {
		this.recurringTask = recurringTask;
		this.tempTask = tempTask;
	}

	// Property accessors

	public RecurringTask getRecurringTask() {
		return this.recurringTask;
	}

	public void setRecurringTask(RecurringTask recurringTask) {
		this.recurringTask = recurringTask;
	}

	public TempTask getTempTask() {
		return this.tempTask;
	}

	public void setTempTask(TempTask tempTask) {
		this.tempTask = tempTask;
	}

	/**
	 * A key with either part null equals no other instance, even one holding the same nulls, so
	 * both parts must be set before keys are compared or put in hashed collections.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof RRecurringTemptaskId))
			return false;
		RRecurringTemptaskId castOther = (RRecurringTemptaskId) other;

		// both parts must be set and equal
		return (this.getRecurringTask() != null
				&& castOther.getRecurringTask() != null && this
				.getRecurringTask().equals(castOther.getRecurringTask()))
				&& (this.getTempTask() != null
						&& castOther.getTempTask() != null && this
						.getTempTask().equals(castOther.getTempTask()));
	}

	public int hashCode() {
		// Seed 17 and multiplier 37 mix the parts in order; with both parts null the result is
		// 37*(37*17+0)+0 = 23273.
		int result = 17;

		result = 37
				* result
				+ (getRecurringTask() == null ? 0 : this.getRecurringTask()
						.hashCode());
		result = 37 * result
				+ (getTempTask() == null ? 0 : this.getTempTask().hashCode());
		return result;
	}

}
