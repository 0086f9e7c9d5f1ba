/*
 * Key formed from a user ID string and a customer/provider object, serializable and compared by
 * value. Build it with both values or fill them through the setters. equals and hashCode read the
 * fields through the getters, so changing either field after the key is stored in a hash-based
 * collection changes its hash.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 客户、厂商相关注解复合ID
 *
 */
public class CustmorProviderNoteId implements Serializable {

	private static final long serialVersionUID = -392310097433599462L;
	
	private String uid;							//用户ID
	private CustomerProvider customerProvider;	//客户、供应商对象
	
	public CustmorProviderNoteId(){
		
	}
	
	public CustmorProviderNoteId(String uid, CustomerProvider customerProvider) {
		super();
		this.uid = uid;
		this.customerProvider = customerProvider;
	}

	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public CustomerProvider getCustomerProvider() {
		return customerProvider;
	}
	public void setCustomerProvider(CustomerProvider customerProvider) {
		this.customerProvider = customerProvider;
	}
	
	
	/**
	 * Both sides must have a non-null, equal uid and customerProvider, so a key missing either
	 * part equals only the same instance.
	 */
	public boolean equals(Object other) {
		if (this == other)
		return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof CustmorProviderNoteId) ) return false;
		CustmorProviderNoteId castOther = ( CustmorProviderNoteId ) other; 
		
		return ( this.getUid()!=null && castOther.getUid()!=null && this.getUid().equals(castOther.getUid()) )
		 && ( this.getCustomerProvider()!=null && castOther.getCustomerProvider()!=null && this.getCustomerProvider().equals(castOther.getCustomerProvider()) );
	}

	
	/**
	 * For uid "a" (hash 97) and a null customerProvider, the result is 37*(629+97)+0 = 26862.
	 */
	public int hashCode() {
		int result = 17;
		
		result = 37 * result + ( getUid() == null ? 0 : this.getUid().hashCode() );
		result = 37 * result + ( getCustomerProvider() == null ? 0 : this.getCustomerProvider().hashCode() );
		return result;
	}
	
}
