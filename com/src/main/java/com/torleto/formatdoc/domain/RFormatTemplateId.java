/*
 * Two-part key pairing a document uid with an Integer template id, with value-based equals and
 * hashCode over both parts and setters that accept any value, null included.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * RFormatTemplateId entity.
 */

public class RFormatTemplateId  implements Serializable {

    private static final long serialVersionUID = 6482971514955850674L;

    // Fields    

     private String docUid;
     private Integer templateId;


    // Constructors

    /** default constructor */
    public RFormatTemplateId() {
    }
    
    /** full constructor */
    public RFormatTemplateId(String docUid, Integer templateId) {
        this.docUid = docUid;
        this.templateId = templateId;
    }

   
    // Property accessors

    public String getDocUid() {
        return this.docUid;
    }
    
    public void setDocUid(String docUid) {
        this.docUid = docUid;
    }

    public Integer getTemplateId() {
        return this.templateId;
    }
    
    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }
   
    // Equal only when every key part is non-null on both sides and matches
    public boolean equals(Object other) {
         // The identity check runs first, so an instance with a null part still equals itself even
         // though an identical copy of it does not.
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof RFormatTemplateId) ) return false;
		 RFormatTemplateId castOther = ( RFormatTemplateId ) other; 
         
		 return ( this.getDocUid()!=null && castOther.getDocUid()!=null && this.getDocUid().equals(castOther.getDocUid()) )
 && ( this.getTemplateId()!=null && castOther.getTemplateId()!=null && this.getTemplateId().equals(castOther.getTemplateId()) );
   }
   
   public int hashCode() {
         int result = 17;
         
         // Worked example: docUid null and templateId 5 give 37 times 17 plus 0, which is 629,
         // then 37 times 629 plus 5, which is 23278; null parts add 0 instead of throwing.
         result = 37 * result + ( getDocUid() == null ? 0 : this.getDocUid().hashCode() );
         result = 37 * result + ( getTemplateId() == null ? 0 : this.getTemplateId().hashCode() );
         return result;
   }   
  


}
