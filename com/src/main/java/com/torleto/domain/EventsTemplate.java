/*
 * Serializable bean for a named event template with content, keyed by a String templateUid and
 * tied to a Project and a User.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 大事记模板
 */
public class EventsTemplate implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A String key, unlike the Integer ids of most beans here, so it is null until set and must be
	 * compared with equals.
	 */
	private String templateUid;
	private String name;
	private String content;
	private Project project;
	private User user;

	public EventsTemplate() {
	}

	public String getTemplateUid() {
		return templateUid;
	}

	public void setTemplateUid(String templateUid) {
		this.templateUid = templateUid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
