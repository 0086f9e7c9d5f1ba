/*
 * Pairs the eight-part RFormatItemsId key with a comm text; all identity lives in the key, and
 * this class adds no equals of its own.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class RFormatItems implements Serializable {


    // Fields    

	private static final long serialVersionUID = 2647906539233024296L;
	private RFormatItemsId id;
     private String comm;


    // Constructors

    /** default constructor */
    public RFormatItems() {
    }

	/** minimal constructor */
    public RFormatItems(RFormatItemsId id) {
        // The minimal constructor leaves comm null; the full constructor sets both fields.
        this.id = id;
    }
    
    /** full constructor */
    public RFormatItems(RFormatItemsId id, String comm) {
        this.id = id;
        this.comm = comm;
    }

   
    // Property accessors

    public RFormatItemsId getId() {
        return this.id;
    }
    
    public void setId(RFormatItemsId id) {
        this.id = id;
    }

    public String getComm() {
        return this.comm;
    }
    
    public void setComm(String comm) {
        this.comm = comm;
    }
   



}
