/*
 * Holds the RTaskItem relations found for one task in a list that starts empty rather than null.
 */
package com.torleto.project.beans;

import com.torleto.plan.domain.RTaskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据任务id 查询任务关联信息
 */
public class PlanTaskRelationInfo {

	/**平台任务实体关系对象集合*/
	private List<RTaskItem> rTaskItemList = new ArrayList<RTaskItem>();

	public List<RTaskItem> getRTaskItemList() {
		return rTaskItemList;
	}

	/**
	 * Replaces the list reference outright.
	 */
	public void setRTaskItemList(List<RTaskItem> taskItemList) {
		rTaskItemList = taskItemList;
	}
	
	
}
