/*
 * Associates a document-to-file key, RFormatDocfileId, with a free-text comm value; equality is
 * defined in the key, not in this class.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class RFormatDocfile implements Serializable {


    // Fields    

	private static final long serialVersionUID = 3112621088390978347L;
	private RFormatDocfileId id;
     private String comm;


    // Constructors

    /** default constructor */
    public RFormatDocfile() {
    }

    /** full constructor */
    public RFormatDocfile(RFormatDocfileId id, String comm) {
        // Stores both arguments as given; the default constructor leaves both fields null so that
        // setters can fill them.
        this.id = id;
        this.comm = comm;
    }

   
    // Property accessors

    public RFormatDocfileId getId() {
        return this.id;
    }
    
    public void setId(RFormatDocfileId id) {
        this.id = id;
    }

    public String getComm() {
        return this.comm;
    }
    
    public void setComm(String comm) {
        this.comm = comm;
    }
   



}
