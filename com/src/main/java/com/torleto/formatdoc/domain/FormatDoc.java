/*
 * Holds one document's identity, its type, project and creating user, its item tag prefix and
 * counter, creation time, deleted flag with delete details, an influenced flag and a first type
 * name. Every field is plain state behind getters and setters, with no checks or derived values.
 * The three-argument constructor fills only the identifying fields, and the deletion details are
 * separate fields that a caller fills alongside the flag.
 */
package com.torleto.formatdoc.domain;

import com.torleto.domain.Project;
import com.torleto.domain.User;
import java.io.Serializable;
import java.util.Date;

/**
 * A formatted document (requirements, design, test ...) of a project; table format_doc.
 * Its editions are FormatEdition rows; tagPrefix and tagCount number its items.
 */
public class FormatDoc implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid; // 文档uid
	private String name; // 文档名称
	/**
	 * The field has the same name as its type; in expressions inside this class the bare name
	 * resolves to the field, so static members of the type would need a qualified name here.
	 */
	private SFormatDocType SFormatDocType; // 文档类型
	private Project project; // 所属项目
	private User user; // 创建者
	private String tagPrefix; // 条目标识前缀
	/**
	 * Boxed Integer, so a document that has never numbered an item may hold null; incrementing it
	 * without a null check throws NullPointerException.
	 */
	private Integer tagCount; // 条目流水号
	private Date createTime; // 创建时间
	private String comm; // 备注
	/**
	 * A primitive flag that defaults to false; deleteDate, deleteIp and deletePersonId are
	 * separate fields and stay null unless set explicitly.
	 */
	private boolean deleted; // 删除标志
	private Date deleteDate;
	private String deleteIp;
	private Integer deletePersonId;
	/**
	 * Primitive boolean, so a new document starts as not influenced.
	 */
	private boolean beInfluenced; // 被影响标志
	private String firstTypeName; // 一级类别名称（不存库）

	public FormatDoc() {
	}

	/**
	 * Sets only uid, name and tagPrefix; the object fields and tagCount stay null and both flags
	 * stay false.
	 */
	public FormatDoc(String uid, String name, String tagPrefix) {
		this.uid = uid;
		this.name = name;
		this.tagPrefix = tagPrefix;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SFormatDocType getSFormatDocType() {
		return this.SFormatDocType;
	}

	public void setSFormatDocType(SFormatDocType SFormatDocType) {
		this.SFormatDocType = SFormatDocType;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getTagPrefix() {
		return this.tagPrefix;
	}

	public void setTagPrefix(String tagPrefix) {
		this.tagPrefix = tagPrefix;
	}

	public Integer getTagCount() {
		return this.tagCount;
	}

	public void setTagCount(Integer tagCount) {
		this.tagCount = tagCount;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public boolean isDeleted() {
		return this.deleted;
	}

	/**
	 * Only flips the flag; the delete time, IP and person must be recorded through their own
	 * setters.
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Date getDeleteDate() {
		return this.deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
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

	public boolean isBeInfluenced() {
		return this.beInfluenced;
	}

	public void setBeInfluenced(boolean beInfluenced) {
		this.beInfluenced = beInfluenced;
	}

	public String getFirstTypeName() {
		return this.firstTypeName;
	}

	public void setFirstTypeName(String firstTypeName) {
		this.firstTypeName = firstTypeName;
	}

}
