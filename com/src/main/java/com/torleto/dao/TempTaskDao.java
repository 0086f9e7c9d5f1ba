/*
 * Adds delete and add operations for temporary tasks to the common DAO.
 */
package com.torleto.dao;

import com.torleto.domain.TempTask;

public interface TempTaskDao extends CommonDao {
	
	
	/**
	 * 删除临时任务详细
	 * @param tempTaskId
	 * @return
	 */
	public int deleteTempTask(Integer tempTaskId);
	
	public int addTempTask(TempTask tempTask);

}
