/*
 * Holds a file's id, name, suffix and size as a plain serializable record with getters and
 * setters.
 */
package com.torleto.formatdoc.beans;

import java.io.Serializable;

/**
 * A file attached to an item (loadReFile).
 */
public class FileInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileId;
	private String fileName;
	private String fileSuffix;
	/**
	 * Boxed Long, so an unknown size stays null; unboxing that null into a long throws
	 * NullPointerException.
	 */
	private Long fileSize;

	public FileInfoBean() {
	}

	public String getFileId() {
		return this.fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSuffix() {
		return this.fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public Long getFileSize() {
		return this.fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

}
