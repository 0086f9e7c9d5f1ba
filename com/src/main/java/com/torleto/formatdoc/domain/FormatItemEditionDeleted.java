/*
 * Holds an item edition that has been taken out: the same FormatItemEditionId key, content,
 * preview text and tag as a live item edition, plus the uid of the last document edition it was in
 * and a FormatItemChangedRecord. Unlike FormatItemEdition it has no current flag or project id, so
 * those values are not kept here.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * An item edition taken out of a document edition (table format_item_edition_deleted), kept with the
 * last document edition that held it and the change record it is explained by.
 */
public class FormatItemEditionDeleted implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shares the FormatItemEditionId key type with FormatItemEdition.
	 */
	private FormatItemEditionId id;
	/**
	 * A uid string rather than a FormatEdition object.
	 */
	private String lastDocEditionUid; // 最后所在的文档版本
	private String content;
	private String previewContent;
	private Integer tag;
	/**
	 * An object reference that may be null when no record is attached.
	 */
	private FormatItemChangedRecord formatItemChangedRecord; // 变更依据
	private Date createTime;

	public FormatItemEditionDeleted() {
	}

	public FormatItemEditionId getId() {
		return this.id;
	}

	public void setId(FormatItemEditionId id) {
		this.id = id;
	}

	public String getLastDocEditionUid() {
		return this.lastDocEditionUid;
	}

	public void setLastDocEditionUid(String lastDocEditionUid) {
		this.lastDocEditionUid = lastDocEditionUid;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPreviewContent() {
		return this.previewContent;
	}

	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
	}

	public Integer getTag() {
		return this.tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public FormatItemChangedRecord getFormatItemChangedRecord() {
		return this.formatItemChangedRecord;
	}

	public void setFormatItemChangedRecord(FormatItemChangedRecord formatItemChangedRecord) {
		this.formatItemChangedRecord = formatItemChangedRecord;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
