/*
 * Serves the project-management screens: the project trees, drag-and-drop permission checks,
 * create, copy, delete, restore, archive, detail pages, data export and the multi-module project
 * summary. It is a Spring prototype-scoped controller, so Spring creates a new instance each time
 * one is requested, and request parameters are bound into its fields through the setters before an
 * action method runs. Each action method reads those fields plus the session attributes "user" and
 * "projectId". It delegates to ProjectService or SecurityControl. It then reports back through the
 * inherited jsonPage, message and success, or through ActionContext entries. Most failures are
 * caught and logged, leave success unset, and still return SUCCESS; only the two create methods
 * return ERROR.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.configclasses.SecurityConfig;
import com.torleto.domain.Project;
import com.torleto.domain.SProjectLevel;
import com.torleto.domain.SProjectStatus;
import com.torleto.domain.SProjectType;
import com.torleto.domain.SResearchType;
import com.torleto.domain.User;
import com.torleto.service.ProjectService;
import com.torleto.service.SecurityControl;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.SvnOtherConfigUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.Date;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.tmatesoft.svn.core.wc.SVNClientManager;

/**
 * 标准化项目的CRUD操作<br/>
 */
@Controller
@Scope("prototype")
public class ProjectAction extends BaseAction {

	private static final long serialVersionUID = 144091472727270757L;

	/**
	 * The second argument is a module label for the log; modifyProject also writes an audit line
	 * through jtyInfo.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(ProjectAction.class,
			"项目管理");
	private @Resource
	ProjectService projectService;
	private @Resource
	SecurityControl securityControl;

	/**
	 * Target parent for drag moves, restores, new sub-projects and copies, and the parent node for
	 * the tree grid.
	 */
	private Integer parentId;
	private Project project;
	private Integer projectId;
	private SProjectLevel spl;
	private SProjectStatus sps;
	private SProjectType spt;
	private SResearchType srt;
	private String theValuesOfCU;
	private String theValuesOfRU;
	/**
	 * Paste options ticked by the client; copyProject turns their count and value into a paste
	 * mode.
	 */
	private String[] paste_checks;
	private String searchSql;
	/**
	 * Archive flag passed to the listProjectTree variants; the tree grid reads the separate
	 * archived field instead.
	 */
	private boolean archievedis;
	private String conditions;
	private String delReason;
	private Short projectType;
	/**
	 * Passed unchanged to every count query in sumUpProjects.
	 */
	private String projectIds;
	/**
	 * 项目总结模块
	 */
	private String modules;
	/**
	 * Together with projectTypeIdArr and userIdArr, these are the filters for
	 * findProjectReportPerson.
	 */
	private Integer[] projectIdArr;
	private Short[] projectTypeIdArr;
	private String[] userIdArr;
	private Date startTime;
	private Date endTime;
	/**
	 * Used by exportProjectData both to build the SVN client and as the export location.
	 */
	private String path;
	private String unitName;
	private String schemeUid;
	private boolean archived;
	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public String getSchemeUid() {
		return schemeUid;
	}

	public void setSchemeUid(String schemeUid) {
		this.schemeUid = schemeUid;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String[] getUserIdArr() {
		return userIdArr;
	}

	public void setUserIdArr(String[] userIdArr) {
		this.userIdArr = userIdArr;
	}

	public Integer[] getProjectIdArr() {
		return projectIdArr;
	}

	public void setProjectIdArr(Integer[] projectIdArr) {
		this.projectIdArr = projectIdArr;
	}

	public Short[] getProjectTypeIdArr() {
		return projectTypeIdArr;
	}

	public void setProjectTypeIdArr(Short[] projectTypeIdArr) {
		this.projectTypeIdArr = projectTypeIdArr;
	}

	public String getProjectIds() {
		return projectIds;
	}

	public void setProjectIds(String projectIds) {
		this.projectIds = projectIds;
	}

	public String getModules() {
		return modules;
	}

	public void setModules(String modules) {
		this.modules = modules;
	}

	public Short getProjectType() {
		return projectType;
	}

	public void setProjectType(Short projectType) {
		this.projectType = projectType;
	}

	public String getSearchSql() {
		return searchSql;
	}

	public boolean isArchievedis() {
		return archievedis;
	}

	public void setArchievedis(boolean archievedis) {
		this.archievedis = archievedis;
	}

	public void setSearchSql(String searchSql) {
		this.searchSql = searchSql;
	}

	public String getProjectDragAuth() {
		User user = (User) getSession().getAttribute("user");
		try {
			// Only the first value of each parameter is used. If sourceProjectId is missing, the
			// exception lands in the catch, so the client gets the error message and success is
			// never set.
			String[] sourceProjectIds = (String[]) getRequestParameter("sourceProjectId");
			String sourceProjectId = sourceProjectIds[0];
			String[] targetProjectIds = (String[]) getRequestParameter("targetProjectId");
			// A blank target means the node is being dropped at the root of the tree.
			String targetProjectId = BlankUtil.isBlank(targetProjectIds) ? null : targetProjectIds[0];

			// 105: 剪切项目节点的操作权限
			boolean sourceBoolean = projectService.checkProjectOperation(
					user.getId(), Integer.valueOf(sourceProjectId),
					SecurityConfig.PROJECT_MODIFY_CODE);
			// Defaults to true so that a drop at the root needs only the source check.
			boolean targetBoolean = true;
			// 目标结点为空时为根目录
			if (targetProjectId != null) {
				// 108: 粘贴项目节点的操作权限
				targetBoolean = projectService.checkProjectOperation(user
						.getId(), Integer.valueOf(targetProjectId),
						SecurityConfig.PROJECT_ADDSUBPROJ_CODE);
			}
			setSuccess(true);
			// For example, source allowed and target refused gives the message
			// {source:true,target:false}, with the keys unquoted.
			StringBuilder sb = new StringBuilder("{");
			sb.append("source:").append(sourceBoolean).append(",");
			sb.append("target:").append(targetBoolean).append("}");
			setMessage(sb.toString());
		} catch (Exception e) {
			logger.error("获取项目节点权限错误!", e);
			setMessage("获取项目节点权限错误!");
		}
		return SUCCESS;
	}

	public String modifyProjectDragInfo() {
		try {
			// Moves projectId under parentId together with projectType; on failure the error is
			// only logged.
			projectService.modifyProject(projectId, parentId, projectType);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("保存拖拽项目错误", e);
		}
		return SUCCESS;
	}

	public String popProjInfo() {
		try {
			// A missing or non-numeric "projectid" throws here, and the catch leaves no "project"
			// entry in the ActionContext.
			Integer projectid = Integer.parseInt(getRequest().getParameter(
					"projectid"));
			// This local variable shadows the bound project field. Unlike openProjAssemblyInfo,
			// the text fields are converted with no blank check.
			Project project = projectService.projectInfo(projectid);
			project.setComm(CommonTools.docToHtml(project.getComm()));
			project.setResearchContent(CommonTools.docToHtml(project
					.getResearchContent()));
			getActionContext().put("project", project);
		} catch (Exception e) {
			logger.error("打开项目信息Tab标签时出现错误！", e);
		}
		return SUCCESS;
	}

	public String listProjectTreeBySuperAuth() {
		User user = (User) getSession().getAttribute("user");
		try {
			// Differs from listProjectTree only in passing true as the third argument.
			jsonPage = projectService.listProjectTree(user.getId(),
					archievedis, true);
		} catch (Exception e) {
			logger.error("建立项目树时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 查询当前用户所在事记对应的项目树
	 * @return String
	 */
	public String listProjectTreeByUserEventAuth() {
		User user = (User) getSession().getAttribute("user");
		// The project id comes from the session map, not from the request-bound projectId field it
		// shadows.
		Integer projectId = (Integer)getActionContext().getSession().get("projectId");
		try {
			jsonPage = projectService.listProjectTreeByUserEventAuth(user.getId(),
					projectId, true);
		} catch (Exception e) {
			logger.error("建立拥有权限的项目树时出现错误！", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 查询当前用户所在事记对应的项目树(文档模块项目的查询)
	 * @return
	 */
	public String listProjectTreeByUserDocAuth(){
		User user = (User) getSession().getAttribute("user");
		Integer projectId = (Integer)getActionContext().getSession().get("projectId");
		try {
			// Passes false where the event variant passes true.
			jsonPage = projectService.listProjectTreeByUserDocAuth(user.getId(), projectId, false);
		} catch (Exception e) {
			logger.error("建立拥有权限的项目树时出现错误！", e);
		}
		return SUCCESS;
	}
	
	private Integer selectProjectId;

	public Integer getSelectProjectId() {
		return selectProjectId;
	}

	public void setSelectProjectId(Integer selectProjectId) {
		this.selectProjectId = selectProjectId;
	}

	private Integer eventId;
	
	public Integer getEventId() {
		return eventId;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}
	
	/**
	 * 根事记的Id和项目的Id来导入项目
	 * @return String
	 */
	public String addEventToProject() {
		try {
			// Both selectProjectId and eventId must be bound from the request before this call.
			projectService.addEventToProject(selectProjectId, eventId);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("导入大事记时出现错误！", e);
		}
		return SUCCESS;
	}
	
	public String listProjectTreeForScheme() {
		User user = (User) getSession().getAttribute("user");
		try {
			// Like listProjectTree, but also passes schemeUid to the service.
			jsonPage = projectService.listProjectTreeForScheme(user.getId(),
					archievedis, true,schemeUid);
		} catch (Exception e) {
			logger.error("加载项目树时出现错误！", e);
		}
		return SUCCESS;
	}

	public String listProjectTree() {
		User user = (User) getSession().getAttribute("user");
		try {
			jsonPage = projectService.listProjectTree(user.getId(),
					archievedis, false);
		} catch (Exception e) {
			logger.error("建立项目树时出现错误！", e);
		}
		return SUCCESS;
	}

	public String listProjectTreeForSumUp() {
		User user = (User) getSession().getAttribute("user");
		try {
			jsonPage = projectService.listProjectTreeForSumUp(user.getId());
		} catch (Exception e) {
			logger.error("建立项目树时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 通过项的id选择其对应的所有人员id列表
	 * 
	 * @return
	 */
	public String listPersonsFromProjectForCommon() {
		String ids = getRequest().getParameter("ids");
		// The empty page is what the client gets if the service throws; on success it is replaced.
		jsonPage = new JsonPage();
		try {
			jsonPage = projectService.listPersonsFromProjectForCommon(ids);
		} catch (Exception e) {
			logger.error("通过项目选择人员时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 根据项目的id查找人员和项目的信息列表
	 * 
	 * @return
	 */
	public String listPersonsByProject() {
		String ids = getRequest().getParameter("ids");
		jsonPage = new JsonPage();
		try {
			jsonPage = projectService.listPersonsByProject(ids);
		} catch (Exception e) {
			logger.error("根据项目的id查找人员和项目时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 查询项目报告的人员<br/>
	 * 
	 * @return
	 */
	public String findProjectReportPerson() {
		User user = (User) getSession().getAttribute("user");
		jsonPage = new JsonPage();
		try {
			// The service receives the three filter arrays as bound, possibly null, together with
			// the current user's id.
			jsonPage = projectService.listSelectPersonsByProject(
					projectTypeIdArr, projectIdArr, userIdArr, user.getId());
		} catch (Exception e) {
			logger.error("查询项目报告人员时出现错误！", e);
		}
		return SUCCESS;
	}

	public String listProjectTreeGrid() {
		User user = (User) getSession().getAttribute("user");
		try {
			// Combines the free-text conditions, the parentId node and the archived flag for the
			// current user.
			jsonPage = projectService.loadProjectTreeGrid(conditions, parentId,
					 user.getId(), archived);
		} catch (Exception e) {
			logger.error("查询项目树表格时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 打开已删除项目界面
	 * @return String
	 */
	public String showDeleteProject() {
		// Only renders the view; the data is loaded later through deleteProjectList.
		return SUCCESS;
	}
	
	/**
	 * Paging offset and page size for deleteProjectList; both are 0 when the client omits them.
	 */
	private int limit;
	private int start;

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * 查询已删除项目列表
	 * @return
	 */
	public String deleteProjectList(){
		try {
			jsonPage = projectService.deleteProjectList(this.start,this.limit);
		} catch (Exception e) {
			logger.error("查询已删除项目列表时出现错误！", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 恢复已删除项目
	 * @return
	 */
	public String restoreProject(){
		try {
			// Needs projectId, parentId and projectType bound. It sets the inherited fields
			// directly instead of calling the setters.
			projectService.modifyRestoreProject(projectId,parentId,projectType);
			this.success = true;
			this.message = "恢复成功！";
		} catch (Exception e) {
			this.message = "恢复失败！";
			logger.error("恢复删除项目时出现错误！", e);
		}
		return SUCCESS;
	}

	public String openProjMilestone() {
		return SUCCESS;
	}

	public String listProjMilestone() {
		jsonPage = new JsonPage();
		try {
			// A null projectId throws on intValue(), leaving an empty page. Otherwise the tasks
			// are appended to the root list of the new page.
			jsonPage.getRoot().addAll(
					projectService.findTaskByProjectId(projectId.intValue()));
		} catch (Exception e) {
			logger.error("建立项目节点列表时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 项目归档
	 * @return String
	 */
	public String archiveProj() {
		try {
			// Needs project.id bound from the request; a null project throws and is reported as an
			// archive error.
			projectService.modifyArchiveProject(project.getId());
			setSuccess(true);
		} catch (Exception e) {
			logger.error("建立项目归档时出现错误！", e);
			setMessage("建立项目归档时出现错误！");
			setSuccess(false);
		}
		return SUCCESS;
	}

	/**
	 * 项目取消归档
	 * @return String
	 */
	public String unArchiveProj() {
		try {
			projectService.modifyUnarchiveProject(project.getId());
			setSuccess(true);
		} catch (SecurityException e) {
			// The SecurityException text goes to the client unchanged; any other failure gets a
			// generic message.
			setMessage(e.getMessage());
			setSuccess(false);
		} catch (Exception e) {
			logger.error("取消项目归档时出现错误！", e);
			setMessage("取消项目归档时出现错误！");
			setSuccess(false);
		}
		return SUCCESS;
	}

	public String addFindNewBuildProj() {
		User user = (User) getSession().getAttribute("user");
		// The bound project is tagged with the session user before the service builds it.
		project.setUser(user);
		try {
			jsonPage = projectService.addFindNewBuildProj(project);
		} catch (SecurityException e) {
			setMessage(e.getMessage());
			return ERROR;
		} catch (Exception e) {
			logger.error("添加子项目时出现错误！", e);
			setMessage("添加子项目时出现错误！");
			return ERROR;
		}
		// ==给当前用户分配所选项目的默认权限==
		securityControl.addUserProjectDefaultPower(project, user);
		// ==给当前用户分配所选项目的默认权限==
		return SUCCESS;
	}

	public String findNewBuildSubProj() {
		User user = (User) getSession().getAttribute("user");
		// A new empty Project is used here, not the request-bound one; only the owner and the
		// parent id are supplied.
		Project project = new Project();
		project.setUser(user);
		try {
			jsonPage = projectService.addfindNewBuildSubProj(project, parentId);
			if (jsonPage != null && jsonPage.getRoot() != null
					&& !jsonPage.getRoot().isEmpty()) {
				// ==给当前用户分配所选项目的默认权限==
				ExtJsonTree ejt = (ExtJsonTree) jsonPage.getRoot().get(0);
				project.setId(Integer.valueOf(ejt.getId()));
				// This call is inside the try, so its exceptions produce ERROR, unlike in
				// addFindNewBuildProj.
				securityControl.addUserProjectDefaultPower(project, user);
				// ==给当前用户分配所选项目的默认权限==
			}
			return SUCCESS;
		} catch (SecurityException e) {
			setMessage(e.getMessage());
			return ERROR;
		} catch (Exception e) {
			logger.error("添加子项目时出现错误！", e);
			setMessage("添加子项目时出现错误！");
			return ERROR;
		}
	}

	/**
	 * 项目树中点击项目返回项目的名称和当前登录用户所拥有的权限
	 * @return String
	 */
	public String projectSession() {
		try {
			Integer id = (Integer) getSession().getAttribute("projectId");
			User user = (User) getSession().getAttribute("user");

			// Rights shown for the session project are joined with "/" into the message; the
			// project name goes into the ActionContext as "project_name".
			Set<String> ss = securityControl.listProjectShowElements(
					user.getId(), id);
			String rightCodes = CommonTools.join(ss, "/", true, true);
			String proName = projectService.getProjectName(id);
			getActionContext().put("project_name", proName);
			setMessage(rightCodes);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("点击项目树时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 删除项目
	 * 
	 * @return
	 */
	public String deleteProject() {
		try {
			String ip = getIpAddr();
			User user = (User) getSession().getAttribute("user");

			// The service returns 0 on success; any other code is reported as "删除失败". The delete
			// is recorded with the user's person, the client IP from getIpAddr and delReason.
			int res = projectService.deleteProject(project.getId(), user
					.getPerson(), ip, delReason);
			if (res == 0) {
				setSuccess(true);
			} else {
				setSuccess(false);
				setMessage("删除失败");
			}
		} catch (Exception e) {
			logger.error("删除项目时出现错误！", e);
			setMessage("删除失败");
		}

		// Runs after the try. If the deleted project is the one held in the session and the delete
		// succeeded, the message becomes "1". For example, with session projectId "12", project.id
		// 12 and success true, the message is "1".
		if (getSession().getAttribute("projectId") != null) {
			int i = Integer.valueOf(getSession().getAttribute("projectId")
					.toString().trim());
			if (success && i == project.getId()) {
				setMessage("1");
			}
		}
		return SUCCESS;
	}

	/**
	 * 查询项目信息
	 * @return String
	 */
	public String loadProjectInfo() {
		try {
			jsonPage = projectService.loadProjectInfo(project.getId());
		} catch (Exception e) {
			logger.error("加载项目信息时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 更新或创建项目信息和权限设置Method
	 * @return String
	 */
	public String modifyProject() {

		try {
			// The field is replaced by the service result. A null result counts as failure;
			// otherwise the message carries the saved project's name.
			project = projectService.modifyProject(project, theValuesOfCU,
					theValuesOfRU);
			if (project != null) {
				setSuccess(true);
				setMessage(project.getName());
				logger.jtyInfo("修改了项目:" + project.getName());
			} else {
				setSuccess(false);
				setMessage("项目修改失败");
			}
		} catch (Exception e) {
			logger.error("修改子项目时出现错误！", e);
			setMessage("项目修改失败");
		}

		return SUCCESS;
	}

	/**
	 * 项目群管理
	 * 
	 * @return
	 */
	public String openProjAssemblyInfo() {
		// Uses the session project; a missing id or project throws and is only logged.
		Integer sessionProjectId = (Integer) getActionContext().getSession()
				.get("projectId");
		try {
			Project project = projectService.projectInfo(sessionProjectId);
			// The blank checks skip docToHtml for empty text fields.
			if (!BlankUtil.isBlank(project.getComm())) {
				project.setComm(CommonTools.docToHtml(project.getComm()));
			}
			if (!BlankUtil.isBlank(project.getResearchContent())) {
				project.setResearchContent(CommonTools.docToHtml(project
						.getResearchContent()));
			}
			getActionContext().put("project", project);
		} catch (Exception e) {
			logger.error("项目群管理时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 复制当前项目到新父结点
	 * 
	 * @return
	 */
	public String copyProject() {
		User user = (User) getSession().getAttribute("user");
		// Paste mode: null checks give 1; one check equal to "1" gives 2; one other value gives 3;
		// zero, two or more entries give 4.
		int pasteMode = 1;
		if (paste_checks != null) {
			if (paste_checks.length == 1) {
				pasteMode = paste_checks[0].equals("1") ? 2 : 3;
			} else {
				pasteMode = 4;
			}
		}
		try {
			// On success the message is whatever string the copy service returns.
			this.setMessage(projectService.addCopyProject(parentId, project
					.getId(), user, pasteMode, projectType));
			this.setSuccess(true);
		} catch (SecurityException e) {
			this.setMessage(e.getMessage());
			this.setSuccess(false);
		} catch (Exception e) {
			logger.error("项目copy时出现错误！", e);
			setMessage("添加子项目时出现错误！");
			this.setSuccess(false);
		}
		return SUCCESS;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 导出项目数据，消息中返回文件名和文件路径
	 * 
	 * @return
	 */
	public String exportProjectData() {
		try {
			User user = (User) getSession().getAttribute("user");
			// The SVN client is built from the session user and the path before the export runs.
			SVNClientManager svnClientManager = SvnOtherConfigUtil
					.getSVNClientManager(user, path);
			// objs[0] is the base file name and objs[1] the file path. For example, "data" and
			// "out" give the message "data.zip#####out", and the same values are stored as
			// fileName and filePath in the ActionContext.
			Object[] objs = projectService.exportProjectData(path, project
					.getId(), startTime, endTime, svnClientManager);
			getActionContext().put("filePath", objs[1]);
			getActionContext().put("fileName", objs[0] + ".zip");
			setMessage(objs[0] + ".zip#####" + objs[1]);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("上报项目数据时发生异常", e);
		}
		return SUCCESS;
	}

	public String loadLoacalHostUnitName() {
		try {
			// The message carries the configured unit name for project.id.
			setMessage(projectService.loadLoacalHostUnitName(project.getId()));
			setSuccess(true);
		} catch (Exception e) {
			logger.error("查询本单位名称配置时发生异常", e);
		}
		return SUCCESS;
	}

	public String modifyMonitorConfig() {
		try {
			// Stores the bound unitName for project.id.
			projectService.modifyMonitorConfig(project.getId(), unitName);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("查询本单位名称配置时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 打开项目群明细
	 * 
	 * @return
	 */
	public String openProjectAssembly() {
		return SUCCESS;
	}

	// ===============Getter and Setter=================//
	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public SProjectLevel getSpl() {
		return spl;
	}

	public void setSpl(SProjectLevel spl) {
		this.spl = spl;
	}

	public SProjectStatus getSps() {
		return sps;
	}

	public void setSps(SProjectStatus sps) {
		this.sps = sps;
	}

	public SProjectType getSpt() {
		return spt;
	}

	public void setSpt(SProjectType spt) {
		this.spt = spt;
	}

	public SResearchType getSrt() {
		return srt;
	}

	public void setSrt(SResearchType srt) {
		this.srt = srt;
	}

	public String getTheValuesOfCU() {
		return theValuesOfCU;
	}

	public void setTheValuesOfCU(String theValuesOfCU) {
		this.theValuesOfCU = theValuesOfCU;
	}

	public String getTheValuesOfRU() {
		return theValuesOfRU;
	}

	public void setTheValuesOfRU(String theValuesOfRU) {
		this.theValuesOfRU = theValuesOfRU;
	}

	public String listRightMenu() {
		try {
			User user = (User) getSession().getAttribute("user");
			// Same as projectSession, but it takes the id from the bound projectId field and
			// stores the name through getACSession() instead of the ActionContext.
			Set<String> proSet = securityControl.listProjectShowElements(
					user.getId(), projectId);
			String rightMenuCodes = CommonTools.join(proSet, "/", true, true);
			String proName = projectService.getProjectName(projectId);
			getACSession().put("project_name", proName);
			setMessage(rightMenuCodes);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("获得权限", e);
		}
		return SUCCESS;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String[] getPaste_checks() {
		return paste_checks;
	}

	public void setPaste_checks(String[] pasteChecks) {
		paste_checks = pasteChecks;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getDelReason() {
		return delReason;
	}

	public void setDelReason(String delReason) {
		this.delReason = delReason;
	}

	/**
	 * 项目总结：按所选模块统计所选项目的信息
	 */
	public String sumUpProjects() {
		try {
			ActionContext ac = getActionContext();
			// A blank modules value selects all nine sections. Otherwise each section is included
			// when its keyword appears anywhere in modules as a substring, so "tasks,tickets"
			// selects only those two.
			boolean ifNull = StringUtils.isBlank(modules);
			if (ifNull
					|| modules.indexOf("milestones") >= 0) {
				// 查询项目中的所包含的里程碑
				ac.put("milestones", projectService
						.countProjectsMileStone(projectIds));
			}
			if (ifNull || modules.indexOf("tasks") >= 0) {
				// 查询项目中所包含的任务信息
				ac.put("tasks", projectService.countProjectsTask(projectIds));
			}
			if (ifNull || modules.indexOf("events") >= 0) {
				// 查询项目中所包含的事记信息
				ac.put("events", projectService.countProjectsEvents(projectIds));
			}
			if (ifNull || modules.indexOf("forums") >= 0) {
				// 查询项目中所包含的论坛信息
				ac.put("forums", projectService.countProjectsForum(projectIds));
			}
			if (ifNull
					|| modules.indexOf("svnconfigs") >= 0) {
				// 查询项目中所包含的svn配置的信息，SVN操作对象缓存在会话中
				SVNClientManipulator svnUtil = (SVNClientManipulator) getSession()
						.getAttribute("SVNUtil");
				if (svnUtil == null) {
					User user = (User) getSession().getAttribute("user");
					svnUtil = new SVNClientManipulator(user);
					getSession().setAttribute("SVNUtil", svnUtil);
				}
				ac.put("svnconfigs", projectService.countProjectsSVNConfig(
						projectIds, svnUtil));
			}
			if (ifNull
					|| modules.indexOf("requirements") >= 0) {
				// 查询项目中所包含的需求的信息
				ac.put("requirements", projectService
						.countProjectsRequirement(projectIds));
			}
			if (ifNull || modules.indexOf("tickets") >= 0) {
				// 查询项目中的所包含的bug
				ac.put("tickets", projectService.countProjectsTicket(projectIds));
			}
			// The "modules" result key reuses the name of the request field, but only inside the
			// ActionContext.
			if (ifNull || modules.indexOf("modules") >= 0) {
				// 查询项目中的所包含的模块的信息
				ac.put("modules", projectService.countProjectsModule(projectIds));
			}
			if (ifNull
					|| modules.indexOf("personroles") >= 0) {
				// 查询项目中的所包含的人员信息
				ac.put("personroles", projectService.countProjectsPerson(projectIds));
			}
		} catch (Exception e) {
			logger.error("项目总结时出现错误！", e);
		}

		return SUCCESS;
	}

}
