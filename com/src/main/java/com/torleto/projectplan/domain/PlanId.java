/*
 * Composite plan key of a project id and a plan uid, with value equality and a hash code over
 * both.
 */
package com.torleto.projectplan.domain;

import java.io.Serializable;

/**
 * 计划ID
 */
public class PlanId implements Serializable{

	private static final long serialVersionUID = 3014277624710995342L;
	
	private Integer projectId;//项目ID
	private String planUid;//计划UID
	
	public PlanId(){}

	public PlanId(Integer projectId,String planUid){
		this.projectId = projectId;
		this.planUid = planUid;
	}
	
	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getPlanUid() {
		return planUid;
	}

	public void setPlanUid(String planUid) {
		this.planUid = planUid;
	}
	
	 @Override  
	 public boolean equals(Object o) {  
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (!(o instanceof PlanId))
			return false;
		PlanId rp = (PlanId) o;
		// Equal only when both parts are non-null and equal on each side, so a key with a null
		// part never equals another instance.
		if (getProjectId() != null && rp.getProjectId() != null
				&& getProjectId().equals(rp.getProjectId())
				&& getPlanUid() != null && rp.getPlanUid() != null
				&& getPlanUid().equals(rp.getPlanUid()))
			return true;
		 return false;  
	 }  
	   
	 @Override  
	 public int hashCode() {  
		 int result = 17;
		 // Example: projectId 5 gives 37 × 17 + 5 = 634 here, then 37 × 634 plus the uid's hash; a
		 // null part adds 0.
		 result = 37 * result+ (getProjectId() == null ? 0 : getProjectId().hashCode());
		 result = 37 * result+ (getPlanUid() == null ? 0 : getPlanUid().hashCode());
		 return result;
	 }  
	 
}
