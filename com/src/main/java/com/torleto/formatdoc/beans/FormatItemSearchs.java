/*
 * Carries the criteria and sort settings for a search over format items as a plain mutable bean
 * with no logic of its own. Each field is read and written only through its own getter and setter,
 * and no setter validates, trims or cross-checks its value. Numeric, date and flag fields use
 * wrapper types, so a criterion that was never set reads back as null rather than 0 or false. This
 * lets a caller tell an absent filter apart from a real zero or false value.
 */
package com.torleto.formatdoc.beans;

import java.util.Date;

public class FormatItemSearchs {
    /**
     * The item, edition and document identifiers below are independent strings, so setting one
     * does not fill or clear the others.
     */
    private String formatItemUid;
    /**
     * Declared as Integer rather than int, so an edition that was never set stays null instead of
     * reading as 0.
     */
    private Integer formatItemEdition;//版本号
    private String  formattedEditionUid;
    private String formatDocUid;
    /**
     * Kept as a single String rather than a list, and this class never splits or parses it. The
     * separator format is whatever the code that builds the string and the code that reads it
     * agree on.
     */
    private String formatItemTypeIds;//拼成
    private String formatItemTitle;
    private String formatItemTag;
    /**
     * priorityMin and priorityMax are separate nullable bounds, and nothing here checks that min
     * is not above max. priority below is a third value, independent of both bounds.
     */
    private Integer priorityMax;
    private Integer priorityMin;
    private Integer priority;
    /**
     * Kept as a String, with no parsing into a status type in this class.
     */
    private String itemStatusStr;
    private String itemTest;
    private String title;
    private String content;
    private String previewContent;
    /**
     * Creator and approver each appear in three forms: a string, a name string and an Integer id.
     * The setters never sync these forms, so a caller can set any subset of them.
     */
    private String creatorStr;
    private String creatorNameStr;
    private Integer creatorId;
    private String approverStr;
    private String approverNameStr;
    private Integer approverId;
    /**
     * creatorTimeStart and creatorTimeEnd form a date range whose two ends are set separately, and
     * either end may be null. Their order is not checked. The setters store the given Date
     * reference, so later changes to that Date object also change the stored criterion.
     */
    private Date creatorTimeStart;
    private Date creatorTimeEnd;
    private String sectionUid;
    private String changeTypeStr; //变化的方式
    /**
     * A Boolean wrapper has three states: true, false and null for not set. Unboxing getInfluenced
     * into a boolean throws NullPointerException when the value was never set.
     */
    private Boolean influenced; //是否受到影响
    /**
     * These product, version and module ids sit beside the matching name fields further down. Ids
     * and names are stored separately and are never derived from each other.
     */
    private String productUid; //产品ID
    private String productVersionUid;//产品版本ID
    private String productModuleUid; //具体哪个产品的哪个模块的 ID

    private String  productName;//产品
    private String  productVersionName;//产品版本
    private String  productModuleName;//产品模块

    //排序参数
    private String sortName;//排序名字
    /**
     * Any String is accepted here; the setter does not restrict the value to asc or desc and does
     * not normalise its case.
     */
    private String direction;//方向 asc / desc

    /**
     * sortName and direction are independent, so setting one leaves the other as it was, including
     * null.
     */
    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getChangeTypeStr() {
        return changeTypeStr;
    }

    public void setChangeTypeStr(String changeTypeStr) {
        this.changeTypeStr = changeTypeStr;
    }

    public Boolean getInfluenced() {
        return influenced;
    }

    public void setInfluenced(Boolean influenced) {
        this.influenced = influenced;
    }

    public String getFormatItemUid() {
        return formatItemUid;
    }

    public void setFormatItemUid(String formatItemUid) {
        this.formatItemUid = formatItemUid;
    }

    public String getFormattedEditionUid() {
        return formattedEditionUid;
    }

    public void setFormattedEditionUid(String formattedEditionUid) {
        this.formattedEditionUid = formattedEditionUid;
    }

    public String getFormatDocUid() {
        return formatDocUid;
    }

    public void setFormatDocUid(String formatDocUid) {
        this.formatDocUid = formatDocUid;
    }



    public String getFormatItemTypeIds() {
        return formatItemTypeIds;
    }

    public void setFormatItemTypeIds(String formatItemTypeIds) {
        this.formatItemTypeIds = formatItemTypeIds;
    }

    public String getFormatItemTitle() {
        return formatItemTitle;
    }

    public void setFormatItemTitle(String formatItemTitle) {
        this.formatItemTitle = formatItemTitle;
    }

    public String getFormatItemTag() {
        return formatItemTag;
    }

    public void setFormatItemTag(String formatItemTag) {
        this.formatItemTag = formatItemTag;
    }

    /**
     * Returns the stored bound as is, which is null when no upper priority limit was given.
     */
    public Integer getPriorityMax() {
        return priorityMax;
    }

    public void setPriorityMax(Integer priorityMax) {
        this.priorityMax = priorityMax;
    }

    public Integer getPriorityMin() {
        return priorityMin;
    }

    public void setPriorityMin(Integer priorityMin) {
        this.priorityMin = priorityMin;
    }

    public String getItemStatusStr() {
        return itemStatusStr;
    }

    public void setItemStatusStr(String itemStatusStr) {
        this.itemStatusStr = itemStatusStr;
    }

    public String getItemTest() {
        return itemTest;
    }

    public void setItemTest(String itemTest) {
        this.itemTest = itemTest;
    }

    public String getCreatorStr() {
        return creatorStr;
    }

    public void setCreatorStr(String creatorStr) {
        this.creatorStr = creatorStr;
    }

    public String getApproverStr() {
        return approverStr;
    }

    public void setApproverStr(String approverStr) {
        this.approverStr = approverStr;
    }

    public Date getCreatorTimeStart() {
        return creatorTimeStart;
    }

    public void setCreatorTimeStart(Date creatorTimeStart) {
        this.creatorTimeStart = creatorTimeStart;
    }

    public Date getCreatorTimeEnd() {
        return creatorTimeEnd;
    }

    public void setCreatorTimeEnd(Date creatorTimeEnd) {
        this.creatorTimeEnd = creatorTimeEnd;
    }

    public String getSectionUid() {
        return sectionUid;
    }

    public void setSectionUid(String sectionUid) {
        this.sectionUid = sectionUid;
    }


    public Integer getFormatItemEdition() {
        return formatItemEdition;
    }

    public void setFormatItemEdition(Integer formatItemEdition) {
        this.formatItemEdition = formatItemEdition;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPreviewContent() {
        return previewContent;
    }

    public void setPreviewContent(String previewContent) {
        this.previewContent = previewContent;
    }

    public Integer getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Integer creatorId) {
        this.creatorId = creatorId;
    }

    public Integer getApproverId() {
        return approverId;
    }

    public void setApproverId(Integer approverId) {
        this.approverId = approverId;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductUid() {
        return productUid;
    }

    public void setProductUid(String productUid) {
        this.productUid = productUid;
    }

    public String getProductVersionUid() {
        return productVersionUid;
    }

    public void setProductVersionUid(String productVersionUid) {
        this.productVersionUid = productVersionUid;
    }

    public String getProductModuleUid() {
        return productModuleUid;
    }

    public void setProductModuleUid(String productModuleUid) {
        this.productModuleUid = productModuleUid;
    }

    public String getCreatorNameStr() {
        return creatorNameStr;
    }

    public void setCreatorNameStr(String creatorNameStr) {
        this.creatorNameStr = creatorNameStr;
    }

    public String getApproverNameStr() {
        return approverNameStr;
    }

    public void setApproverNameStr(String approverNameStr) {
        this.approverNameStr = approverNameStr;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductVersionName() {
        return productVersionName;
    }

    public void setProductVersionName(String productVersionName) {
        this.productVersionName = productVersionName;
    }

    public String getProductModuleName() {
        return productModuleName;
    }

    public void setProductModuleName(String productModuleName) {
        this.productModuleName = productModuleName;
    }
}
