package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.plan.domain.Task;

import java.util.Date;

/**
 * 任务内部service层
 *
 */
public interface TaskService {

	/**
	 * 取得任务列表
	 *
	 * @param page
	 *            分页信息
	 * @param projectId
	 *            项目id
	 * @return 任务列表
	 */
	public JsonPage listTasks(JsonPage page, Integer projectId);


	/**
	 * 任务面板是否需要查询数据判断。
	 *
	 * @param personId the person id
	 * @param param    the param
	 * @param flag     the flag
	 * @return the boolean
	 */
	public boolean isNeedRefreshTask(Integer personId, Date param,
			long flag);


	/**
	 * 获取任务面板中所有项目的状态列表（执行中状态、已超期状态）
	 * @param param   查询的类型-执行中或者逾期
	 * @return
	 */
	public JsonPage listTaskPanelStatus(Integer param);


	/**
	 * 获取任务面板中下一个里程碑。
	 * @param param  查询的类型-执行中或者逾期，如果是逾期则直接返回null
	 * @return  返回下一个里程碑，如果不存在返回null。
	 */
	public JsonPage listNextMilestone(Integer param);


	/**
	 * Keyed by person id, not user id. The primitive long return can never be null, and no checked
	 * exception is declared.
	 */
	public long getTaskCountOfUser(Integer personId);


	/**
	 * 获取里程碑分页列表数据
	 * @param param 查询的类型
	 * @return
	 */
	public JsonPage listProjectMilestone(Integer param);

	/**
	 * 里程碑ID不为空（新增，修改）
	 * @param task
	 * @return
	 */
	public int addMilestone(Task task);

	/**
	 * 打开我的任务汇报
	 *
	 * @param userId
	 * @param taskId
	 * @return
	 */
	public String openMyTaskReport(Integer userId, String taskId);


	/**
	 * 移除任务 并且任务关联的 汇报中 修改状态为 任务在回收站
	 * @param ids
	 * @param remark
	 * @param operator
	 * @return
	 */
	public boolean deleteMileStoneFormTask(String ids,String remark,Person operator);


	/**
	 * Takes a single String task id and returns nothing, so a failed delete shows only as a thrown
	 * Exception. deleteMileStoneFormTask, by contrast, takes a String of ids and reports the
	 * outcome as a boolean.
	 */
	public void deleteTask(String taskId, User user) throws Exception;

}
