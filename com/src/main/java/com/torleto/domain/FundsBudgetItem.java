/*
 * Stores one line of a FundsBudget: an SFundsUse reference, an amount and a comment, under an
 * Integer id given only through setId.
 */
package com.torleto.domain;

import java.io.Serializable;

public class FundsBudgetItem implements Serializable {

	// Fields

	private static final long serialVersionUID = 1507218020909635455L;
	private Integer id;
	private FundsBudget fundsBudget;
	private SFundsUse SFundsUse;
	/**
	 * Boxed Double, so a missing amount is null rather than 0; being binary floating point it
	 * cannot hold every decimal amount exactly.
	 */
	private Double amount;
	private String comm;

	// Constructors

	/** default constructor */
	public FundsBudgetItem() {
	}

	/** minimal constructor */
	public FundsBudgetItem(FundsBudget fundsBudget) {
		this.fundsBudget = fundsBudget;
	}

	/** full constructor */
	public FundsBudgetItem(FundsBudget fundsBudget,
                           com.torleto.domain.SFundsUse SFundsUse, Double amount, String comm) {
		this.fundsBudget = fundsBudget;
		this.SFundsUse = SFundsUse;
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

	public FundsBudget getFundsBudget() {
		return this.fundsBudget;
	}

	public void setFundsBudget(FundsBudget fundsBudget) {
		this.fundsBudget = fundsBudget;
	}

	public SFundsUse getSFundsUse() {
		return this.SFundsUse;
	}

	public void setSFundsUse(SFundsUse SFundsUse) {
		this.SFundsUse = SFundsUse;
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
