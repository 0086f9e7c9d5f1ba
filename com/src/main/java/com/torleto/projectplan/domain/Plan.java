/*
 * Holds one plan entry of a project, keyed by a PlanId that pairs project id and plan uid, with
 * its time, content, progress, changes, last operation time and operator.
 */
package com.torleto.projectplan.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 计划
 */
public class Plan implements Serializable{

	private static final long serialVersionUID = 6441545417487702122L;
	
	/**
	 * PlanId compares both parts, so two keys match only when project id and plan uid are both set
	 * and equal.
	 */
	private PlanId id;//项目ID和计划UID
	private Date planTime;//计划时间
	private String planContent;//计划内容
	private String planProgress;//完成进度
	private String planChanges;//计划调整
	private Date planOperateTime;//计划操作时间
	private Integer planOperator;//计划操作人
	
	public Plan(){}

	/**
	 * Builds a plan with only its key and operator; time, content, progress, changes and operation
	 * time stay null until set.
	 */
	public Plan(PlanId id,Integer planOperator){
		this.id = id;
		this.planOperator = planOperator;
	}
	
	/**
	 * Fills every field at once; arguments are stored as given with no checks.
	 */
	public Plan(PlanId id, Date planTime,String planContent,String planProgress,String planChanges,Date planOperateTime,Integer planOperator) {
		this.id = id;
		this.planTime = planTime;
		this.planContent = planContent;
		this.planProgress = planProgress;
		this.planChanges = planChanges;
		this.planOperateTime = planOperateTime;
		this.planOperator = planOperator;
	}

	public PlanId getId() {
		return id;
	}

	public void setId(PlanId id) {
		this.id = id;
	}

	public Date getPlanTime() {
		return planTime;
	}

	public void setPlanTime(Date planTime) {
		this.planTime = planTime;
	}

	public String getPlanContent() {
		return planContent;
	}

	public void setPlanContent(String planContent) {
		this.planContent = planContent;
	}

	public String getPlanProgress() {
		return planProgress;
	}

	public void setPlanProgress(String planProgress) {
		this.planProgress = planProgress;
	}

	public String getPlanChanges() {
		return planChanges;
	}

	public void setPlanChanges(String planChanges) {
		this.planChanges = planChanges;
	}

	public Date getPlanOperateTime() {
		return planOperateTime;
	}

	public void setPlanOperateTime(Date planOperateTime) {
		this.planOperateTime = planOperateTime;
	}

	public Integer getPlanOperator() {
		return planOperator;
	}

	public void setPlanOperator(Integer planOperator) {
		this.planOperator = planOperator;
	}
	
}
