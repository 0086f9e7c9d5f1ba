/*
 * Declares the service contract behind a project's Gantt chart: loading it as an XML string or for
 * download, listing, adding, changing and batch-deleting tasks, and managing predecessor links,
 * assignments, risk tips, acceptances, milestones and per-task logs, files and comments. Calls are
 * keyed either by an Integer project id or by a String task UID, and list results for the UI come
 * back as JsonPage. Two methods, addOrUpdate and modifyUpdateTasksList, also take a GanttService
 * argument, so the caller hands in the service instance to work through.
 */
package com.torleto.plan.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.plan.beans.TaskFileInfo;
import com.torleto.plan.beans.TaskLogInfo;
import com.torleto.plan.beans.TaskReportInfo;
import com.torleto.plan.beans.TaskRiskInfo;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.plan.domain.RTaskItem;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAcceptance;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.plan.domain.TaskPredecessorlink;
import com.torleto.plan.domain.TaskRiskTip;
import com.torleto.plan.domain.ViewTask;
import com.torleto.test.domain.TestDescriptionCaseResult;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 甘特图控制
 * 
 */
public interface GanttService {

	/**
	 * 从数据库中获取数据并转换为XML字符串
	 * 
	 * @param projectId		项目的id
	 */
	public String loadGanttXML(Integer projectId) throws Exception;

	/**
	 * Keyed by project id like loadGanttXML; it declares Exception, so callers must handle any
	 * failure.
	 */
	public String downloadGantt(Integer projectId) throws Exception;

	/**
	 * 根据项目的id获取所有任务JavaBean
	 * 
	 * @param projectId 项目的id
	 * 
	 */
	public List<ViewTask> listViewTask(Integer projectId) throws Exception;
	

	/**
	 * Returns each assignment as an untyped column-to-value map rather than a TaskAssignment, so
	 * callers read fields by key.
	 */
	public List<Map<String, Object>> listTaskAssignmentByProjectId(
			Integer projectId) throws Exception;

	/**
	 * 更新当前任务状态
	 */
	public void addOrUpdate(String tuid, User user, Integer projectId,
			String tasks, GanttService ganttService) throws Exception;

	/**
	 * 查询Req模块里面相关里程碑信息
	 */
	public List<RTaskFile> getMilestoneInfo(String tuid) throws Exception;

	/**
	 * 批量删除TASK
	 *
	 */
	public void deleteBatchTask(String batchDeleteTasksUID, User user);
	
	/**
	 * The declared exceptions are those thrown by java.lang.reflect calls, so callers must be
	 * ready for reflective access failures when deleting a task's links.
	 */
	public void deleteBatchTaskLinks(String tuid)throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

	public void addTaskPredecessorlink(List<TaskPredecessorlink> task_predecessorlink);

	public void addBatchTasks(List<Task> tasks);

	public void modifyBatchTasks(List<Task> tasks) throws Exception;

	/**
	 * Declares only the unchecked RuntimeException, so callers are not forced to catch failures;
	 * the same holds for getAllPathNameTaskByUid and modifyMilestone.
	 */
	public Task getTaskByUid(String ptaskUid_string) throws RuntimeException;

	public Task getAllPathNameTaskByUid(String taskUID) throws RuntimeException;

	public void addTaskAssignment(
			List<TaskAssignment> taskAssignmentList) throws Exception;

	public void deleteTaskAssignment(String taskUID) throws Exception;

	/**
	 * 通过项目ID和TASK的父ID批量删除任务
	 */
	public void deleteTasksBySummaryTask(int projectId, String taskUID) throws Exception;

	/**
	 * Unlike most methods here, the project id arrives as a String, and the outcome comes back as
	 * a boolean.
	 */
	public boolean addComparePerson(String project_id,
			List<TaskAssignment> list, User user) throws Exception;

	public List<Task> findTaskByProject(int id, String parentUid, Byte milestone,
			String name);

	public List<TaskAssignment> listTaskAssignment(String uid);

	/**
	 * 查询项目中所有任务最为前置任务
	 */
	public JsonPage predecessorTask(Integer projectID);
	/**
	 * This is one of three addTaskAssignment overloads: it also takes the task UID and the user
	 * ids to remove, while the one below saves a single assignment and returns an int.
	 */
	public void addTaskAssignment(List<TaskAssignment> list,
			String taskUID, String[] removeUserIds) throws Exception;
	public int addTaskAssignment(TaskAssignment taskAssignment);

	/**
	 * 列表任务风险
	 */
	public JsonPage listRiskTip(String uid);
	/**
	 * 创建任务风险
	 */
	public int addTaskRiskTip(TaskRiskTip taskRiskTip, User user) throws Exception;

	public int deleteTaskRiskTip(Integer id, User user) throws Exception;

	public boolean  modifyTaskRiskTipClose(Integer id, User user) throws Exception;

	public JsonPage listTaskLog(String parentUid);

	public JsonPage listTaskFile(String parentUid);

	/**
	 * 根据项目id和用戶id查询所有的任務
	 */
	public String findAllTaskByUserId(Integer projectId, String child, String uid);

	public boolean addTaskAcceptance(TaskAcceptance acceptance, User user);

	public JsonPage findTaskAcceptanceByTaskUID(String taskUID);

	public boolean modifyTask(Task task, User user);

	public String modifyTaskCalcPercent(Task task, Integer projectId)
			throws Exception;

	/**
	 * All assignment UIDs arrive in one String, and the outcome is returned as a boolean.
	 */
	public boolean deleteAssignment(String assignmentUIDs);

	/**
	 * 获取一個項目的根任務
	 */
	public Task findRootTask(Integer projectId);

	/**
	 * 列表任務的所有人員
	 */
	public List<User> listTaskUser(String uid) ;

	/**
	 * 列表项目里程碑任务
	 */
	public JsonPage listMilestoneTask(Integer projectId, Date startDate,
			int startIndex, int limit) throws Exception;

	/**
	 * 更新任务状态
	 */
	public void modifyTaskStatus(String uid, Short status, Integer projectId);
	/**
	 * 只Req/Workflow  關聯里程碑後  更新Task Finish 結束時間和狀態
	 */
	public boolean modifyMileStoneFormTask(Task task) throws Exception;

	/**
	 * 更新任务完成百分比
	 */
	public boolean modifyTaskPercent(Task task, User user);

	/**
	 * 根据下拉选择批量添加project—Plan的用戶
	 */
	public HashMap<String, List<TaskAssignment>> addTaskUserByBatch(
			String taskUID, String addUserIds0, String addUserIds1,
			String addUserIds2, String[] removeUserIds, boolean isBigNode, User loginUser) throws Exception;

	public TaskAssignment findTaskAssignmentByUserIdAndTaskUid(String taskUID,
			int userIds);

	/**
	 * 编辑里程碑
	 */
	public Task modifyMilestone(Task task, User user, boolean is_constraintType)
			throws RuntimeException;

	/**
	 * 查询与当前任务最近的风险消息
	 */
	List<TaskRiskInfo> getRecentTaskRiskTips(String uid) throws Exception;

	/**
	 * 查询与当前任务最近的操作记录
	 */
	public List<TaskLogInfo> getRecentTaskLogs(String uid) throws Exception ;

	/**
	 * 查询与当前任务相关的Item
	 */
	public List<RTaskItem> getReqItem(String uid) throws Exception ;

	/**
	 * 查询与当前任务相关的Test Case
	 */
	public List<TestDescriptionCaseResult> getTestCase(String uid) throws Exception ;

	/**
	 * 查询与当前任务最近附件,project或req的附件
	 */
	public List<TaskFileInfo> getRecentTaskFiles(String uid,Short type) throws Exception;

	public List<TaskReportInfo> getRecentTaskComments(String uid) throws Exception ;

	public JsonPage searchRelationInfo(String tuid) throws Exception;

	/**
	 * Takes raw dom4j Elements rather than Task objects and returns a Task list, with the caller's
	 * GanttService passed in as for addOrUpdate.
	 */
	public List<Task> modifyUpdateTasksList(List<Element> updateTasks,
			User user, GanttService ganttService) throws Exception;

	public boolean hasTaskAuth(Integer projectId, Integer uid, Integer userId);

}
