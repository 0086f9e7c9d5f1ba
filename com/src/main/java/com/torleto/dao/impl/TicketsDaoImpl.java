/*
 * Keeps the milestone that mirrors a plan task in step with that task, finding it by the task's
 * uid. Adding creates a milestone with a uid from RandomUUID32 and copies the task's fields onto
 * it. Modifying copies name, notes and start onto the first matching milestone. Deleting marks
 * that milestone deleted, records who deleted it, when and from which IP, and clears its id on the
 * tickets that point to it. Modify and delete return false when no milestone matches.
 */
package com.torleto.dao.impl;

import com.torleto.dao.TicketsDao;
import com.torleto.domain.Milestone;
import com.torleto.domain.Person;
import com.torleto.plan.domain.Task;
import com.torleto.utils.DateUtil;
import com.torleto.utils.RandomUUID32;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("ticketsDao")
public class TicketsDaoImpl extends CommonDaoImpl implements TicketsDao{

	/**
	 * 删除工单与计划任务的关联(逻辑删除)
	 * @param taskUid 筛选条件
	 */
	@Override
	public boolean deleteMileStoneFormTask(String taskUid,String ip,Person person){
		//查找计划任务对应的里程碑
		List<?> objectList = super.findObjectsByQuery("from Milestone ms where ms.taskUid = ?", taskUid, 1);
		// Only the first match is fetched (limit 1), so when several milestones share the task
		// uid, just one of them is marked deleted.
		if(!objectList.isEmpty()){
			Milestone milestone = (Milestone)objectList.get(0);
			Date myDate = new Date();
			
			//逻辑删除
			milestone.setIsDeleted((short) 1);
			milestone.setDeleteIp(ip);
			milestone.setDeleteDate(myDate);
			// person must be non-null, since its id is read here.
			milestone.setDeletePersonId(person.getId());
			
			// The milestone row itself is kept; after this update, a native SQL statement sets
			// milestone_id to null on every ticket that referenced its uid.
			super.updateObject(milestone);
			//同步删除工单的milestone_id字段
			super.excuteUpdateOrDeleteSQL("update ticket t set t.milestone_id = null where t.milestone_id=?",milestone.getUid());
			return true;
		}
		return false;
	}

	/**
	 * 修改工单与计划任务的关联
	 * @param task
	 * @throws Exception
	 */
	@Override
	public boolean modifyMileStoneFormTask(Task task) throws Exception{
		//查找计划任务对应的里程碑
		List<?> objectList = super.findObjectsByQuery("from Milestone ms where ms.taskUid = ?", task.getUid(), 1);
		if(!objectList.isEmpty()){
			Milestone milestone = (Milestone) objectList.get(0);
			milestone.setName(task.getName());
			milestone.setComm(task.getNotes());
			// Editing also resets the creation time to now and the default flag to 1, besides
			// copying name, notes and start.
			milestone.setCreateTime(DateUtil.getDate());
			milestone.setDueTime(task.getStart());
			milestone.setIsDefault((byte) 1);
			
			super.updateObject(milestone);
			return true;
		}
		return false;
	}

	/**
	 * 添加工单与计划任务的关联
	 * @param task 计划任务
	 */
	@Override
	public boolean addMileStoneFromTask(Task task) {
		Milestone milestone = new Milestone();
		milestone.setUid(RandomUUID32.getUUID32());
		milestone.setTaskUid(task.getUid());
		milestone.setName(task.getName());
		milestone.setDueTime(task.getStart());
		milestone.setCreateTime(DateUtil.getDate());
		// task.getUser() must be set, since the milestone's person is taken from it; the new
		// milestone starts undeleted and flagged as coming from a task.
		milestone.setPerson(task.getUser().getPerson());
		milestone.setProject(task.getProject());
		milestone.setComm(task.getNotes());
		milestone.setIsDeleted((short) 0);
		milestone.setIsFromtask((short) 1);
		milestone.setIsDefault((byte) 1);
		
		super.saveObject(milestone);
		return true;
	}
}
