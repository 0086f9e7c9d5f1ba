/*
 * Pairs one SCurrency with one RCurrencyParities; the only constructor takes both, and unlike most
 * classes here it is not Serializable and has no no-argument constructor. Either value may be
 * passed as null, since nothing checks them.
 */
package com.torleto.domain;

import com.torleto.contract.domain.RCurrencyParities;
import com.torleto.contract.domain.SCurrency;

public class CurrencyRate {
	private SCurrency sCurrency;
	private RCurrencyParities rCurrencyParities;
	
	public CurrencyRate(SCurrency sCurrency,RCurrencyParities rCurrencyParities){
		this.sCurrency = sCurrency;
		this.rCurrencyParities = rCurrencyParities;
	}
	public SCurrency getsCurrency() {
		return sCurrency;
	}

	public void setsCurrency(SCurrency sCurrency) {
		this.sCurrency = sCurrency;
	}

	public RCurrencyParities getrCurrencyParities() {
		return rCurrencyParities;
	}

	public void setrCurrencyParities(RCurrencyParities rCurrencyParities) {
		this.rCurrencyParities = rCurrencyParities;
	}
	
}
