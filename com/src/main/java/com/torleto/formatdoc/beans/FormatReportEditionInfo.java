/*
 * Describes one edition of a document for a report: edition name, author, time, item counts,
 * per-status counts, a comment, change counts, related-document text and a change record name. It
 * only stores these values; no count is computed or compared here.
 */
package com.torleto.formatdoc.beans;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FormatReportEditionInfo {

	private String formatDocName;
	private String edition;
	private String personName;
	private Date dateTime;
	private int itemNum;
	/**
	 * The rows are untyped Object arrays that this class never reads, so the meaning of each
	 * column is set by whoever fills the list. The field is null until set.
	 */
	private List<Object[]> statusNums;
	private String comm;
	private int changeItemNum;
	/**
	 * The field name starts with a capital letter. The setter therefore assigns it without
	 * "this.", because the parameter's lower-case name already differs from it.
	 */
	private String RelationDocWithEdition;
	
	private String changeRecordName;
	
	
	public String getChangeRecordName() {
		return changeRecordName;
	}
	public void setChangeRecordName(String changeRecordName) {
		this.changeRecordName = changeRecordName;
	}
	/**
	 * These accessors come before the declaration of alterItemNum, which Java allows. The value is
	 * a primitive long defaulting to 0, kept apart from the int changeItemNum.
	 */
	public long getAlterItemNum() {
		return alterItemNum;
	}
	public void setAlterItemNum(long alterItemNum) {
		this.alterItemNum = alterItemNum;
	}
	private long alterItemNum;
	
	/**
	 * Starts as an empty ArrayList, so getStautsList is non-null unless a caller sets null. The
	 * getter hands out the live list.
	 */
	private List<DocItemStatusBean> stautsList = new ArrayList<DocItemStatusBean>();

	
	
	
	public String getFormatDocName() {
		return formatDocName;
	}
	public void setFormatDocName(String formatDocName) {
		this.formatDocName = formatDocName;
	}
	public String getEdition() {
		return edition;
	}
	public void setEdition(String edition) {
		this.edition = edition;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public Date getDateTime() {
		return dateTime;
	}
	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}
	public int getItemNum() {
		return itemNum;
	}
	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}
	public List<Object[]> getStatusNums() {
		return statusNums;
	}
	public void setStatusNums(List<Object[]> statusNums) {
		this.statusNums = statusNums;
	}
	public String getComm() {
		return comm;
	}
	public void setComm(String comm) {
		this.comm = comm;
	}
	public int getChangeItemNum() {
		return changeItemNum;
	}
	public void setChangeItemNum(int changeItemNum) {
		this.changeItemNum = changeItemNum;
	}
	public String getRelationDocWithEdition() {
		return RelationDocWithEdition;
	}
	public void setRelationDocWithEdition(String relationDocWithEdition) {
		RelationDocWithEdition = relationDocWithEdition;
	}
	public List<DocItemStatusBean> getStautsList() {
		return stautsList;
	}
	public void setStautsList(List<DocItemStatusBean> stautsList) {
		this.stautsList = stautsList;
	}
	
}
