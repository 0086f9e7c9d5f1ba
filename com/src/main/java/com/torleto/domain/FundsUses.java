/*
 * Serializable bean for funds usage that carries only an Integer id with its getter and setter.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 经费使用
 */
public class FundsUses implements Serializable {

	private static final long serialVersionUID = 2502470328830926157L;

	private Integer id;

	public FundsUses() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
