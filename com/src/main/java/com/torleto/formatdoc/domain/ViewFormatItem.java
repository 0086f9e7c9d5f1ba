/*
 * Serializable row holder for an item edition as placed in a section of a document edition. Its
 * composite key sits in a ViewFormatItemId, and the other fields are display values taken from the
 * view. All state is private fields exposed through getters and setters, and nothing is computed.
 * status is the only field not filled from the view and holds 0 until a caller sets it.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of view view_format_item: an item edition placed in a section of a document edition.
 * status is not stored: merging marks rows with it (1 same, 2 changed or deleted, 4 new).
 */
public class ViewFormatItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This class does not override equals or hashCode, so two instances compare by identity even
	 * when their ids match.
	 */
	private ViewFormatItemId id;
	private Integer ord;
	private Integer tag;
	private String content;
	private String previewContent;
	private String changedRecordUid;
	/**
	 * Primitive boolean, so a new row reads as not deleted, while the Integer, Short and String
	 * fields start null.
	 */
	private boolean deleted;
	/**
	 * getItemEditionTime returns the stored Date itself, so mutating it through the getter changes
	 * this row.
	 */
	private Date itemEditionTime;
	private Short statusId;
	private String statusName;
	private Short itemTypeId;
	private String itemTypeName;
	/**
	 * Primitive int that defaults to 0, which matches none of the codes 1, 2 or 4, so 0 means the
	 * row has not been marked yet.
	 */
	private int status;

	public ViewFormatItem() {
	}

	public ViewFormatItemId getId() {
		return this.id;
	}

	public void setId(ViewFormatItemId id) {
		this.id = id;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public Integer getTag() {
		return this.tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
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

	public String getChangedRecordUid() {
		return this.changedRecordUid;
	}

	public void setChangedRecordUid(String changedRecordUid) {
		this.changedRecordUid = changedRecordUid;
	}

	public boolean isDeleted() {
		return this.deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Date getItemEditionTime() {
		return this.itemEditionTime;
	}

	public void setItemEditionTime(Date itemEditionTime) {
		this.itemEditionTime = itemEditionTime;
	}

	public Short getStatusId() {
		return this.statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return this.statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public Short getItemTypeId() {
		return this.itemTypeId;
	}

	public void setItemTypeId(Short itemTypeId) {
		this.itemTypeId = itemTypeId;
	}

	public String getItemTypeName() {
		return this.itemTypeName;
	}

	public void setItemTypeName(String itemTypeName) {
		this.itemTypeName = itemTypeName;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
