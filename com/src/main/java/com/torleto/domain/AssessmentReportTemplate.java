/*
 * Serializable bean for a report template with title, content, requirement text, an ordering
 * number, the creating user and a creation time; it has no logic beyond field access.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 述职报告模板
 */
public class AssessmentReportTemplate implements Serializable {

	private static final long serialVersionUID = 339969717912288571L;

	private Integer id;
	private String title;
	private String content;
	private String requirement;
	/**
	 * Boxed Integer, so a template without an order value returns null, and sorting with unboxing
	 * comparisons then throws NullPointerException.
	 */
	private Integer ord;
	/**
	 * A full User reference rather than an id; setUser stores the object exactly as given.
	 */
	private User user;
	private Date createTime;

	public AssessmentReportTemplate() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRequirement() {
		return this.requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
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

}
