/*
 * Composite key made of an item uid, an Integer edition, a File and a document edition uid; all
 * four parts take part in equals and hashCode in the same order.
 */
package com.torleto.formatdoc.domain;

import com.torleto.domain.File;

import java.io.Serializable;

public class RFormatItemfileId implements Serializable {


    // Fields    

	private static final long serialVersionUID = -6383928950912849218L;
	private String itemUid;
     /**
      * Boxed Integer compared with Integer.equals, so editions 3 and 3 match by value even when
      * the boxes are different objects.
      */
     private Integer edition;
     private File file;
     private String docEditionUid;


    // Constructors

    /** default constructor */
    public RFormatItemfileId() {
    }

    
    /** full constructor */
    public RFormatItemfileId(String itemUid, Integer edition, File file, String docEditionUid) {
        this.itemUid = itemUid;
        this.edition = edition;
        this.file = file;
        this.docEditionUid = docEditionUid;
    }

   
    // Property accessors

    public String getItemUid() {
        return this.itemUid;
    }
    
    public void setItemUid(String itemUid) {
        this.itemUid = itemUid;
    }

    public Integer getEdition() {
        return this.edition;
    }
    
    public void setEdition(Integer edition) {
        this.edition = edition;
    }

    public File getFile() {
        return this.file;
    }
    
    public void setFile(File file) {
        this.file = file;
    }

    public String getDocEditionUid() {
        return this.docEditionUid;
    }
    
    public void setDocEditionUid(String docEditionUid) {
        this.docEditionUid = docEditionUid;
    }
   
    /**
     * All four parts must be non-null and equal pair by pair; a single null part makes the key
     * unequal to every other instance, while the this == other check above still lets it equal
     * itself.
     */
    public boolean equals(Object other) {
		if ( (this == other ) ) return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof RFormatItemfileId) ) return false;
		RFormatItemfileId castOther = ( RFormatItemfileId ) other; 
         
		// fields that are null never count as equal
		return ( this.getItemUid()!=null && castOther.getItemUid()!=null && this.getItemUid().equals(castOther.getItemUid()) )
 && ( this.getEdition()!=null && castOther.getEdition()!=null && this.getEdition().equals(castOther.getEdition()) )
 && ( this.getFile()!=null && castOther.getFile()!=null && this.getFile().equals(castOther.getFile()) )
 && ( this.getDocEditionUid()!=null && castOther.getDocEditionUid()!=null && this.getDocEditionUid().equals(castOther.getDocEditionUid()) );
   }
   
   public int hashCode() {
         // Uses the same 17/37 fold as the other ids, counting null as 0; four null parts give 17
         // * 37^4 = 31860737, and an edition of 1 adds Integer.hashCode(1) = 1 at its step.
         int result = 17;
         
         result = 37 * result + ( getItemUid() == null ? 0 : this.getItemUid().hashCode() );
         result = 37 * result + ( getEdition() == null ? 0 : this.getEdition().hashCode() );
         // This step uses File.hashCode, so the key's hash follows whatever that class defines and
         // should agree with the File.equals used above.
         result = 37 * result + ( getFile() == null ? 0 : this.getFile().hashCode() );
         result = 37 * result + ( getDocEditionUid() == null ? 0 : this.getDocEditionUid().hashCode() );
         return result;
   }   





}
