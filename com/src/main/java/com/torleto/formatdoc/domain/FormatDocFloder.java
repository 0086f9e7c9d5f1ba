/*
 * Holds one folder's uid, name, parent folder uid, project id, comm text, creation time, a deleted
 * marker and the time, IP and person of deletion. The parent is kept as a uid string, so the
 * folder tree is walked by looking up each fatherFloderUid in turn. Every field is plain state
 * with getters and setters and no checks.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A folder of formatted documents in a project; table format_doc_floder.
 */
public class FormatDocFloder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String floderUid;
	private String name;
	/**
	 * A uid string, not a folder object; nothing here checks that it names an existing folder or
	 * differs from floderUid.
	 */
	private String fatherFloderUid; // 父文件夹
	/**
	 * The project is kept as an id here, while FormatDoc and FormatEdition hold a Project object.
	 */
	private Integer projectId;
	private String comm;
	private Date createTime;
	/**
	 * Boxed Byte, so besides 0 and 1 it can be null; compare with Byte values or check for null
	 * before unboxing.
	 */
	private Byte isDeleted; // 0 未删除, 1 已删除
	private String deleteIp;
	private Integer deletePersonId;
	private Date deleteTime;

	public FormatDocFloder() {
	}

	public String getFloderUid() {
		return this.floderUid;
	}

	public void setFloderUid(String floderUid) {
		this.floderUid = floderUid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFatherFloderUid() {
		return this.fatherFloderUid;
	}

	public void setFatherFloderUid(String fatherFloderUid) {
		this.fatherFloderUid = fatherFloderUid;
	}

	public Integer getProjectId() {
		return this.projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Byte getIsDeleted() {
		return this.isDeleted;
	}

	/**
	 * Changes only the marker; deleteTime, deleteIp and deletePersonId must be set through their
	 * own setters.
	 */
	public void setIsDeleted(Byte isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getDeleteIp() {
		return this.deleteIp;
	}

	public void setDeleteIp(String deleteIp) {
		this.deleteIp = deleteIp;
	}

	public Integer getDeletePersonId() {
		return this.deletePersonId;
	}

	public void setDeletePersonId(Integer deletePersonId) {
		this.deletePersonId = deletePersonId;
	}

	public Date getDeleteTime() {
		return this.deleteTime;
	}

	public void setDeleteTime(Date deleteTime) {
		this.deleteTime = deleteTime;
	}

}
