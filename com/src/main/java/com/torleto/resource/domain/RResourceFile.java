/*
 * Ties a stored File to a ResourceEdition, recording the User, an SResourceFileUse, a comm string,
 * an isDeleted flag, the file's text content and its last-modified time. No constructor sets the
 * Integer id or the content, so both stay null until their setters run.
 */
package com.torleto.resource.domain;

import com.torleto.domain.File;
import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class RResourceFile implements Serializable {

	private static final long serialVersionUID = -4187541229869980542L;
	private Integer id;
	private File file;
	private User user;
	private SResourceFileUse SResourceFileUse;

	private ResourceEdition resourceEdition;
	private String comm;
	/**
	 * isDeleted is a Byte, so it can be null or any byte value; nothing in this class limits it
	 * further.
	 */
	private Byte isDeleted;
	private String content;
	private Date fileLastModifyTime;
	public Date getFileLastModifyTime() {
		return fileLastModifyTime;
	}

	public void setFileLastModifyTime(Date fileLastModifyTime) {
		this.fileLastModifyTime = fileLastModifyTime;
	}
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public RResourceFile() {
	}

	/**
	 * Sets fileLastModifyTime but leaves comm null. Each of the two constructors leaves one of
	 * comm and fileLastModifyTime unset, so a caller needing both must call the matching setter
	 * after construction.
	 */
	public RResourceFile(File file,
			User user, SResourceFileUse SResourceFileUse,
			ResourceEdition resourceEdition, Byte isDeleted,Date fileLastModifyTime) {
		this.file = file;
		this.user = user;
		this.SResourceFileUse = SResourceFileUse;
		this.resourceEdition = resourceEdition;
		this.isDeleted = isDeleted;
		this.fileLastModifyTime=fileLastModifyTime;
	}

	/**
	 * Sets comm and isDeleted but leaves fileLastModifyTime null.
	 */
	public RResourceFile(File file,
			User user, 
			SResourceFileUse SResourceFileUse,
			ResourceEdition resourceEdition, 
			String comm,
			Byte isDeleted) {
		this.file = file;
		this.user = user;
		this.SResourceFileUse = SResourceFileUse;
		this.resourceEdition = resourceEdition;
		this.comm = comm;
		this.isDeleted = isDeleted;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public File getFile() {
		return this.file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SResourceFileUse getSResourceFileUse() {
		return this.SResourceFileUse;
	}

	public void setSResourceFileUse(
			SResourceFileUse SResourceFileUse) {
		this.SResourceFileUse = SResourceFileUse;
	}

	public ResourceEdition getResourceEdition() {
		return this.resourceEdition;
	}

	public void setResourceEdition(ResourceEdition resourceEdition) {
		this.resourceEdition = resourceEdition;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Byte getIsDeleted() {
		return this.isDeleted;
	}

	public void setIsDeleted(Byte isDeleted) {
		this.isDeleted = isDeleted;
	}
}
