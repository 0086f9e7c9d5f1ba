/*
 * Serializable holder for one file attached to a task: who created it, when, its name, suffix,
 * numeric id and type name.
 */
package com.torleto.plan.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务文件信息
 */
public class TaskFileInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String personName;
	private Date createDate;
	private String fileName;
	/**
	 * suffix is stored apart from fileName, and nothing here joins or checks the two.
	 */
	private String suffix;
	private Integer fileId;
	private String typeName;

	public TaskFileInfo() {
	}

	/**
	 * Fills all six fields in one call, in the order personName, createDate, fileName, suffix,
	 * fileId, typeName. fileName and suffix are both Strings, so swapping them at a call site
	 * compiles without complaint.
	 */
	public TaskFileInfo(String personName, Date createDate, String fileName, String suffix, Integer fileId, String typeName) {
		this.personName = personName;
		this.createDate = createDate;
		this.fileName = fileName;
		this.suffix = suffix;
		this.fileId = fileId;
		this.typeName = typeName;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public Integer getFileId() {
		return fileId;
	}

	public void setFileId(Integer fileId) {
		this.fileId = fileId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
