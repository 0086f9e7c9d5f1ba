/*
 * Deletes and adds temporary tasks and reports the outcome as an int code. Delete returns -1 when
 * no task has the id and 0 after deleting. Add returns 0 on success and 1 after logging any
 * failure.
 */
package com.torleto.dao.impl;

import com.torleto.dao.TempTaskDao;
import com.torleto.domain.TempTask;
import com.torleto.plan.domain.STaskStatus;

import java.util.Date;

import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Repository;

@Repository("tempTaskDao")
public class TempTaskDaoImpl extends CommonDaoImpl implements TempTaskDao {

	private static final JtyLogger logger = JtyLogger.getLogger(TempTaskDaoImpl.class , "临时任务DAO",JtyLogger.SYSTEM_LOG);
	
	@Override
	public int deleteTempTask(Integer id) {
		TempTask tempTask = super.getObject(id,TempTask.class);
		if(tempTask == null){
			return -1;
		}
		 super.deleteObject(tempTask);
		return 0;
	}

	@Override
	public int addTempTask(TempTask tempTask) {
		try {
			STaskStatus status = new STaskStatus();
			// A new task is given status id 1 and the current time as both creation and update
			// time before it is saved, overwriting any values the caller set.
			status.setId(Short.valueOf("1"));
			tempTask.setSTaskStatus(status);
			tempTask.setCreateTime(new Date());
			tempTask.setUpdateTime(new Date());
			super.saveObject(tempTask);
			return 0;
		} catch (Exception e) {
			logger.error("临时任务对象出错！",e);
			return 1;
		}
	}

}
