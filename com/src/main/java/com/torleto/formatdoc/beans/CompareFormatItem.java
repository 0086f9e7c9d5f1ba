/*
 * Holds two versions of a document item side by side so they can be compared. Each field ending in
 * 1 describes the first side and its twin ending in 2 describes the second, while the unsuffixed
 * fields carry one value for the whole pair. The class has only the implicit no-argument
 * constructor, so every field starts null and the accessors read and write them without checks.
 * Nothing links the two sides, so a caller that fills only one side leaves the other null.
 */
package com.torleto.formatdoc.beans;

import java.util.Date;

/**
 * 文档条目对比 实体
 */
public class CompareFormatItem {
    /**
     * Each side gets its own uid, and the setters accept equal values, so both sides may name the
     * same item.
     */
    private String uid1;
    private String uid2;
    /**
     * The setters store the Date reference they receive, so a caller that later changes that Date
     * also changes what getCreateTime1 or getCreateTime2 returns.
     */
    private Date createTime1;
    private Date createTime2;
    private String content1;
    private String content2;
    private String title1;
    private String title2;
    /**
     * tag1 and tag2 are Integer, while the shared tag further down is a String; they are separate
     * fields and no accessor converts between them.
     */
    private Integer tag1;
    private Integer tag2;
    /**
     * Boxed Integer editions stay null until set, which keeps an unset edition apart from an
     * edition numbered 0.
     */
    private Integer itemEdition1;
    private Integer itemEdition2;
    private String changeTypeName1;
    private String changeTypeName2;
    private String statusName1;
    private String statusName2;
    /**
     * The fields from here to tag hold one value for the pair, so a single docName, edition
     * number, change person and change date describe both sides at once.
     */
    private String docName;
    private String docEditionNumber;
    private String changePersonName;
    /**
     * Like the create times, changeDate is kept by reference and not copied.
     */
    private Date changeDate;
    private String tag;
    /**
     * The preview fields are set independently of content1 and content2, and no accessor derives
     * one from the other, so a caller must fill both when both are needed.
     */
    private String previewContent1;
    private String previewContent2;

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getPreviewContent1() {
        return previewContent1;
    }

    public void setPreviewContent1(String previewContent1) {
        this.previewContent1 = previewContent1;
    }

    public String getPreviewContent2() {
        return previewContent2;
    }

    public void setPreviewContent2(String previewContent2) {
        this.previewContent2 = previewContent2;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public Date getCreateTime1() {
        return createTime1;
    }

    public void setCreateTime1(Date createTime1) {
        this.createTime1 = createTime1;
    }

    public Date getCreateTime2() {
        return createTime2;
    }

    public void setCreateTime2(Date createTime2) {
        this.createTime2 = createTime2;
    }

    public Integer getTag1() {
        return tag1;
    }

    public void setTag1(Integer tag1) {
        this.tag1 = tag1;
    }

    public Integer getTag2() {
        return tag2;
    }

    public void setTag2(Integer tag2) {
        this.tag2 = tag2;
    }

    public Integer getItemEdition1() {
        return itemEdition1;
    }

    public void setItemEdition1(Integer itemEdition1) {
        this.itemEdition1 = itemEdition1;
    }

    public Integer getItemEdition2() {
        return itemEdition2;
    }

    public void setItemEdition2(Integer itemEdition2) {
        this.itemEdition2 = itemEdition2;
    }

    public String getUid1() {
        return uid1;
    }

    public void setUid1(String uid1) {
        this.uid1 = uid1;
    }

    public String getUid2() {
        return uid2;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public String getChangeTypeName1() {
        return changeTypeName1;
    }

    public void setChangeTypeName1(String changeTypeName1) {
        this.changeTypeName1 = changeTypeName1;
    }

    public String getChangeTypeName2() {
        return changeTypeName2;
    }

    public void setChangeTypeName2(String changeTypeName2) {
        this.changeTypeName2 = changeTypeName2;
    }

    public String getStatusName1() {
        return statusName1;
    }

    public void setStatusName1(String statusName1) {
        this.statusName1 = statusName1;
    }

    public String getStatusName2() {
        return statusName2;
    }

    public void setStatusName2(String statusName2) {
        this.statusName2 = statusName2;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocEditionNumber() {
        return docEditionNumber;
    }

    public void setDocEditionNumber(String docEditionNumber) {
        this.docEditionNumber = docEditionNumber;
    }

    public String getChangePersonName() {
        return changePersonName;
    }

    public void setChangePersonName(String changePersonName) {
        this.changePersonName = changePersonName;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }
}
