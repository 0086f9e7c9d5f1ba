/*
 * Holds only an RFormatItemSearchTemplateUserId key, so the record is identified entirely by that
 * key; the two constructors differ only in whether the key is set.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class RFormatItemSearchTemplateUser implements Serializable {


    // Fields    

	private static final long serialVersionUID = -1168132123871101291L;
	/**
	 * Null after the default constructor until setId runs.
	 */
	private RFormatItemSearchTemplateUserId id;


    // Constructors

    /** default constructor */
    public RFormatItemSearchTemplateUser() {
    }

    
    /** full constructor */
    public RFormatItemSearchTemplateUser(RFormatItemSearchTemplateUserId id) {
        this.id = id;
    }

   
    // Property accessors

    public RFormatItemSearchTemplateUserId getId() {
        return this.id;
    }
    
    public void setId(RFormatItemSearchTemplateUserId id) {
        this.id = id;
    }

}
