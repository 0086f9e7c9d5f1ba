/*
 * Serves work-panel requests for tasks and milestones. Methods read the session's "user" and
 * "projectId", call TaskService, and expose results through jsonPage, flag or an action-context
 * entry. listTaskGrid and isNeedRefreshTask share state through the session. The grid stores the
 * query time and the user's task count, and the refresh check later passes both back to the
 * service, so the grid should be loaded first. Paging and sort values arrive as strings and are
 * applied only when present.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.plan.domain.STaskStatus;
import com.torleto.plan.domain.Task;
import com.torleto.service.TaskService;
import com.torleto.utils.DateUtil;
import com.torleto.utils.RandomUUID32;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller
public class WorkPanelAction extends BaseAction {

	private static JtyLogger logger = JtyLogger.getLogger(
			WorkPanelAction.class, "工作面板");

	private static final long serialVersionUID = -3815932854829665036L;

	@Resource
	private TaskService taskService;

	// 排序字段
	private Integer order;

	// 页码
	private String start;

	// 本页显示记录条数
	private String limit;

	// 查询条件
	private String conditions;

	private String joinType;

	// 返回结果
	private boolean flag;

	/**
	 * Bound from the request for addMilestone, which fills in uid, dates, owner, project and a
	 * default status before saving.
	 */
	private Task task;

	private Integer id;

	// 查看任务报告的类型：我的计划任务报告或者是分派的任务报告
	private String taskStatus;

	/**
	 * Identifies the milestone that deleteTaskMilestone removes.
	 */
	private String taskUid;
	
	/**
	 * Sort direction; like sort below, it is copied into jsonPage only when non-null.
	 */
	private String dir;
	
	private String sort;

	public String openWorkPanel() {
		return SUCCESS;
	}

	/**
	 * 当前登陆人的任务报告
	 * 
	 * @return
	 */
	public String openMyTaskReport() {
		// Without a session user the report stays an empty string, so the page still receives a
		// myTaskReport entry.
		User sessionUser = (User)getSession().getAttribute("user");
		String myTaskReport = "";
		if (sessionUser != null) {
			myTaskReport = taskService.openMyTaskReport(
					sessionUser.getPerson().getId(), taskStatus);
		}

		getActionContext().put("myTaskReport",
				myTaskReport);

		return SUCCESS;
	}

	public String openMilestoneManagement() {
		return SUCCESS;
	}

	public String listProjectMilestone() {

		// The project comes from the session; a missing attribute passes null to the service.
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		jsonPage = taskService.listProjectMilestone(projectId);

		return SUCCESS;
	}

	public String addMilestone() {
		try {
			task.setUid(RandomUUID32.getUUID32());
			task.setUpdateTime(DateUtil.getDate());
			// Finish is taken from start before start's time of day is moved to 23:59:59 below.
			task.setFinish(task.getStart());

			task.setOutlineNumber("1");
			//默认不是摘要任务
			task.setSummary((byte) 0);
			
			Date taskStart = task.getStart();

			// These setters change the Date object returned by getStart. Example: a start of 10:00
			// becomes 23:59:59 on the same day.
			taskStart.setHours(23);
			taskStart.setMinutes(59);
			taskStart.setSeconds(59);

			task.setStart(taskStart);
			// 当前一级
			task.setId(1);
			// 项目id设置
			Integer projectId = (Integer) getSession().getAttribute(
					"projectId");
			// The milestone is tied to the project currently stored in the session.
			task.setProject(new Project(projectId));
			// 赋值用户
			User sessionUser = (User) getSession().getAttribute("user");
			
			task.setUser(sessionUser);
			task.setUpdateUser(sessionUser);
			//未指定状态时使用默认状态
			if(task.getSTaskStatus()==null||task.getSTaskStatus().getId()==null)
			{
				// A missing status object and a status with no id both fall back to status id 1.
				task.setSTaskStatus(new STaskStatus(Short.valueOf((short) 1)));
			}
			
			
			int result = 0;
			result = taskService.addMilestone(task);
			
			// Only a 0 result sets success; any other result leaves the flag untouched.
			if(result==0)
			{
				setSuccess(true);
			}
		} catch (Exception e) {
			logger.error("添加节点",e);
		}
		return SUCCESS;
	}

	public String deleteTaskMilestone() {
		try {
			User sessionUser =(User) getSession().getAttribute("user");
			// Both deletes identify the milestone by taskUid. The first also receives the client
			// IP and the session user's person, and the second the user. An exception from either
			// one sets success to false.
			String ipAddr = getIpAddr();
			// 删除节点的时候 先删除 关联表 再删除 节点
			taskService.deleteMileStoneFormTask(taskUid, ipAddr,
					sessionUser.getPerson());
			taskService.deleteTask(taskUid, sessionUser);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);

			logger.error("删除节点时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 查询任务
	 * 
	 * @return
	 */
	public String listTaskGrid() {

		try {
			User sessionUser = (User) getSession().getAttribute("user");

			// A fresh page for each query. start and limit are parsed with Integer.valueOf, so a
			// non-numeric value throws and reaches the catch, which returns an empty page with
			// success false.
			jsonPage = new JsonPage();
			if (start != null) {

				jsonPage.setStart(Integer.valueOf(start));
			}
			if (limit != null) {

				jsonPage.setLimit(Integer.valueOf(limit));
			}
			
			if(dir != null)
			{
				jsonPage.setDir(dir);
			}
			
			if(sort != null)
			{
				jsonPage.setSort(sort);
			}
			
			// The count is taken before listTasks and stored with the query time, and
			// isNeedRefreshTask later passes both to the service.
			long taskCount = taskService.getTaskCountOfUser(sessionUser
					.getId());

			jsonPage.setConditions(conditions);

			jsonPage = taskService.listTasks(jsonPage, sessionUser.getId());
			// 最后查询的时间
			getSession().setAttribute("taskFindTime", new Date());

			// 任务统计表中的总数
			getSession().setAttribute("taskCount", taskCount);

			return SUCCESS;
		} catch (Exception e) {
			jsonPage = new JsonPage();
			jsonPage.setSuccess(false);
			logger.error("显示任务列表",e);
		}

		return SUCCESS;
	}

	/**
	 * 统计任务状态
	 * 
	 * @return
	 */
	public String listTaskPanelStatus() {
		// 从会话取得当前用户
		User sessionUser = (User) getSession().getAttribute("user");

		// Needs a logged-in session user; the same holds for listNextMilestone below.
		jsonPage = taskService.listTaskPanelStatus(sessionUser.getId());

		return SUCCESS;
	}

	/**
	 * 查询下一个节点的信息
	 * 
	 * @return
	 */
	public String listNextMilestone() {
		// 从会话取得当前用户
		User sessionUser = (User) getSession().getAttribute("user");

		jsonPage = taskService.listNextMilestone(sessionUser.getId());
		return SUCCESS;
	}

	public String isNeedRefreshTask() {
		try {
			// 从会话取得当前用户
			User sessionUser = (User) getSession().getAttribute("user");

			// Both values are the ones stored by the last listTaskGrid call; if it has not run,
			// they are null.
			Date taskFindTime = (Date) getSession().getAttribute(
					"taskFindTime");

			Long taskCount = (Long) getSession().getAttribute("taskCount");

			flag = taskService.isNeedRefreshTask(sessionUser.getId(),
					taskFindTime, taskCount);

			return SUCCESS;
		} catch (Exception e) {
			logger.error("是否需要刷新任务", e);
		}

		// On failure null is returned instead of SUCCESS, so Struts renders no result and flag
		// keeps its previous value.
		return null;
	}

	/**
	 * GETTER AND SETTER
	 */

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getTaskUid() {
		return taskUid;
	}

	public void setTaskUid(String taskUid) {
		this.taskUid = taskUid;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

}
