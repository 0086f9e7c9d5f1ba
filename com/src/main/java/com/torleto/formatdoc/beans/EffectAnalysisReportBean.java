/*
 * Carries one row of an effect analysis report in three groups of fields: a source item with its
 * change, an effect item and an affect item. The effect and affect groups mirror each other. Each
 * holds a tag, preview content, document name and edition, edition uid, item uid, item edition and
 * document uid. Every field is plain, with one getter and setter and no checks, so each starts at
 * its default until a caller sets it. Nothing keeps the groups consistent with each other.
 */
package com.torleto.formatdoc.beans;

public class EffectAnalysisReportBean {

    /**
     * The source group names the changed item by tag, document uid, item uid and item edition. It
     * names its document edition twice: sourceDocEditionUid and sourceAfterChangeEditionUid are
     * separate fields and may hold different uids.
     */
    private String sourceTag;
    private String sourceDocUid;
    private String sourceItemUid;
    private Integer sourceItemEdition;
    private String sourceDocEditionUid;
    private String sourceAfterChangeEditionUid;
    /**
     * Both the after and the before preview are stored as given; nothing here compares them or
     * derives one from the other.
     */
    private String afterPreviewContent;
    private String beforePreviewContent;
    /**
     * changeTypeId is a primitive int, so it reads 0 before it is set, and an unset row cannot be
     * told apart from one whose type id is 0. changeTypeName is a separate String and is not
     * derived from the id.
     */
    private int changeTypeId;
    private String changeTypeName;
    /**
     * analysisPath is a single free String that this class neither builds nor parses.
     */
    private String analysisPath;
    /**
     * The effect group holds the same item and document details as the affect group below in
     * separate fields, so one row can describe two different items.
     */
    private String effectItemTag;
    private String effectItemPreviewContent;
    private String effectDocName;
    private String effectDocEdition;
    private String effectDocEditionUid;
    private String effectItemUid;
    /**
     * Item editions in all three groups are boxed Integer, so they stay null until set, unlike
     * changeTypeId.
     */
    private Integer effectItemEdition;
    private String effectDocUid;
    /**
     * The affect group matches the effect group above field for field, and its accessors behave
     * the same way.
     */
    private String affectItemTag;
    private String affectItemPreviewContent;
    private String affectDocName;
    private String affectDocEdition;
    private String affectDocEditionUid;
    private String affectItemUid;
    private Integer affectItemEdition;
    private String affectDocUid;

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getSourceDocUid() {
        return sourceDocUid;
    }

    public void setSourceDocUid(String sourceDocUid) {
        this.sourceDocUid = sourceDocUid;
    }

    public String getSourceItemUid() {
        return sourceItemUid;
    }

    public void setSourceItemUid(String sourceItemUid) {
        this.sourceItemUid = sourceItemUid;
    }

    public String getSourceDocEditionUid() {
        return sourceDocEditionUid;
    }

    public void setSourceDocEditionUid(String sourceDocEditionUid) {
        this.sourceDocEditionUid = sourceDocEditionUid;
    }

    public String getSourceAfterChangeEditionUid() {
        return sourceAfterChangeEditionUid;
    }

    public void setSourceAfterChangeEditionUid(String sourceAfterChangeEditionUid) {
        this.sourceAfterChangeEditionUid = sourceAfterChangeEditionUid;
    }

    public String getAfterPreviewContent() {
        return afterPreviewContent;
    }

    public void setAfterPreviewContent(String afterPreviewContent) {
        this.afterPreviewContent = afterPreviewContent;
    }

    public String getChangeTypeName() {
        return changeTypeName;
    }

    public void setChangeTypeName(String changeTypeName) {
        this.changeTypeName = changeTypeName;
    }

    public String getAnalysisPath() {
        return analysisPath;
    }

    public void setAnalysisPath(String analysisPath) {
        this.analysisPath = analysisPath;
    }

    public String getAffectItemTag() {
        return affectItemTag;
    }

    public void setAffectItemTag(String affectItemTag) {
        this.affectItemTag = affectItemTag;
    }

    public String getAffectItemPreviewContent() {
        return affectItemPreviewContent;
    }

    public void setAffectItemPreviewContent(String affectItemPreviewContent) {
        this.affectItemPreviewContent = affectItemPreviewContent;
    }

    public String getAffectItemUid() {
        return affectItemUid;
    }

    public void setAffectItemUid(String affectItemUid) {
        this.affectItemUid = affectItemUid;
    }

    public Integer getAffectItemEdition() {
        return affectItemEdition;
    }

    public void setAffectItemEdition(Integer affectItemEdition) {
        this.affectItemEdition = affectItemEdition;
    }

    public String getAffectDocUid() {
        return affectDocUid;
    }

    public void setAffectDocUid(String affectDocUid) {
        this.affectDocUid = affectDocUid;
    }

    public String getBeforePreviewContent() {
        return beforePreviewContent;
    }

    public void setBeforePreviewContent(String beforePreviewContent) {
        this.beforePreviewContent = beforePreviewContent;
    }

    /**
     * Because the field is primitive, this getter never returns null, unlike the Integer edition
     * getters.
     */
    public int getChangeTypeId() {
        return changeTypeId;
    }

    public void setChangeTypeId(int changeTypeId) {
        this.changeTypeId = changeTypeId;
    }

    public String getEffectItemTag() {
        return effectItemTag;
    }

    public void setEffectItemTag(String effectItemTag) {
        this.effectItemTag = effectItemTag;
    }

    public String getEffectItemPreviewContent() {
        return effectItemPreviewContent;
    }

    public void setEffectItemPreviewContent(String effectItemPreviewContent) {
        this.effectItemPreviewContent = effectItemPreviewContent;
    }

    public String getEffectItemUid() {
        return effectItemUid;
    }

    public void setEffectItemUid(String effectItemUid) {
        this.effectItemUid = effectItemUid;
    }

    public Integer getEffectItemEdition() {
        return effectItemEdition;
    }

    public void setEffectItemEdition(Integer effectItemEdition) {
        this.effectItemEdition = effectItemEdition;
    }

    public String getEffectDocUid() {
        return effectDocUid;
    }

    public void setEffectDocUid(String effectDocUid) {
        this.effectDocUid = effectDocUid;
    }

    public Integer getSourceItemEdition() {
        return sourceItemEdition;
    }

    public void setSourceItemEdition(Integer sourceItemEdition) {
        this.sourceItemEdition = sourceItemEdition;
    }

    public String getEffectDocName() {
        return effectDocName;
    }

    public void setEffectDocName(String effectDocName) {
        this.effectDocName = effectDocName;
    }

    public String getEffectDocEdition() {
        return effectDocEdition;
    }

    public void setEffectDocEdition(String effectDocEdition) {
        this.effectDocEdition = effectDocEdition;
    }

    public String getEffectDocEditionUid() {
        return effectDocEditionUid;
    }

    public void setEffectDocEditionUid(String effectDocEditionUid) {
        this.effectDocEditionUid = effectDocEditionUid;
    }

    public String getAffectDocName() {
        return affectDocName;
    }

    public void setAffectDocName(String affectDocName) {
        this.affectDocName = affectDocName;
    }

    public String getAffectDocEdition() {
        return affectDocEdition;
    }

    public void setAffectDocEdition(String affectDocEdition) {
        this.affectDocEdition = affectDocEdition;
    }

    public String getAffectDocEditionUid() {
        return affectDocEditionUid;
    }

    public void setAffectDocEditionUid(String affectDocEditionUid) {
        this.affectDocEditionUid = affectDocEditionUid;
    }
}
