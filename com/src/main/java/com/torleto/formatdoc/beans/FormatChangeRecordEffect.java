/*
 * Holds one item row for a change record's effect listing. It keeps the item uid and its ord, the
 * document edition uid and label, the document uid and name, the project name, the item tag with
 * its tag prefix, and both preview and full content. Every field is a plain value with a getter
 * and setter and no checks, so all start null until set.
 */
package com.torleto.formatdoc.beans;

public class FormatChangeRecordEffect {
    private String itemUid;
    /**
     * ord is a boxed Integer, so it is null until set.
     */
    private Integer ord;
    private String docEditionUid;
    private String formatdocUid;
    private String tag;
    /**
     * previewContent and content are independent fields; neither is derived from the other.
     */
    private String previewContent;
    private String content;
    private String formatdocName;
    /**
     * tagPrefix is stored apart from tag, and no accessor joins them.
     */
    private String tagPrefix;
    private String projectName;
    private String docEdition;


    public String getFormatdocName() {
        return formatdocName;
    }

    public void setFormatdocName(String formatdocName) {
        this.formatdocName = formatdocName;
    }

    public String getTagPrefix() {
        return tagPrefix;
    }

    public void setTagPrefix(String tagPrefix) {
        this.tagPrefix = tagPrefix;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getDocEdition() {
        return docEdition;
    }

    public void setDocEdition(String docEdition) {
        this.docEdition = docEdition;
    }

    public String getItemUid() {
        return itemUid;
    }

    public void setItemUid(String itemUid) {
        this.itemUid = itemUid;
    }

    public Integer getOrd() {
        return ord;
    }

    public void setOrd(Integer ord) {
        this.ord = ord;
    }

    public String getDocEditionUid() {
        return docEditionUid;
    }

    public void setDocEditionUid(String docEditionUid) {
        this.docEditionUid = docEditionUid;
    }

    public String getPreviewContent() {
        return previewContent;
    }

    public void setPreviewContent(String previewContent) {
        this.previewContent = previewContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFormatdocUid() {
        return formatdocUid;
    }

    public void setFormatdocUid(String formatdocUid) {
        this.formatdocUid = formatdocUid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
