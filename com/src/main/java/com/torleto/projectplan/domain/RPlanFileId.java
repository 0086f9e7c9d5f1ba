/*
 * Composite key linking a plan uid, a file id and a project id, with value equality and a hash
 * code over all three.
 */
package com.torleto.projectplan.domain;

import java.io.Serializable;

/**
 * 计划和文件主键
 */
public class RPlanFileId implements Serializable{

	private static final long serialVersionUID = 1624760257437225507L;
	
	private String planUid;//计划UID
	private String fileId;//文件ID
	private Integer projectId;//项目ID
	
	public RPlanFileId(){}

	public RPlanFileId(String planUid,String fileId,Integer projectId){
		this.planUid = planUid;
		this.fileId = fileId;
		this.projectId = projectId;
	}
	
	public String getPlanUid() {
		return planUid;
	}

	public void setPlanUid(String planUid) {
		this.planUid = planUid;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	@Override
	 public boolean equals(Object o) {  
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (!(o instanceof RPlanFileId))
			return false;
		RPlanFileId rpfid = (RPlanFileId) o;
		// Equal only when all three parts are non-null on both sides and pairwise equal; any null
		// part makes the keys unequal unless they are the same instance.
		if (getPlanUid() != null && rpfid.getPlanUid() != null
				&& getPlanUid().equals(rpfid.getPlanUid())
				&& getFileId() != null && rpfid.getFileId() != null
				&& getFileId().equals(rpfid.getFileId()) 
				&& getProjectId() != null && rpfid.getProjectId() != null
				&& getProjectId().equals(rpfid.getProjectId()))
			return true;
		 return false;  
	 }
	
	 @Override  
	 public int hashCode() { 
		 // Folds the parts in the order plan uid, file id, project id, each step multiplying by 37
		 // and adding the part's hash or 0 for null; with all three null the result is 17 × 37 ×
		 // 37 × 37 = 861101.
		 int result = 17;
		 result = 37 * result+ (getPlanUid() == null ? 0 : getPlanUid().hashCode());
		 result = 37 * result+ (getFileId() == null ? 0 : getFileId().hashCode());
		 result = 37 * result+ (getProjectId() == null ? 0 : getProjectId().hashCode());
		 return result;
	 } 
}
