/*
 * Wraps an item's FormatItemEdition and its RFormatSectionItem together with per-item view state.
 * That state covers a mark flag, modification and cut flags, outline and related-items text, a
 * status, in and out counts, an attachment count, text from another edition and an old parent uid.
 * The setters store the domain objects by reference, so changes made through getItemEdition or
 * getSectionItem reach the same objects other holders see. Nothing here computes the flags or
 * counts; callers set each one.
 */
package com.torleto.formatdoc.beans;

import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.RFormatSectionItem;

public class FormatItemBean {
    /**
     * Both domain references start null, so a bean built with the default constructor must have
     * them set before callers read through them.
     */
    private FormatItemEdition itemEdition;
    private RFormatSectionItem sectionItem;
    private boolean mark;
    private String accessoryInfo;
    /**
     * The content, attribute and cut flags are independent primitives that start false; setting
     * one never changes the others.
     */
    private boolean contentModified;
    private boolean attributeModified;
    private boolean formatItemCut;
    private String outline;
    private String relativeItems;
    /**
     * status is a boxed Integer that stays null until set, unlike the primitive counts below,
     * which start at 0.
     */
    private Integer status;
    /**
     * inCount and outCount are long while attachmentCount is int, so the attachment count is
     * limited to the int range.
     */
    private long inCount;
    private long outCount;
    private int attachmentCount;
    private String itemContentOtherEdition;
    private String oldParentUid;

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getRelativeItems() {
        return relativeItems;
    }

    public void setRelativeItems(String relativeItems) {
        this.relativeItems = relativeItems;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public long getInCount() {
        return inCount;
    }

    public void setInCount(long inCount) {
        this.inCount = inCount;
    }

    public long getOutCount() {
        return outCount;
    }

    public void setOutCount(long outCount) {
        this.outCount = outCount;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public String getItemContentOtherEdition() {
        return itemContentOtherEdition;
    }

    public void setItemContentOtherEdition(String itemContentOtherEdition) {
        this.itemContentOtherEdition = itemContentOtherEdition;
    }

    public String getAccessoryInfo() {
        return accessoryInfo;
    }

    public void setAccessoryInfo(String accessoryInfo) {
        this.accessoryInfo = accessoryInfo;
    }

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public FormatItemEdition getItemEdition() {
        return itemEdition;
    }

    public void setItemEdition(FormatItemEdition itemEdition) {
        this.itemEdition = itemEdition;
    }

    public RFormatSectionItem getSectionItem() {
        return sectionItem;
    }

    public void setSectionItem(RFormatSectionItem sectionItem) {
        this.sectionItem = sectionItem;
    }

    public boolean isContentModified() {
        return contentModified;
    }

    public void setContentModified(boolean contentModified) {
        this.contentModified = contentModified;
    }

    public String getOldParentUid() {
        return oldParentUid;
    }

    public void setOldParentUid(String oldParentUid) {
        this.oldParentUid = oldParentUid;
    }

    public boolean isAttributeModified() {
        return attributeModified;
    }

    public void setAttributeModified(boolean attributeModified) {
        this.attributeModified = attributeModified;
    }

    public boolean isFormatItemCut() {
        return formatItemCut;
    }

    public void setFormatItemCut(boolean formatItemCut) {
        this.formatItemCut = formatItemCut;
    }
}
