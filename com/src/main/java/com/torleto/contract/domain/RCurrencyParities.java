/*
 * Stores a currency conversion rate as a Double against an RCurrencyParitiesId key. Both values
 * come from the two-argument constructor or the setters, with no range or null check on the rate.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 货币类型转换对象
 *
 */
public class RCurrencyParities implements Serializable {

	private static final long serialVersionUID = -3903223874498994639L;
	
	private RCurrencyParitiesId id;					//货币类型复合ID
	private Double currencyParities;				//人民币比例

	public RCurrencyParities() {
	}

	public RCurrencyParities(RCurrencyParitiesId id, Double currencyParities) {
		this.id = id;
		this.currencyParities = currencyParities;
	}

	public RCurrencyParitiesId getId() {
		return this.id;
	}

	public void setId(RCurrencyParitiesId id) {
		this.id = id;
	}

	public Double getCurrencyParities() {
		return this.currencyParities;
	}

	public void setCurrencyParities(Double currencyParities) {
		this.currencyParities = currencyParities;
	}

	
}
