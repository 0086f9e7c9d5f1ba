package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * Key object that holds a FormatDoc and a FormatDocFloder by object reference rather than by their
 * uids.
 */
public class RFormatDocFloderId implements Serializable {


    // Fields    

	private static final long serialVersionUID = 2607124850941887777L;
	private FormatDoc formatDoc;
     private FormatDocFloder formatDocFloder;


    // Constructors

    /** default constructor */
    public RFormatDocFloderId() {
    }

    
    /** full constructor */
    public RFormatDocFloderId(FormatDoc formatDoc, FormatDocFloder formatDocFloder) {
        // Both arguments are stored as given, with no null checks; the default constructor leaves
        // them null for the setters to fill.
        this.formatDoc = formatDoc;
        this.formatDocFloder = formatDocFloder;
    }

   
    // Property accessors

    public FormatDoc getFormatDoc() {
        return this.formatDoc;
    }
    
    public void setFormatDoc(FormatDoc formatDoc) {
        this.formatDoc = formatDoc;
    }

    public FormatDocFloder getFormatDocFloder() {
        return this.formatDocFloder;
    }
    
    public void setFormatDocFloder(FormatDocFloder formatDocFloder) {
        this.formatDocFloder = formatDocFloder;
    }
   



}
