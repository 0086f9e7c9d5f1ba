/*
 * Links a customer/provider to a file through an RCustmorFileId key and records the upload time
 * and a comm string. The key-only constructor leaves both extra fields null, and equals and
 * hashCode are not overridden, so instances compare by reference.
 */
package com.torleto.contract.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 客户、文件对象
 *
 */
public class RCustmorFile implements Serializable {

	private static final long serialVersionUID = -5791721249293985495L;
	
	private RCustmorFileId id;		//客户、文件复合ID
	private Date uploadTime;				//上传时间
	private String comm;

	public RCustmorFile() {
	}

	public RCustmorFile(RCustmorFileId id) {
		this.id = id;
	}

	public RCustmorFile(RCustmorFileId id, Date uploadTime, String comm) {
		this.id = id;
		this.uploadTime = uploadTime;
		this.comm = comm;
	}
	
	public RCustmorFileId getId() {
		return id;
	}
	public void setId(RCustmorFileId id) {
		this.id = id;
	}
	public Date getUploadTime() {
		return uploadTime;
	}
	public void setUploadTime(Date uploadTime) {
		this.uploadTime = uploadTime;
	}
	public String getComm() {
		return comm;
	}
	public void setComm(String comm) {
		this.comm = comm;
	}
	
}
