/*
 * Serializable row holder for one entry in an item's change history. It pairs the change with the
 * item, the person, the document edition and that edition's version. It only stores values through
 * getters and setters. There is no equals or hashCode, so instances compare by identity, and a set
 * of them keeps two objects describing the same change.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of view view_format_item_history: one recorded change of an item (format_item_edition_change)
 * with the changer's name, the kind of change, the item status and the document edition it was made in.
 */
public class ViewFormatItemHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer itemChangeId; // format_item_edition_change.id
	private String uid; // 条目uid
	private String docUid;
	private String docEditionUid;
	private Integer tag;
	private String title;
	private String content;
	private String personName;
	/**
	 * getChangeTime and getDocVersionTime return the stored Date objects themselves. Mutating a
	 * returned Date alters this row, and either value stays null until set.
	 */
	private Date changeTime;
	private String recordUid;
	private String changeName;
	/**
	 * Primitive boolean defaulting to false, so a row whose flag is never set reads as a change
	 * without a status change.
	 */
	private boolean statusChanged;
	private String statusName;
	private String docVersion;
	private Date docVersionTime;

	public ViewFormatItemHistory() {
	}

	public Integer getItemChangeId() {
		return this.itemChangeId;
	}

	public void setItemChangeId(Integer itemChangeId) {
		this.itemChangeId = itemChangeId;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDocUid() {
		return this.docUid;
	}

	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}

	public String getDocEditionUid() {
		return this.docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public Integer getTag() {
		return this.tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPersonName() {
		return this.personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public Date getChangeTime() {
		return this.changeTime;
	}

	public void setChangeTime(Date changeTime) {
		this.changeTime = changeTime;
	}

	public String getRecordUid() {
		return this.recordUid;
	}

	public void setRecordUid(String recordUid) {
		this.recordUid = recordUid;
	}

	public String getChangeName() {
		return this.changeName;
	}

	public void setChangeName(String changeName) {
		this.changeName = changeName;
	}

	public boolean isStatusChanged() {
		return this.statusChanged;
	}

	public void setStatusChanged(boolean statusChanged) {
		this.statusChanged = statusChanged;
	}

	public String getStatusName() {
		return this.statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getDocVersion() {
		return this.docVersion;
	}

	public void setDocVersion(String docVersion) {
		this.docVersion = docVersion;
	}

	public Date getDocVersionTime() {
		return this.docVersionTime;
	}

	public void setDocVersionTime(Date docVersionTime) {
		this.docVersionTime = docVersionTime;
	}

}
