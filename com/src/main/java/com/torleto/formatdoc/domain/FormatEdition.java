/*
 * Holds one edition's uid, its owning FormatDoc, an edition label, project and creating user,
 * creation time, current, deleted and influenced flags, an item count and comm text. All fields
 * are plain state with getters and setters and no checks.
 */
package com.torleto.formatdoc.domain;

import com.torleto.domain.Project;
import com.torleto.domain.User;
import java.io.Serializable;
import java.util.Date;

/**
 * One edition of a FormatDoc; table format_edition. The current edition (current=true)
 * is the one being edited; the others are frozen editions.
 */
public class FormatEdition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	/**
	 * Holds a reference to the owning document object, not just its uid.
	 */
	private FormatDoc formatDoc;
	private String edition; // 版本号
	/**
	 * Kept apart from formatDoc's own project; setting one does not update the other.
	 */
	private Project project;
	private User user; // 创建者
	private Date createTime;
	/**
	 * Primitive boolean defaulting to false; nothing in this class keeps at most one edition per
	 * document marked current.
	 */
	private boolean current; // 是否当前版本
	private boolean deleted;
	private boolean beInfluenced; // 被影响标志
	/**
	 * Boxed Integer stored as given; it is not counted from any item list here and may be null.
	 */
	private Integer itemNum; // 条目数
	private String comm;

	public FormatEdition() {
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public FormatDoc getFormatDoc() {
		return this.formatDoc;
	}

	public void setFormatDoc(FormatDoc formatDoc) {
		this.formatDoc = formatDoc;
	}

	public String getEdition() {
		return this.edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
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

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public boolean isCurrent() {
		return this.current;
	}

	/**
	 * Only sets this object's flag; it does not clear the flag on any other edition.
	 */
	public void setCurrent(boolean current) {
		this.current = current;
	}

	public boolean isDeleted() {
		return this.deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isBeInfluenced() {
		return this.beInfluenced;
	}

	public void setBeInfluenced(boolean beInfluenced) {
		this.beInfluenced = beInfluenced;
	}

	public Integer getItemNum() {
		return this.itemNum;
	}

	public void setItemNum(Integer itemNum) {
		this.itemNum = itemNum;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
