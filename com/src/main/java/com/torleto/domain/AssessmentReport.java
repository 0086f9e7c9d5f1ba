/*
 * Serializable bean for one report, holding its text content, creation time and a commit flag, all
 * set by callers.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 述职报告
 */
public class AssessmentReport implements Serializable {

	private static final long serialVersionUID = 6497849343278147338L;

	private Integer id;
	private String content;
	private Date createTime;
	/**
	 * Held as a boxed Byte, so it is null until set; this class assigns no meaning to its values.
	 */
	private Byte isCommitted;

	public AssessmentReport() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Byte getIsCommitted() {
		return this.isCommitted;
	}

	public void setIsCommitted(Byte isCommitted) {
		this.isCommitted = isCommitted;
	}

}
