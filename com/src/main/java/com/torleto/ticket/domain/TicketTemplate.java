/*
 * Serializable bean for a ticket template: named content kept per project, with its creator, a
 * remark and a creation time. When a template is added, TicketServiceImpl fills in the uid,
 * creation time, project and person. It links the template to ticket types through a separate
 * relation, so this class holds no type list.
 */
package com.torleto.ticket.domain;

import com.torleto.domain.Person;
import com.torleto.domain.Project;
import java.util.Date;

/**
 * 缺陷模板
 */
public class TicketTemplate implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String templateUid;
	private String name;
	/**
	 * The service stores the content as given and overwrites it on every modify, even with null.
	 */
	private String content;// 模板内容
	private String comm;
	private Date createTime;
	private Project project;
	private Person person;// 创建人

	/** default constructor */
	public TicketTemplate() {
	}

	public String getTemplateUid() {
		return this.templateUid;
	}

	public void setTemplateUid(String templateUid) {
		this.templateUid = templateUid;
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

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

}
