/*
 * Holds one comment's id, the item uid and document edition uid it belongs to, comm text, a
 * creator id and a creation time.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment on a document item in one document edition; table format_item_comm.
 */
public class FormatItemComm implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so a comment not yet given an id holds null.
	 */
	private Integer id;
	/**
	 * The item and the edition are held as uid strings rather than object references, so loading
	 * them takes a separate lookup.
	 */
	private String itemUid;
	private String docEditionUid;
	private String comm;
	/**
	 * Stored as a numeric id, not a User object; the writer's name must be looked up elsewhere.
	 */
	private Integer creator; // 评论人 person id
	private Date createTime;

	public FormatItemComm() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getItemUid() {
		return this.itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

	public String getDocEditionUid() {
		return this.docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Integer getCreator() {
		return this.creator;
	}

	public void setCreator(Integer creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
