/*
 * Holds the filter values for a defect export as a mutable JavaBean, with a no-argument
 * constructor and plain getters and setters, so a caller or binder can fill it one field at a
 * time. Every field is a reference type and starts as null. Nothing here validates, splits or
 * parses the values, so the code that reads the object decides what a null or empty filter means.
 */
package com.torleto.ticket.beans;


/**
 * 缺陷导出条件
 */
public class ExportCondition implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Integer projectId;// 项目
	private String milestoneUid;// 节点
	private String testActivityUid;// 测试活动
	private String releaseVersionUid;// 软件版本
	/**
	 * Each multi-valued filter is one string, for example "1,3,4". Splitting and trimming it is
	 * left to whoever reads this object.
	 */
	private String statusIds;// 状态id，逗号分隔
	private String severityIds;// 严重程度id，逗号分隔
	private String typeIds;// 类型id，逗号分隔
	/**
	 * Both bounds stay as text, so a malformed date is accepted here and only fails where it is
	 * parsed.
	 */
	private String startTime;// 提交时间起 yyyy-MM-dd
	private String endTime;// 提交时间止 yyyy-MM-dd

	/** default constructor */
	public ExportCondition() {
	}

	public Integer getProjectId() {
		return this.projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getMilestoneUid() {
		return this.milestoneUid;
	}

	public void setMilestoneUid(String milestoneUid) {
		this.milestoneUid = milestoneUid;
	}

	public String getTestActivityUid() {
		return this.testActivityUid;
	}

	public void setTestActivityUid(String testActivityUid) {
		this.testActivityUid = testActivityUid;
	}

	public String getReleaseVersionUid() {
		return this.releaseVersionUid;
	}

	public void setReleaseVersionUid(String releaseVersionUid) {
		this.releaseVersionUid = releaseVersionUid;
	}

	public String getStatusIds() {
		return this.statusIds;
	}

	public void setStatusIds(String statusIds) {
		this.statusIds = statusIds;
	}

	public String getSeverityIds() {
		return this.severityIds;
	}

	public void setSeverityIds(String severityIds) {
		this.severityIds = severityIds;
	}

	public String getTypeIds() {
		return this.typeIds;
	}

	public void setTypeIds(String typeIds) {
		this.typeIds = typeIds;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
