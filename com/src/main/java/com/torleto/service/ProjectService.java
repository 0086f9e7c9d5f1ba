package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.plan.domain.Task;
import com.torleto.project.beans.ProjectEventsNum;
import com.torleto.project.beans.ProjectForumNum;
import com.torleto.project.beans.ProjectMileStoneNum;
import com.torleto.project.beans.ProjectModuleNum;
import com.torleto.project.beans.ProjectPersonRoleNum;
import com.torleto.project.beans.ProjectRequirementNum;
import com.torleto.project.beans.ProjectSVNConfigNum;
import com.torleto.project.beans.ProjectTaskNum;
import com.torleto.project.beans.ProjectTicketNum;
import com.torleto.svnconfig.utils.SVNClientManipulator;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.tmatesoft.svn.core.wc.SVNClientManager;

/**
 * 项目的内部service层
 *
 */
public interface ProjectService {

	/**
	 * 取得项目的项目树
	 *
	 * @param parentId
	 *            父项目id
	 * @param showEmpty
	 *            是否显示为空的项目结点
	 * @param isRecursive
	 *            数据层级关系，true为递归取值，false为非递归取值
	 * @return 项目树
	 * @throws Exception
	 */
	public JsonPage listProjectTree(Integer parentId, boolean showEmpty, boolean isRecursive) throws Exception;

	/**
	 * 取得项目关联人员列表的共有部分
	 *
	 * @param projectIds
	 *            父项目树数组
	 * @return 项目人员列表
	 * @throws Exception
	 */
	public JsonPage listPersonsFromProjectForCommon(String projectIds) throws Exception;

	/**
	 * 取得某用户有事件权限的项目树
	 *
	 * @param parentId
	 *            父项目id
	 * @param userId
	 *            用户id
	 * @param isRecursive
	 *            false时只显示项目树第一层，并且在页面展开项目节点即通过ajax调用该方法，
	 *            true时会递归读取project树并显示所有project。
	 * @return 项目树
	 * @throws Exception
	 */
	public JsonPage listProjectTreeByUserEventAuth(Integer parentId, Integer userId, boolean isRecursive) throws Exception;

	/**
	 * 取得某用户有文档权限的项目树
	 *
	 * @param parentId
	 *            父项目id
	 * @param userId
	 *            用户id
	 * @param isRecursive
	 *            false时只显示项目树第一层，并且在页面展开项目节点即通过ajax调用该方法，
	 *            true时会递归读取project树并显示所有project。
	 * @return 项目树
	 * @throws Exception
	 */
	public JsonPage listProjectTreeByUserDocAuth(Integer parentId,Integer userId, boolean isRecursive) throws Exception;

	/**
	 * 取得项目的项目树
	 *
	 * @param parentId
	 *            父项目id
	 * @param showEmpty
	 *            是否显示为空的项目结点
	 * @param isRecursive
	 *            为true时显示所有项目
	 * @return 项目树
	 * @throws Exception
	 */
	public JsonPage listProjectTreeForScheme(Integer parentId,
			boolean showEmpty, boolean isRecursive,String privilegeContext) throws Exception;


	/***
	 * 获取项目关联人
	 * @param ids  人员id数组
	 * @return 人员数组
	 ***/
	public JsonPage listPersonsByProject(String ids) throws Exception;

	/**
	 * 列出项目列表
	 *
	 * @param searchValue
	 *            搜索值
	 * @param parentId
	 *            父项目id
	 * @param isArchived
	 *            归档状态
	 * @param isRecursive
	 *            为true时显示所有项目
	 * @return 项目列表
	 * @throws Exception
	 */
	public JsonPage loadProjectTreeGrid(String searchValue, Integer parentId, Integer isArchived, boolean isRecursive) throws Exception;

	/**
	 * 归档工程项目(该方法包含设置项目下所有子工程的归档状态)
	 *
	 * @param projectId
	 *            项目id
	 * @throws Exception
	 */
	public boolean modifyArchiveProject(Integer projectId) throws Exception;

	/**
	 * 恢复归档的工程项目(该方法包含设置项目下所有子工程的归档状态)
	 *
	 * @param projectId
	 *            项目id
	 * @return 成功则返回true
	 * @throws Exception
	 */
	public boolean modifyUnarchiveProject(Integer projectId) throws Exception;

	/**
	 * 发现新建项目.
	 *
	 * @param project
	 *            the project
	 * @return JsonPage
	 * @throws Exception
	 */
	public JsonPage addFindNewBuildProj(Project project) throws Exception;

	/**
	 * 添加工程子工程
	 *
	 * @param project
	 * @param parentId
	 * @throws Exception
	 */
	public JsonPage addfindNewBuildSubProj(Project project, Integer parentId)
			throws Exception;

	/**
	 * 删除工程和事件
	 * @param projectId
	 * @param person
	 * @param deleteReason
	 * @param remark
	 * @return
	 * @throws RuntimeException
	 */
	public int deleteProject(Integer projectId, Person person,
			String deleteReason, String remark) throws RuntimeException;


	/**
	 * 修改项目
	 *
	 * @param project
	 * @throws Exception
	 */
	public Project modifyProject(Project project,
			String hiddenUserIds, String hiddenRoleIds) throws Exception;

	/**
	 * 项目树中快速修改项目名称和编码
	 * @param project
	 * @return
	 */
	public int quickModifyProjNode(Project project) throws Exception;

	/**
	 * 根据项目id取得项目名称和父项目名称
	 *
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadProjectInfo(Integer id) throws Exception;

	/**
	 * 根据项目id取得项目
	 *
	 * @param projectId
	 * @return
	 * @throws Exception
	 */
	public Project projectInfo(Integer projectId) throws Exception;

	/**
	 * 根据项目id取得任务
	 *
	 * @param projectId
	 * @return
	 * @throws Exception
	 */
	public List<Task> findTaskByProjectId(Integer projectId) throws Exception;

	/**
	 * 跟新并返回当前处于的里程碑
	 *
	 * @param projectId
	 * @return
	 *
	 */
	public List<Object[]> findCurMilestoneByProjectId(Integer projectId) throws Exception;

	/**
	 * 新建副本
	 * @param copiedProjectId
	 * @param parentProjectId
	 * @param user
	 * @param modFlag
	 * @param isDefineSubProject
	 * @return
	 * @throws RuntimeException
	 */
	public String addCopyProject(Integer copiedProjectId, Integer parentProjectId,
			User user,Integer modFlag,Short isDefineSubProject) throws RuntimeException;



	/**
	 * @param projectIds                    导出营运数据，选择项目
	 * @param isLevelReportProject
	 * @param releaseStartDate           开始时间
	 * @param releaseEndDate              结束时间
	 * @param svnClientManager   svn信息
	 * @return
	 * @throws Exception
	 */
	public Object[] exportProjectData(String projectIds, Integer isLevelReportProject, Date releaseStartDate, Date releaseEndDate, SVNClientManager svnClientManager) throws Exception;


	/**
	 * @param projId  项目id
	 * @return  projName-PersonName
	 * @throws Exception
	 */
	public String getProjPersonNames(Integer projId) throws Exception;


	/**
	 * 获取项目名字 ( 如果超过15个字，只返回前15个 )
	 * @param projectId
	 * @return
	 * @throws Exception
	 */
	public String getProjectName(Integer projectId) throws Exception;
	/**
	 * 初始化统计报告界面 的 里程碑 JSON
	 * @param projectIds 项目id
	 * @return
	 * @throws Exception
	 */
	public List<ProjectMileStoneNum> countProjectsMileStone(String projectIds) throws Exception;

	/**
	 * 初始化统计报告界面 的 任务 JSON
	 * @param projectIds
	 * @return
	 * @throws Exception
	 */
	public List<ProjectTaskNum> countProjectsTask(String projectIds) throws Exception;

	/**
	 * 初始化统计报告界面 的 事件 JSON
	 * @throws Exception
	 */
	public List<ProjectEventsNum> countProjectsEvents(String projectIds) throws Exception;

	/**
	 * Takes the event id first and the project id second. Both are Integer, so swapping the two
	 * arguments still compiles. The checked Exception must be caught or rethrown by every caller,
	 * unlike deleteProject, which declares only RuntimeException.
	 */
	public void addEventToProject(Integer eventId, Integer projectId) throws Exception;


	/**
	 * 初始化统计报告界面 的 帖子 JSON
	 * @param projectIds
	 * @return
	 * @throws Exception
	 */
	public List<ProjectForumNum> countProjectsForum(String projectIds) throws Exception;

	/**
	 * 初始化统计报告界面 的 svn JSON
	 * @param projectIds
	 * @param svnClientManipulator
	 * @return
	 * @throws Exception
	 */
	public List<ProjectSVNConfigNum> countProjectsSVNConfig(String projectIds, SVNClientManipulator svnClientManipulator) throws Exception;

	/**
	 * 初始化统计报告界面 的 人员 JSON
	 * @param projectIds
	 * @return
	 * @throws Exception
	 */
	public List<ProjectPersonRoleNum> countProjectsPerson(String projectIds) throws Exception;

	/**
	 * 初始化统计报告界面 的 模块 JSON
	 * @param projectIds
	 * @return
	 * @throws Exception
	 */
	public List<ProjectModuleNum> countProjectsModule(String projectIds) throws Exception;

	/**
	 * 初始化统计报告界面 的 工单 JSON
	 * @param projectIds
	 * @return
	 * @throws Exception
	 */
	public List<ProjectTicketNum> countProjectsTicket(String projectIds) throws Exception;

	/**
	 * 初始化统计报告界面 的 需求 JSON
	 * @param projectIds
	 * @return
	 * @throws Exception
	 */
	public List<ProjectRequirementNum> countProjectsRequirement(String projectIds) throws Exception;


	/**
	 * 获取项目树（用于进度汇报明细页面）
	 * @param parentId 存放页面id
	 * @return
	 * @throws Exception
	 */
	public JsonPage listProjectTreeForSumUp(Integer parentId) throws Exception;


	/**
	 * 获取项目最早任务、最新事件日期
	 * @param projectID 项目id
	 * @return
	 * @throws Exception
	 */
	public Object[] findEarliestAndLastestDate(Integer projectID) throws Exception;

	/**
	 * 获得用户所有管理权限项目id
	 *
	 * @param userId
	 * @return
	 */
	public List<Integer> listAuthProjectIds(Integer userId);

	/**
	 * 进度汇报中选择项目
	 *
	 * @param parentId
	 * @param parentName
	 * @param statusMap
	 * @param isAll
	 * @return
	 * @throws Exception
	 */
	public List<Project> listAuthProjects(Integer parentId, String parentName,
			Map<String, ? extends Object> statusMap, boolean isAll) throws Exception;

	/**
	 * 取得有管理权限使用的工程树
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public List<Project> findAuthProjects(Integer userId) throws Exception;
	
	/**
	 * @param projectId 项目id
	 * @param userId 用户id
	 * @param operationId 功能id
	 * @return 操作权限检验
	 */
	boolean checkProjectOperation(Integer projectId, Integer userId, Integer operationId);

	/**
	 * 修改项目监控状态
	 * @param projectId
	 */
	void modifyProject(Integer projectId, Integer monitorType, Short isMonitor);


	/**
	 * 首页事件选择负责人加载项目人员
	 * @param type
	 * @param code
	 * @param name
	 * @param projectId
	 * @return
	 * @throws Exception
	 */
	public JsonPage listSelectPersonsByProject(Short[] type, Integer[] code,
			String[] name, Integer projectId) throws Exception;

	/**
	 * Returns a String for one project id. Interface members are public even without the modifier,
	 * so leaving it out does not narrow access. Implementations and callers must use the method
	 * name exactly as written here.
	 */
	String loadLoacalHostUnitName(Integer projId) throws Exception;

	
	/**
	 * 秒级轮循监控配置信息修改--所有创建项目负责人的监控配置记录
	 * 
	 * @param projectOwnerId
	 * @param secondMonitorJoson
	 * @throws Exception
	 */
	public void modifyMonitorConfig(Integer projectOwnerId, String secondMonitorJoson) throws Exception;

	/**
	 *删除项目按钮
	 * @param projectId
	 * @param countSubProjAndEventFlag   是否需要计算子项目和下挂的事件数
	 * @return
	 */
	public JsonPage deleteProjectList(Integer projectId, Integer countSubProjAndEventFlag) throws Exception;

	/**
	 * 恢复回收站中的项目工程
	 * @param recycleId
	 * @param projectId
	 * @param isRecursive
	 */
	public void modifyRestoreProject(Integer recycleId,Integer projectId,Short isRecursive) throws Exception;
}
