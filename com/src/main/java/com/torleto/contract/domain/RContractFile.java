/*
 * Links a contract to a file through an RContractFileId key and adds the upload time and a comm
 * string. The key-only constructor leaves uploadTime and comm null, while the three-argument
 * constructor sets all three fields.
 */
package com.torleto.contract.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 合同、文件对象
 *
 */
public class RContractFile implements Serializable {

	private static final long serialVersionUID = 1300958048040675852L;
	
	/**
	 * RContractFile itself does not override equals or hashCode, so instances compare by
	 * reference.
	 */
	private RContractFileId id;		//合同、文件复合ID
	private Date uploadTime;				//上传时间
	private String comm;

	public RContractFile() {
	}

	public RContractFile(RContractFileId id) {
		this.id = id;
	}

	public RContractFile(RContractFileId id, Date uploadTime, String comm) {
		this.id = id;
		this.uploadTime = uploadTime;
		this.comm = comm;
	}

	public RContractFileId getId() {
		return this.id;
	}

	public void setId(RContractFileId id) {
		this.id = id;
	}

	public Date getUploadTime() {
		return this.uploadTime;
	}

	public void setUploadTime(Date uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	
}
