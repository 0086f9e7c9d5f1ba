/*
 * Stores a named search template: its condition as a JSON string, last modification time, default
 * flag, comment and an attached FormatItemSearchs object.
 */
package com.torleto.formatdoc.domain;

import com.torleto.formatdoc.beans.FormatItemSearchs;

import java.io.Serializable;
import java.util.Date;

public class FormatItemSearchTemplate implements Serializable {
	
	private static final long serialVersionUID = 271542835573642576L;
	
	/**
	 * No constructor sets templateUid or formatItemSearchs, so both stay null until their setters
	 * run.
	 */
	private String templateUid;
	private String name;
	/**
	 * Kept as raw text; nothing here parses or checks the JSON.
	 */
	private String templateJsonCondition;
	private Date lastModifyTime;//最后修改时间
	/**
	 * A boxed Byte, so it can be null as well as holding whatever flag value callers store.
	 */
	private Byte isDefault;//是否默认
	private String comm;
	private FormatItemSearchs formatItemSearchs;
	public FormatItemSearchTemplate(){
		
	}
	/**
	 * Sets only the name; all other fields stay null.
	 */
	public FormatItemSearchTemplate(String name){
		this.name = name;
	}
	
	/**
	 * Fills every field except templateUid and formatItemSearchs. The Date is kept as the object
	 * passed in.
	 */
	public FormatItemSearchTemplate(String name, String templateJsonCondition, Date lastModifyTime,Byte isDefault, String comm) {
		this.name = name;
		this.templateJsonCondition = templateJsonCondition;
		this.lastModifyTime = lastModifyTime;
		this.isDefault = isDefault;
		this.comm = comm;
	}

	public String getTemplateUid() {
		return templateUid;
	}

	public void setTemplateUid(String templateUid) {
		this.templateUid = templateUid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemplateJsonCondition() {
		return templateJsonCondition;
	}

	public void setTemplateJsonCondition(String templateJsonCondition) {
		this.templateJsonCondition = templateJsonCondition;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public Byte getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Byte isDefault) {
		this.isDefault = isDefault;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public FormatItemSearchs getFormatItemSearchs() {
		return formatItemSearchs;
	}

	public void setFormatItemSearchs(FormatItemSearchs formatItemSearchs) {
		this.formatItemSearchs = formatItemSearchs;
	}
	
}
