/*
 * Serializable holder of four values (item uid, section uid, document edition uid, item edition)
 * whose equals and hashCode both cover all four, so instances can act as map keys or set members
 * compared by value.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class ViewFormatItemReferencedbyId implements Serializable {
    private static final long serialVersionUID = 7707240025689015778L;
    private String itemUid;
    private String sectionUid;
    private String docEditionUid;
    private Integer itemEdition;
    public ViewFormatItemReferencedbyId() {
    	
    }
	public String getItemUid() {
		return itemUid;
	}
	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}
	public String getSectionUid() {
		return sectionUid;
	}
	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}
	public String getDocEditionUid() {
		return docEditionUid;
	}
	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}
	public Integer getItemEdition() {
		return itemEdition;
	}
	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}
	/**
	 * Equality passes on identity, fails on null or on an object that is not this type or a
	 * subclass of it, and otherwise needs all four fields to match.
	 */
	@Override
	public boolean equals(Object o) {
		 if(this == o) {
			 return true;  
	        } 
		 if(o == null) {
			 return false;  
	        }  
		 if(! (o instanceof ViewFormatItemReferencedbyId)) {  
	            return false;  
	        }  
		 ViewFormatItemReferencedbyId e = (ViewFormatItemReferencedbyId) o;  
		 // Every field must be non-null on both sides as well as equal, so two distinct instances
		 // that both hold null in the same field are not equal; only the identity check above
		 // makes such an instance equal to itself.
		 if(this.getItemUid() != null && e.getItemUid() != null && this.getItemUid().equals(e.getItemUid())  
	                && this.getSectionUid() != null && e.getSectionUid() != null && this.getSectionUid().equals(e.getSectionUid())  
	                && this.getDocEditionUid() != null&& e.getDocEditionUid() != null&& this.getDocEditionUid().equals(e.getDocEditionUid()) 
	                && this.getItemEdition() != null && e.getItemEdition() != null && this.getItemEdition().equals(e.getItemEdition())) {  
	            return true;  
	        }  
	        else {  
	            return false;  
	        }  
	}
	/**
	 * Folds the four fields in order with seed 17 and multiplier 37, a null field adding 0; with
	 * all four null the steps give 629, 23273, 861101 and finally 31860737.
	 */
	@Override
	public int hashCode() {
		 int result = 17;  
	        result = 37 * result + ((getItemUid() == null) ? 0 : getItemUid().hashCode());  
	        result = 37 * result + ((getSectionUid() == null) ? 0 : getSectionUid().hashCode());  
	        result = 37 * result + ((getDocEditionUid() == null) ? 0 : getDocEditionUid().hashCode()); 
	        result = 37 * result + ((getItemEdition() == null) ? 0 : getItemEdition().hashCode()); 
	        return result;  
	}
    
}
