package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.TempTask;
import com.torleto.domain.User;

import java.util.Date;
import java.util.List;

/**
 * 临时任务内部service层
 *
 */
public interface TempTaskService {
	
	/**
	 * 根据处理人列出其临时任务。
	 *
	 * @param processorId
	 *            处理人id
	 * @param searchValue
	 * @param page
	 * @return 任务列表
	 * @throws Exception
	 */
	public JsonPage listTempTaskByUserId(Integer processorId, String searchValue, JsonPage page) throws Exception;


	/**
	 * 任务面板是否需要查询数据判断。
	 *
	 * @param userId the user id
	 * @param param  参数
	 * @param flag   标志
	 * @return the boolean
	 */
	public Boolean isNeedRefreshTempTask(Integer userId, Date param, long flag)
			throws Exception;

	/**
	 * 新增临时任务
	 * @param task   临时任务实体
	 * @return
	 */
	public int addTempTask(TempTask task) throws Exception;

	
	/**
	 * 查出临时任务的可选人员
	 * @param operator
	 * @return
	 * @throws Exception
	 */
	public JsonPage listTempTaskUser(User operator) throws Exception;

	/**
	 * 编辑临时外勤计划处理人信息
	 * @param id
	 * @param reporterId
	 */
	public void modifyTempTaskUser(Integer id, Integer reporterId) throws RuntimeException;

	/**
	 * 修改临时任务状态（延期、进行中、已完成）
	 * @param id
	 * @param status
	 */
	public void modifyTempTaskStatus(Integer id, Short status) throws RuntimeException;

	/**
	 * 修改临时任务
	 * @param task
	 */
	public void modifyTempTask(TempTask task) throws RuntimeException;

	/**
	 * 显示临时外勤计划信息
	 * @param id
	 * @return
	 */
	public TempTask getTempTask(Integer id)throws Exception;
	
	/**
	 * 删除临时外勤计划
	 * @param tempTaskId
	 */
	public int deleteTempTask(Integer tempTaskId)throws Exception;

	/**
	 * 如果临时任务存在则删除
	 * @param id
	 * @throws Exception
	 */
	public void deleteTempTaskIfExist(Integer id) throws Exception;

	/**
	 * 显示临时外勤计划树
	 * @param processorId
	 * @return
	 * @throws Exception
	 */
	public JsonPage listTempTaskTree(Integer processorId) throws Exception;
	
	
	/**
	 * 批量新增临时任务
	 * @param tasks
	 * @return
	 * @throws Exception
	 */
	public  int addBatchTempTask(List<TempTask> tasks) throws Exception;


	/**
	 * Counts by processor id, the same key that listTempTaskByUserId and listTempTaskTree take.
	 * The primitive long return can never be null, though the method may still throw.
	 */
	public long getTempTaskCountOfUser(Integer processorId) throws Exception;

}
