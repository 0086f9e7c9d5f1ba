/*
 * Composite key that pairs a FormatDoc with a com.torleto.domain.File and compares by value
 * through the equals of both referenced objects.
 */
package com.torleto.formatdoc.domain;

import com.torleto.domain.File;

import java.io.Serializable;

public class RFormatDocfileId implements Serializable {


    // Fields    

	private static final long serialVersionUID = -4473419950290737850L;
	private FormatDoc formatDoc;
     private File file;


    // Constructors

    /** default constructor */
    public RFormatDocfileId() {
    }

    
    /** full constructor */
    public RFormatDocfileId(FormatDoc formatDoc, File file) {
        this.formatDoc = formatDoc;
        this.file = file;
    }

   
    // Property accessors

    public FormatDoc getFormatDoc() {
        return this.formatDoc;
    }
    
    public void setFormatDoc(FormatDoc formatDoc) {
        this.formatDoc = formatDoc;
    }

    public File getFile() {
        return this.file;
    }
    
    public void setFile(File file) {
        this.file = file;
    }
   
    /**
     * Requires both references to be non-null and equal by their own equals; the identity check
     * runs first, so a key with a null part still equals itself.
     */
    public boolean equals(Object other) {
		if ( (this == other ) ) return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof RFormatDocfileId) ) return false;
		RFormatDocfileId castOther = ( RFormatDocfileId ) other; 
         
		// fields that are null never count as equal
		return ( this.getFormatDoc()!=null && castOther.getFormatDoc()!=null && this.getFormatDoc().equals(castOther.getFormatDoc()) )
 && ( this.getFile()!=null && castOther.getFile()!=null && this.getFile().equals(castOther.getFile()) );
   }
   
   public int hashCode() {
         int result = 17;
         
         // The hash starts at 17 and multiplies by 37 before adding each part, counting null as 0:
         // with both parts null the result is 23273, and a FormatDoc hash h with a null File gives
         // 37 * (629 + h), in wrapping int arithmetic.
         result = 37 * result + ( getFormatDoc() == null ? 0 : this.getFormatDoc().hashCode() );
         result = 37 * result + ( getFile() == null ? 0 : this.getFile().hashCode() );
         return result;
   }   





}
