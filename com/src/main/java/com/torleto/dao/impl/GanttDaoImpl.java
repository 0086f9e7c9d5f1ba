/*
 * Implements the Gantt DAO on top of CommonDaoImpl's query, update and save helpers. It finds the
 * latest milestone start before a given date in a project, stamps the project's root summary task
 * with the current time, and creates that root task. The update matches rows with no parentUid,
 * milestone 0 and summary 1. addRootTask sets milestone 0 and summary 1 and leaves parentUid
 * unset.
 */
package com.torleto.dao.impl;

import com.torleto.dao.GanttDao;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.plan.domain.Task;
import com.torleto.utils.DateUtil;
import com.torleto.utils.RandomUUID32;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("ganttDao")
public class GanttDaoImpl extends CommonDaoImpl implements GanttDao{

	@Override
	public Date getPreviousMilestoneDate(Integer projectIdA,Date currentMilestoneDateA) {
		
		Map<String,Object> paramMap = new HashMap<String,Object>();
		
		// 上一个里程碑
		String previousMilestoneDateHql = "select t.start " +
				" from Task t " +
				" where " +
				" t.project.id = :projectId " +
				" and t.milestone = 1 " +
				" and t.start < :currentMilestoneDate " +
				" order by t.start desc";
		paramMap.put("projectId", projectIdA);
		paramMap.put("currentMilestoneDate", currentMilestoneDateA);
		
		// Descending order with a limit of 1 means the loop sees at most one row: the most recent
		// milestone start strictly before the given date. Null is returned when the project has no
		// earlier milestone.
		List<Date> previousMilestoneDateList = findObjectsByQueryNamedParam(previousMilestoneDateHql, paramMap, 1);
		Date previousMilestoneDate = null;
		for (Date date : previousMilestoneDateList) {
			previousMilestoneDate = date;
		}
	
		return previousMilestoneDate;
		
	}

	@Override
	public void modifyRootTaskUpdateTime(int projectId) throws Exception {
		// 更新根任务最后更新时间
		excuteUpdateOrDelete("update Task t set t.updateTime = ? where t.project.id = ? and t.parentUid is null and t.milestone = 0 and t.summary = 1",
				DateUtil.getDate(),projectId);
		
	}

	@Override
	public Task addRootTask(User currentUser, Integer projectId) throws Exception {
		
		Project project = getObject(projectId, Project.class);
		
		Task rootTask = new Task();
		rootTask.setUid(RandomUUID32.getUUID32());
		rootTask.setId(0);
		rootTask.setMilestone((byte)0);
		rootTask.setOutlineNumber("0"); 
		rootTask.setStart(DateUtil.getDate()); // 根的 开始时间        结束时间随意
		rootTask.setFinish(DateUtil.getDate());
		rootTask.setUpdateTime(DateUtil.getDate());
		rootTask.setUser(currentUser);
		rootTask.setProject(project);
		rootTask.setSummary((byte)1);
		rootTask.setName(project.getName());
		rootTask.setUpdateUser(currentUser);
		
		// saveObject persists the task before it is returned, so callers get the saved entity with
		// its generated uid.
		saveObject(rootTask); 
		
		return rootTask;
	}
}
