/*
 * Serializable record for a test template keyed by a String uid, holding a title, a content body,
 * a creation time, two Boolean flags, and links to a Project and a User. Its only constructor
 * takes no arguments, so every field starts null and is filled through setters.
 */
package com.torleto.domain;

import java.util.Date;

/**
 * 测试用例/说明模板
 */
public class TestsTemplate implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String templateUid;
	private String title;
	private String content;
	/**
	 * Date is mutable and the getter returns the stored instance, so edits to the returned object
	 * change this template.
	 */
	private Date createTime;
	/**
	 * A Boolean wrapper rather than boolean, so it can be null as well as true or false; unboxing
	 * a null into a primitive throws NullPointerException.
	 */
	private Boolean defaultis;
	private Boolean testusecaseis;// 是否用例模板
	private Project project;
	private User user;

	/** default constructor */
	public TestsTemplate() {
	}

	public String getTemplateUid() {
		return this.templateUid;
	}

	public void setTemplateUid(String templateUid) {
		this.templateUid = templateUid;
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

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Boolean getDefaultis() {
		return this.defaultis;
	}

	public void setDefaultis(Boolean defaultis) {
		this.defaultis = defaultis;
	}

	public Boolean getTestusecaseis() {
		return this.testusecaseis;
	}

	public void setTestusecaseis(Boolean testusecaseis) {
		this.testusecaseis = testusecaseis;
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

}
