/*
 * Holds one template's id, name, content, default flag, project id, creating user and creation
 * time as plain state with getters and setters.
 */
package com.torleto.formatdoc.domain;

import com.torleto.domain.User;
import java.io.Serializable;
import java.util.Date;

/**
 * An item template of a project; table format_item_template.
 */
public class FormatItemTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String content;
	/**
	 * Primitive boolean defaulting to false; nothing here keeps only one template per project
	 * marked as default.
	 */
	private boolean defaultFlag; // 是否默认模板
	/**
	 * The project is an Integer id while the creator is a full User object.
	 */
	private Integer projectId;
	private User user; // 创建者
	private Date createTime;

	public FormatItemTemplate() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isDefaultFlag() {
		return this.defaultFlag;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public Integer getProjectId() {
		return this.projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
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
