/*
 * Composite key that pairs a com.torleto.domain.File with a FormatItemChangedRecord and compares
 * by value through the equals and hashCode of both referenced objects.
 */
package com.torleto.formatdoc.domain;

import com.torleto.domain.File;

import java.io.Serializable;

public class RFormatRecordfileId implements Serializable {


    // Fields    

	private static final long serialVersionUID = 5992384240230177262L;
	private File file;
     private FormatItemChangedRecord formatItemChangedRecord;


    // Constructors

    /** default constructor */
    public RFormatRecordfileId() {
    }

    
    /** full constructor */
    public RFormatRecordfileId(File file, FormatItemChangedRecord formatItemChangedRecord) {
        this.file = file;
        this.formatItemChangedRecord = formatItemChangedRecord;
    }

   
    // Property accessors

    public File getFile() {
        return this.file;
    }
    
    public void setFile(File file) {
        this.file = file;
    }

    public FormatItemChangedRecord getFormatItemChangedRecord() {
        return this.formatItemChangedRecord;
    }
    
    public void setFormatItemChangedRecord(FormatItemChangedRecord formatItemChangedRecord) {
        this.formatItemChangedRecord = formatItemChangedRecord;
    }
   
    /**
     * Both references must be non-null and equal by their own equals, so this key's equality
     * depends on whatever File and FormatItemChangedRecord define.
     */
    public boolean equals(Object other) {
		if ( (this == other ) ) return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof RFormatRecordfileId) ) return false;
		// The cast is safe here because the instanceof check above has already returned false for
		// any other type and for null.
		RFormatRecordfileId castOther = ( RFormatRecordfileId ) other; 
         
		// fields that are null never count as equal
		return ( this.getFile()!=null && castOther.getFile()!=null && this.getFile().equals(castOther.getFile()) )
 && ( this.getFormatItemChangedRecord()!=null && castOther.getFormatItemChangedRecord()!=null && this.getFormatItemChangedRecord().equals(castOther.getFormatItemChangedRecord()) );
   }
   
   public int hashCode() {
         // Starts at 17 and multiplies by 37 before each part, File first: a File hash f with a
         // null record gives 37 * (629 + f), and two null parts give 23273.
         int result = 17;
         
         result = 37 * result + ( getFile() == null ? 0 : this.getFile().hashCode() );
         result = 37 * result + ( getFormatItemChangedRecord() == null ? 0 : this.getFormatItemChangedRecord().hashCode() );
         return result;
   }   





}
