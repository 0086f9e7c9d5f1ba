/*
 * Stores one line of a FundsUses record: an SFundsUse reference, a Double amount and a comment,
 * under an Integer id set only through setId.
 */
package com.torleto.domain;

import java.io.Serializable;

public class FundsUsesItem implements Serializable {

	// Fields

	private static final long serialVersionUID = 1507218020909635455L;
	private Integer id;
	private SFundsUse SFundsUse;
	private FundsUses fundsUses;
	/**
	 * Boxed Double: an unset amount is null, and arithmetic on it unboxes, which throws
	 * NullPointerException while it is null.
	 */
	private Double amount;
	private String comm;

	// Constructors

	/** default constructor */
	public FundsUsesItem() {
	}

	/** minimal constructor */
	public FundsUsesItem(FundsUses fundsUses) {
		this.fundsUses = fundsUses;
	}

	/** full constructor */
	public FundsUsesItem(SFundsUse SFundsUse,
			FundsUses fundsUses, Double amount, String comm) {
		this.SFundsUse = SFundsUse;
		this.fundsUses = fundsUses;
		this.amount = amount;
		this.comm = comm;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public SFundsUse getSFundsUse() {
		return this.SFundsUse;
	}

	public void setSFundsUse(SFundsUse SFundsUse) {
		this.SFundsUse = SFundsUse;
	}

	public FundsUses getFundsUses() {
		return this.fundsUses;
	}

	public void setFundsUses(FundsUses fundsUses) {
		this.fundsUses = fundsUses;
	}

	public Double getAmount() {
		return this.amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
