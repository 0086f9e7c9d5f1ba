/*
 * Holds per-status task counts for one project: a total beside counts of unpublished, published,
 * accepted, finished, passed, paused and cancelled tasks. Each count is a separate Integer set by
 * the caller, and the class never adds them up, so total need not equal their sum.
 */
package com.torleto.project.beans;

/**
 * 
 * 类说明：项目各个状态任务数
 */
public class ProjectTaskNum {

	/** 项目名称 */
	private String projName;

	/** 总任务数 */
	private Integer total;

	/** 未发布任务数 */
	private Integer noPublishCount;

	/** 已发布任务数 */
	private Integer publishedCount;

	/** 已确认任务数 */
	private Integer acceptedCount;

	/** 已完成任务数 */
	private Integer finishCount;

	/** 已验收任务数 */
	private Integer passedCount;

	/** 暂停任务数 */
	private Integer pauseedCount;

	/** 已取消任务数 */
	private Integer canceledCount;
	
	/** 项目Id */
	private Integer projectId;

	/**
	 * Both projectId and projName stay null until set.
	 */
	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getProjName() {
		return projName;
	}

	public void setProjName(String projName) {
		this.projName = projName;
	}

	/**
	 * Integer wrappers default to null, so a missing count is not zero, and unboxing an unset
	 * count throws NullPointerException.
	 */
	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public Integer getNoPublishCount() {
		return noPublishCount;
	}

	public void setNoPublishCount(Integer noPublishCount) {
		this.noPublishCount = noPublishCount;
	}

	public Integer getPublishedCount() {
		return publishedCount;
	}

	public void setPublishedCount(Integer publishedCount) {
		this.publishedCount = publishedCount;
	}

	public Integer getAcceptedCount() {
		return acceptedCount;
	}

	public void setAcceptedCount(Integer acceptedCount) {
		this.acceptedCount = acceptedCount;
	}

	public Integer getFinishCount() {
		return finishCount;
	}

	public void setFinishCount(Integer finishCount) {
		this.finishCount = finishCount;
	}

	public Integer getPassedCount() {
		return passedCount;
	}

	public void setPassedCount(Integer passedCount) {
		this.passedCount = passedCount;
	}

	/**
	 * The bean property name follows this getter's spelling, so renaming it changes the name that
	 * bean-based tools such as JSON serializers see.
	 */
	public Integer getPauseedCount() {
		return pauseedCount;
	}

	public void setPauseedCount(Integer pauseedCount) {
		this.pauseedCount = pauseedCount;
	}

	public Integer getCanceledCount() {
		return canceledCount;
	}

	public void setCanceledCount(Integer canceledCount) {
		this.canceledCount = canceledCount;
	}

}
