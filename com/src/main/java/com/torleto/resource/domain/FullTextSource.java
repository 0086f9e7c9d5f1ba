/*
 * Serializable holder for one change-queue row: an integer id, the changed source uid and its type
 * uid, optional content text, the status code, an indexed flag and the creation time. It only
 * carries data. The meaning of status and isIndexed is set by the code that reads and writes these
 * rows.
 */
package com.torleto.resource.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 全文检索的变更队列（full_text_source）：类型 typeUid 的来源 sourceUid 有了变化，status 为 "0" 时加入索引、"1" 时移出；由 db/resources.sql 的触发器写入，updateLuceneIndexer 读取
 */
public class FullTextSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String sourceUid;
	private String typeUid;
	private String content;
	private String status;
	/**
	 * isIndexed is a boxed Byte, so it can be null as well as any stored value.
	 */
	private Byte isIndexed;
	private Date createTime;

	public FullTextSource() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSourceUid() {
		return this.sourceUid;
	}

	public void setSourceUid(String sourceUid) {
		this.sourceUid = sourceUid;
	}

	public String getTypeUid() {
		return this.typeUid;
	}

	public void setTypeUid(String typeUid) {
		this.typeUid = typeUid;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Byte getIsIndexed() {
		return this.isIndexed;
	}

	public void setIsIndexed(Byte isIndexed) {
		this.isIndexed = isIndexed;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
