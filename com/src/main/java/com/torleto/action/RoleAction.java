/*
 * Spring web action that serves the system-role and project-role screens: it lists roles and their
 * assigned or unassigned permissions, and it adds, edits and deletes roles. List methods read
 * paging and filter values from the request, build a JsonPage, pass it to RoleService and store
 * the result in the inherited jsonPage. Write methods report through setSuccess and setMessage.
 * Service failures are caught and logged, while the exception messages "projectManage" and
 * "projectAuth" become user-facing notices instead. Parsing of request values happens outside the
 * try blocks, so bad numbers propagate to the caller. Nearly every method returns "success";
 * listProjectRoleAuth can return null.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.SystemRole;
import com.torleto.domain.User;
import com.torleto.service.RoleService;
import com.torleto.utils.BlankUtil;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each container lookup a new instance, so the mutable bound fields below
 * are not shared between instances.
 */
@Controller
@Scope("prototype")
public class RoleAction extends BaseAction {
	private static final long serialVersionUID = 1176734225173033017L;

	/**
	 * jtyInfo on this logger records completed changes such as added, deleted or modified roles;
	 * error records caught failures.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(RoleAction.class, "角色管理");
	@Resource
	private RoleService roleService;

	/**
	 * Bound system-role name and description, read by addRole and modifyRole.
	 */
	private String roleName;
	private String roleComm;
	/**
	 * Must hold a number that fits a short, because addProjectRole and modifyProjectRole parse it
	 * with Short.valueOf after trimming.
	 */
	private String projRoleName;

	private String projRoleComm;

	/**
	 * Read only by loadRoleInfo, which trims it, so it must be set before that call.
	 */
	private String id;
	private SystemRole systemRole;

	/**
	 * roleID is used by modifyRole, deleteProjectRole, deleteProjectRolesByIds and
	 * loadProjectRoleInfo as the raw string passed to the service.
	 */
	private String authID;
	private String roleID;
	/**
	 * Bound value used only by modifyRolesRights; other methods read a request parameter of the
	 * same name into a local that shadows this field.
	 */
	private String commStr;
	/**
	 * Project id bound from the request for modifyRolesRights and deleteProjectRole, unlike the
	 * list methods that take projectId from the session.
	 */
	private Integer project_id;

	public String getCommStr() {
		return commStr;
	}

	public void setCommStr(String commStr) {
		this.commStr = commStr;
	}

	public String getAuthID() {
		return authID;
	}

	public void setAuthID(String authID) {
		this.authID = authID;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public SystemRole getSystemRole() {
		return systemRole;
	}

	public void setSystemRole(SystemRole systemRole) {
		this.systemRole = systemRole;
	}

	/**
	 * 进入系统角色界面
	 * 
	 * @return
	 */
	public String showRole() {
		return "success";
	}

	/**
	 * 进入项目角色界面
	 * 
	 * @return
	 */
	public String showProjectRole() {
		return "success";
	}

	// 初始化角色信息。
	public String listRole() {
		String conditions = getRequest().getParameter("conditions");
		String start = getRequest().getParameter("start");
		String limit = getRequest().getParameter("limit");
		// A missing start gives 0 and a missing limit gives 20, and both are trimmed; for example
		// start "40 " becomes 40. A non-numeric value throws NumberFormatException before the try
		// block.
		int startnum = start == null ? 0 : Integer.valueOf(start.trim());
		int limitnum = limit == null ? 20 : Integer.valueOf(limit.trim());
		jsonPage = new JsonPage();
		jsonPage.setConditions(conditions);
		jsonPage.setStart(startnum);
		// Only this method maps an explicit limit of 0 to 10; the other list methods map 0 to 20.
		jsonPage.setLimit(limitnum == 0 ? 10 : limitnum);
		try {
			// If the service throws, jsonPage stays as the page built above, which has no result
			// rows.
			jsonPage = roleService.listRole(jsonPage);
		} catch (Exception e) {
			logger.error("显示角色信息列表时出现错误！", e);
		}

		return "success";
	}

	public String listProjectRole() {
		// Unboxing needs the projectId session attribute; if it is absent a NullPointerException
		// is thrown outside the try.
		int projectId = (Integer) getSession().getAttribute("projectId");

		try {
			jsonPage = roleService.listProjectRole(projectId);
		} catch (Exception e) {
			logger.error("显示所有的项目权限时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 显示角色未分配的系统权限
	 * 
	 * @return
	 */
	public String listAuth() {

		String conditions = getRequest().getParameter("conditions");
		String start = getRequest().getParameter("start");
		String limit = getRequest().getParameter("limit");
		int startnum = start == null ? 0 : Integer.valueOf(start.trim());
		int limitnum = limit == null ? 20 : Integer.valueOf(limit.trim());
		// roleID is required: a missing or blank value makes Integer.valueOf throw.
		int roleId = Integer.valueOf(getRequest().getParameter("roleID"));
		jsonPage = new JsonPage();
		jsonPage.setConditions(conditions);
		jsonPage.setStart(startnum);
		jsonPage.setLimit(limitnum == 0 ? 20 : limitnum);
		// 调用接口进行操作
		try {
			jsonPage = roleService.listSystemAuth(roleId, jsonPage);
		} catch (Exception e) {
			logger.error("列出当前系统未分配的权限时出现错误！", e);
		}

		return "success";
	}

	public String listAllAuth() {
		String conditions = getRequest().getParameter("conditions");
		String start = getRequest().getParameter("start");
		String limit = getRequest().getParameter("limit");
		int startnum = start == null ? 0 : Integer.valueOf(start.trim());
		int limitnum = limit == null ? 20 : Integer.valueOf(limit.trim());

		jsonPage = new JsonPage();
		jsonPage.setConditions(conditions);
		jsonPage.setStart(startnum);
		jsonPage.setLimit(limitnum == 0 ? 20 : limitnum);
		try {
			jsonPage = roleService.listAllSystemAuth(jsonPage);
		} catch (Exception e) {
			logger.error("列出当前系统的权限时出现错误！", e);
		}

		return "success";
	}

	public String listAllProjectAuth() {
		String conditions = getRequest().getParameter("conditions");
		String start = getRequest().getParameter("start");
		String limit = getRequest().getParameter("limit");
		int startnum = start == null ? 0 : Integer.valueOf(start.trim());
		int limitnum = limit == null ? 20 : Integer.valueOf(limit.trim());

		jsonPage = new JsonPage();
		jsonPage.setConditions(conditions);
		jsonPage.setStart(startnum);
		jsonPage.setLimit(limitnum == 0 ? 20 : limitnum);
		// 调用接口进行操作
		try {
			jsonPage = roleService.listAllProjectAuth(jsonPage);
		} catch (Exception e) {
			logger.error("列出所有系统权限时出现错误！", e);
		}

		return "success";
	}

	/**
	 * 显示项目角色未分配的项目权限
	 * 
	 * @return
	 */
	public String listProjectAuth() {
		String start = getRequest().getParameter("start");
		String limit = getRequest().getParameter("limit");
		int startnum = start == null ? 0 : Integer.valueOf(start.trim());
		int limitnum = limit == null ? 20 : Integer.valueOf(limit.trim());
		// projRoleID is required here, and no conditions filter is applied to this listing.
		int projRoleId = Integer.valueOf(getRequest().getParameter("projRoleID"));
		jsonPage = new JsonPage();
		jsonPage.setStart(startnum);
		jsonPage.setLimit(limitnum == 0 ? 20 : limitnum);
		// 调用接口进行操作
		try {
			jsonPage = roleService.listProjectAuth(projRoleId, jsonPage);
		} catch (Exception e) {
			logger.error("列出当前项目未分配的权限时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 根据角色Ids显示项目角色的权限
	 * 
	 * @return
	 */
	public String listProjectRoleAuths() {
		// 调用接口进行操作
		try {
			// The roleIds parameter is handed over unparsed; the service interprets its format.
			jsonPage = roleService.listProjectRoleAuthByRoleIds(getRequest().getParameter("roleIds"));
		} catch (Exception e) {
			logger.error("列出当前项目权限时出现错误！", e);
		}

		return "success";
	}

	public String modifyRolesRights() {

		try {
			User user = (User) getSession().getAttribute("user");

			// The session user goes along with the bound commStr and project_id, so the service
			// can check changes against that user's own project rights.
			roleService.modifyRolesRights(user, commStr, project_id);

			setSuccess(true);
			setMessage("修改成功");
		} catch (Exception e) {
			// The service signals rule violations through exception messages; these two are shown
			// to the user without logging, and anything else is logged as an error.
			if ("projectManage".equals(e.getMessage())) {
				setMessage("请保证所选项目人员至少有一个角色或权限。");
			} else if ("projectAuth".equals(e.getMessage())) {
				setMessage("不允许取消当前用户项目角色中的项目权限，如果需要继续操作，请先将“项目权限”单独授予当前用户。");
			} else {
				logger.error("更改项目角色权限时出现错误！", e);
				setMessage("更改项目角色权限时出现错误！");
			}

		}

		return "success";
	}

	/**
	 * 显示所有系统已经分配的权限
	 * 
	 * @return
	 */
	public String listRoleAuth() {
		String conditions = getRequest().getParameter("conditions");
		String start = getRequest().getParameter("start");
		String limit = getRequest().getParameter("limit");
		int startnum = start == null ? 0 : Integer.valueOf(start.trim());
		int limitnum = limit == null ? 20 : Integer.valueOf(limit.trim());
		// 可能没selected model，现在不load所有数据了
		int roleId = BlankUtil.isBlank(getRequest().getParameter("roleID")) ? 0 : Integer.valueOf(getRequest().getParameter("roleID"));
		jsonPage = new JsonPage();
		jsonPage.setConditions(conditions);
		jsonPage.setStart(startnum);
		jsonPage.setLimit(limitnum == 0 ? 20 : limitnum);
		try {
			// 调用接口进行操作
			if (roleId != 0) {
				jsonPage = roleService.listRoleAuth(roleId, jsonPage);
			}

		} catch (Exception e) {
			logger.error("列出当前系统角色已分配的权限时出现错误！", e);
		}
		return "success";
	}

	public String listSystemRoleAuths() {
		// 调用接口进行操作
		try {
			jsonPage = roleService.listRoleAuthsByRoleIds(getRequest().getParameter("roleIds"));
		} catch (Exception e) {
			logger.error("根据Ids查询权限时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 更改系统角色分配的权限
	 * 
	 * @return
	 */
	public String modifySystemRolesAuth() {
		try {
			roleService.modifySystemRolesAuth(getRequest().getParameter("commstr"));
		} catch (Exception e) {
			logger.error("更改当前系统角色已分配的权限时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 显示所有项目角色分配的权限
	 * 
	 * @return
	 */
	public String listProjectRoleAuth() {
		String conditions = getRequest().getParameter("conditions");
		int roleId = 0;
		// An empty projRoleID ends the request with a null result and no data. "0" skips parsing
		// and queries with roleId 0, while a missing parameter also returns null. For example "7"
		// queries role 7.
		if ("".equals(getRequest().getParameter("projRoleID"))) {
			return null;
		}
		if (!"0".equals(getRequest().getParameter("projRoleID"))) {
			if (getRequest().getParameter("projRoleID") == null) {
				return null;
			}
			roleId = Integer.valueOf(getRequest().getParameter("projRoleID"));
		}
		jsonPage = new JsonPage();
		jsonPage.setConditions(conditions);
		jsonPage.setStart(0);
		// No paging parameters are read here; the query always starts at 0 with limit -1.
		jsonPage.setLimit(-1);
		try {
			// 调用接口进行操作
			jsonPage = roleService.listProjectRoleAuth(roleId, jsonPage);

		} catch (Exception e) {
			logger.error("列出当前系统角色已分配的权限时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 添加系统角色
	 * 
	 * @return
	 */
	public String addRole() {
		// The local commStr shadows the field, so the value here always comes from the request
		// parameter.
		String commStr = getRequest().getParameter("commStr");
		try {
			// The service reports 0 for saved, 1 for a duplicate, 2 for a save error and 3 for
			// nothing selected. Any other code leaves success and message untouched.
			switch (roleService.addRole(roleName, roleComm, commStr)) {
			// 保存成功
			case 0:
				logger.jtyInfo("添加了角色：" + roleName);
				setSuccess(true);
				break;
			// 系统角色已经存在
			case 1:
				setSuccess(false);
				setMessage("该系统角色已经存在！");
				break;
			case 2:
				setSuccess(false);
				setMessage("添加系统角色时出现异常！");
				break;
			case 3:
				setSuccess(false);
				setMessage("您尚未选择任何系统角色！");
				break;
			}
		} catch (Exception e) {
			// The exception path sets only the message and leaves the success flag as it was.
			logger.error("新建系统角色时出现错误！", e);
			setMessage("添加系统角色时出现异常！");
		}
		return "success";
	}

	public String addProjectRole() {
		String commStr = getRequest().getParameter("commStr");
		int projectId = (Integer) getSession().getAttribute("projectId");
		// projRoleName is treated as a number; " 12 " becomes 12. A non-numeric or out-of-range
		// value throws before the try.
		Short projRoleNum = Short.valueOf(projRoleName.trim());
		try {
			switch (roleService.addProjectRole(projRoleNum, projRoleComm, projectId, commStr)) {
			// 保存成功
			case 0:
				logger.jtyInfo("添加了角色：" + projRoleComm);
				setSuccess(true);
				break;
			// 项目角色已经存在
			case 1:
				setSuccess(false);
				setMessage("该项目角色已经存在！");
				break;
			case 2:
				setSuccess(false);
				setMessage("项目角色插入时出现异常！");
				break;
			case 3:
				setSuccess(false);
				setMessage("您未选择任何项目角色！");
				break;
			}
		} catch (Exception e) {
			logger.error("新建项目角色时出现错误！", e);
			setMessage("项目角色插入时出现异常！");
		}
		return "success";
	}

	public String deleteRole() {
		// 删除选中的行
		String id = getRequest().getParameter("id");
		try {
			// A null return means the deletion failed. The info log below runs before that check,
			// so it can record "null".
			String deletedName = roleService.deleteRole(id);
			logger.jtyInfo("删除了角色：" + deletedName);
			if (deletedName != null) {
				setSuccess(true);
			} else {
				setSuccess(false);
				setMessage("删除系统角色失败！");
			}
		} catch (Exception e) {
			logger.error("删除系统角色时出现错误！", e);
			setMessage("删除系统角色失败！");
		}

		return "success";
	}

	public String deleteRoles() {
		try {
			// The ids parameter is passed unparsed, and the boolean result becomes the success
			// flag.
			boolean deleted = roleService.deleteRoles(getRequest().getParameter("ids"));
			setSuccess(deleted);
			if (!deleted)
				setMessage("删除角色失败");
		} catch (Exception e) {
			logger.error("删除角色时出现错误！", e);
			setMessage("删除角色失败");
		}

		return "success";
	}

	public String deleteProjectRole() {
		try {
			String deletedName = roleService.deleteProjectRole(roleID, project_id);
			// A blank or null name counts as failure and leaves success unchanged.
			if (StringUtils.isNotBlank(deletedName)) {
				logger.jtyInfo("删除了角色:" + deletedName);
				success = true;
			} else {
				setMessage("删除项目角色失败！");
			}
		} catch (Exception e) {
			if ("projectManage".equals(e.getMessage())) {
				setMessage("请保证所选项目人员至少有一个角色或权限。");
			} else {
				logger.error("删除项目角色时出现错误！", e);
				setMessage("删除项目角色时出现错误！");
			}
		}
		return "success";
	}

	public String deleteProjectRolesByIds() {
		try {
			// roleID may carry several ids here; splitting them is left to the service. A normal
			// return counts as success.
			roleService.deleteProjectRolesByIds(roleID, project_id);
			setSuccess(true);
		} catch (Exception e) {
			if ("projectManage".equals(e.getMessage())) {
				setMessage("请保证所选项目人员至少有一个角色或权限。");
			} else {
				logger.error("删除项目角色时出现错误！", e);
				setMessage("删除项目角色时出现错误！");
			}
		}
		return "success";
	}

	// 加载角色信息
	public String loadRoleInfo() {
		try {
			// Throws NullPointerException if id was never bound; that exception is caught below
			// and only logged.
			jsonPage = roleService.loadRoleInfo(id.trim());
		} catch (Exception e) {
			logger.error("加载角色信息时出现错误！", e);
		}
		return "success";
	}

	public String loadProjectRoleInfo() {
		try {
			jsonPage = roleService.loadProjectRoleInfo(roleID);
		} catch (Exception e) {
			logger.error("加载角色信息2时出现错误！", e);
		}
		return "success";
	}

	// 修改角色信息
	public String modifyRole() {
		String commStr = getRequest().getParameter("commStr");

		try {
			// The codes differ from addRole: 1 means the update failed and 2 means the name is a
			// duplicate, while 3 means granting permissions failed.
			switch (roleService.modifyRole(roleID, roleName, roleComm, commStr)) {
			case 0:
				logger.jtyInfo("修改了角色:" + roleName);
				setSuccess(true);
				break;
			case 1:
				setSuccess(false);
				setMessage("系统角色信息修改失败！");
				break;
			case 2:
				setSuccess(false);
				setMessage("该系统角色已经存在！");
				break;
			case 3:
				setSuccess(false);
				setMessage("授予权限失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("修改系统角色信息时出现错误！", e);
			setMessage("系统角色信息修改失败！");
		}
		return "success";
	}

	public String modifyProjectRole() {
		String commStr = getRequest().getParameter("commStr");
		// Same numeric parsing of projRoleName as addProjectRole, also outside the try.
		Short projRoleNum = Short.valueOf(projRoleName.trim());
		try {
			roleService.modifyProjectRole(roleID, projRoleNum, projRoleComm, commStr);
			logger.jtyInfo("修改了角色:" + projRoleComm);
			setSuccess(true);
		} catch (Exception e) {
			// The "projectManage" rule also applies when editing, because the permission string
			// can remove rights from project members.
			if ("projectManage".equals(e.getMessage())) {
				setMessage("请保证所选项目人员至少有一个角色或权限。");
			} else {
				logger.error("修改项目角色信息时出现错误！", e);
				setMessage("修改项目角色信息时出现错误！");
			}

		}
		return "success";
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleComm() {
		return roleComm;
	}

	public void setRoleComm(String roleComm) {
		this.roleComm = roleComm;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProjRoleName() {
		return projRoleName;
	}

	public void setProjRoleName(String projRoleName) {
		this.projRoleName = projRoleName;
	}

	public String getProjRoleComm() {
		return projRoleComm;
	}

	public void setProjRoleComm(String projRoleComm) {
		this.projRoleComm = projRoleComm;
	}

	public Integer getProject_id() {
		return project_id;
	}

	public void setProject_id(Integer project_id) {
		this.project_id = project_id;
	}

}
