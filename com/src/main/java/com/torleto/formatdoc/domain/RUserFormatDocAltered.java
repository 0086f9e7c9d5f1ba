/*
 * Wraps an RUserFormatDocAlteredId, the person and format document pair, as its only state. It
 * defines no equals or hashCode, so two wrappers compare by reference even when their ids are
 * equal.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * RUserFormatDocAltered entity.
 */

public class RUserFormatDocAltered  implements Serializable {

    private static final long serialVersionUID = -7602855118855643526L;

    // Fields    

     private RUserFormatDocAlteredId id;


    // Constructors

    /** default constructor */
    public RUserFormatDocAltered() {
    }

	/** minimal constructor */
    public RUserFormatDocAltered(RUserFormatDocAlteredId id) {
        this.id = id;
    }
    
    
    // Property accessors

    public RUserFormatDocAlteredId getId() {
        return this.id;
    }
    
    public void setId(RUserFormatDocAlteredId id) {
        this.id = id;
    }
   








}
