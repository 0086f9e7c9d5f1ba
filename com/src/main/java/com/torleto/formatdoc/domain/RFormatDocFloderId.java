/*
 * Composite key made of a FormatDoc reference and a FormatDocFloder reference, compared by value
 * through the equals and hashCode of both referenced objects.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Objects;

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

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof also rejects null, so no separate null check is needed.
        if (!(other instanceof RFormatDocFloderId)) return false;
        RFormatDocFloderId castOther = (RFormatDocFloderId) other;
        // Objects.equals treats two nulls as equal, so unlike the other ids in this package, two
        // keys whose parts are both null are equal.
        return Objects.equals(this.getFormatDoc(), castOther.getFormatDoc())
                && Objects.equals(this.getFormatDocFloder(), castOther.getFormatDocFloder());
    }

    @Override
    public int hashCode() {
        // Objects.hash computes 31 * (31 + h(doc)) + h(folder), with null as 0; two null parts
        // give 961, which agrees with equals counting such keys equal.
        return Objects.hash(this.getFormatDoc(), this.getFormatDocFloder());
    }
   



}
