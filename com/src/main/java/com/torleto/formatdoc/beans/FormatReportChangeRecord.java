/*
 * Holds one change record as a flat report row: who requested and approved it, when and where it
 * was requested, a comment, and a summary of its effect on one document. That summary is made of
 * the document's name and uid, the affected edition name, an effect type and a count of affected
 * items. The class has no logic, and each getter returns exactly what its setter last stored.
 */
package com.torleto.formatdoc.beans;

import java.util.Date;

public class FormatReportChangeRecord {
	
	private String uid;
	private String title;
	private String requestPerson;
	/**
	 * The Date is stored by reference, so later changes to the caller's Date object show through
	 * getRequestDatetime.
	 */
	private Date requestDatetime;
	private String requestAddress;
	private String approvePerson;
	private String comm;
	
	/**
	 * A primitive int, so a record built without calling this setter reports 0 affected items
	 * rather than null.
	 */
	private int effectItemsum;//影响条数
	private String formatdocName;//影响文档
	/**
	 * The document is given both by name and by uid, set separately and never checked against each
	 * other.
	 */
	private String formatdocUid;//影响文档
	
	private String effectEditionName;//影响文档的影响版本
	private String effectcorver;//影响类型

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRequestPerson() {
		return requestPerson;
	}
	public void setRequestPerson(String requestPerson) {
		this.requestPerson = requestPerson;
	}
	public Date getRequestDatetime() {
		return requestDatetime;
	}
	public void setRequestDatetime(Date requestDatetime) {
		this.requestDatetime = requestDatetime;
	}
	public String getRequestAddress() {
		return requestAddress;
	}
	public void setRequestAddress(String requestAddress) {
		this.requestAddress = requestAddress;
	}
	public String getApprovePerson() {
		return approvePerson;
	}
	public void setApprovePerson(String approvePerson) {
		this.approvePerson = approvePerson;
	}
	public String getComm() {
		return comm;
	}
	public void setComm(String comm) {
		this.comm = comm;
	}
	public int getEffectItemsum() {
		return effectItemsum;
	}
	public void setEffectItemsum(int effectItemsum) {
		this.effectItemsum = effectItemsum;
	}
	public String getEffectEditionName() {
		return effectEditionName;
	}
	public void setEffectEditionName(String effectEditionName) {
		this.effectEditionName = effectEditionName;
	}
	public String getEffectcorver() {
		return effectcorver;
	}
	public void setEffectcorver(String effectcorver) {
		this.effectcorver = effectcorver;
	}
	public String getFormatdocName() {
		return formatdocName;
	}
	public void setFormatdocName(String formatdocName) {
		this.formatdocName = formatdocName;
	}
	public String getFormatdocUid() {
		return formatdocUid;
	}
	public void setFormatdocUid(String formatdocUid) {
		this.formatdocUid = formatdocUid;
	}
	
	
}
