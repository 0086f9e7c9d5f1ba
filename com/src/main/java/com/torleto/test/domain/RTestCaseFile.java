/*
 * Links a test case to a file through its RTestCaseFileId key and adds an upload time and a
 * free-text comm; it has no equals or hashCode of its own, so comparisons by value go through the
 * id.
 */
package com.torleto.test.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 测试任务测试用例表与文件的关联表
 * 
 * */
public class RTestCaseFile implements Serializable {

	// Fields

	private static final long serialVersionUID = -3309031265588493183L;
	private RTestCaseFileId id;
	private Date uploadTime;
	private String comm;

	// Constructors

	/** default constructor */
	public RTestCaseFile() {
	}

	/** minimal constructor */
	public RTestCaseFile(RTestCaseFileId id) {
		// Leaves uploadTime and comm null.
		this.id = id;
	}

	// Property accessors

	public RTestCaseFileId getId() {
		return this.id;
	}

	public void setId(RTestCaseFileId id) {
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
