/*
 * Records one alteration of an item edition within a document edition and section: who altered it,
 * when, under which changed record and with what content, plus status, change, tag and title. Two
 * constructors fill different subsets of these fields, and the rest are set through setters.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Date;

public class FormatItemEditionAlteration implements Serializable {

	private static final long serialVersionUID = -3183707772114694409L;
	/**
	 * No constructor sets id, docUid, statusId, changeId, tag or title, so these stay null until
	 * their setters run.
	 */
	private Integer id;
	private String docUid;
	private String sectionUid;
	private String docEditionUid;
	private String itemUid;
	/**
	 * Boxed, so an edition that was never set reads null rather than 0.
	 */
	private Integer itemEdition;
	private Integer alterOperator;
	private Date alterDatetime;
	private String changedRecordUid;
	private String content;
	private Short statusId;
	private Short changeId;
	/**
	 * A String here, while UpdateRelationBean and FormatItemEditionChange hold their tag as an
	 * Integer.
	 */
	private String tag;
	private String title;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Leaves every field null.
	 */
	public FormatItemEditionAlteration(){
	}
	
	/**
	 * Sets only the section, document edition, item and item edition; the operator, time,
	 * changed-record uid and content stay null.
	 */
	public FormatItemEditionAlteration(String sectionUid, String docEditionUid ,String itemUid,
			Integer itemEdition) {
		this.sectionUid = sectionUid;
		this.docEditionUid = docEditionUid;
		this.itemUid = itemUid;
		this.itemEdition = itemEdition;
		
	}

	/**
	 * Sets the same four fields as the shorter constructor plus the operator, time, changed-record
	 * uid and content; super() runs only Object's constructor.
	 */
	public FormatItemEditionAlteration(String sectionUid, String docEditionUid ,String itemUid,
			Integer itemEdition, Integer alterOperator, Date alterDatetime,
			String changedRecordUid, String content) {
		super();
		this.sectionUid = sectionUid;
		this.docEditionUid = docEditionUid;
		this.itemUid = itemUid;
		this.itemEdition = itemEdition;
		this.alterOperator = alterOperator;
		// The Date is kept as the object passed in, not as a copy.
		this.alterDatetime = alterDatetime;
		this.changedRecordUid = changedRecordUid;
		this.content = content;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	
	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	public String getDocEditionUid() {
		return docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public String getItemUid() {
		return itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

	public Integer getItemEdition() {
		return itemEdition;
	}

	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}

	public Integer getAlterOperator() {
		return alterOperator;
	}

	public void setAlterOperator(Integer alterOperator) {
		this.alterOperator = alterOperator;
	}

	public Date getAlterDatetime() {
		return alterDatetime;
	}

	public void setAlterDatetime(Date alterDatetime) {
		this.alterDatetime = alterDatetime;
	}

	public String getChangedRecordUid() {
		return changedRecordUid;
	}

	public String getDocUid() {
		return docUid;
	}

	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}

	public void setChangedRecordUid(String changedRecordUid) {
		this.changedRecordUid = changedRecordUid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Short getStatusId() {
		return statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public Short getChangeId() {
		return changeId;
	}

	public void setChangeId(Short changeId) {
		this.changeId = changeId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
}
