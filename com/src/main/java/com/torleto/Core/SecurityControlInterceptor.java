/*
 * Guards each Struts2 action call with a permission check based on the session, and either runs
 * the action or returns a result name such as "index", "noAuth" or "jumpNoAuth" without running
 * it. init fills several lookups that intercept reads on every request: the exempt action names,
 * the exempt action classes, the actions that take their project id from "project.id", and the map
 * from operation id to action names loaded from SecurityControl. intercept applies its checks in a
 * fixed order: the login and index pass, the missing-user case, the administrator, the exempt
 * class, the exempt name, project rights and then system rights. The session keeps "projectId",
 * "project_auth" and "system_auth" between requests. The login and index pass clears both rights
 * caches so they are loaded again.
 */
package com.torleto.Core;

import com.torleto.action.BasicAction;
import com.torleto.action.IndexAction;
import com.torleto.action.LoginAction;
import com.torleto.action.MessageAction;
import com.torleto.action.TempTaskAction;
import com.torleto.common.action.FrameAction;
import com.torleto.common.action.HomeAction;
import com.torleto.common.action.PlanTaskCommonAction;
import com.torleto.domain.User;
import com.torleto.personalinfo.action.PersonalInfoAction;
import com.torleto.plan.action.TaskDecompositionAction;
import com.torleto.service.SecurityControl;
import com.torleto.sorttable.action.SorttableReportAction;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.WarningUtil;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.config.entities.ActionConfig;
import com.opensymphony.xwork2.config.entities.ResultConfig;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.JtyLogger;
import org.apache.struts2.ServletActionContext;
import org.springframework.stereotype.Controller;

/**
 * init must run before the first intercept call, with securityControl already set. The sets and
 * the map that intercept reads are only created there.
 */
@Controller
public class SecurityControlInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 8056210006138287856L;

	private static final JtyLogger logger = JtyLogger.getLogger(SecurityControlInterceptor.class, "权限拦截", JtyLogger.SYSTEM_LOG);

	/**
	 * Supplies the project and system operation ids for a user and the map from operation to
	 * actions. intercept calls it when a session cache misses, and init calls it once.
	 */
	@Resource
	private SecurityControl securityControl;

	/**
	 * 不拦截的action:
	 */
	private Set<String> notNeedInterceptActions; // 不用拦截的action
	/**
	 * Matched against the exact runtime class of the action, so a subclass of a listed class is
	 * not exempt.
	 */
	private Set<Class<?>> notNeedInterceptClasses; // 不用拦截的类
	/**
	 * Actions named here read the project id from the "project.id" request parameter instead of
	 * "project_id". This holds both for the administrator branch and for the project rights check.
	 */
	private Set<String> targetProjectActions; // 指定项目的请求
	/**
	 * Maps an operation id to the set of action names it grants. It is assigned in init and read
	 * by isActionAuthorized.
	 */
	private Map<Integer, Set<String>> operationActions;

	/**
	 * Returns either the result of invocation.invoke() or a result name chosen here without
	 * running the action. The checks stop at the first one that grants access, so the order of the
	 * blocks decides which rule wins. For example, an administrator is let through before either
	 * exempt list is consulted.
	 */
	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		// Set only by the first intercepted request and kept in a static field, so later requests
		// on another port or context path do not change it.
		if(ConfigUtil.portAndContextPath == null) {
			// For port 8080 and context path "/app" this yields "8080/app/".
			ConfigUtil.portAndContextPath =  String.valueOf(request.getServerPort()) + request.getContextPath() + "/";			
		}
		
		Map<String, Object> session = invocation.getInvocationContext().getSession();
		Object action = invocation.getAction();
		// The configured action name, not the class, is what the exempt name list, the target
		// project list and the operation map are keyed by.
		String actionName = invocation.getProxy().getActionName();

		//访问首页和登录地址时直接放行
		if (action instanceof IndexAction || action instanceof LoginAction || action instanceof ExternalRequestAction) {
			// Entering the index, login or external request action drops the cached project and
			// system rights. The next protected request then reloads them from securityControl.
			session.remove("project_auth");
			session.remove("system_auth");
			return invocation.invoke();			
		}		
				
		User user = null;
		// A session without a "user" attribute is handled as an expired login.
		if ((user = (User) session.get("user")) == null) {
			//登录过期处理
			ActionConfig actionConfig = invocation.getProxy().getConfig();
			ResultConfig resultConfig = actionConfig.getResults().get("success");
			// When the action's "success" result is rendered as JSONResult, the reply is a result
			// name and no return address is stored.
			if (resultConfig != null && resultConfig.getClassName().equals("org.apache.struts2.json.JSONResult")) {
				// Only an action whose direct superclass is BaseAction gets the relogin message. A
				// deeper subclass of BaseAction gets the "index" result instead.
				if (invocation.getAction().getClass().getSuperclass() == BaseAction.class) {
			        BaseAction baseAction = (BaseAction) invocation.getAction();
					baseAction.setMessage("请重新登录");
					baseAction.setSuccess(false);
					// Returning "success" renders the action's JSON with success false and the
					// relogin message, without running the action.
					return "success";	
				} else {
					return "index";	
				}							
			}

			String oldUrl = request.getHeader("Referer");
			String requestUri = request.getRequestURL().toString();
			String queryString = request.getQueryString();

			oldUrl = (oldUrl == null || "".equals(oldUrl)) ? (requestUri + ((queryString == null || "".equals(queryString)) ? "" : ("?" + queryString))) : oldUrl;
			// Saved under "oldUrl" in the session before the "index" result is returned.
			session.put("oldUrl", oldUrl);
			return "index";
		}

		// User type id 1 skips every permission check. It still records the first project id
		// parameter, if one is sent, as "projectId", read from "project.id" for target project
		// actions. A non-numeric value makes Integer.valueOf throw NumberFormatException.
		if (user.getSUserType().getId().shortValue() == 1) {
			// the administrator needs no rights, but his project still goes into the session as for everyone
			String[] projectIds = request.getParameterValues(targetProjectActions.contains(actionName) ? "project.id" : "project_id");
			if (projectIds != null) {
				session.put("projectId", Integer.valueOf(projectIds[0]));
			}
			return invocation.invoke();
		}

		// Checked before the exempt name list. A match in either list runs the action with no
		// rights lookup at all.
		if (notNeedInterceptClasses.contains(action.getClass())) {
			return invocation.invoke();
		}

		if (notNeedInterceptActions.contains(actionName)) {
			return invocation.invoke();
		}

		// Holds the raw String[] of project id parameter values, or null when the request carries
		// none. Only the first value is used.
		Object projectId_obj;
		if(targetProjectActions.contains(actionName)) {
			projectId_obj = request.getParameterValues("project.id");
		}
		else {
			projectId_obj = request.getParameterValues("project_id");			
		}

		// 是否有项目控制权限：
		boolean hasControlAuth = false;
		Set<Integer> operationIds;
		// 是否有项目权限
		if (projectId_obj != null) {
			String id = ((String[]) projectId_obj)[0];
			// The "projectSession" action only switches the current project. It stores the new id,
			// drops the cached project rights so they are reloaded on the next project request,
			// and runs without any rights check.
			if ("projectSession".equals(actionName)) {
				session.put("projectId", Integer.valueOf(id));
				session.remove("project_auth");
				return invocation.invoke();
			}
			operationIds = null;

			// Cached project rights are reused only when they belong to the same project, compared
			// as strings. With session projectId 5, a request for "5" reuses them, while a request
			// for "7" misses and reloads.
			if (session.get("projectId") != null && session.get("projectId").toString().equals(id)) {
				operationIds = WarningUtil.getSetByCast(session.get("project_auth"));
			}
			// On a miss, the project id and its rights are written together, so the cached rights
			// match the stored project id from here on.
			if (operationIds == null) {
				operationIds = securityControl.listProjectOperations(user.getId(), Integer.valueOf(id));
				session.put("projectId", Integer.valueOf(id));
				session.put("project_auth", operationIds);
			}
			// A project grant runs the action at once. Without one, control falls through to the
			// system rights check and the request is not yet denied.
			hasControlAuth = isActionAuthorized(operationIds, actionName);
			if (hasControlAuth) {
				return invocation.invoke();
			}
		}

		// 是否有系统权限
		if (session.get("system_auth") == null) {
			// System rights are loaded once per session and reused until the login or index pass
			// removes them. Unlike project rights, they do not depend on any request parameter.
			operationIds = securityControl.listSystemOperations(user.getId());
			session.put("system_auth", operationIds);
		} else {
			operationIds = WarningUtil.getSetByCast(session.get("system_auth"));
		}

		// When the request carries no project id, this is the only rights check.
		hasControlAuth = isActionAuthorized(operationIds, actionName);
		if (hasControlAuth) {
			return invocation.invoke();
		}

		// 超权访问
		logger.info(user.getPerson().getName() + " 越权访问,访问地址:" + actionName);
		// The denial is written twice on the same logger, through info and through jtyWarn, each
		// time with the user's person name and the action name.
		logger.jtyWarn(user.getPerson().getName() + " 越权访问,访问地址:" + actionName);
		ActionConfig actionConfig = invocation.getProxy().getConfig();
		ResultConfig resultConfig = actionConfig.getResults().get("success");
		// Uses the same JSONResult test as the expired login branch: JSON actions get "jumpNoAuth"
		// and all others get "noAuth".
		if (resultConfig != null && resultConfig.getClassName().equals("org.apache.struts2.json.JSONResult")) {
			return "jumpNoAuth";
		}

		return "noAuth";
	}

	/**
	 * 判断有没有权限
	 */
	private boolean isActionAuthorized(Set<Integer> operationIds, String actionName) {
		// Walks each granted operation id, looks up the action names it grants in
		// operationActions, and returns true at the first set that contains actionName. An empty
		// operationIds set yields false. For example, ids {3, 8} where 8 maps to {"modifyTask"}
		// authorize "modifyTask".
		for (Integer operationId : operationIds) {
			Set<String> actions = this.operationActions.get(operationId);
			if (actions.contains(actionName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds all the lookups that intercept reads. It calls securityControl, so that field must
	 * already be injected when init runs.
	 */
	public void init() {
		// Exempt action names: any logged-in user reaches these without any project or system
		// operation, whatever project id is sent.
		notNeedInterceptActions = new HashSet<String>();
		notNeedInterceptActions.add("searchUserById");
		notNeedInterceptActions.add("searchPersonByName");
		notNeedInterceptActions.add("searchUnitByNameForTooltip");
		notNeedInterceptActions.add("openProjAssemblyInfo");
		notNeedInterceptActions.add("loadLoacalHostUnitName");
		notNeedInterceptActions.add("modifyMonitorConfig");
		notNeedInterceptActions.add("listPersonByUnitNotInProject");
		notNeedInterceptActions.add("listUnitTreeForSel");
		notNeedInterceptActions.add("projectManage");
		notNeedInterceptActions.add("noReadMessageNumber");
		notNeedInterceptActions.add("listProjectTree");
		notNeedInterceptActions.add("listProjectTreeBySuperAuth");
		notNeedInterceptActions.add("openProjectAssembly");
		notNeedInterceptActions.add("openProjectPanel");
		notNeedInterceptActions.add("listProjectTreeForSel");
		notNeedInterceptActions.add("listProjectTreeForSumUp");
		notNeedInterceptActions.add("noProjectImage");
		notNeedInterceptActions.add("listRightMenu");
		notNeedInterceptActions.add("listPersonsFromProjectForCommon");
		notNeedInterceptActions.add("listUnitTreeForCommonSel");
		notNeedInterceptActions.add("listUnitTree");
		notNeedInterceptActions.add("listPersonsFromUserForCommon");
		notNeedInterceptActions.add("getEventInfo");
		notNeedInterceptActions.add("createBranches");
		notNeedInterceptActions.add("foldIsExist");
		notNeedInterceptActions.add("listQuestions");
		notNeedInterceptActions.add("addQuestion");
		notNeedInterceptActions.add("listProjectPerson");
		notNeedInterceptActions.add("listPersonUsersByPersonids");
		notNeedInterceptActions.add("listCommPersonTickets"); // 任务操作人员选择
		// 任务工作区
		notNeedInterceptActions.add("openWorkPanel");
		notNeedInterceptActions.add("listTaskGrid");
		notNeedInterceptActions.add("listTempTaskByProcessorId");
		notNeedInterceptActions.add("listTempTaskTree");
		notNeedInterceptActions.add("listTaskPanelStatus");
		notNeedInterceptActions.add("addTempTask");
		notNeedInterceptActions.add("addRecurringTask");
		notNeedInterceptActions.add("toGanttPanel");
		notNeedInterceptActions.add("listNextMilestone");
		// 日志
		notNeedInterceptActions.add("openMyTaskReport");
		notNeedInterceptActions.add("findAllTaskByUserId");
		// 日报
		notNeedInterceptActions.add("openPersonalReport");
		notNeedInterceptActions.add("findPersonalReportByRecurringTaskUid");
		notNeedInterceptActions.add("viewPersonalReport");
		notNeedInterceptActions.add("addPersonalReport");
		notNeedInterceptActions.add("getItemForRequirement");
		notNeedInterceptActions.add("deleteTempTaskIfExist");
		notNeedInterceptActions.add("listAnswer");
		notNeedInterceptActions.add("addAnswer");
		// 历史工作周期
		notNeedInterceptActions.add("openHistoryReport");
		notNeedInterceptActions.add("openHistoryReportContent");
		// 修改属性值
		notNeedInterceptActions.add("taskDetail");
		notNeedInterceptActions.add("modifyTask");
		notNeedInterceptActions.add("showTaskDetail");
		// 责任人属性
		notNeedInterceptActions.add("showTaskPerson");
		notNeedInterceptActions.add("listPersonByTaskUID");
		// 风险
		notNeedInterceptActions.add("showTaskRiskTip");
		notNeedInterceptActions.add("listRiskTip");
		notNeedInterceptActions.add("addTaskRiskTip");
		notNeedInterceptActions.add("deleteTaskRiskTip");
		notNeedInterceptActions.add("modifyTaskRiskTipClose");
		notNeedInterceptActions.add("modifyTaskCalcPercent");
		// 批驻按钮
		notNeedInterceptActions.add("showTaskComment");
		// 报告按钮
		notNeedInterceptActions.add("listTaskReportQuestions");
		notNeedInterceptActions.add("deleteTaskReport");
		notNeedInterceptActions.add("addTaskReport");
		// 附件按钮
		notNeedInterceptActions.add("showTaskFile");
		notNeedInterceptActions.add("listTaskFile");
		notNeedInterceptActions.add("addTaskFile");
		notNeedInterceptActions.add("deletePlanTaskFile");
		// 变更按钮
		notNeedInterceptActions.add("showTaskLog");
		notNeedInterceptActions.add("listTaskLog");
		// 移动应用
		notNeedInterceptActions.add("findAllTaskByUserId");
		notNeedInterceptActions.add("toGanttPanel");
		notNeedInterceptActions.add("showTaskPerson");
		notNeedInterceptActions.add("showTaskRiskTip");
		// 进度统计
		notNeedInterceptActions.add("statisticTaskProgress");

		//任务验收
		notNeedInterceptActions.add("addTaskAcceptance");		//任务验收
		
		// 资料中心
		notNeedInterceptActions.add("loadReposTreeForCreate");	//资料中心 查询图标树
		notNeedInterceptActions.add("loadResource");	//资料中心 资料管理界面
		notNeedInterceptActions.add("openResource");	//资料中心头部
		notNeedInterceptActions.add("openResourceCenter");	//资料中心 所有图标资源
		notNeedInterceptActions.add("openManageResource");	//资料中心 资料管理
		notNeedInterceptActions.add("openFacetFeeds");	//资料中心 属组管理窗口
		notNeedInterceptActions.add("loadRFacetFeeds");	//资料中心 属组管理
		notNeedInterceptActions.add("addRFacetFeeds");	//资料中心 添加属组
		notNeedInterceptActions.add("deleteRFacetFeeds");	//资料中心 删除属组
		notNeedInterceptActions.add("addResource");	//资料中心 保存资料
		notNeedInterceptActions.add("modifyResource");	//资料中心 修改资料
		notNeedInterceptActions.add("openResourceInfo");	//资料中心 打开资料详细界面
		notNeedInterceptActions.add("openResourceEditionInfo");	//资料中心 打开资料版本详细界面
		notNeedInterceptActions.add("openMyConcernResource");	//资料中心 打开我关注的资源界面
		notNeedInterceptActions.add("openMyDownloadResource");	//资料中心 打开我下载的资源界面
		notNeedInterceptActions.add("openFullTextSearch");	//资料中心 打开全文检索
		notNeedInterceptActions.add("loadSelectResourceFacet");	//资料中心 资料高级检索图标树
		notNeedInterceptActions.add("loadAllCheckResourceFacet");	//资料中心 查询全部选中的图标
		notNeedInterceptActions.add("deleteResource");	//资料中心 删除资料
		notNeedInterceptActions.add("deleteResourceEdition");	//资料中心 删除资料版本
		notNeedInterceptActions.add("modifyResourceEdition");	//资料中心 保存资料版本审批
		notNeedInterceptActions.add("addSubmitResourceComment");	//资料中心 评论
		notNeedInterceptActions.add("addResourceEditionAssess");	//添加评价
		notNeedInterceptActions.add("checkResourceCanView");	//检查用户有无资料权限
		notNeedInterceptActions.add("loadMyResourceList");	//我的资源列表
		notNeedInterceptActions.add("findResource");	//	加载资源查询
		notNeedInterceptActions.add("loadResourceEditionInfo");	//加载资料版本信息
		notNeedInterceptActions.add("loadResourceEditionComments");	//	加载资料版本评论信息
		notNeedInterceptActions.add("loadResourceEditionList");	//	加载资料版本文件信息
		notNeedInterceptActions.add("loadAdvancedSearchResourceList");	//高级查询资料列表
		notNeedInterceptActions.add("loadMyDownLoadResourceList");	//我下载的资源列表
		notNeedInterceptActions.add("loadMyConcernResourceList");	//我关注的资源列表
		notNeedInterceptActions.add("loadSResourceType");	//加载资料类型
		notNeedInterceptActions.add("loadSResourceQualityAttribute");	//加载资料质量属性
		notNeedInterceptActions.add("loadSResourceSecret");	//加载资料密级
		notNeedInterceptActions.add("loadResourceEditionFiles");	//加载资料版本文件信息
		
		notNeedInterceptActions.add("loadSResourceFileUser");	//加载资料有下载权限人员列表
		notNeedInterceptActions.add("loadResourceQualityReport");	//获取质量报告信息
		notNeedInterceptActions.add("addPublishedResource");	//	加载发布资料
		notNeedInterceptActions.add("addResourceEditionFile");	//发布资源文件
		notNeedInterceptActions.add("checkUploadResource");	//检测要上传的资源
		notNeedInterceptActions.add("downLoadResource");	//下载免费资源
		notNeedInterceptActions.add("downLoadResourceFile");	//下载免费资源文件
		notNeedInterceptActions.add("addConcernResource");	//	添加资源关注
		notNeedInterceptActions.add("deleteConcernResource");	//删除资源关注
		notNeedInterceptActions.add("addResourceQualityReport");
		notNeedInterceptActions.add("loadResourceConcernerList");	//我关注的的人列表
		notNeedInterceptActions.add("loadResourceDownloaderList");	//我下载的人列表
		notNeedInterceptActions.add("loadQualityReportDetail");	//加载质量报告详情
		
		notNeedInterceptActions.add("loadOneResourceEditionInfo");	//加载单个资料版本详细列表
		notNeedInterceptActions.add("deleteResourceFile");
		notNeedInterceptActions.add("loadFullTextSearchResult");
		notNeedInterceptActions.add("openOneResourceFullTextSearch");
		
		//资源角色权限配置
		notNeedInterceptActions.add("loadRResourceRoleAuthByResourceUid");
		notNeedInterceptActions.add("loadRUserResourceauth");
		notNeedInterceptActions.add("loadResourceAuth");
		notNeedInterceptActions.add("addRUserResourceauth");
		notNeedInterceptActions.add("modifyRUserResourceauth");
		notNeedInterceptActions.add("loadResourceRole");
		notNeedInterceptActions.add("deleteRUserResourceauth");
		notNeedInterceptActions.add("addRResourceRoleAuth");
		notNeedInterceptActions.add("deleteRResourceRoleAuth");
		
		//模块导入
		notNeedInterceptActions.add("uploadModuleAndUnzip");
		notNeedInterceptActions.add("checkStandardData");
		notNeedInterceptActions.add("getXmlStandardData");
		notNeedInterceptActions.add("importListRecords");
		notNeedInterceptActions.add("importIsExistName");
		notNeedInterceptActions.add("importAddStable");
		// 仓库文件上传下载
		notNeedInterceptActions.add("downloadReposFile");
		notNeedInterceptActions.add("downloadZip");
		// 心跳锁
		notNeedInterceptActions.add("addHeartLock");
		notNeedInterceptActions.add("heartBeat");
		notNeedInterceptActions.add("deleteHeartLock");
		//工作汇报
		notNeedInterceptActions.add("openWorkReport");
		notNeedInterceptActions.add("listReportTemplateInfo");
		notNeedInterceptActions.add("listOneQuestionnaire");
		notNeedInterceptActions.add("openPerformance");
		notNeedInterceptActions.add("modifyWorkReport");
		notNeedInterceptActions.add("getTempTaskIsExist");
		notNeedInterceptActions.add("performanceExam");
		notNeedInterceptActions.add("addAssessmentEntryResult");
		notNeedInterceptActions.add("addAssessmentRecordScore");
		notNeedInterceptActions.add("personResultFeedback");
		notNeedInterceptActions.add("workReport");
		notNeedInterceptActions.add("listWorkReportForPerson");
		
		//需求跟踪
		notNeedInterceptActions.add("disposeTicket");
		notNeedInterceptActions.add("listOneTicket");
		notNeedInterceptActions.add("listTicketBasicData");
		notNeedInterceptActions.add("listTicketBasicDataForSearch");
		notNeedInterceptActions.add("deleteTicketFile");
		notNeedInterceptActions.add("addAttachmentForTicket");
		
		
		
		//统计报表
		notNeedInterceptActions.add("openBugsLeaveSeverityReport");
		
		//状态转换
		notNeedInterceptActions.add("listNextStatusTransition");
		
		notNeedInterceptActions.add("listWorkflowStatusByProjectId");
		
		//需求
		notNeedInterceptActions.add("loadCommonModuleTree");
		notNeedInterceptActions.add("loadModuleCheckTree");
		
		//个人信息
		notNeedInterceptActions.add("isMatchPwd");
		notNeedInterceptActions.add("modifyPwd");
		
		//日历查询
		notNeedInterceptActions.add("openReport");
		notNeedInterceptActions.add("openReportForPersonal");
		notNeedInterceptActions.add("openWorkReminder");
		
		notNeedInterceptActions.add("getProjectDragAuth");
		notNeedInterceptActions.add("getProjectEventReportData");
		notNeedInterceptActions.add("getProjectNameById");
		
		
		notNeedInterceptActions.add("findCustomerProviderNote");
		notNeedInterceptActions.add("findContractNote");
		notNeedInterceptActions.add("findContractCheckPoint");
		
        notNeedInterceptActions.add("addFileToSvn");
        
        notNeedInterceptActions.add("checkConfigAuth");
        
		notNeedInterceptActions.add("listFileInfoByIds");
		
		notNeedInterceptActions.add("checkConfigDirectoryIsWrite");
		
		notNeedInterceptActions.add("sendExternalMailAction");
		
		notNeedInterceptActions.add("testExternalMailBoxConnection");
		
		notNeedInterceptActions.add("openTicketRelateReq");
		
		//新固件客户端
		notNeedInterceptActions.add("loadDocEdition");
		notNeedInterceptActions.add("loadFormatItemTree");
		notNeedInterceptActions.add("loadPlainViewItem");
		notNeedInterceptActions.add("loadItemInfoPage");
		notNeedInterceptActions.add("loadItemInfo");
		notNeedInterceptActions.add("loadReferenceItem");
		
		notNeedInterceptActions.add("loadReferencedbyItem");
		notNeedInterceptActions.add("loadReTicket");
		notNeedInterceptActions.add("loadReTask");
		notNeedInterceptActions.add("loadReFile");
		notNeedInterceptActions.add("loadItemHistory");
		notNeedInterceptActions.add("loadReTestCase");
		notNeedInterceptActions.add("loadOneItemHistory");
		notNeedInterceptActions.add("loadModuleTree");
		notNeedInterceptActions.add("loadProductVersionTree");
		notNeedInterceptActions.add("loadProductVersionModuleTreeList");
		notNeedInterceptActions.add("showSingleTestCaseResult");
		notNeedInterceptActions.add("loadSingleTestCaseResult");
		
		// 项目工作区 //for iPad & iPhone
		notNeedInterceptActions.add("wrapperTaskParentUidPath");
		
		// 需求结构化变更
		notNeedInterceptActions.add("wrapperRequirementSectionParentUidPath");
		
		//历史问题单添加
		notNeedInterceptActions.add("addTicketHistory");
		
		//iphone问题升级
		notNeedInterceptActions.add("addNewTicketForTest");
		
		//plan
		notNeedInterceptActions.add("listPlanResolvedVersion");
		
		
		notNeedInterceptActions.add("selProjectMilestone");//工作计划 区域  加载项目里程碑 
		
		
		notNeedInterceptActions.add("loadItemComm");
		notNeedInterceptActions.add("addItemComm");
		
		notNeedInterceptActions.add("getMilestoneInfoDetail");
		
		notNeedInterceptActions.add("loadTestCaseByUid");
		notNeedInterceptActions.add("openManageTestResult");
		
		notNeedInterceptActions.add("openWorkReportFromMail");
		
		//需要指定项目权限的操作
		targetProjectActions = new HashSet<>();
		// Only these action names switch the project parameter to "project.id". Every other action
		// uses "project_id".
		targetProjectActions.add("loadProjectInfo");
		targetProjectActions.add("deleteProject");
		targetProjectActions.add("modifyProject");
		targetProjectActions.add("exportProjectData");
		targetProjectActions.add("archiveProj");
		targetProjectActions.add("unArchiveProj");
		//项目复制
		targetProjectActions.add("copyProject");
		
		// The operation map is assigned only here, so isActionAuthorized works with whatever
		// getAllOperationActions returned when init ran.
		operationActions = securityControl.getAllOperationActions();

		// Every action of these classes is exempt, matched in intercept by exact class equality.
		notNeedInterceptClasses = new HashSet<>();
		notNeedInterceptClasses.add(HomeAction.class);
		notNeedInterceptClasses.add(BasicAction.class);
		notNeedInterceptClasses.add(FrameAction.class);
		notNeedInterceptClasses.add(MessageAction.class);
		notNeedInterceptClasses.add(PersonalInfoAction.class);
		notNeedInterceptClasses.add(TempTaskAction.class);

		notNeedInterceptClasses.add(PlanTaskCommonAction.class);
		notNeedInterceptClasses.add(SorttableReportAction.class);
		notNeedInterceptClasses.add(TaskDecompositionAction.class);
	}
}
