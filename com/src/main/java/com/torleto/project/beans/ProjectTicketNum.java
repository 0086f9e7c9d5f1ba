/*
 * Ticket statistics for one project: its id, name and total, plus a list of Integer counts and a
 * list of STicketStatus entries.
 */
package com.torleto.project.beans;

import com.torleto.ticket.domain.STicketStatus;
import java.io.Serializable;
import java.util.List;

/**
 * 项目问题单统计
 */
public class ProjectTicketNum implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer projectId;
	private String projectName;
	private Integer total;
	/**
	 * Nothing in this class links positions in list to positions in SList. If counts are matched
	 * to statuses by index, the filler must keep both lists the same length and in the same order.
	 */
	private List<Integer> list;
	/**
	 * The accessors are getSList and setSList. Under JavaBeans naming, a name whose first two
	 * letters are capitals keeps its case, so the property name is SList.
	 */
	private List<STicketStatus> SList;

	public ProjectTicketNum() {
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public List<Integer> getList() {
		return list;
	}

	public void setList(List<Integer> list) {
		this.list = list;
	}

	public List<STicketStatus> getSList() {
		return SList;
	}

	public void setSList(List<STicketStatus> SList) {
		this.SList = SList;
	}

}
