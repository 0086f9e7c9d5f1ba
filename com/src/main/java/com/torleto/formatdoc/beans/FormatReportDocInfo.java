/*
 * Summarises one document for a report: its uid and name, creator and creation time, a
 * description, a version count, the newest edition's name with its item count, and a related
 * document's name. It only holds data; nothing is computed here.
 */
package com.torleto.formatdoc.beans;

import java.util.Date;

public class FormatReportDocInfo {
	
	private String formatdocUid;//文档ID
	private String formatdocName; //文档名称
	private String ceatorName;//成立者
	private Date ceatorTime;//创建时间
	private String comm;//描述
	/**
	 * Declared as a Long wrapper, so an unset version number is null. bestNewItemNum below is a
	 * primitive int that defaults to 0 instead. Code that unboxes getVersionNum into a long must
	 * handle null first.
	 */
	private Long versionNum;//版本号
	private String bestNewEditionName;//最新版本号
	private int bestNewItemNum;//最新版本Item的数量
	/**
	 * A single String name; the class holds no list of related documents.
	 */
	private String relationDocName;//关联文档
	
	public String getFormatdocName() {
		return formatdocName;
	}
	public void setFormatdocName(String formatdocName) {
		this.formatdocName = formatdocName;
	}
	public String getCeatorName() {
		return ceatorName;
	}
	public void setCeatorName(String ceatorName) {
		this.ceatorName = ceatorName;
	}
	public Date getCeatorTime() {
		return ceatorTime;
	}
	public void setCeatorTime(Date ceatorTime) {
		this.ceatorTime = ceatorTime;
	}
	public String getComm() {
		return comm;
	}
	public void setComm(String comm) {
		this.comm = comm;
	}
	public Long getVersionNum() {
		return versionNum;
	}
	public void setVersionNum(Long versionNum) {
		this.versionNum = versionNum;
	}
	public String getBestNewEditionName() {
		return bestNewEditionName;
	}
	public void setBestNewEditionName(String bestNewEditionName) {
		this.bestNewEditionName = bestNewEditionName;
	}
	public int getBestNewItemNum() {
		return bestNewItemNum;
	}
	public void setBestNewItemNum(int bestNewItemNum) {
		this.bestNewItemNum = bestNewItemNum;
	}
	public String getRelationDocName() {
		return relationDocName;
	}
	public void setRelationDocName(String relationDocName) {
		this.relationDocName = relationDocName;
	}
	public String getFormatdocUid() {
		return formatdocUid;
	}
	public void setFormatdocUid(String formatdocUid) {
		this.formatdocUid = formatdocUid;
	}
	
}
