/*
 * Composite key of a customer/provider and a File, serializable and compared by value.
 */
package com.torleto.contract.domain;

import com.torleto.domain.File;

import java.io.Serializable;

/**
 * 客户、文件复合ID
 *
 */
public class RCustmorFileId implements Serializable {

	private static final long serialVersionUID = -2874357071398636099L;
	
	private CustomerProvider customerProvider;	//客户、供应商
	private File file;							//文件

	public RCustmorFileId() {
	}

	public RCustmorFileId(CustomerProvider customerProvider, File file) {
		this.customerProvider = customerProvider;
		this.file = file;
	}

	public CustomerProvider getCustomerProvider() {
		return this.customerProvider;
	}

	public void setCustomerProvider(CustomerProvider customerProvider) {
		this.customerProvider = customerProvider;
	}

	public File getFile() {
		return this.file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	
	/**
	 * Both parts must be non-null and equal on each side, so a key with a missing part equals only
	 * itself.
	 */
	public boolean equals(Object other) {
		if (this == other)
		return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof RCustmorFileId) ) return false;
		RCustmorFileId castOther = ( RCustmorFileId ) other; 
		
		return ( this.getCustomerProvider()!=null && castOther.getCustomerProvider()!=null && this.getCustomerProvider().equals(castOther.getCustomerProvider()) )
		 && ( this.getFile()!=null && castOther.getFile()!=null && this.getFile().equals(castOther.getFile()) );
	}

	
	/**
	 * With both parts null the result is 23273. Changing either part through a setter after the
	 * key is stored in a hash-based collection changes its hash, and lookups will no longer find
	 * it.
	 */
	public int hashCode() {
		int result = 17;
		
		result = 37 * result + ( getCustomerProvider() == null ? 0 : this.getCustomerProvider().hashCode() );
		result = 37 * result + ( getFile() == null ? 0 : this.getFile().hashCode() );
		return result;
	}

}
