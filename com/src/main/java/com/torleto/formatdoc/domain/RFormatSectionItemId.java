/*
 * Composite key of four parts (section uid, item uid, item edition and document edition uid) used
 * as the id of RFormatSectionItem. Parts are set through the full constructor or individual
 * setters with no validation, and equals and hashCode read them through the getters. Because the
 * key is mutable, changing a part after the object is placed in a hash-based collection makes
 * later lookups miss it.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * RFormatSectionItemId entity.
 */

public class RFormatSectionItemId  implements Serializable {

    private static final long serialVersionUID = 8223357520216868254L;

    // Fields    

     private String sectionUid;
     private String itemUid;
     private Integer itemEdition;
     private String docEditionUid;


    // Constructors

    /** default constructor */
    public RFormatSectionItemId() {
    }
    
    /** full constructor */
    public RFormatSectionItemId(String sectionUid, String itemUid, Integer itemEdition, String docEditionUid) {
        this.sectionUid = sectionUid;
        this.itemUid = itemUid;
        this.itemEdition = itemEdition;
        this.docEditionUid = docEditionUid;
    }

   
    // Property accessors

    public String getSectionUid() {
        return this.sectionUid;
    }
    
    public void setSectionUid(String sectionUid) {
        this.sectionUid = sectionUid;
    }

    public String getItemUid() {
        return this.itemUid;
    }
    
    public void setItemUid(String itemUid) {
        this.itemUid = itemUid;
    }

    public Integer getItemEdition() {
        return this.itemEdition;
    }
    
    public void setItemEdition(Integer itemEdition) {
        this.itemEdition = itemEdition;
    }

    public String getDocEditionUid() {
        return this.docEditionUid;
    }
    
    public void setDocEditionUid(String docEditionUid) {
        this.docEditionUid = docEditionUid;
    }
   
    // Equal only when every key part is non-null on both sides and matches
    public boolean equals(Object other) {
         // The identity check runs first, so an instance with null parts still equals itself,
         // while a separate copy with the same null parts does not.
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof RFormatSectionItemId) ) return false;
		 RFormatSectionItemId castOther = ( RFormatSectionItemId ) other; 
         
		 return ( this.getSectionUid()!=null && castOther.getSectionUid()!=null && this.getSectionUid().equals(castOther.getSectionUid()) )
 && ( this.getItemUid()!=null && castOther.getItemUid()!=null && this.getItemUid().equals(castOther.getItemUid()) )
 && ( this.getItemEdition()!=null && castOther.getItemEdition()!=null && this.getItemEdition().equals(castOther.getItemEdition()) )
 && ( this.getDocEditionUid()!=null && castOther.getDocEditionUid()!=null && this.getDocEditionUid().equals(castOther.getDocEditionUid()) );
   }
   
   public int hashCode() {
         // Equal keys have all four parts non-null and equal, so they always produce the same hash
         // here.
         int result = 17;
         
         // Null parts contribute 0; with all four null the result is 17 times 37 to the fourth,
         // which is 31860737. Real string hashes make this int arithmetic wrap around silently.
         result = 37 * result + ( getSectionUid() == null ? 0 : this.getSectionUid().hashCode() );
         result = 37 * result + ( getItemUid() == null ? 0 : this.getItemUid().hashCode() );
         result = 37 * result + ( getItemEdition() == null ? 0 : this.getItemEdition().hashCode() );
         result = 37 * result + ( getDocEditionUid() == null ? 0 : this.getDocEditionUid().hashCode() );
         return result;
   }   





}
