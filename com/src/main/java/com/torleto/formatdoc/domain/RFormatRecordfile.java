/*
 * Links a File to a FormatItemChangedRecord through an RFormatRecordfileId key and carries a comm
 * text; like the other wrappers here, it has no equals of its own, so instances compare by
 * reference.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class RFormatRecordfile implements Serializable {


    // Fields    

	private static final long serialVersionUID = 4258548040860733948L;
	private RFormatRecordfileId id;
     private String comm;


    // Constructors

    /** default constructor */
    public RFormatRecordfile() {
    }

	/** minimal constructor */
    public RFormatRecordfile(RFormatRecordfileId id) {
        // The minimal constructor leaves comm null; the full constructor sets both fields as
        // given.
        this.id = id;
    }
    
    /** full constructor */
    public RFormatRecordfile(RFormatRecordfileId id, String comm) {
        this.id = id;
        this.comm = comm;
    }

   
    // Property accessors

    public RFormatRecordfileId getId() {
        return this.id;
    }
    
    public void setId(RFormatRecordfileId id) {
        this.id = id;
    }

    public String getComm() {
        return this.comm;
    }
    
    public void setComm(String comm) {
        this.comm = comm;
    }
   



}
