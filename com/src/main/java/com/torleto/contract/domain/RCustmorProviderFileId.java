/*
 * Composite key of an Integer attachment-file ID and a customer/provider, serializable and
 * compared by value.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 客户、厂商附件复合ID
 *
 */
public class RCustmorProviderFileId implements Serializable{

	private static final long serialVersionUID = -8688136359918735690L;
	
	private Integer attachmentFileId;					//附件文件ID
	private CustomerProvider customerProvider;		//客户、厂商对象
	
	
	public RCustmorProviderFileId(){
		
	}
	
	public RCustmorProviderFileId(Integer attachmentFileId, CustomerProvider customerProvider) {
		super();
		this.attachmentFileId = attachmentFileId;
		this.customerProvider = customerProvider;
	}

	
	public Integer getAttachmentFileId() {
		return attachmentFileId;
	}
	public void setAttachmentFileId(Integer attachmentFileId) {
		this.attachmentFileId = attachmentFileId;
	}
	public CustomerProvider getCustomerProvider() {
		return customerProvider;
	}
	public void setCustomerProvider(CustomerProvider customerProvider) {
		this.customerProvider = customerProvider;
	}


	
	 /**
	  * Integer values are compared with equals, not ==, so distinct boxed objects holding the same
	  * ID match. A null ID or a null customerProvider leaves only identity equality.
	  */
	 public boolean equals(Object other) {
		if (this == other)
		return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof RCustmorProviderFileId) ) return false;
		RCustmorProviderFileId castOther = ( RCustmorProviderFileId ) other; 
		
		return ( this.getAttachmentFileId()!=null && castOther.getAttachmentFileId()!=null && this.getAttachmentFileId().equals(castOther.getAttachmentFileId()) )
		 && ( this.getCustomerProvider()!=null && castOther.getCustomerProvider()!=null && this.getCustomerProvider().equals(castOther.getCustomerProvider()) );
  }

	
	/**
	 * Integer.hashCode returns the value itself, so ID 10 with a null customerProvider yields
	 * 37*(629+10) = 23643.
	 */
	public int hashCode() {
		int result = 17;
		
		result = 37 * result + ( getAttachmentFileId() == null ? 0 : this.getAttachmentFileId().hashCode() );
		result = 37 * result + ( getCustomerProvider() == null ? 0 : this.getCustomerProvider().hashCode() );
		return result;
  }
	
}
