/*
 * Serializable bean for a ticket workflow, which groups statuses and transitions and can be linked
 * to projects. The service assigns the uid and creation time when it inserts one.
 */
package com.torleto.ticket.domain;

import java.util.Date;

/**
 * 缺陷工作流
 */
public class TicketWorkflows implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String workflowUid;
	private String name;
	private String comm;
	private Date createTime;
	/**
	 * Only the value 1 counts as default. The service stores 0 when none is given and clears the
	 * flag on all other workflows when one is made default.
	 */
	private Byte isDefault;// 是否默认工作流

	/** default constructor */
	public TicketWorkflows() {
	}

	public String getWorkflowUid() {
		return this.workflowUid;
	}

	public void setWorkflowUid(String workflowUid) {
		this.workflowUid = workflowUid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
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

	public Byte getIsDefault() {
		return this.isDefault;
	}

	public void setIsDefault(Byte isDefault) {
		this.isDefault = isDefault;
	}

}
