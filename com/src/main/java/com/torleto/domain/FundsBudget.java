/*
 * Serializable bean for a funds budget that carries only an Integer id with its getter and setter.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 经费预算
 */
public class FundsBudget implements Serializable {

	private static final long serialVersionUID = 126247657444196546L;

	private Integer id;

	public FundsBudget() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
