/*
 * Holds one test activity for project monitoring as a serializable bean keyed by
 * ProjectMonitorTestActivityId. It carries a name, status, creator, creation, start and due dates,
 * a defaults flag, a level string, an ord value and a comment, each stored and returned as given.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目监控的测试活动
 */
public class ProjectMonitorTestActivity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This class defines no equals or hashCode, so instances compare by object identity unless
	 * callers compare their ids.
	 */
	private ProjectMonitorTestActivityId id;
	private String name;
	private String status;
	private String creator;
	private Date createTime;
	private Date startTime;
	/**
	 * startTime and dueTime are not checked against each other, so a due time before the start is
	 * accepted.
	 */
	private Date dueTime;
	/**
	 * A nullable Boolean, where null is distinct from false. Nothing here limits how many
	 * activities have it set to true.
	 */
	private Boolean defaults;
	private String level;
	private Integer ord;
	private String comm;

	public ProjectMonitorTestActivity() {
	}

	public ProjectMonitorTestActivityId getId() {
		return id;
	}

	public void setId(ProjectMonitorTestActivityId id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getDueTime() {
		return dueTime;
	}

	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	public Boolean getDefaults() {
		return defaults;
	}

	public void setDefaults(Boolean defaults) {
		this.defaults = defaults;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
