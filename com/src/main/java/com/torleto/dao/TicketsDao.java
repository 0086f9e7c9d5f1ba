package com.torleto.dao;

import com.torleto.domain.Person;
import com.torleto.plan.domain.Task;

/**
 * 问题清单操作
 */
public interface TicketsDao extends CommonDao{

	/**
	 * 删除问题清单
	 * 
	 * @param taskUid 任务编码
	 * @param uid 工单id
	 * @param person 当前人员（删除者）
	 * @return 是否成功
	 */
	boolean deleteMileStoneFormTask(String taskUid, String uid, Person person);
	
	/**
	 * 问题清单数据修改
	 * 
	 * @param task 任务
	 * @return 是否成功
	 */
	boolean modifyMileStoneFormTask(Task task)throws Exception;

	/**
	 * 新增问题清单
	 * 
	 * @param task 任务
	 * @return 是否成功
	 */
	public boolean addMileStoneFromTask(Task task);
}
