/*
 * A brief template attached to a project, holding templateUid, title, content, creation time and a
 * defaultis flag. Unlike ProjectMonitorBrief it has no composite key class and no equals or
 * hashCode, so two instances are equal only if they are the same object.
 */
package com.torleto.projectMonitor.domain;

import com.torleto.domain.Project;
import java.io.Serializable;
import java.util.Date;

/**
 * 项目简报模板
 */
public class ProjectMonitorBriefTemplate implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	/**
	 * Holds the whole Project object rather than a project id.
	 */
	private Project project;
	private String templateUid;
	private String title;
	private Date createTime;
	/**
	 * This is a primitive, so it is false unless set. The class does not stop more than one
	 * template of a project from having it set to true.
	 */
	private boolean defaultis;

	public ProjectMonitorBriefTemplate() {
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

	public String getTemplateUid() {
		return templateUid;
	}

	public void setTemplateUid(String templateUid) {
		this.templateUid = templateUid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public boolean getDefaultis() {
		return defaultis;
	}

	public void setDefaultis(boolean defaultis) {
		this.defaultis = defaultis;
	}

}
