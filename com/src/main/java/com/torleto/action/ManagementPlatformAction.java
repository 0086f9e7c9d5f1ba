/*
 * Serves the management-platform pages as a prototype-scoped Spring controller built on the
 * Struts2 ActionContext, with every action method returning SUCCESS. Page-opening methods copy
 * request parameters or bound fields into the action context, while data methods read the current
 * User from the session attribute "user" and delegate to ManagementPlatformService and
 * ProjectService, storing results in jsonPage or the action context. Six report methods share one
 * pipeline: parse the conditions JSON, pull out the chiefUnitIds and researchUnitIds arrays, build
 * a QueryHelper with buildQueryHelper, and load the user's authorized projects with
 * listAuthProjects. The projects then go through a service-side filter, or are narrowed to the ids
 * named in the "project" object. Inside try blocks, failures are logged and the method still
 * returns SUCCESS.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.beans.QueryHelper;
import com.torleto.domain.BossFocusItem;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.project.beans.ProjectMonitoringReportBean;
import com.torleto.service.ManagementPlatformService;
import com.torleto.service.ProjectService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.opensymphony.xwork2.ActionContext;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 管理平台
 * 
 */
@Controller
@Scope("prototype")
public class ManagementPlatformAction extends BaseAction {

	private static JtyLogger logger = JtyLogger.getLogger(
			ManagementPlatformAction.class, "项目人员管理");

	private static final long serialVersionUID = -7945880745912178152L;
	/**
	 * Injected service that builds every platform-specific report, matrix and scheme result.
	 */
	@Resource
	private ManagementPlatformService managementPlatformService;// 管理平台service
	/**
	 * Injected service that supplies authorized project lists, project ids and the per-module
	 * counts used by sumUpProjects.
	 */
	@Resource
	private ProjectService projectService;// project的service

	private String personId;// 人员ID
	private String projectId;// 项目ID
	private String userIdStr;// 查询人员信息的人员id字符串
	private String searchSql;// 查询项目搜索sql条件
	private String chiefUnitIds;// 主要负责单位的IDS
	private String researchUnitIds;// 负责主持的科研单位IDS
	private BossFocusItem bossFocusItem;// BossFocusItem
	private String recurringTaskUid;// 周期性任务uid
	private boolean checkBox;// 多选框
	/**
	 * JSON text read by the report methods; it may hold chiefUnitIds and researchUnitIds arrays, a
	 * "project" object keyed by project id, and the filter keys known to buildQueryHelper.
	 */
	private String conditions;// 封装的项目查询条件
	/**
	 * Filled only by ticketProjectChart and exposed through getChart.
	 */
	private JFreeChart chart;// 饼图
	/**
	 * Carries a different meaning per method: the column selection passed to
	 * listProjProgressReport, the "columns" value in openProjProgressReport, and the first
	 * argument of the scheme modify, delete and load calls.
	 */
	private String commonStr;// 通用的字符串
	private String flag;// 搜索标记
	private String startTime;// 统计项目进度的开始时间
	private String endTime;// 统计项目进度的结束时间
	private String contentIds;// 统计项目进度的显示内容id字符串
	/**
	 * Matched by substring in sumUpProjects; a blank value turns on every module count.
	 */
	private String modules;// 项目总结的模块
	private String schemeName;// 方案名称
	/**
	 * Page size handed to loadProjectScheme; it is unrelated to getPageSize, which reads the
	 * request parameter itself.
	 */
	private int limit;// 每页显示的方案数
	private int start;// 方案从哪条开始
	/**
	 * Passed unchanged to every listAuthProjects call and echoed back by openPlanTrackTable.
	 */
	private boolean archived;// 项目归档标记

	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Only loadProjectScheme reads this field, because getStart ignores it and re-reads the
	 * "start" request parameter.
	 */
	public void setStart(int start) {
		this.start = start;
	}

	public String getSchemeName() {
		return schemeName;
	}

	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean isCheckBox() {
		return checkBox;
	}

	public void setCheckBox(boolean checkBox) {
		this.checkBox = checkBox;
	}

	public String getChiefUnitIds() {
		return chiefUnitIds;
	}

	public void setChiefUnitIds(String chiefUnitIds) {
		this.chiefUnitIds = chiefUnitIds;
	}

	/**
	 * 打开项目树
	 * 
	 * @return
	 */
	public String openProjectTree() {
		User user = (User) getSession().getAttribute("user");// 从session获取当前用户实例
		try {
			// The service returns a two-element array holding the earliest date at index 0 and the
			// latest at index 1 across the user's projects.
			Object object[] = projectService.findEarliestAndLastestDate(user
					.getId());

			ActionContext actionContext = getActionContext();
			// Each date is turned into epoch milliseconds, and a missing date is stored as null
			// instead of being dereferenced.
			actionContext.put("earliest", object[0] != null ? ((Date) object[0]).getTime() : null);
			actionContext.put("lastest", object[1] != null ? ((Date) object[1]).getTime() : null);
		} catch (Exception e) {
			logger.error("打开项目树页面时出现错误！", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 打开项目列表
	 * @return
	 */
	public String openProjectList(){
		return SUCCESS;
	}

	/**
	 * 打开管理平台框架页
	 * 
	 * @return
	 */
	public String openManagementPlatform() {
		return SUCCESS;
	}

	/**
	 * 组织管理矩阵
	 * 
	 * @return
	 */
	public String openProjectMonitorOrganizeMatrix() {
		return SUCCESS;
	}

	/**
	 * 组织管理矩阵详图
	 * 
	 * @return
	 */
	public String openProjectMonitorOrganizeMatrixDetail() {
		return SUCCESS;
	}

	/**
	 * 组织管理矩阵
	 * 
	 * @return
	 */
	public String openOrganizeMatrix() {
		return SUCCESS;
	}

	/**
	 * 打开项目人员统计表
	 * 
	 * @return
	 */
	public String openProjPersonReport() {
		User user = (User) getSession().getAttribute("user");
		try {
			// The conditions text is parsed once; the isNullObject check below decides whether any
			// filtering happens at all.
			JSONObject jsonObject = JSONObject.fromObject(conditions);
			List<Integer> chiefUnitIdList = null;
			List<Integer> researchUnitIdList = null;
			JSONObject projectObject = null;
			// 封装查询条件的实体属性转换器
			JsonConfig config = new JsonConfig();
			// Object-array mode with root class Integer makes JSONArray.toArray return an
			// Integer[], which the casts below depend on; for example [3,7] becomes
			// Integer[]{3,7}.
			config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			config.setRootClass(Integer.class);
			QueryHelper queryHelper = null;
			// The unit arrays must be read before buildQueryHelper runs, because that method
			// removes both keys from this same object.
			if (!jsonObject.isNullObject()) {
				JSONArray chiefUnitIds = (JSONArray) jsonObject
						.get("chiefUnitIds");
				if (chiefUnitIds != null)
					// 主要负责单位IDS
					chiefUnitIdList = Arrays.asList((Integer[]) JSONArray
							.toArray(chiefUnitIds, config));
				JSONArray researchUnitIds = (JSONArray) jsonObject
						.get("researchUnitIds");
				if (researchUnitIds != null)
					// 主持科研单位IDS
					researchUnitIdList = Arrays.asList((Integer[]) JSONArray
							.toArray(researchUnitIds, config));
				// 封装查询条件
				queryHelper = buildQueryHelper(jsonObject);
				// 对Peoject的封装
				projectObject = (JSONObject) jsonObject.get("project");
			} else {
				// With no conditions, an empty QueryHelper makes listAuthProjects apply no extra
				// filters.
				queryHelper = new QueryHelper();
			}
			// Loads the user's authorized projects, narrowed by the generated query fragment, its
			// named parameters and the archived flag.
			List<Project> projects = projectService.listAuthProjects(
					user.getId(), queryHelper.getQueryString(),
					queryHelper.getProperties(),archived);
			List<Project> projectList = new ArrayList<Project>();
			//原始数据
			if (projectObject == null || projectObject.isNullObject()) {
				projectList = managementPlatformService.listProjProgressReport(projects,
						null, chiefUnitIdList, researchUnitIdList);
			} else { // 普通查询
				// Each key of the "project" object is a project id. A project is kept once for
				// every key that equals its id, so the output follows key order, and a non-numeric
				// key throws NumberFormatException into the outer catch.
				Iterator<String> it = projectObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					for (Project project : projects) {
						if (project.getId().equals(Integer.parseInt(key))) {
							projectList.add(project);
						}
					}
				}
			}
			// 转换成项目人员统计表所需的数据结构
			getActionContext().put(
					"projPersonReport",
					managementPlatformService
							.createProjPersonReport(projectList));
		} catch (Exception e) {
			logger.error("项目人员统计表", e);
		}
		return SUCCESS;
	}

	/**
	 * 项目缺陷统计表
	 * 
	 * @return
	 */
	public String projectTicketScatterReport() {
		// As in the other data methods, a missing user surfaces as an exception inside the try and
		// is only logged.
		User user = (User) getSession().getAttribute("user");// 从session获取当前用户实例
		try {
			// 查询用户的项目ID们
			List<Integer> projectIds = projectService.listAuthProjectIds(user
					.getId());
			List<?> list = managementPlatformService
					.getProjectTicketScatterData(projectIds);
			getActionContext().put("ticketProjectReport", list);
		} catch (Exception e) {
			logger.error("统计项目缺陷分布时发生异常：", e);
		}
		return SUCCESS;
	}

	/**
	 * 项目缺陷分布图
	 * 
	 * @return
	 */
	public String ticketProjectChart() {
		User user = (User) getSession().getAttribute("user");
		// This method has no try block, so any exception from the services or chart setup
		// propagates to the framework.
		List<Integer> projectIds = projectService
				.listAuthProjectIds(user.getId());
		// 创建饼图
		this.chart = ChartFactory.createPieChart("项目缺陷信息分布图",
				managementPlatformService.getReportPieData(projectIds), true,
				true, false);
		// 设置标题
		chart.setTitle(new TextTitle("项目缺陷信息分布图", new Font("宋体",
				Font.BOLD, 12)));
		// Index 0 is the single legend that createPieChart adds when its legend flag is true.
		LegendTitle mLegendTitle = chart.getLegend(0); // 设置标注
		mLegendTitle.setItemFont(new Font("宋体", Font.BOLD, 12));
		PiePlot mPiePlot = (PiePlot) chart.getPlot();
		mPiePlot.setLabelFont(new Font("宋体", Font.BOLD, 12));
		// 图片背景透明度
		mPiePlot.setBackgroundAlpha(0.9f);
		mPiePlot.setBackgroundPaint(new Color(206, 206, 206));
		// 没有数据的时显示的消息
		mPiePlot.setNoDataMessage("没有数据");
		mPiePlot.setOutlineVisible(false);
		// 该方法设置分区标签的显示信息
		mPiePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}",
				NumberFormat.getNumberInstance(), new DecimalFormat("0.00%")));
		return SUCCESS;
	}

	/**
	 * 查看组织管理矩阵详细信息
	 * 
	 * @return
	 */
	public String openOrganizeMatrixDetail() {
		// The raw id strings are passed through unparsed for the page to use in its own requests.
		String projectIds = getRequest().getParameter("projectIds");
		String unitIds = getRequest().getParameter("unitIds");
		getActionContext().put("projectIds", projectIds);
		getActionContext().put("unitIds", unitIds);
		return SUCCESS;
	}

	/**
	 * 打开组织结构矩阵节点信息
	 * 
	 * @return
	 */
	public String openUnitStructure() {
		User user = (User) getSession().getAttribute("user");
		// Looks up the unit that serves as the matrix root for this user.
		Integer unitId = managementPlatformService.getTopedUnitId(user.getId());
		getActionContext().put("unitId", unitId);
		return SUCCESS;
	}

	/**
	 * 获得管理人员信息
	 * 
	 * @return
	 */
	public String popStructureInfo() {
		// The id is forwarded as a string; nothing here checks or converts it.
		String unitId = getRequest().getParameter("unitId");
		getActionContext().put("unitId", unitId);
		return SUCCESS;
	}

	/**
	 * 获得单位负责项目信息
	 * 
	 * @return
	 */
	public String popProjectByUnit() {
		String unitId = getRequest().getParameter("unitId");
		getActionContext().put("unitId", unitId);
		return SUCCESS;
	}

	/**
	 * 打开项目进度信息报告
	 * 
	 * @return
	 */
	public String openProjProgressReport() {
		// The page receives the search condition, the open mode and the column selection it needs
		// to request listProjProgressReport.
		String openType = getRequest().getParameter("openType");
		getActionContext().put("searchSql", searchSql);
		getActionContext().put("openType", openType);
		getActionContext().put("columns", commonStr);
		return SUCCESS;
	}

	/**
	 * 打开组织管理矩阵
	 * 
	 * @return
	 */
	public String openOrganizeMatrixReport() {
		String projectIds = getRequest().getParameter("projectIds");
		String unitIds = getRequest().getParameter("unitIds");
		getActionContext().put("unitIds", unitIds);
		getActionContext().put("projectIds", projectIds);
		return SUCCESS;
	}

	/**
	 * 获得管理矩阵信息
	 * 
	 * @return
	 */
	public String getOrganizeMatrixInfo() {
		User user = (User) getSession().getAttribute("user");
		String projectIds = getRequest().getParameter("projectIds");
		String unitIds = getRequest().getParameter("unitIds");
		try {
			// The service returns a replacement JsonPage, and the flag field selects its search
			// mode.
			jsonPage = managementPlatformService.getManagerPlatformOrganizeMatrix(
					user, projectIds, unitIds,flag);
		} catch (Exception e) {
			jsonPage.setSuccess(false);
			logger.error("获得组织管理矩阵信息时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 获得组织管理矩阵信息
	 * 
	 * @return
	 */
	public String getProjectMonitorOrganizeMatrixInfo() {
		User user = (User) getSession().getAttribute("user");
		String projectIds = getRequest().getParameter("projectIds");
		String unitIds = getRequest().getParameter("unitIds");
		try {
			// Same contract as getOrganizeMatrixInfo, but backed by the project-monitoring variant
			// of the matrix query.
			jsonPage = managementPlatformService
					.getProjectMonitorOrganizeMatrixInfo(user, projectIds, unitIds,flag);
		} catch (Exception e) {
			jsonPage.setSuccess(false);
			logger.error("获得组织管理矩阵信息时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 获得组织管理人员信息
	 * 
	 * @return
	 */
	public String getPersonInfo() {
		// The id is parsed outside the try block, so a missing or non-numeric "personid" throws
		// NumberFormatException to the framework.
		int personid = Integer.parseInt(getRequest().getParameter("personid"));
		try {
			jsonPage = managementPlatformService.getPersonInfo(personid);
		} catch (Exception e) {
			logger.error("获得组织管理矩阵人员信息时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 获得组织结构信息
	 * 
	 * @return
	 */
	public String getUnitList() {
		String unitIds = getRequest().getParameter("unitIds");
		// Both values stay strings, and the service interprets isDeploy.
		String isDeploy = getRequest().getParameter("isDeploy");
		try {
			jsonPage = managementPlatformService.getUnitList(unitIds, isDeploy);
		} catch (Exception e) {
			logger.error("获得组织结构信息时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 获得人员结构信息
	 * 
	 * @return
	 */
	public String getPersonInUnit() {
		String unitId = getRequest().getParameter("unitId");
		// Without a unitId the call is skipped and jsonPage keeps whatever value it already had; a
		// non-numeric id fails inside the try and is logged.
		if (unitId != null) {
			try {
				jsonPage = managementPlatformService.getPersonInUnit(Integer
						.valueOf(unitId));
			} catch (Exception e) {
				logger.error("获得人员结构信息时出现错误！", e);
			}
		}
		return SUCCESS;
	}

	/**
	 * 获得项目进展信息报告
	 * 
	 * @return
	 */
	public String listProjProgressReport() {
		// A fresh page ensures the response is an empty root list when nothing matches or an error
		// is logged.
		jsonPage = new JsonPage();
		User user = (User) getSession().getAttribute("user");
		try {
			JSONObject jsonObject = JSONObject.fromObject(conditions);
			List<Integer> chiefUnitIdList = null;
			List<Integer> researchUnitIdList = null;
			JSONObject projectObject = null;
			// 封装查询条件的实体属性转换器
			JsonConfig config = new JsonConfig();
			config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			config.setRootClass(Integer.class);
			QueryHelper queryHelper = null;
			if (!jsonObject.isNullObject()) {
				JSONArray chiefUnitIds = (JSONArray) jsonObject
						.get("chiefUnitIds");
				if (chiefUnitIds != null)
					// 主要负责单位IDS
					chiefUnitIdList = Arrays.asList((Integer[]) JSONArray
							.toArray(chiefUnitIds, config));
				JSONArray researchUnitIds = (JSONArray) jsonObject
						.get("researchUnitIds");
				if (researchUnitIds != null)
					// 主持科研单位IDS
					researchUnitIdList = Arrays.asList((Integer[]) JSONArray
							.toArray(researchUnitIds, config));
				// 封装查询条件
				queryHelper = buildQueryHelper(jsonObject);
				// 对Peoject的封装
				projectObject = (JSONObject) jsonObject.get("project");
			} else {
				queryHelper = new QueryHelper();
			}
			List<Project> projects = projectService.listAuthProjects(
					user.getId(), queryHelper.getQueryString(),
					queryHelper.getProperties(),archived);
			List<Project> projectList = new ArrayList<Project>();
			if (projectObject == null || projectObject.isNullObject()) {// 原始数据
				// Unlike the person report, the column selection in commonStr is passed into the
				// service filter here.
				projectList = managementPlatformService.listProjProgressReport(
						projects, commonStr, chiefUnitIdList,
						researchUnitIdList);
			} else { // 普通查询
				Iterator<String> it = projectObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					for (Project project : projects) {
						if (project.getId().equals(Integer.parseInt(key))) {
							projectList.add(project);
						}
					}
				}
			}
			// 判断是否为空
			if (!BlankUtil.isBlank(projectList)) {
				for (Project project : projectList) {
					// A new one-row array is created per project so that no two projects share
					// milestone storage.
					String milestone[][] = new String[1][2];
					// 项目参与人员姓名
					project.setPersonNames(projectService
							.getProjPersonNames(project.getId()));
					// The current-milestone rows are Object arrays: element 0 is rendered with
					// toString and element 1 is formatted as a Date.
					List<?> curProject = projectService
							.findCurMilestoneByProjectId(project.getId());
					// Only the first row is used because of the break; a project with no rows
					// keeps whatever milestone it already had.
					if (curProject.size() > 0) {
						for (Object o : curProject) {
							Object obj[] = (Object[]) o;
							milestone[0][0] = obj[0].toString();
							milestone[0][1] = DateUtil.format((Date) obj[1]);
							break;
						}
						project.setMilestone(milestone);
					}
				}
				// The service numbers the projects, and its returned list, not projectList, is
				// what goes into the response.
				List<Project> resultList = managementPlatformService.setProjectSerialNum(projectList);
				jsonPage.getRoot().addAll(resultList);
			}
		} catch (Exception e) {
			logger.error("获得项目进展信息报告时出现错误！", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 组装项目总结的数据
	 * @return
	 */
	public String sumUpProjects() {
		
		ActionContext actionContext = getActionContext();
		
		User user = (User) getSession().getAttribute("user");// 从session获取当前用户实例
		try {
			// Computed once so that a blank modules value enables every count below.
			boolean isModulesBlank = StringUtils.isBlank(modules);
			JSONObject jsonObject = JSONObject.fromObject(conditions);
			List<Integer> chiefUnitIdList = null;
			List<Integer> researchUnitIdList = null;
			JSONObject projectObject = null;
			// 封装查询条件的实体属性转换器
			JsonConfig config = new JsonConfig();
			config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			config.setRootClass(Integer.class);
			QueryHelper queryHelper = null;
			if (!jsonObject.isNullObject()) {
				JSONArray chiefUnitIds = (JSONArray) jsonObject
						.get("chiefUnitIds");
				if (chiefUnitIds != null)
					// 主要负责单位IDS
					chiefUnitIdList = Arrays.asList((Integer[]) JSONArray
							.toArray(chiefUnitIds, config));
				JSONArray researchUnitIds = (JSONArray) jsonObject
						.get("researchUnitIds");
				if (researchUnitIds != null)
					// 主持科研单位IDS
					researchUnitIdList = Arrays.asList((Integer[]) JSONArray
							.toArray(researchUnitIds, config));
				// 封装查询条件
				queryHelper = buildQueryHelper(jsonObject);
				// 对Peoject的封装
				projectObject = (JSONObject) jsonObject.get("project");
			} else {
				queryHelper = new QueryHelper();
			}
			// 查询用户有权限的项目
			List<Project> findProjects = projectService.listAuthProjects(
					user.getId(), queryHelper.getQueryString(),
					queryHelper.getProperties(), archived);
			List<Project> projects = new ArrayList<Project>();
			if (projectObject == null || projectObject.isNullObject()) {// 原始数据
				projects = managementPlatformService.listProjProgressReport(findProjects,
						null, chiefUnitIdList, researchUnitIdList);
			} else { // 普通查询
				Iterator<String> it = projectObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					for (Project project : findProjects) {
						if (project.getId().equals(Integer.parseInt(key))) {
							projects.add(project);
						}
					}
				}
			}
			// Builds a comma-separated id list for the count queries; for example, projects 4, 9
			// and 12 give "4,9,12".
			StringBuffer ids = new StringBuffer();
			// 判断是否为空
			if (!BlankUtil.isBlank(projects)) {
				for (int i = 0; i < projects.size(); i++) {
					ids.append(projects.get(i).getId());
					if (i < projects.size() - 1)
						ids.append(",");
				}
			} else {
				// With no matching projects the method returns early, leaving no count entries in
				// the action context.
				return SUCCESS;
			}

			// Each module is picked by substring search; for example, modules "tasks,tickets"
			// enables only the tasks and tickets counts.
			if (isModulesBlank || modules.indexOf("milestones") >= 0) {
				actionContext.put("milestones", projectService
						.countProjectsMileStone(ids.toString()));
			}		
			if (isModulesBlank || modules.indexOf("tasks") >= 0) {
				actionContext.put("tasks", projectService
						.countProjectsTask(ids.toString()));
			}
			if (isModulesBlank || modules.indexOf("events") >= 0) {
				actionContext.put("events", projectService
						.countProjectsEvents(ids.toString()));
			}
			if (isModulesBlank || modules.indexOf("forums") >= 0) {
				actionContext.put("forums", projectService
						.countProjectsForum(ids.toString()));
			}
			if (isModulesBlank || modules.indexOf("svnconfigs") >= 0) {
				// 从session获取SVN客户端，没有则新建并放入session
				SVNClientManipulator svnUtil = (SVNClientManipulator) getSession().getAttribute("SVNUtil");
				if (svnUtil == null) {
					User sessionUser = (User) getSession().getAttribute("user");
					svnUtil = new SVNClientManipulator(sessionUser);
					getSession().setAttribute("SVNUtil", svnUtil);
				}
				actionContext.put("svnconfigs", projectService
						.countProjectsSVNConfig(ids.toString(), svnUtil));
			}
			if (isModulesBlank || modules.indexOf("requirements") >= 0) {
				actionContext.put("requirements", projectService
						.countProjectsRequirement(ids.toString()));
			}
			
			if (isModulesBlank || modules.indexOf("tickets") >= 0) {
				actionContext.put("tickets", projectService
						.countProjectsTicket(ids.toString()));
			}
			// The "modules" context key holds project module counts, not the modules field value.
			if (isModulesBlank || modules.indexOf("modules") >= 0) {
				actionContext.put("modules", projectService
						.countProjectsModule(ids.toString()));
			}
			if (isModulesBlank || modules.indexOf("personroles") >= 0) {
				actionContext.put("personroles", projectService
						.countProjectsPerson(ids.toString()));
			}

		} catch (Exception e) {
			logger.error("项目总结时出现错误！", e);
		}

		return SUCCESS;
	}
	
	
	
	/**
	 * 获得周期性任务项目进展信息报告
	 * 
	 * @return
	 */
	public String projectMonitoringReport() {
		// Follows the same selection and milestone steps as listProjProgressReport, but the output
		// is converted to ProjectMonitoringReportBean rows.
		jsonPage = new JsonPage();
		User user = (User) getSession().getAttribute("user");
		try {
			JSONObject jsonObject = JSONObject.fromObject(conditions);
			List<Integer> chiefUnitIdList = null;
			List<Integer> researchUnitIdList = null;
			JSONObject projectObject = null;
			// 封装查询条件的实体属性转换器
			JsonConfig config = new JsonConfig();
			config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			config.setRootClass(Integer.class);
			QueryHelper queryHelper = null;
			if (!jsonObject.isNullObject()) {
				JSONArray chiefUnitIds = (JSONArray) jsonObject
						.get("chiefUnitIds");
				if (chiefUnitIds != null)
					// 主要负责单位IDS
					chiefUnitIdList = Arrays.asList((Integer[]) JSONArray
							.toArray(chiefUnitIds, config));
				JSONArray researchUnitIds = (JSONArray) jsonObject
						.get("researchUnitIds");
				if (researchUnitIds != null)
					// 主持科研单位IDS
					researchUnitIdList = Arrays.asList((Integer[]) JSONArray
							.toArray(researchUnitIds, config));
				// 封装查询条件
				queryHelper = buildQueryHelper(jsonObject);
				// 对Peoject的封装
				projectObject = (JSONObject) jsonObject.get("project");
			} else {
				queryHelper = new QueryHelper();
			}
			// 查询用户有权限的项目
			List<Project> projects = projectService.listAuthProjects(
					user.getId(), queryHelper.getQueryString(),
					queryHelper.getProperties(),archived);
			List<Project> projectList = new ArrayList<Project>();
			if (projectObject == null || projectObject.isNullObject()) {// 原始数据
				projectList = managementPlatformService.listProjProgressReport(projects,
						commonStr, chiefUnitIdList, researchUnitIdList);
			} else { // 普通查询
				Iterator<String> it = projectObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					for (Project project : projects) {
						if (project.getId().equals(Integer.parseInt(key))) {
							projectList.add(project);
						}
					}
				}
			}
			// 判断是否为空
			if (!BlankUtil.isBlank(projectList)) {
				for (Project project : projectList) {
					String milestone[][] = new String[1][2];
					// 项目参与人员姓名
					project.setPersonNames(projectService
							.getProjPersonNames(project.getId()));
					List<?> curProject = projectService
							.findCurMilestoneByProjectId(project.getId());
					if (curProject.size() > 0) {
						for (Object o : curProject) {
							Object obj[] = (Object[]) o;
							milestone[0][0] = obj[0].toString();
							milestone[0][1] = DateUtil.format((Date) obj[1]);
							break;
						}
						project.setMilestone(milestone);
					}
				}
				// The directory label is set only when at least one project is found.
				List<ProjectMonitoringReportBean> result = managementPlatformService.projectMonitoringReport(projectList);
				jsonPage.getRoot().addAll(result);
				jsonPage.setDir("项目进展报告");
			}
		} catch (Exception e) {
			logger.error("获得项目进展信息报告时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 封装查询条件
	 * 
	 * @param conditions
	 *            查询条件对象
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 */
	private QueryHelper buildQueryHelper(JSONObject conditions)
			throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// Turns the condition keys into an HQL-style fragment with named parameters. Each clause
		// starts with " and ", so an empty or blank condition set yields an empty query string and
		// no properties.
		QueryHelper queryHelper = new QueryHelper();
		if (BlankUtil.isBlank(conditions))
			return queryHelper;
		Map<String, String> fields = new HashMap<String, String>();
		// Maps each accepted condition key to the property path on the project alias; keys not
		// listed here, such as "project", are skipped.
		fields.put("projectImportanceId",
				"project.SProjectImportance.id");
		fields.put("projectTypeId", "project.SProjectType.id");
		fields.put("projectStatusId", "project.SProjectStatus.id");
		fields.put("projectLevelId", "project.SProjectLevel.id");
		fields.put("personByLeaderId", "project.personByLeaderId.id");
		fields.put("personByOfficerId", "project.personByOfficerId.id");
		fields.put("personByQualityLeaderId",
				"project.personByQualityLeaderId.id");
		fields.put("projectName", "project.name");
		fields.put("projectStartDate", "project.startDate");
		fields.put("projectEndDate", "project.endDate");
		fields.put("projectId", "project.id");

		// Element types for the list-valued keys. Every key that reaches the final "in" branch has
		// an entry here, so its parameter is always bound.
		Map<String, Class<?>> types = new HashMap<String, Class<?>>();
		types.put("projectImportanceId", Short.class);
		types.put("projectTypeId", Short.class);
		types.put("projectStatusId", Short.class);
		types.put("projectLevelId", Short.class);
		types.put("personByLeaderId", Integer.class);
		types.put("personByOfficerId", Integer.class);
		types.put("personByQualityLeaderId", Integer.class);

		// These removals change the caller's JSONObject, which is why callers read both arrays
		// before calling this method.
		conditions.remove("chiefUnitIds");
		conditions.remove("researchUnitIds");

		StringBuffer query = new StringBuffer();
		Map<String, Object> properties = new HashMap<String, Object>();
		Iterator<String> it = conditions.keys();
		while (it.hasNext()) {
			String key = it.next();
			Object object = conditions.get(key);
			if (fields.get(key) != null) {
				String field = fields.get(key);
				// Only project.name contains "name", so projectName becomes a contains match; for
				// example "alpha" binds "%alpha%".
				if (field.indexOf("name") != -1) {
					query.append(" and ").append(field).append(" like :")
							.append(key);
					properties.put(key, "%" + object + "%");
				} else if (field.indexOf("startDate") != -1) {
					query.append(" and ").append("project.startDate")
							.append(" >= :").append(key);
					properties.put(key, DateUtil.parse(((String) object)));
				} else if (field.indexOf("endDate") != -1) {
					query.append(" and ").append("project.startDate")
							.append(" <= :").append(key);
					properties.put(key, DateUtil.parse(((String) object)));
				} else if (field.equals("project.id")) {
					query.append(" and ").append("project.id")
							.append(" in (:").append(key).append(")");
					properties.put(key, CommonTools.stringToObjectArr(
							(String) object, ",", Integer.class));
				} else {
					// The remaining keys carry JSON arrays that are converted element by element
					// to the Short or Integer type given in types.
					query.append(" and ").append(field).append(" in (:")
							.append(key).append(")");
					if (types.get(key) != null) {
						properties.put(key, toValueList(
								(JSONArray) object, types.get(key)));
					}
				}
			}
		}
		queryHelper.setQueryString(query.toString());
		queryHelper.setProperties(properties);
		return queryHelper;
	}

	/**
	 * 将JSONArray对象转换成指定类型的集合
	 * 
	 * @param jsonArray
	 * 
	 * @param clazz
	 *            该集合需要保存的类型
	 * 
	 * @return
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	private static List<?> toValueList(JSONArray jsonArray, Class<?> clazz)
			throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// Calls the static valueOf(String) of the target class on each element's text; for example
		// Short.class with element 2 gives Short.valueOf("2"). A non-numeric element surfaces as
		// an InvocationTargetException.
		List<Object> valueList = new ArrayList<Object>();
		for (int i = 0; i < jsonArray.size(); i++) {
			valueList.add(clazz.getMethod("valueOf", String.class).invoke(null,
					jsonArray.get(i).toString()));
		}
		return valueList;
	}

	/**
	 * 获得权限下项目参与人员列表
	 * 
	 * @return
	 */
	public String listProjectSearchData() {
		User user = (User) getSession().getAttribute("user");// 从session获取当前用户实例
		// searchType is forwarded raw; the service decides which search data to return for the
		// authorized project ids.
		String searchType = getRequest().getParameter("searchType");
		try {
			// 查询用户的项目ID们
			List<Integer> projectIds = projectService.listAuthProjectIds(user
					.getId());
			jsonPage = managementPlatformService.listProjectSearchData(
							projectIds, searchType);
		} catch (Exception e) {
			logger.error("获得权限下项目参与人员列表时出现错误", e);
		}
		return SUCCESS;
	}

	/**
	 * 获得周期性报告列表
	 * 
	 * @return
	 */
	public String listCollectReport() {
		User user = (User) getSession().getAttribute("user");// 从session获取当前用户实例
		try {
			// The periodic report list is keyed by the current user's id only.
			jsonPage = managementPlatformService.listCollectReport(user
					.getId());
		} catch (Exception e) {
			logger.error("获得周期性报告列表时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 获得项目人员信息列表
	 * 
	 * @return
	 */
	public String listProjectPersonInfo() {
		try {
			// Both ids are taken from bound string fields and passed unparsed to the service.
			jsonPage = managementPlatformService.listProjectPersonInfo(
					projectId, userIdStr);
		} catch (Exception e) {
			logger.error("获得项目人员信息列表时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 根据周期性任务的uid及默认设置查找周期性任务已经产生的批次
	 * 
	 * @return
	 */
	public String findDefaultRecurringReportBatch() {
		// A fresh empty page is returned when recurringTaskUid is null, so the page never sees a
		// stale result.
		jsonPage = new JsonPage();
		try {
			// checkBox is passed to the service together with the uid, which picks the batches.
			if (recurringTaskUid != null) {
				jsonPage = managementPlatformService
						.findDefaultRecurringReportBatch(recurringTaskUid,
								checkBox);
			}
		} catch (Exception e) {
			logger.error("根据周期性任务的uid及默认设置查找周期性任务已经产生的批次时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 根据周期性任务的uid和默认设置查找和周期性任务关联的项目
	 * 
	 * @return
	 */
	public String findDefaultRecurringReportProject() {
		jsonPage = new JsonPage();
		try {
			// Same guard and checkBox handling as findDefaultRecurringReportBatch, but for the
			// projects linked to the task.
			if (recurringTaskUid != null) {
				jsonPage = managementPlatformService
						.findDefaultRecurringReportProject(recurringTaskUid,
								checkBox);
			}
		} catch (Exception e) {
			logger.error("根据周期性任务的uid及默认设置查找和周期性任务关联的项目时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 根据周期性任务的uid及默认设置查找人员
	 * 
	 * @return
	 */
	public String findDefaultRecurringReportPerson() {
		jsonPage = new JsonPage();
		try {
			// Same guard and checkBox handling again, this time returning the linked persons.
			if (recurringTaskUid != null) {
				jsonPage = managementPlatformService
						.findDefaultRecurringReportPerson(recurringTaskUid,
								checkBox);
			}
		} catch (Exception e) {
			logger.error("根据周期性任务的uid及默认设置查找人员时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 每页开始号
	 * 
	 * @return 默认为零
	 */
	public int getStart() {
		// Reads the request parameter directly rather than the start field; a missing or empty
		// value gives 0, and a non-numeric value throws NumberFormatException.
		int start = 0;
		String temp = getRequest().getParameter("start");
		if ((temp != null) && (temp.length() > 0))
			start = Integer.parseInt(temp);
		return start;
	}

	/**
	 * 每页显示记录数
	 * 
	 * @return 默认为15
	 */
	public int getPageSize() {
		// A missing, empty or zero "limit" falls back to 15; for example limit=30 returns 30 and
		// limit=0 returns 15, while a negative value is returned as is.
		int limit = 0;
		String temp = getRequest().getParameter("limit");
		if ((temp != null) && (temp.length() > 0))
			limit = Integer.parseInt(temp);
		if (limit == 0)
			return 15;
		else
			return limit;
	}

	/**
	 * 显示计划追踪表（数据）
	 * 
	 * @return
	 */
	public String showPlanTrackTable() {
		try {
			User user = (User) getSession().getAttribute("user");
			JSONObject jsonObject = JSONObject.fromObject(conditions);
			List<Integer> chiefUnitIdList = null;
			List<Integer> researchUnitIdList = null;
			JSONObject projectObject = null;
			// 封装查询条件的实体属性转换器
			JsonConfig config = new JsonConfig();
			config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			config.setRootClass(Integer.class);
			QueryHelper queryHelper = null;
			if (!jsonObject.isNullObject()) {
				JSONArray chiefUnitIds = (JSONArray) jsonObject
						.get("chiefUnitIds");
				if (chiefUnitIds != null)
					// 主要负责单位IDS
					chiefUnitIdList = Arrays.asList((Integer[]) JSONArray
							.toArray(chiefUnitIds, config));
				JSONArray researchUnitIds = (JSONArray) jsonObject
						.get("researchUnitIds");
				if (researchUnitIds != null)
					// 主持科研单位IDS
					researchUnitIdList = Arrays.asList((Integer[]) JSONArray
							.toArray(researchUnitIds, config));
				// 封装查询条件
				queryHelper = buildQueryHelper(jsonObject);
				// 对Peoject的封装
				projectObject = (JSONObject) jsonObject.get("project");
			} else {
				queryHelper = new QueryHelper();
			}
			List<Project> projects = projectService.listAuthProjects(
					user.getId(), queryHelper.getQueryString(),
					queryHelper.getProperties(),archived);
			List<Project> projectList = new ArrayList<Project>();
			if (projectObject == null || projectObject.isNullObject()) {// 原始数据
				// Without a "project" object the whole authorized list goes to the service,
				// together with the unit filters, the time range and contentIds.
				setJsonPage(managementPlatformService.showPlanTrackTable(
						projects, chiefUnitIdList, researchUnitIdList,
						startTime, endTime, contentIds));
			} else { // 普通查询
				Iterator<String> it = projectObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					for (Project project : projects) {
						if (project.getId().equals(Integer.parseInt(key))) {
							projectList.add(project);
						}
					}
				}
				// In the id-selection branch, only the projects named by the "project" keys are
				// sent, with the same remaining arguments.
				setJsonPage(managementPlatformService.showPlanTrackTable(
						projectList, chiefUnitIdList, researchUnitIdList,
						startTime, endTime, contentIds));
			}

			// Success is set only after the service call has returned, and any exception sets it
			// to false.
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("生成计划跟踪表错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 添加方案
	 * 
	 * @return
	 */
	public String addSchemeData() {
		try {
			User user = (User) getSession().getAttribute("user");
			// 该方案名称是否已经存在
			int value = managementPlatformService.addSchemeData(schemeName,conditions, user);
			if (value == 0) {
				setSuccess(true);
			} else {
				setMessage("方案名称已存在！");
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("添加方案错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 修改方案
	 * 
	 * @return
	 */
	public String modifySchemeData() {
		try {
			// commonStr identifies the scheme being changed, and the same 0-or-duplicate
			// convention as addSchemeData applies.
			int value = managementPlatformService.modifySchemeData(commonStr,conditions, schemeName);
			if (value == 0) {
				setSuccess(true);
			} else {
				setMessage("方案名称已存在！");
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("修改方案错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 删除方案
	 * 
	 * @return
	 */
	public String deleteSchemeData() {
		try {
			// A nonzero result marks failure without setting any message.
			int value = managementPlatformService.deleteSchemeData(commonStr);
			if (value == 0)
				setSuccess(true);
			else {
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("删除方案错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 加载简单方案
	 * 
	 * @return
	 */
	public String loadSimpleScheme() {
		try {
			jsonPage = managementPlatformService.loadSimpleScheme(commonStr);
		} catch (Exception e) {
			logger.error("加载方案错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 查询方案（项目）
	 * 
	 * @return
	 */
	public String loadProjectScheme() {
		try {
			User user = (User) getSession().getAttribute("user");
			// Paging comes from the bound limit and start fields, not from getPageSize or
			// getStart.
			jsonPage = managementPlatformService.loadProjectScheme(user, limit, start);
		} catch (Exception e) {
			logger.error("加载方案错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 加载方案中的项目
	 * 
	 * @return
	 */
	public String loadSchemeProjects() {
		try {
			// checkBox is forwarded with the scheme identifier taken from commonStr.
			jsonPage = managementPlatformService.loadSchemeProjects(commonStr, checkBox);
		} catch (Exception e) {
			logger.error("加载方案的项目错误！", e);
		}

		return SUCCESS;
	}

	/**
	 * 打开计划追踪表页面
	 * 
	 * @return
	 */
	public String openPlanTrackTable() {
		// Echoes the plan-track parameters into the context so the page can send them back when it
		// requests showPlanTrackTable.
		getActionContext().put("startTime", startTime);
		getActionContext().put("endTime", endTime);
		getActionContext().put("contentIds", contentIds);
		try {
			getActionContext().put("conditions", conditions);
		} catch (Exception e) {
			logger.error("输出计划跟踪表错误！", e);
		}
		getActionContext().put("archived", archived);
		return SUCCESS;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getSearchSql() {
		return searchSql;
	}

	public void setSearchSql(String searchSql) {
		this.searchSql = searchSql;
	}

	public String getResearchUnitIds() {
		return researchUnitIds;
	}

	public void setResearchUnitIds(String researchUnitIds) {
		this.researchUnitIds = researchUnitIds;
	}

	public BossFocusItem getBossFocusItem() {
		return bossFocusItem;
	}

	public void setBossFocusItem(BossFocusItem bossFocusItem) {
		this.bossFocusItem = bossFocusItem;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getUserIdStr() {
		return userIdStr;
	}

	public void setUserIdStr(String userIdStr) {
		this.userIdStr = userIdStr;
	}

	public String getRecurringTaskUid() {
		return recurringTaskUid;
	}

	public void setRecurringTaskUid(String recurringTaskUid) {
		this.recurringTaskUid = recurringTaskUid;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getCommonStr() {
		return commonStr;
	}

	public void setCommonStr(String commonStr) {
		this.commonStr = commonStr;
	}

	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getContentIds() {
		return contentIds;
	}

	public void setContentIds(String contentIds) {
		this.contentIds = contentIds;
	}

	public String getModules() {
		return modules;
	}

	public void setModules(String modules) {
		this.modules = modules;
	}

}
