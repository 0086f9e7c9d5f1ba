/*
 * Keeps one change record of a FormatDoc as a serializable bean: a User, an SFormatChangedManner,
 * title, requester, request time and place, acceptor, approver, comment, affected item count and
 * editions, file number and a relative text. It has only the default constructor and no logic, so
 * each value is read and written only through its getter and setter.
 */
package com.torleto.formatdoc.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class FormatItemChangedRecord implements Serializable {
	
	/**
	 * Fixed so that serialized copies stay readable while the field set remains compatible.
	 */
	private static final long serialVersionUID = -2674326345768758402L;
	private String uid;
	private FormatDoc formatDoc;
	private User user;
	/**
	 * The field has the same name as its type. The setter's parameter differs only by its
	 * lower-case s, which is why the bare assignment there writes the field.
	 */
	private SFormatChangedManner SFormatChangedManner;
	private String title;
	private String requestPerson;
	/**
	 * The setter stores the given Date object itself and the getter returns that same object, so
	 * changing it later also changes this record.
	 */
	private Date requestDatetime;
	private String requestAddress;
	private String acceptor;
	private String approvePerson;
	private String comm;
	/**
	 * Boxed, so null is a third state beside true and false.
	 */
	private Boolean inactive;
	/**
	 * A primitive int, so it reads 0 when never set, unlike the boxed fields around it.
	 */
	private int effectItemsum;
	private String effectEdition;
	private String effectEdtionNum;
	private String fileNum;
	private String relative;
	
	public String getRelative() {
		return relative;
	}
	public void setRelative(String relative) {
		this.relative = relative;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public FormatDoc getFormatDoc() {
		return formatDoc;
	}
	public void setFormatDoc(FormatDoc formatDoc) {
		this.formatDoc = formatDoc;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public SFormatChangedManner getSFormatChangedManner() {
		return SFormatChangedManner;
	}
	public void setSFormatChangedManner(SFormatChangedManner sFormatChangedManner) {
		SFormatChangedManner = sFormatChangedManner;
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
	public String getAcceptor() {
		return acceptor;
	}
	public void setAcceptor(String acceptor) {
		this.acceptor = acceptor;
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
	public Boolean getInactive() {
		return inactive;
	}
	public void setInactive(Boolean inactive) {
		this.inactive = inactive;
	}
	public int getEffectItemsum() {
		return effectItemsum;
	}
	public void setEffectItemsum(int effectItemsum) {
		this.effectItemsum = effectItemsum;
	}
	public String getEffectEdition() {
		return effectEdition;
	}
	public void setEffectEdition(String effectEdition) {
		this.effectEdition = effectEdition;
	}
	public String getFileNum() {
		return fileNum;
	}
	public void setFileNum(String fileNum) {
		this.fileNum = fileNum;
	}
	public String getEffectEdtionNum() {
		return effectEdtionNum;
	}
	public void setEffectEdtionNum(String effectEdtionNum) {
		this.effectEdtionNum = effectEdtionNum;
	}
	
}
