/*
 * Wraps a single RFormatTemplateId, a pairing of a document uid and a template id, as the whole of
 * its state. Without its own equals or hashCode, two wrappers with equal ids still compare by
 * reference.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * RFormatTemplate entity.
 */

public class RFormatTemplate  implements Serializable {

    private static final long serialVersionUID = 3111721692736990267L;

    // Fields    

     private RFormatTemplateId id;


    // Constructors

    /** default constructor */
    public RFormatTemplate() {
    }

	/** minimal constructor */
    public RFormatTemplate(RFormatTemplateId id) {
        this.id = id;
    }
    
    
    // Property accessors

    public RFormatTemplateId getId() {
        return this.id;
    }
    
    public void setId(RFormatTemplateId id) {
        this.id = id;
    }
   








}
