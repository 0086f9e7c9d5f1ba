/*
 * Links a test-outline item to a file through the three-part RTestDescCaseFileId and records the
 * upload time and an optional comm.
 */
package com.torleto.test.domain;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * 测试大纲（测试大纲）测试项中关联的文件
 * 
 * */
public class RTestDescCaseFile implements Serializable {

	// Fields

	private static final long serialVersionUID = -5587976257145025578L;
	private RTestDescCaseFileId id;
	/**
	 * Declared as Date; the full constructor accepts a java.sql.Timestamp, which is a Date
	 * subclass, so the stored object may be a Timestamp at runtime.
	 */
	private Date uploadTime;
	private String comm;

	// Constructors

	/** default constructor */
	public RTestDescCaseFile() {
	}

	/** minimal constructor */
	public RTestDescCaseFile(RTestDescCaseFileId id) {
		// Leaves uploadTime and comm null.
		this.id = id;
	}

	/** full constructor */
	public RTestDescCaseFile(RTestDescCaseFileId id, Timestamp uploadTime,
			String comm) {
		this.id = id;
		this.uploadTime = uploadTime;
		this.comm = comm;
	}

	// Property accessors

	public RTestDescCaseFileId getId() {
		return this.id;
	}

	public void setId(RTestDescCaseFileId id) {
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
