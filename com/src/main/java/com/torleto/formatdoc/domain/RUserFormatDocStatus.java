/*
 * Carries an RUserFormatDocStatusId, the status, person and format document triple, as its whole
 * state. Because equals and hashCode are not overridden, two instances with equal ids are still
 * distinct when compared.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * RUserFormatDocStatus entity.
 */

public class RUserFormatDocStatus  implements Serializable {

    private static final long serialVersionUID = 4037863062595531385L;

    // Fields    

     private RUserFormatDocStatusId id;


    // Constructors

    /** default constructor */
    public RUserFormatDocStatus() {
    }

	/** minimal constructor */
    public RUserFormatDocStatus(RUserFormatDocStatusId id) {
        this.id = id;
    }
    
    
    // Property accessors

    public RUserFormatDocStatusId getId() {
        return this.id;
    }
    
    public void setId(RUserFormatDocStatusId id) {
        this.id = id;
    }
   








}
