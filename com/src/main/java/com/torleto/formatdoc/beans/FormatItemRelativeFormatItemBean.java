/*
 * Pairs two FormatItemEdition objects, referenceItem and referencedbyItem, with a document prefix
 * and an edition uid. The only constructor takes four arguments, so every instance is created with
 * all four values, which are stored without checks.
 */
package com.torleto.formatdoc.beans;

import com.torleto.formatdoc.domain.FormatItemEdition;

public class FormatItemRelativeFormatItemBean {
    private FormatItemEdition referenceItem;
    private String referenceFormatdocPrefix;
    private String referenceFormatEditionUid;
    private FormatItemEdition referencedbyItem;

    /**
     * The two FormatItemEdition parameters share a type, so swapping them still compiles. The
     * order here, both items first and then the prefix and uid, differs from the field order.
     */
    public FormatItemRelativeFormatItemBean(FormatItemEdition referenceItem, FormatItemEdition referencedbyItem, String referenceFormatdocPrefix, String referenceFormatEditionUid) {
        this.referenceItem = referenceItem;
        this.referencedbyItem = referencedbyItem;
        this.referenceFormatdocPrefix = referenceFormatdocPrefix;
        this.referenceFormatEditionUid = referenceFormatEditionUid;
    }

    public String getReferenceFormatEditionUid() {
        return referenceFormatEditionUid;
    }

    public void setReferenceFormatEditionUid(String referenceFormatEditionUid) {
        this.referenceFormatEditionUid = referenceFormatEditionUid;
    }

    public String getReferenceFormatdocPrefix() {
        return referenceFormatdocPrefix;
    }

    public void setReferenceFormatdocPrefix(String referenceFormatdocPrefix) {
        this.referenceFormatdocPrefix = referenceFormatdocPrefix;
    }

    public FormatItemEdition getReferenceItem() {
        return referenceItem;
    }

    public void setReferenceItem(FormatItemEdition referenceItem) {
        this.referenceItem = referenceItem;
    }

    public FormatItemEdition getReferencedbyItem() {
        return referencedbyItem;
    }

    public void setReferencedbyItem(FormatItemEdition referencedbyItem) {
        this.referencedbyItem = referencedbyItem;
    }
}
