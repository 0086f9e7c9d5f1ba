/*
 * Composite key of a Short ID and a currency object, serializable and compared by value.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 货币id复合
 *
 */
public class RCurrencyParitiesId implements Serializable {

	private static final long serialVersionUID = 5610810301888835448L;
	
	private Short id;					//货币类型ID
	private SCurrency SCurrency;		//货币种类对象

	public RCurrencyParitiesId() {
	}

	public RCurrencyParitiesId(Short id, SCurrency SCurrency) {
		this.id = id;
		this.SCurrency = SCurrency;
	}

	public Short getId() {
		return this.id;
	}

	public void setId(Short id) {
		this.id = id;
	}

	public SCurrency getSCurrency() {
		return this.SCurrency;
	}

	public void setSCurrency(SCurrency SCurrency) {
		this.SCurrency = SCurrency;
	}

	
	/**
	 * Short values are compared with equals, so two separately boxed IDs of 3 still match. A null
	 * ID or currency matches nothing but the same instance.
	 */
	public boolean equals(Object other) {
		if (this == other)
		return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof RCurrencyParitiesId) ) return false;
		RCurrencyParitiesId castOther = ( RCurrencyParitiesId ) other; 
		
		return ( this.getId()!=null && castOther.getId()!=null && this.getId().equals(castOther.getId()) )
		 && ( this.getSCurrency()!=null && castOther.getSCurrency()!=null && this.getSCurrency().equals(castOther.getSCurrency()) );
	}

	
	/**
	 * Short.hashCode returns the value itself, so ID 3 with a null currency gives 37*(629+3) =
	 * 23384.
	 */
	public int hashCode() {
		int result = 17;
		
		result = 37 * result + ( getId() == null ? 0 : this.getId().hashCode() );
		result = 37 * result + ( getSCurrency() == null ? 0 : this.getSCurrency().hashCode() );
		return result;
	}
	
}
