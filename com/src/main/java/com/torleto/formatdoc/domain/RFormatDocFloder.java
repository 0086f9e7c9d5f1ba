/*
 * Wraps an RFormatDocFloderId as its only state, so a link between a FormatDoc and a
 * FormatDocFloder is identified entirely by that key object.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class RFormatDocFloder implements Serializable {


    // Fields    

	private static final long serialVersionUID = -1006506798676226203L;
	/**
	 * Null after the default constructor until setId is called.
	 */
	private RFormatDocFloderId id;


    // Constructors

    /** default constructor */
    public RFormatDocFloder() {
    }

    
    /** full constructor */
    public RFormatDocFloder(RFormatDocFloderId id) {
        this.id = id;
    }

   
    // Property accessors

    public RFormatDocFloderId getId() {
        return this.id;
    }
    
    public void setId(RFormatDocFloderId id) {
        this.id = id;
    }
    


}
