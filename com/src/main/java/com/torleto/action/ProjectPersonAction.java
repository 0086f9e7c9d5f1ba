/*
 * Handles project-member requests: listing members, roles and permissions, paging users by
 * organisation unit, adding and deleting members, changing rights and display order, and managing
 * the project whitelist. Each handler takes its input from this action's fields and from the
 * session attributes "projectId" and "user". It passes that input to ProjectPersonService and
 * reports the outcome either through the inherited jsonPage or through setSuccess and setMessage.
 * Every handler returns "success", so the result is carried by those values rather than by the
 * return string. Most failures are caught and logged, and a few exception messages are turned into
 * user-facing texts.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.service.ProjectPersonService;
import com.torleto.utils.BlankUtil;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 项目人员功能类
 */
@Controller
@Scope("prototype")
public class ProjectPersonAction extends BaseAction {

	/**
	 * 默认id
	 */
	private static final long serialVersionUID = 2373102974896334999L;

	/**
	 * Writes both error logs and the operation records produced by jtyInfo after successful
	 * changes.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(ProjectPersonAction.class,"项目人员");

	/**
	 * 注入业务层对象
	 */
	@Resource
	private ProjectPersonService projectPersonService;
	// 人员对象
	private User user;
	// 人员编码
	private String personid;

	//组织机构编码
	private String unitId;

	//当前用户编号
	private String userIds;

	//当前用户ids集合
	private String ids;

	//项目编号
	private Integer projectId;
	//起始位置
	private Integer start;
	//数据条数
	private Integer limit;
	//查询条件
	private String conditions;

	//当前人员uid
	private String taskUid;
	/**
	 * 增加，修改和删除时传来的信息
	 */
	private String commstr;
	//当前人员roleids
	private String roleIds;

	public String getCommstr() {
		return commstr;
	}
	public void setCommstr(String commstr) {
		this.commstr = commstr;
	}
	public Integer getStart() {
		return start;
	}
	public void setStart(Integer start) {
		this.start = start;
	}
	public Integer getLimit() {
		return limit;
	}
	public void setLimit(Integer limit) {
		this.limit = limit;
	}
	public String getConditions() {
		return conditions;
	}
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	/**
	 * 弹出用户选择框
	 * @return 用户选择框jsp对象
	 */
	public String showUser() {
		return "success";
	}

	/**
	 * 打开项目人员窗口
	 * @return 项目人员窗口
	 */
	public String showProjectPerson() {
		return "success";
	}

	/**
	 * 打开项目人员窗口
	 * @return 项目人员窗口
	 */
	public String openProjectPerson() {
		return "success";
	}

	/**
	 * 根据当前项目id获取项目负责人和角色
	 * @return jsonPage对象
	 */
	public String listProjectPerson(){
		try{
			if(projectId == null){
				// The field wins when set; otherwise the session's project is used, and a
				// non-Integer session value makes this cast throw, which the catch below only
				// logs.
				projectId = (Integer) getSession().getAttribute("projectId");
			}
			jsonPage = projectPersonService.listProjectPerson(projectId);
		}catch(Exception e){
			logger.error("listProjectPerson方法出现错误！", e);
		}
		return "success";
	}

	/**
	 *  根据当前项目id获取项目负责人和角色
	 * @return jsonPage对象
	 */
	public String listCurrentProjectPersonRoles() {

		try {
			if (BlankUtil.isBlank(projectId)) {
				// Going through toString lets a String or Integer session value work; a missing
				// attribute throws here, is logged, and jsonPage stays as it was.
				projectId = Integer.valueOf(getSession().getAttribute("projectId").toString());
			}
			jsonPage = projectPersonService.listCurrentProjectPersonRoles(projectId);
		} catch (Exception e) {
			logger.error("listCurrentProjectPersonRoles方法出现错误！", e);
		}
		return "success";
	}

	/**
	 * 根据当前项目和用户id获取用户项目权限列表
	 * @return jsonPage对象
	 */
	public String listCurrentProjectPersonAuths() {
		try {
			if (BlankUtil.isBlank(projectId)) {
				projectId = Integer.valueOf(getSession().getAttribute("projectId").toString());
			}
			// userIds and roleIds are handed over unchanged, so any parsing or blank handling
			// happens in the service.
			jsonPage = projectPersonService.listProjectAuthByUserIds(userIds,roleIds,projectId);
		} catch (Exception e) {
			logger.error("listCurrentProjectPersonAuths方法出现错误！", e);
		}
		return "success";
	}

	/**
	 * 根据用户id集合获取用户的角色列表
	 * @return jsonPage对象
	 */
	public String listProjectPersonRoles(){
		// Reads the project from the session only; a projectId field set on this action is ignored
		// here.
		Integer sessionProjectId = (Integer) getSession().getAttribute("projectId");
		try{
			// With no user ids given, this falls back to the roles of every member of the session
			// project, the same query listCurrentProjectPersonRoles uses.
			if (BlankUtil.isBlank(userIds)) {
				jsonPage = projectPersonService.listCurrentProjectPersonRoles(sessionProjectId);
			} else {
				jsonPage = projectPersonService.listProjectPersonRoles(sessionProjectId, userIds);
			}
			// Reached only when the service call did not throw, so success stays unset after an
			// error.
			setSuccess(true);
		}catch(Exception e){
			logger.error("listProjectPersonRoles方法出现错误！", e);
		}
		return "success";
	}

	/**
	 * 展开组织机构树，显示组织机构人员
	 * @return jsonPage对象
	 */
	public String listUserByUnit() {
		String conditionsValue = getRequest().getParameter("conditions");
		// Paging values come straight from request parameters rather than the start and limit
		// fields, and must parse as integers.
		int startValue = Integer.valueOf(getRequest().getParameter("start"));
		int limitValue = Integer.valueOf(getRequest().getParameter("limit"));
		jsonPage = new JsonPage();
		jsonPage.setConditions(conditionsValue);
		jsonPage.setStart(startValue);
		// A limit of 0 becomes a page size of 10, e.g. start=20, limit=0 asks for rows 20 to 29;
		// any other value, such as 25, is kept.
		jsonPage.setLimit(limitValue == 0 ? 10 : limitValue);
		try {
			// On failure jsonPage keeps the page built above, carrying only the conditions and
			// paging values.
			jsonPage = projectPersonService.listUserByParentUnitForGrid(jsonPage);
		} catch (Exception e) {
			logger.error("listUserByUnit方法出现错误！", e);
		}
		return "success";
	}

	/**
	 * 加载项目白名单人员调整的Tree
	 * @return 成功信息
	 */
	public String forwardProjectWhiteList() {
		return "success";
	}

	/**
	 * 项目白名单
	 */
	public String loadProjectWhiteList() {
		Integer sessionProjectId = (Integer) getSession().getAttribute("projectId");
		// No try block here, so any service exception propagates to the caller.
		setJsonPage(projectPersonService.loadProjectWhiteList(sessionProjectId));
		return "success";
	}
	/**
	 * 保存项目人员信息
	 * @return 操作结果信息
	 */
	public String addProjectPerson(){
		try{
			String result = projectPersonService.addProjectPerson(projectId, commstr);
			// A blank service result means nothing was added; a non-blank one is the text written
			// to the operation log.
			if (StringUtils.isBlank(result)) {
				setSuccess(false);
				setMessage("添加失败");
			} else {
				logger.jtyInfo(result);
				setSuccess(true);
			}
		}catch(Exception e){
			logger.error("添加项目人员时出现错误！", e);
			setMessage("添加失败");
		}
		return "success";
	}

	/**
	 * 给予或者删除单个人员的项目权限
	 * @return 操作结果信息
	 */
	public String awardOrCancelRights() {
		try {
			User currentUser = (User)getSession().getAttribute("user");
			// The session user goes to the service along with the project and commstr, so its
			// checks can involve the person making the change.
			String result = projectPersonService.modifyProjectPersonRights(projectId, commstr, currentUser);
			if (StringUtils.isBlank(result)) {
				setMessage("授予或者删除单个人员的权限信息出现错误。");
			} else {
				setSuccess(true);
				// 清除本次Session中的project_auth变量
				getACSession().remove("project_auth");
				logger.jtyInfo(result);
			}
		} catch (Exception e) {
			// The service reports rule violations through the exception message: "projectManage"
			// when a member would be left with no role or permission, "projectAuth" and
			// "projectRole" when the current user's own project permission or role would be
			// removed. These codes only set a message; every other exception is also logged.
			String errName = e.getMessage();
			if ("projectManage".equals(errName)) {
				setMessage("请保证所选项目人员至少有一个角色或权限。");
			} else if ("projectAuth".equals(errName)) {
				setMessage("不允许取消当前用户的项目权限。");
			} else if ("projectRole".equals(errName)) {
				setMessage("不允许取消当前用户的项目角色，如果需要继续操作，请先将“项目权限”单独授予当前用户。");
			} else {
				logger.error("授予或者删除单个人员的权限信息出现错误！", e);
				setMessage("授予或者删除单个人员的权限信息出现错误。");
			}
		}
		return "success";
	}

	/**
	 * 删除项目人员
	 * @return 操作结果信息
	 */
	public String deleteProjectPerson(){
		try{
			String result = projectPersonService.deleteProjectPerson(projectId, commstr);
			if (StringUtils.isBlank(result)) {
				setMessage("删除失败");
			} else {
				logger.jtyInfo(result);
				setSuccess(true);
			}
		}catch(Exception e){
			// Only the "projectManage" code is recognised here; any other failure is logged and
			// reported as a plain delete failure.
			if ("projectManage".equals(e.getMessage())) {
				setMessage("请保证所选项目人员至少有一个角色或权限。");
			} else {
				logger.error("删除项目人员出错！", e);
				setMessage("删除失败");
			}
		}
		return "success";
	}

	/**
	 * 修改项目人员的显示顺序
	 * @return 操作结果信息
	 */
	public String modifyProjectPersonOrd(){
		try {
			// ids carries the new ordering as one string, which the service interprets.
			projectPersonService.modifyProjectPersonOrd(ids);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("修改项目人员ord", e);
			setSuccess(false);
			setMessage("修改显示顺序失败");
		}
		return "success";
	}

	/**
	 * 增加项目白名单人员
	 * @return 操作结果信息
	 */
	public String addWhiteListPerson() {
		// Read before the try, so the log call below depends on a user being in the session.
		User currentUser = (User) getSession().getAttribute("user");
		try {
			String result = projectPersonService.addProjectWhiteList(projectId, userIds);
			if (result != null) {
				// A null result skips logging but still counts as success.
				logger.jtyInfo(currentUser.getPerson().getName() + result, 1);
			}
			setSuccess(true);
		} catch (RuntimeException e) {
			logger.error("添加项目白名单人员错误", e);
		}
		return "success";
	}

	/**
	 * 删除项目白名单人员
	 * @return 操作结果信息
	 */
	public String deleteWhiteListPerson() {
		try {
			Integer sessionProjectId = (Integer) getSession().getAttribute("projectId");
			User currentUser = (User) getSession().getAttribute("user");
			// Uses the session project rather than the projectId field; the result is written into
			// the log message as the project, and commstr is used only in that log text.
			String result = projectPersonService.deleteProjectWhiteList(sessionProjectId, ids, userIds);
			logger.jtyInfo(currentUser.getPerson().getName() + "删除了项目:" + result + "中的白名单人员：" + commstr, 1);
			setSuccess(true);
		} catch (RuntimeException e) {
			logger.error("删除白名单人员错误", e);
		}
		return "success";
	}

	/**
	 * @return 成功信息
	 */
	public String findProjectAuth() {
		return "success";
	}

	//一下为set/get方法
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}

	public String getPersonid() {
		return personid;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getTaskUid() {
		return taskUid;
	}

	public void setTaskUid(String taskUid) {
		this.taskUid = taskUid;
	}

	public String getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}
}
