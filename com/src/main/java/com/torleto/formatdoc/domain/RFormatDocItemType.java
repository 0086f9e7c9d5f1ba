/*
 * Pairs a document uid with a Short item type id in a mutable bean that has no separate key class
 * and no equals override, so instances compare by reference.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class RFormatDocItemType implements Serializable {


    // Fields    

	private static final long serialVersionUID = 6594680560969012108L;
	private String docUid;
     private Short itemTypeId;


    // Constructors

    /** default constructor */
    public RFormatDocItemType() {
    }

	/** minimal constructor */
    public RFormatDocItemType(Short itemTypeId) {
        // The minimal constructor sets only the item type and leaves docUid null; itemTypeId is a
        // boxed Short, so it is null after the default constructor.
        this.itemTypeId = itemTypeId;
    }
    
   
    // Property accessors

    public String getDocUid() {
        return this.docUid;
    }
    
    public void setDocUid(String docUid) {
        this.docUid = docUid;
    }

    public Short getItemTypeId() {
        return this.itemTypeId;
    }
    
    public void setItemTypeId(Short itemTypeId) {
        this.itemTypeId = itemTypeId;
    }
   



}
