/*
 * Describes one entry in an item's history. It holds the item's id, title, content and tag, who
 * wrote it and when, the change record and change list it belongs to, whether its status changed
 * along with the status name, and the document version with its time. It stores these values only.
 */
package com.torleto.formatdoc.beans;

import java.util.Date;

public class ItemHistoryInfoBean {

	private Integer id;//item id
	private String title;//item title
	private String content;//item content
	/**
	 * tag is an Integer here, unlike the String tag in the search bean, and id is an Integer too,
	 * so both read null when unset.
	 */
	private Integer tag;//item 标签
	private String personName;//编写者
	private Date changeTime;//编写时间
	private String recordUid;//变化纪录编号
	private String changeName;//变化清单编号
	/**
	 * A primitive boolean, so it is false unless set. statusName is kept separately and is neither
	 * cleared nor checked against this flag.
	 */
	private boolean statusChanged;//状态是否改变
	private String statusName;
	private String docVersion;
	/**
	 * docVersionTime and changeTime are separate dates, one for the document version and one for
	 * the item change, and the class never compares them.
	 */
	private Date docVersionTime;
	
	
	public String getDocVersion() {
		return docVersion;
	}
	public void setDocVersion(String docVersion) {
		this.docVersion = docVersion;
	}
	public Date getDocVersionTime() {
		return docVersionTime;
	}
	public void setDocVersionTime(Date docVersionTime) {
		this.docVersionTime = docVersionTime;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	/**
	 * Uses the "is" prefix, the JavaBeans form for a primitive boolean property.
	 */
	public boolean isStatusChanged() {
		return statusChanged;
	}
	public void setStatusChanged(boolean statusChanged) {
		this.statusChanged = statusChanged;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public Date getChangeTime() {
		return changeTime;
	}
	public void setChangeTime(Date changeTime) {
		this.changeTime = changeTime;
	}
	public String getRecordUid() {
		return recordUid;
	}
	public void setRecordUid(String recordUid) {
		this.recordUid = recordUid;
	}
	public String getChangeName() {
		return changeName;
	}
	public void setChangeName(String changeName) {
		this.changeName = changeName;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getTag() {
		return tag;
	}
	public void setTag(Integer tag) {
		this.tag = tag;
	}
	
			
}
