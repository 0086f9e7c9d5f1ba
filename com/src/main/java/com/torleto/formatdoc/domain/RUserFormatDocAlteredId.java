/*
 * Two-part key of a Person and a FormatDoc whose equals and hashCode delegate to those objects'
 * own equals and hashCode. Its results therefore depend on how Person and FormatDoc define
 * equality, and a key holding either part as null equals nothing but itself.
 */
package com.torleto.formatdoc.domain;

import com.torleto.domain.Person;

import java.io.Serializable;

/**
 * RUserFormatDocAlteredId entity.
 */

public class RUserFormatDocAlteredId  implements Serializable {

    private static final long serialVersionUID = -1657676608595504230L;

    // Fields    

     private Person person;
     private FormatDoc formatDoc;


    // Constructors

    /** default constructor */
    public RUserFormatDocAlteredId() {
    }
    
    /** full constructor */
    public RUserFormatDocAlteredId(Person person, FormatDoc formatDoc) {
        this.person = person;
        this.formatDoc = formatDoc;
    }

   
    // Property accessors

    public Person getPerson() {
        return this.person;
    }
    
    public void setPerson(Person person) {
        this.person = person;
    }

    public FormatDoc getFormatDoc() {
        return this.formatDoc;
    }
    
    public void setFormatDoc(FormatDoc formatDoc) {
        this.formatDoc = formatDoc;
    }
   
    // Equal only when every key part is non-null on both sides and matches
    public boolean equals(Object other) {
         // The reference check comes first, keeping an instance equal to itself even when a part
         // is null.
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof RUserFormatDocAlteredId) ) return false;
		 RUserFormatDocAlteredId castOther = ( RUserFormatDocAlteredId ) other; 
         
		 return ( this.getPerson()!=null && castOther.getPerson()!=null && this.getPerson().equals(castOther.getPerson()) )
 && ( this.getFormatDoc()!=null && castOther.getFormatDoc()!=null && this.getFormatDoc().equals(castOther.getFormatDoc()) );
   }
   
   public int hashCode() {
         int result = 17;
         
         // Null parts add 0; with both null the hash goes from 17 to 629 to 23273, the same value
         // for every all-null key.
         result = 37 * result + ( getPerson() == null ? 0 : this.getPerson().hashCode() );
         result = 37 * result + ( getFormatDoc() == null ? 0 : this.getFormatDoc().hashCode() );
         return result;
   }   
  


}
