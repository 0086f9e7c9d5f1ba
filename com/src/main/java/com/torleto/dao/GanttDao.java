package com.torleto.dao;

import com.torleto.domain.User;
import com.torleto.plan.domain.Task;

import java.util.Date;

/**
 * Gantt-specific project task queries, added to the generic operations of CommonDao.
 */
public interface GanttDao extends CommonDao{

	/*
	 * 查询上一个里程碑日期
	 * @param projectId 项目id
	 * @param currentMilestoneDate 当前任务期望完成日期
	 * @return
	 */
	public Date getPreviousMilestoneDate(Integer projectId,Date currentMilestoneDate);

	/*
	 * 更新横道图最新更新时间
	 * @param projectId 项目id
	 * @throws Exception 
	 */
	public void modifyRootTaskUpdateTime(int projectId) throws Exception;

	/*
	 * 新增根任务
	 * @param currentUser 当前用户
	 * @param projectId 项目id
	 * @return 新增的对象
	 * @throws Exception 
	 */
	public Task addRootTask(User currentUser, Integer projectId) throws Exception;
	
	

}
