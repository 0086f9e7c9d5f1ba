/*
 * Three-part key made of an SFormatItemStatus, a Person and a FormatDoc, with equals and hashCode
 * built from all three. Comparison and hashing delegate to each part's own methods, so they follow
 * whatever equality those classes define. Parts are set by the full constructor or the setters
 * without checks, and changing one while the key sits in a hash-based collection leaves it filed
 * under its old hash.
 */
package com.torleto.formatdoc.domain;

import com.torleto.domain.Person;

import java.io.Serializable;

/**
 * RUserFormatDocStatusId entity.
 */

public class RUserFormatDocStatusId  implements Serializable {

    private static final long serialVersionUID = 1239343764866177368L;

    // Fields    

     private SFormatItemStatus SFormatItemStatus;
     private Person person;
     private FormatDoc formatDoc;


    // Constructors

    /** default constructor */
    public RUserFormatDocStatusId() {
    }
    
    /** full constructor */
    public RUserFormatDocStatusId(SFormatItemStatus SFormatItemStatus, Person person, FormatDoc formatDoc) {
        this.SFormatItemStatus = SFormatItemStatus;
        this.person = person;
        this.formatDoc = formatDoc;
    }

   
    // Property accessors

    public SFormatItemStatus getSFormatItemStatus() {
        return this.SFormatItemStatus;
    }
    
    public void setSFormatItemStatus(SFormatItemStatus SFormatItemStatus) {
        this.SFormatItemStatus = SFormatItemStatus;
    }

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
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof RUserFormatDocStatusId) ) return false;
		 RUserFormatDocStatusId castOther = ( RUserFormatDocStatusId ) other; 
         
		 return ( this.getSFormatItemStatus()!=null && castOther.getSFormatItemStatus()!=null && this.getSFormatItemStatus().equals(castOther.getSFormatItemStatus()) )
 && ( this.getPerson()!=null && castOther.getPerson()!=null && this.getPerson().equals(castOther.getPerson()) )
 && ( this.getFormatDoc()!=null && castOther.getFormatDoc()!=null && this.getFormatDoc().equals(castOther.getFormatDoc()) );
   }
   
   public int hashCode() {
         int result = 17;
         
         // Null parts add 0, so with all three null the hash steps from 17 to 629 to 23273; parts
         // are mixed in field order, so the order of these lines decides the result.
         result = 37 * result + ( getSFormatItemStatus() == null ? 0 : this.getSFormatItemStatus().hashCode() );
         result = 37 * result + ( getPerson() == null ? 0 : this.getPerson().hashCode() );
         result = 37 * result + ( getFormatDoc() == null ? 0 : this.getFormatDoc().hashCode() );
         return result;
   }   
  


}
