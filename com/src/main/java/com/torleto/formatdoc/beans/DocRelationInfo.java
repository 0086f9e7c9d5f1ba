/*
 * Describes one document edition in a relation listing: its uid, edition uid, edition label and
 * name, a reference flag, an item count and a cover proportion. The five-argument constructor
 * fills the identifying fields and turns an int flag into the boolean reference, while itemNum and
 * coverProportion are set only through their setters.
 */
package com.torleto.formatdoc.beans;

public class DocRelationInfo {
    private String docUid;
    private String docEditionUid;
    private String edition;
    private String docName;
    private boolean reference;
    private int itemNum;
    private float coverProportion;

    /**
     * Leaves every String null, reference false, itemNum 0 and coverProportion 0.0f.
     */
    public DocRelationInfo(){}

    /**
     * The arguments run uid, name, edition uid, edition, which is not the field order, so callers
     * must match them by position with care. The flag maps only 1 to true; 0, 2 or -1 all give
     * false.
     */
    public DocRelationInfo(String docUid, String docName, String docEditionUid, String edition, int reference) {
        this.docUid = docUid;
        this.docEditionUid = docEditionUid;
        this.docName = docName;
        this.edition = edition;
        this.reference = reference == 1;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public boolean isReference() {
        return reference;
    }

    public void setReference(boolean reference) {
        this.reference = reference;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public float getCoverProportion() {
        return coverProportion;
    }

    public void setCoverProportion(float coverProportion) {
        this.coverProportion = coverProportion;
    }

    public String getDocUid() {
        return docUid;
    }

    public void setDocUid(String docUid) {
        this.docUid = docUid;
    }

    public String getDocEditionUid() {
        return docEditionUid;
    }

    public void setDocEditionUid(String docEditionUid) {
        this.docEditionUid = docEditionUid;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }
}
