/*
 * Web controller for defect (ticket) management. Each public method that returns a String is an
 * action: it reads its inputs from bound fields, request parameters and the session attributes
 * "projectId", "user", "zipPath" and "ticketUID", then hands the work to TicketService. It leaves
 * its output in the inherited jsonPage, success flag and message, in the action context or request
 * attributes, or in the chart field. Most actions catch and log their own exceptions and still
 * return SUCCESS, so the client learns of failure from the success flag; a smaller group returns
 * ERROR. Success is signalled differently by service: int results mean success at 0, transition
 * messages mean success when blank, upload messages mean success when not blank, and history
 * counts mean success when above 0.
 */
package com.torleto.ticket.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.product.domain.ProductVersion;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.service.SecurityControl;
import com.torleto.ticket.beans.ExportCondition;
import com.torleto.ticket.domain.RTicketFile;
import com.torleto.ticket.domain.STicketResolution;
import com.torleto.ticket.domain.STicketStatus;
import com.torleto.ticket.domain.Ticket;
import com.torleto.ticket.domain.TicketStatusTransition;
import com.torleto.ticket.domain.TicketTemplate;
import com.torleto.ticket.domain.TicketWorkflows;
import com.torleto.ticket.service.TicketService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 缺陷管理
 */
@Controller
@Scope("prototype")
public class TicketAction extends BaseAction {

	private static final long serialVersionUID = -7945880745912178152L;
	/**
	 * One logger is shared by all instances. jtyInfo writes the short audit lines for import,
	 * export and ticket disposal, while error also records the stack trace.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(TicketAction.class, "缺陷管理", JtyLogger.PROJECT_LOG);
	// 日志 logger

	@Resource
	private TicketService ticketService;// 注入缺陷管理的业务管理类
	/**
	 * Used only by disposeTicket, to fetch the page elements the current user may see.
	 */
	@Resource
	private SecurityControl securityControl;// 注入安全控制接口

	/**
	 * Project id as a request string. Chart and statistics actions parse it and fall back to the
	 * session "projectId" when it is null; other actions pass it to the service unparsed.
	 */
	private String projectid;
	/**
	 * Any bound value is replaced by checkTicketXMlData, which reads the package folder name from
	 * the "importData" resource before it builds the import path.
	 */
	private String importPackage;
	/**
	 * Optional JSON text for the import. When it is blank, checkTicketXMlData passes a null
	 * JSONObject to the service.
	 */
	private String buffer;
	private String mouldPrefix; // 模板前缀
	/**
	 * Filled from the request and passed unchanged to ticketService.exportTicketData together with
	 * savePath.
	 */
	private ExportCondition condition;// 导出缺陷条件

	/**
	 * checkTicketXMlData parses it with Integer.parseInt, so it must be numeric there. newTicket
	 * copies it into the action context on the edit path only.
	 */
	private String sourceUnitId;// 缺陷来源 单元id
	private String sticketMilestoneUid;
	private String sticketTestActivityId;
	private String sticketVersionId;
	private String targetModleId;
	private String targetProductVersionUID;
	private String targetProductModuleUID;

	/**
	 * Form-bound ticket used by the add, modify and history actions. addNewTicket also copies
	 * several of its fields into a separate history record.
	 */
	private Ticket ticket;// 缺陷
	private String name;// 名称
	private String isDefault;// 是否默认
	private String comm;// 基础数据备注
	private String duetime;// 截止时间
	private String startTime;// 开始时间
	private String tag;// 缺陷标签
	private String type;// 类型
	private String uid;// 基础数据uid
	private String savePath;// 附件上传成功返回的保存路径
	private String personByPrincipalId;// 指派人ID
	private RTicketFile ticketFile;// 附件bean
	private File attachPackage;// 上传的附件
	private String attachPackageFileName;// 上传附件的文件名
	private String filesUid;// 附件uid
	private String ticketUid;// 缺陷uid
	/**
	 * Built by ticketChart, styled by setChartProperty and exposed through getChart.
	 * setChartProperty dereferences it at once, so a chart must be assigned before that call.
	 */
	private JFreeChart chart;// 自定义生成的曲形图
	private String datatype;// 表名
	private String rows;// 前台显示的报表数据
	/**
	 * Tab selector parsed to an int. openTicketReport maps 1 to 4 to the four report titles.
	 * listPersonTickets parses it without a null check.
	 */
	private String ticketShowType;// 缺陷显示类型
	/**
	 * The literal "nomessage" selects the unfiltered per-tab listing in listPersonTickets and
	 * openTicketReport. Any other value is treated as search conditions.
	 */
	private String conditions;// 查询条件
	private String basicName;// 基础数据名称
	private String basicType;// 基础数据类型
	private String activityUid;// 测试活动uid
	private String severityId;// 遗留缺陷hidden
	private String sort;// 排序属性
	private String dir;// 排序类型
	private String resultStr;// 序列化查询条件

	/**
	 * The limit and start fields are read directly only by loadTicketWorkflows. getStart() does
	 * not return the start field; it reads the "start" request parameter each time it is called.
	 */
	private Integer limit;// 分页
	private Integer start;// 分页
	private TicketWorkflows ticketWorkflows;
	private String workflowUid;// 缺陷工作流uid
	private TicketStatusTransition transition;// 缺陷动作实体
	/**
	 * Short status ids identify the states on either side of a workflow transition, as
	 * addTicketStatusTransition shows.
	 */
	private Short currentStatusId;// 当前状态id
	private Short destinationId;// 下一状态id
	private String transitionUids;// 动作uid
	private Short statusId;// 状态id
	private String statusIds;// 状态id数组
	private String personIds;// 人员ID数组
	private String otherConditions;// 高级查询条件
	private Short disposer;// 处置人
	private Short former;// 前一个处置人
	/**
	 * Passed to listTicketBasicData so the service can decide whether blank rows are included.
	 */
	private boolean showNull;// 前台隐藏基础数据空行标志
	/**
	 * Direction flag handed as is to ticketService.modifyTransitionOrd.
	 */
	private Integer upOrBottom;// 动作顺序标志
	private Integer personDisposerId;// 处置人id
	private String docEditionUid;
	private String sectionUid;
	private String itemUid;
	private Integer itemEdition;
	private TicketTemplate ticketTemplate;// 缺陷模板实体
	private String templateUid;// 缺陷模板UID
	private String ticketTypeId;// 缺陷类型id
	/**
	 * Sent together with disposer and former to modifyTransitionDisposer.
	 */
	private Short disposerNull;
	private String productUid;// 产品uid
	/**
	 * Explicit project for listPlanResolvedVersion. When it is null, that action fills it from the
	 * session.
	 */
	private Integer proId;//当前项目
	private boolean tip;

	public Integer getProId() {
		return proId;
	}

	public void setProId(Integer proId) {
		this.proId = proId;
	}

	public String getProductUid() {
		return productUid;
	}

	public void setProductUid(String productUid) {
		this.productUid = productUid;
	}

	public Short getDisposerNull() {
		return disposerNull;
	}

	public void setDisposerNull(Short disposerNull) {
		this.disposerNull = disposerNull;
	}

	public String getTicketTypeId() {
		return ticketTypeId;
	}

	public void setTicketTypeId(String ticketTypeId) {
		this.ticketTypeId = ticketTypeId;
	}

	public String getTemplateUid() {
		return templateUid;
	}

	public void setTemplateUid(String templateUid) {
		this.templateUid = templateUid;
	}

	public TicketTemplate getTicketTemplate() {
		return ticketTemplate;
	}

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}

	public String getDocEditionUid() {
		return docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	public String getItemUid() {
		return itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

	public Integer getItemEdition() {
		return itemEdition;
	}

	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}

	public Integer getPersonDisposerId() {
		return personDisposerId;
	}

	public void setPersonDisposerId(Integer personDisposerId) {
		this.personDisposerId = personDisposerId;
	}

	public Integer getUpOrBottom() {
		return upOrBottom;
	}

	public void setUpOrBottom(Integer upOrBottom) {
		this.upOrBottom = upOrBottom;
	}

	public boolean isShowNull() {
		return showNull;
	}

	public void setShowNull(boolean showNull) {
		this.showNull = showNull;
	}

	public Short getDisposer() {
		return disposer;
	}

	public void setDisposer(Short disposer) {
		this.disposer = disposer;
	}

	public Short getFormer() {
		return former;
	}

	public void setFormer(Short former) {
		this.former = former;
	}

	public String getOtherConditions() {
		return otherConditions;
	}

	public void setOtherConditions(String otherConditions) {
		this.otherConditions = otherConditions;
	}

	public String getStatusIds() {
		return statusIds;
	}

	public void setStatusIds(String statusIds) {
		this.statusIds = statusIds;
	}

	public String getTransitionUids() {
		return transitionUids;
	}

	public void setTransitionUids(String transitionUids) {
		this.transitionUids = transitionUids;
	}

	public Short getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(Short destinationId) {
		this.destinationId = destinationId;
	}

	public Short getCurrentStatusId() {
		return currentStatusId;
	}

	public void setCurrentStatusId(Short currentStatusId) {
		this.currentStatusId = currentStatusId;
	}

	public TicketStatusTransition getTransition() {
		return transition;
	}

	public void setTransition(TicketStatusTransition transition) {
		this.transition = transition;
	}

	public String getWorkflowUid() {
		return workflowUid;
	}

	public void setWorkflowUid(String workflowUid) {
		this.workflowUid = workflowUid;
	}

	public TicketWorkflows getTicketWorkflows() {
		return ticketWorkflows;
	}

	public void setTicketWorkflows(TicketWorkflows ticketWorkflows) {
		this.ticketWorkflows = ticketWorkflows;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public String getResultStr() {
		return resultStr;
	}

	public void setResultStr(String resultStr) {
		this.resultStr = resultStr;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getSeverityId() {
		return severityId;
	}

	public void setSeverityId(String severityId) {
		this.severityId = severityId;
	}

	public String getActivityUid() {
		return activityUid;
	}

	public void setActivityUid(String activityUid) {
		this.activityUid = activityUid;
	}

	public String getSticketMilestoneUid() {
		return sticketMilestoneUid;
	}

	public void setSticketMilestoneUid(String sticketMilestoneUid) {
		this.sticketMilestoneUid = sticketMilestoneUid;
	}

	public ExportCondition getCondition() {
		return condition;
	}

	public void setCondition(ExportCondition condition) {
		this.condition = condition;
	}

	public String getMouldPrefix() {
		return mouldPrefix;
	}

	public void setMouldPrefix(String mouldPrefix) {
		this.mouldPrefix = mouldPrefix;
	}
	
	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getImportPackage() {
		return importPackage;
	}

	public void setImportPackage(String importPackage) {
		this.importPackage = importPackage;
	}

	public String getBuffer() {
		return buffer;
	}

	public void setBuffer(String buffer) {
		this.buffer = buffer;
	}

	/**
	 * This action and openTicketStatus set no state. The result name alone selects the page.
	 */
	public String openTicketRelateReq(){
		return SUCCESS;
	}
	
	public String openTicketStatus(){
		return SUCCESS;
	}
	/**
	 * 加载项目缺陷模板
	 * 
	 * @return Json
	 */
	public String loadTicketTemplate() {
		// An absent session attribute gives a null projectId to the service. Exceptions are only
		// logged, so jsonPage keeps its previous value and no success flag is set.
		try {
			Integer projectId = (Integer) getSession().getAttribute("projectId");// 当前的选择的id

			jsonPage = ticketService.loadTicketTemplate(projectId);

		} catch (Exception e) {
			logger.error("加载缺陷模板出现错误", e);
		}
		return SUCCESS;
	}

	/**
	 * Description:加载指定缺陷模板下含有的缺陷模板类型
	 */
	public String loadTicketTemplateType() throws Exception {
		try {
			// The call returns a fresh page, so the success flag is set on both the returned
			// jsonPage and the action itself.
			jsonPage = ticketService.loadTicketTemplateType(templateUid);
			jsonPage.setSuccess(true);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("加载缺陷模板类型失败！");
			logger.error("加载缺陷模板类型时发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * Description:添加缺陷模板
	 */
	public String addTicketTemplate() throws Exception {
		try {
			// User and project come from the session, not the request, so the template is created
			// under the project currently selected in this session.
			User user = (User) getSession().getAttribute("user");
			Integer projectId = (Integer) getSession().getAttribute("projectId");// 当前的选择的id
			ticketService.addTicketTemplate(ticketTemplate, ticketTypeId, projectId, user);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("添加缺陷模板失败！");
			logger.error("添加缺陷模板时发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * Description:修改缺陷模板
	 */
	public String modifyTicketTemplate() throws Exception {
		try {
			// ticketTypeId is passed separately from the bound template, in the same way
			// addTicketTemplate passes it.
			ticketService.modifyTicketTemplate(ticketTemplate, ticketTypeId);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("修改缺陷模板失败！");
			logger.error("修改缺陷模板时发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * Description:删除缺陷模板
	 */
	public String deleteTicketTemplate() throws Exception {
		try {
			// Only the uid is needed; the service resolves the template from it.
			ticketService.deleteTicketTemplate(templateUid);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("删除缺陷模板失败！");
			logger.error("删除缺陷模板时发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * Description:根据缺陷模板类型加载缺陷模板
	 */
	public String listTemplateByTicketType() throws Exception {
		try {
			// The same lookup as loadTicketTemplate, narrowed to templates of the given ticket
			// type within the session project.
			Integer projectId = (Integer) getSession().getAttribute("projectId");// 当前的选择的id
			jsonPage = ticketService.listTemplateByTicketType(ticketTypeId, projectId);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("加载缺陷模板失败！");
			logger.error("加载缺陷模板时发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * Description:加载产品版本
	 */
	public String listPlanResolvedVersion() throws Exception {
		try {
			// A proId sent with the request wins; the session project is only a fallback.
			if (proId == null) {
				proId = (Integer) getSession().getAttribute("projectId");
			}
			jsonPage = ticketService.listPlanResolvedVersion(productUid, proId);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("加载产品版本失败！");
			logger.error("加载产品版本发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * 加载缺陷工作流
	 * 
	 * @return Json
	 */
	public String loadTicketWorkflows() {
		try {
			// Unlike the list actions further down, this one passes the bound limit and start
			// fields. An absent parameter therefore arrives as null here, not as the -1 or 0 that
			// getPageSize and getStart return.
			jsonPage = ticketService.loadTicketWorkflows(limit, start);
		} catch (Exception e) {
			logger.error("获取缺陷工作流错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 添加缺陷工作流
	 * 
	 * @return Json
	 */
	public String addTicketWorkflows() {
		try {
			int result = 0;
			// A service result of 0 means success, and any other code sets success false with no
			// message. If an exception is thrown, the success flag is not touched and the error is
			// only logged. The following workflow actions follow the same pattern.
			if ((result = ticketService.addTicketWorkflows(ticketWorkflows)) == 0) {
				setSuccess(true);
			} else {
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("添加缺陷工作流错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 修改缺陷工作流
	 * 
	 * @return Json
	 */
	public String modifyTicketWorkflows() {
		try {
			int result = 0;
			// The workflow entity comes bound from the request, just as it does for the add
			// action.
			if ((result = ticketService.modifyTicketWorkflows(ticketWorkflows)) == 0) {
				setSuccess(true);
			} else {
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("修改缺陷工作流错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 加载缺陷工作流下拉框数据
	 * 
	 * @return Json
	 */
	public String loadTicketWorkflowsData() {
		try {
			// Loads the options for the workflow drop-down. It takes no parameters and does no
			// paging.
			jsonPage = ticketService.loadTicketWorkflowsData();
		} catch (Exception e) {
			logger.error("获取缺陷工作流错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 加载项目缺陷工作流
	 * 
	 * @return Json
	 */
	public String loadProjectWorkflow() {
		try {
			// projectid is passed as the raw request string; it is not parsed here.
			jsonPage = ticketService.loadProjectWorkflow(projectid);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("获取项目缺陷工作流错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 通过uid获得缺陷工作流
	 * 
	 * @return Json
	 */
	public String findWorkflowByUid() {
		try {
			// success is set only when the lookup does not throw. On failure jsonPage keeps its
			// earlier content.
			jsonPage = ticketService.findWorkflowByUid(workflowUid);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("获取缺陷工作流错误！", e);
		}

		return SUCCESS;
	}

	/**
	 * 通过uid获得缺陷工作流动作
	 * 
	 * @return Json
	 */
	public String findTransitionByUid() {
		try {
			// transitionUids holds the uid(s) of the transition(s) to look up.
			jsonPage = ticketService.findTransitionByUid(transitionUids);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("获取缺陷工作流动作错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * Description:增加和更新缺陷工作流状态
	 */
	public String addTicketWorkflowsStatus() {
		try {
			int result = 0;
			// statusIds carries the set of statuses for the workflow; per the method description,
			// it serves both adding and updating.
			if ((result = ticketService.addTicketWorkflowsStatus(workflowUid, statusIds)) == 0) {
				setSuccess(true);
			} else {
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("添加缺陷工作流状态错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * Description:删除缺陷工作流
	 */
	public String deleteTicketWorkflows() {
		try {
			int result = 0;
			// Deletion is keyed by workflowUid only.
			if ((result = ticketService.deleteTicketWorkflows(workflowUid)) == 0) {
				setSuccess(true);
			} else {
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("删除缺陷工作流错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 设置项目工作流
	 * 
	 * @return Json
	 */
	public String setProjectWorkflow() {
		try {
			int result = 0;
			// Binds workflowUid to projectid. A non-zero result reports failure without a message.
			if ((result = ticketService.addProjectWorkflow(workflowUid, projectid)) == 0) {
				setSuccess(true);
			} else {
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("设置项目缺陷工作流错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 设置默认工作流
	 * 
	 * @return Json
	 */
	public String setDefaultWorkflow() {
		try {
			int result = 0;
			// Only the workflow uid is sent; choosing which workflow is the default is left to the
			// service.
			if ((result = ticketService.setDefaultWorkflow(workflowUid)) == 0) {
				setSuccess(true);
			} else {
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("设置默认缺陷工作流错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 删除缺陷工作流状态
	 * 
	 * @return Json
	 */
	public String deleteWorkflowsStatus() {
		try {
			int result = 0;
			// Removes a single status, given by the Short statusId, from the workflow.
			if ((result = ticketService.deleteWorkflowsStatus(workflowUid, statusId)) == 0) {
				setSuccess(true);
			} else {
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("删除缺陷工作流错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 加载缺陷工作流的动作
	 * 
	 * @return Json
	 */
	public String loadWorkflowTransition() {
		try {
			// Returns the transitions of workflowUid in jsonPage. Failures leave jsonPage
			// unchanged.
			jsonPage = ticketService.loadWorkflowTransition(workflowUid);
		} catch (Exception e) {
			logger.error("获取缺陷工作流动作错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 授予或者删除人员的缺陷操作状态
	 * 
	 * @return Json
	 */
	public String addOrCancelPersonStatus() {
		try {
			int result = 0;
			// conditions carries the grant or revoke payload. A non-zero result sets an error
			// message but does not set success to false, while 0 sets success true.
			if ((result = ticketService.addOrCancelPersonStatus(projectid, conditions)) != 0) {
				setMessage("授予或者删除人员的缺陷状态信息出现错误！");
			} else {
				setSuccess(true);
			}

		} catch (Exception e) {
			logger.error("授予或者删除人员的缺陷状态信息出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * Description:修改动作的顺序
	 */
	public String modifyTransitionOrd() {
		try {
			int result = 0;
			// upOrBottom tells the service which way to move the transitions named in
			// transitionUids within workflowUid.
			if ((result = ticketService.modifyTransitionOrd(workflowUid, transitionUids, upOrBottom)) != 0) {
				setMessage("修改动作顺序错误！");
			} else {
				setSuccess(true);
			}
		} catch (Exception e) {
			logger.error("修改动作顺序时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 加载缺陷相关人的缺陷操作状态
	 * 
	 * @return Json
	 */
	public String listTicketStatusByPerson() {
		try {
			Integer projectId = (Integer) getSession().getAttribute("projectId");// 当前的选择的id
			// personIds is a single string with the ids of the people whose status rights are
			// listed for the session project.
			jsonPage = ticketService.listTicketStatusByPerson(personIds, projectId);
		} catch (Exception e) {
			logger.error("列出项目人员的缺陷操作状态出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 依据工作流加载缺陷工作流状态（WorkflowStatus）
	 * 
	 * @return Json
	 */
	public String listWorkflowStatusByWorkflowUid() {
		try {
			// Returns the workflow's status records, while listWorkflowStatus below returns the
			// status names.
			jsonPage = ticketService.listWorkflowStatusByWorkflowUid(workflowUid);
		} catch (Exception e) {
			logger.error("加载状态出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 依据工作流加载缺陷状态名称（sTicketStatus）
	 * 
	 * @return Json
	 */
	public String listWorkflowStatus() {
		try {
			jsonPage = ticketService.listWorkflowStatus(workflowUid);
		} catch (Exception e) {
			logger.error("加载状态出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 依据项目id加载缺陷状态名称
	 * 
	 * @return Json
	 */
	public String listWorkflowStatusByProjectId() {
		try {
			User user = (User) getSession().getAttribute("user");
			// Passes the session user along with projectid.
			jsonPage = ticketService.listWorkflowStatusByProjectId(projectid, user);
		} catch (Exception e) {
			logger.error("加载状态出现错误！", e);
		}
		return SUCCESS;
	}

	public String getPersonIds() {
		return personIds;
	}

	public void setPersonIds(String personIds) {
		this.personIds = personIds;
	}

	/**
	 * 添加缺陷工作流动作
	 */
	public String addTicketStatusTransition() {
		try {
			String message = "";
			// The service returns error text. A null or blank return means success; anything else
			// is shown to the user as the failure message.
			if (StringUtils.isBlank(message = ticketService.addTicketStatusTransition(transition, destinationId,
					currentStatusId, workflowUid))) {
				setSuccess(true);
			} else {
				setMessage(message);
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("添加缺陷工作流动作错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 修改缺陷工作流动作
	 */
	public String modifyTicketStatusTransition() {
		try {
			String message = "";

			// Uses the same blank-means-success rule as the add action, but only the bound
			// transition is sent.
			if (StringUtils.isBlank(message = ticketService.modifyTicketStatusTransition(transition))) {
				setSuccess(true);
			} else {
				setMessage(message);
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("修改缺陷工作流动作错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 删除缺陷工作流动作
	 * 
	 * @return Json
	 */
	public String deleteTicketStatusTransition() {
		try {
			int result = 0;

			// transitionUids may name one or more transitions; the service returns 0 when the
			// deletion succeeds.
			if ((result = ticketService.deleteTicketStatusTransition(transitionUids)) == 0) {
				setSuccess(true);
			} else {
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("删除缺陷工作流动作错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 依据人员和当前的状态加载缺陷工作流动作的下一状态
	 * 
	 * @return Json
	 */
	public String listNextStatusTransition() {
		try {

			// Next states depend on the current status and on the session user's id. If there is
			// no user in the session, the resulting NullPointerException is caught and only
			// logged.
			User user = (User) getSession().getAttribute("user");
			jsonPage = ticketService.listNextStatusTransition(projectid, currentStatusId, user.getId());
		} catch (Exception e) {
			logger.error("加载缺陷工作流动作错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 依据项目id加载缺陷工作流状态数组
	 * 
	 * @return Json
	 */
	public String listProjectWorkflowStatus() {
		try {
			// Looks up the project's workflow statuses from projectid alone.
			jsonPage = ticketService.listProjectWorkflowStatus(projectid);
		} catch (Exception e) {
			logger.error("加载缺陷工作流状态错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * Description:修改动作处置人
	 */
	public String modifyTransitionDisposer() {
		try {
			int result = 0;
			// disposer, former and disposerNull are forwarded together for the transitions in
			// transitionUids.
			if ((result = ticketService.modifyTransitionDisposer(transitionUids, disposer, former, disposerNull)) == 0) {
				setSuccess(true);
			} else {
				setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("设置缺陷工作流动作错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 缺陷的导入
	 */
	public String checkTicketXMlData() throws Exception {
		// String.valueOf turns a missing "zipPath" session attribute into the text "null", so a
		// missing path only fails later, when the XML file is read.
		String zipPath = String.valueOf(this.getSession().getAttribute("zipPath"));

		JSONObject jsonObject = null;
		// The resource value replaces any bound importPackage, so the same folder name is used in
		// the path, in the service call and in the package deletion.
		importPackage = getTexts("importData").getString("ticket.import.package");
		if (!BlankUtil.isBlank(buffer)) {
			jsonObject = JSONObject.fromObject(buffer);
		}

		Document document = null;
		try {
			// The XML path is zipPath, the package folder and tickets.xml joined by "/". For
			// example, zipPath "/tmp/up" with package "pkg" gives "/tmp/up/pkg/tickets.xml". A
			// read failure returns ERROR before anything is imported.
			document = ticketService.getDocument(new File(zipPath + "/" + this.importPackage + "/"
					+ "tickets.xml"));
		} catch (Exception e) {
			setSuccess(false);
			setMessage("获取文件失败！");
			return ERROR;
		}

		try {
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			// A null or non-numeric sourceUnitId throws NumberFormatException here. It is caught
			// below and reported as a system error.
			Integer sourceUnit = Integer.parseInt(sourceUnitId);
			ticketService.addAndDecodeXMLFile(document, zipPath, jsonObject, importPackage, sourceUnit, projectId,
					sticketMilestoneUid, sticketTestActivityId, sticketVersionId, targetModleId,targetProductVersionUID,targetProductModuleUID);
			logger.jtyInfo("导入了缺陷数据");
		} catch (Exception e) {
			logger.error("缺陷管理：导入缺陷时发生异常", e);
			this.setSuccess(false);
			this.setMessage("系统错误！");
			return ERROR;
		}

		// The extracted package is removed only after a successful import. Both earlier failure
		// paths return before reaching this point, so the files stay on disk in those cases.
		try {
			ticketService.deletePackage(zipPath);
		} catch (Exception e) {
			this.setSuccess(false);
			this.setMessage("系统错误！");
			return ERROR;
		}

		this.setSuccess(true);
		return SUCCESS;
	}

	/**
	 * 缺陷分类导出
	 */
	public String exportTicketData() throws Exception {
		try {
			// The service's message becomes the action message. On an exception the failure is
			// only logged and success is left unset.
			String message = ticketService.exportTicketData(condition, savePath);
			this.setSuccess(true);
			this.setMessage(message);
			logger.jtyInfo("导出了缺陷数据");
		} catch (Exception e) {
			logger.error("导出缺陷时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 根据节点管理中的节点信息获取节点缺陷信息统计及状态信息统计列表
	 */
	public String listMilestoneTicketInfoStatistics() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		// The milestone date is taken as a raw request string and parsed, if at all, by the
		// service.
		String currentMilestoneDate = getRequest().getParameter("currentMilestoneDate");
		try {
			jsonPage = ticketService.listMilestoneTicketInfoStatistics(projectId, currentMilestoneDate);
			return SUCCESS;
		} catch (Exception e) {
			logger.error("根据节点管理中的节点信息获取时出现错误！", e);
			return ERROR;
		}
	}

	/**
	 * 罗列出任务节点管理中本节点遗留ticket信息列表
	 */
	public String showTaskMilestoneRemainTicketInfo() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		String currentMilestoneDate = getRequest().getParameter("currentMilestoneDate");
		try {
			List list = ticketService.listMilestoneRemainTicketInfo(projectId, currentMilestoneDate);
			// Exposed as a request attribute for the page, not through jsonPage.
			getRequest().setAttribute("taskMilestoneRemainTickets", list);
			return SUCCESS;
		} catch (Exception e) {
			logger.error("罗列出任务节点管理中本节点遗留ticket信息时出现错误！", e);
			return ERROR;
		}
	}

	/**
	 * 缺陷管理入口
	 */
	public String openTickets() {
		return SUCCESS;
	}

	/**
	 * 遗留缺陷严重程度报表
	 */
	public String openBugsLeaveSeverityReport() {

		// There is no try block, so a non-blank but non-numeric projectid throws out of the
		// action. A blank one just returns SUCCESS with nothing in the context.
		if (StringUtils.isNotBlank(projectid)) {
			getActionContext().put("tickets", ticketService.getBugsLeaveSeverityData(Integer.valueOf(projectid), severityId));
			getActionContext().put("projectName", ticketService.getProjectName(Integer.valueOf(projectid)));// 项目名称
		}

		return SUCCESS;
	}

	/**
	 * 打开缺陷页面
	 */
	public String newTicket() {
		// Read outside any try block: a missing workType parameter makes startsWith throw out of
		// the action.
		String workType = getRequest().getParameter("workType");
		Integer projectId = (Integer) getSession().getAttribute("projectId");

		// Types beginning with "new" open an empty form. Any other value opens the edit form for
		// the ticketUID parameter.
		if (workType.startsWith("new")) {
			try {
				User user = (User) getSession().getAttribute("user");
				if (user.getPerson() != null) {
					getActionContext().put("personName", user.getPerson().getName());// 发现人
				}
				// Clears the uid left by an earlier edit, so the new ticket is not linked to it.
				getSession().setAttribute("ticketUID", null);// 修改时相关联的缺陷uid

				getActionContext().put("projectName", ticketService.getProjectName(projectId));// 项目名称
				getActionContext().put("currentTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));

				// 为测试新建缺陷
				if (workType.equals("newForTest")) {

					// Any of these parameters, or resultStr, being absent makes the decoding below
					// throw. The catch logs it and the method returns SUCCESS instead of "test".
					String productName = getRequest().getParameter("productName");
					String productUid = getRequest().getParameter("productUid");
					String productVersionUid = getRequest().getParameter("productVersionUid");
					String productModuleUid = getRequest().getParameter("productModuleUid");
					String finder = getRequest().getParameter("finder");
					String itemTag = getRequest().getParameter("itemTag");
					// Each value is turned back into bytes as ISO-8859-1, re-read as UTF-8, and
					// then URL-decoded, which turns escapes such as "a%20b" into "a b".
					getActionContext().put("itemTag",URLDecoder.decode(new String(itemTag.getBytes("ISO-8859-1"),
									"utf-8"), "utf-8"));
					getActionContext().put("productName",URLDecoder.decode(new String(productName.getBytes("ISO-8859-1"),
									"utf-8"), "utf-8"));// 产品名称
					getActionContext().put("productUid",URLDecoder.decode(new String(productUid.getBytes("ISO-8859-1"),
									"utf-8"), "utf-8"));// 产品UID
					getActionContext().put("productVersionUid",URLDecoder.decode(new String(productVersionUid
											.getBytes("ISO-8859-1"), "utf-8"), "utf-8"));// 产品版本
					getActionContext().put("productModuleUid",URLDecoder.decode(new String(productModuleUid
											.getBytes("ISO-8859-1"), "utf-8"), "utf-8"));// 产品模块
					getActionContext().put("finder",URLDecoder.decode(new String(finder.getBytes("ISO-8859-1"),
									"utf-8"), "utf-8"));// 发现人
					// The field keeps the fully URL-decoded text, while the context receives
					// resultStrUtf8, the value before URL decoding.
					String resultStrUtf8 = new String(resultStr.getBytes("ISO-8859-1"), "utf-8");
					resultStr = URLDecoder.decode(resultStrUtf8, "utf-8");
					getActionContext().put("resultStr",resultStrUtf8);
					// "test" selects the view for tickets raised from testing. Other "new" types
					// reach the SUCCESS below.
					return "test";
				}
			} catch (Exception e) {
				logger.error("打开新建缺陷页面时发生异常", e);
			}
			return SUCCESS;
		}
		try {
			// On the edit path the uid is both stored in the session and exposed to the page.
			String ticketUID = getRequest().getParameter("ticketUID");
			getSession().setAttribute("ticketUID", ticketUID);// 修改时相关联的缺陷uid
			getActionContext().put("newTicketUID", ticketUID);// 新的缺陷的uid
			Ticket ticket = ticketService.getTicket(ticketUID);
			ProductVersion productVersion = null;
			ProductVersionModule productVersionModule = null;

			// When the uid matches no ticket, only the uid entries are set.
			if (ticket != null) {
				// 原缺陷内容
				getActionContext().put("curTicketContent", ticket.getProblemDesc());

				// Lookups are nested: the version is loaded only when the product has a uid, and
				// the module only when the ticket also has a version uid. A null version or module
				// result throws here, and the catch only logs it.
				if (ticket.getProduct() != null && ticket.getProduct().getProductUid() != null) {
					getActionContext().put("moduleName", ticket.getProduct().getName());
					getActionContext().put("moduleUid", ticket.getProduct().getProductUid());

					if (StringUtils.isNotBlank(ticket.getProductVersionUid())) {
						productVersion = ticketService.getProductVersion(ticket.getProduct().getProductUid(), ticket
								.getProductVersionUid(), projectId);
						getActionContext().put("productVersionName", productVersion.getVersion());
						getActionContext().put("productVersionUid", productVersion.getId().getProductVersionUid());

						if (StringUtils.isNotBlank(ticket.getModuleUid())) {
							productVersionModule = ticketService.getProductVersionModule(ticket.getProduct()
									.getProductUid(), ticket.getProductVersionUid(), ticket.getModuleUid(), projectId);
							getActionContext().put("productVersionModuleName", productVersionModule.getName());
							getActionContext().put("productVersionModuleUid",
									productVersionModule.getId().getModuleUid());
						}
					}
				}
			}
			// Echoed only on the edit path. The new-ticket branch has already returned.
			if(sourceUnitId!=null){
				getActionContext().put("sourceUnitId",sourceUnitId);
			}
		} catch (Exception e) {
			logger.error("打开修改缺陷页面时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 打开处置缺陷页面
	 */
	public String disposeTicket() {
		// Without a ticketUID nothing is placed in the context and SUCCESS is still returned.
		String ticketUID = getRequest().getParameter("ticketUID");
		Ticket ticket = null;
		try {
			if (ticketUID != null) {
				ticket = ticketService.getTicket(ticketUID);// 获得当前的缺陷
				// The tag is parsed as an int, so leading zeros are lost: "0007" is shown as "缺陷
				// #7". A non-numeric tag is caught below and returns ERROR.
				getActionContext().put("ticketInfo", "缺陷 #" + Integer.parseInt(ticket.getTag()));
				getActionContext().put("ticketUID", ticketUID);
				if (ticket.getPersonByDisposerId() != null) {
					getActionContext().put("disporerId", ticket.getPersonByDisposerId().getId());
				}
				getActionContext().put("ticketUID", ticketUID);
				User user = (User) getSession().getAttribute("user");
				getActionContext().put("personName", user.getPerson().getName());
				// Asks securityControl which elements of resource 14 the session user may see in
				// the ticket's project. They are joined with "/" into the ticketPower request
				// attribute for the page.
				List strList = securityControl.listResShowElementsByResId(user.getId(), ticket.getProject()
						.getId(), 14);// 获取资源14下当前用户可显示的元素
				String ticketPower = CommonTools.join(strList, "/", true, true);// 权限字符
				getRequest().setAttribute("ticketPower", ticketPower);
			}
		} catch (Exception e) {
			logger.error("打开处置缺陷页面时出现错误！", e);
			return ERROR;
		}
		return SUCCESS;
	}

	/**
	 * 获得用户缺陷任务列表
	 */
	public String listCommPersonTickets() {
		try {
			// Lists the tasks of the person given by personDisposerId.
			jsonPage = ticketService.listCommPersonTickets(personDisposerId);
		} catch (Exception e) {
			logger.error("获得用户缺陷任务列表时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 获得用户缺陷任务列表
	 */
	public String listPersonTickets() {
		// A fresh JsonPage replaces any earlier one, so paging and sort settings do not carry over
		// between calls.
		jsonPage = new JsonPage();
		String dir = null;
		String sort = null;
		// These locals hide the bound dir and sort fields and are read straight from the request.
		dir = getRequest().getParameter("dir");
		sort = getRequest().getParameter("sort");
		// A blank dir means the list was opened from the side menu. It then sorts by bornTime in
		// descending order and sets objCondition "notFromClickTitle", which the existing comment
		// ties to leaving out the change table.
		if (BlankUtil.isBlank(dir)) {// 点击左边菜单 进入
			jsonPage.setObjCondition("notFromClickTitle");// 如果是点击左边菜单引入 不加入ficket_chang表
			dir = "DESC";
			sort = "bornTime";
		}

		// getStart gives 0 and getPageSize gives -1 (no paging) when the parameters are absent.
		jsonPage.setStart(this.getStart());// 开始页
		jsonPage.setLimit(this.getPageSize());// 分页大小

		jsonPage.setDir(dir);
		jsonPage.setSort(sort);

		// Parsed before the try, so a missing or non-numeric ticketShowType throws out of the
		// action instead of returning ERROR.
		int tab_type = Integer.parseInt(ticketShowType);
		try {
			// "nomessage" lists the user's tickets for the tab in the session project. Any other
			// value is a search. A null conditions value throws here, and the catch returns ERROR.
			if (conditions.equals("nomessage")) {
				Integer projectId = (Integer) getSession().getAttribute("projectId");
				User user = (User) getSession().getAttribute("user");
				jsonPage = ticketService.listPersonAllTickets(projectId, user, tab_type, jsonPage);
				return SUCCESS;
			} else {
				jsonPage.setConditions(conditions);
				// The advanced search JSON is read from the request parameter, not from the bound
				// otherConditions field.
				String ticketBean = getRequest().getParameter("otherConditions");// 带有高级查询的缺陷查询的json字符串
				jsonPage = ticketService.listSearchTickets(ticketBean, jsonPage);
				return SUCCESS;
			}
		} catch (Exception e) {
			logger.error("获得用户缺陷任务列表时出现错误！", e);
			return ERROR;
		}
	}

	/**
	 * 访问缺陷管理基础基础数据列表
	 */
	public String listTicketBasicData() {
		// The trim happens inside the try, so a missing tableName ends in ERROR.
		String tableName = getRequest().getParameter("tableName");// 表名
		Integer projectId = null;
		// A projectId request parameter overrides the session project. It is parsed outside the
		// try, so a non-numeric value throws out of the action.
		if (getRequest().getParameter("projectId") == null) {
			projectId = (Integer) getSession().getAttribute("projectId");// 当前项目ID
		} else {
			projectId = Integer.parseInt(getRequest().getParameter("projectId"));// top项目选择一项组件时赋值方式。
		}
		try {
			jsonPage = ticketService.listTicketBasicData(tableName.trim(), projectId, showNull);
			return SUCCESS;
		} catch (Exception e) {
			logger.error("访问缺陷管理基础数据列表时出现错误！", e);
			return ERROR;
		}
	}

	/**
	 * 访问缺陷管理基础基础数据列表（查询用）
	 */
	public String listTicketBasicDataForSearch() {
		// Resolves the table and project in the same way as listTicketBasicData, but calls the
		// service variant used for search.
		String tableName = getRequest().getParameter("tableName");// 表名
		Integer projectId = null;
		if (getRequest().getParameter("projectId") == null) {
			projectId = (Integer) getSession().getAttribute("projectId");// 当前项目ID
		} else {
			projectId = Integer.parseInt(getRequest().getParameter("projectId"));// top项目选择一项组件时赋值方式。
		}
		try {
			jsonPage = ticketService.listTicketBasicDataForSearch(tableName.trim(), projectId);
			return SUCCESS;
		} catch (Exception e) {
			logger.error("访问缺陷管理基础数据列表时出现错误！", e);
			return ERROR;
		}
	}

	/**
	 * 获得当前处置缺陷信息列表
	 */
	public String listOneTicket() {
		try {
			// Only ticketUid is needed. Failures return ERROR instead of an empty page.
			jsonPage = ticketService.listOneTicket(ticketUid);
			return SUCCESS;
		} catch (Exception e) {
			logger.error("获得当前处置缺陷信息时出现错误！", e);
			return ERROR;
		}
	}

	/**
	 * Description:新建缺陷
	 */
	public String addNewTicket() {
		// Parsed outside the try: a missing projectId parameter throws NumberFormatException out
		// of the action.
		Integer projectId = Integer.valueOf(getRequest().getParameter("projectId"));// 当前项目Id
		String directToStatus = getRequest().getParameter("directToStatus");// 状态
		String closeResolution = getRequest().getParameter("closeResolution");// 解决方案id
		User user = (User) getSession().getAttribute("user");
		try {
			// 用于新建关闭时调用历史信息记录
			Ticket ticketLast = new Ticket();
			// The disposer is copied into the history record before addNewTicket runs. A null
			// bound ticket fails here, and the generic catch below handles it.
			ticketLast.setPersonByDisposerId(this.ticket.getPersonByDisposerId());
			// The service returns the new ticket's id, or null when nothing was created.
			String ticketId = ticketService.addNewTicket(this.ticket, projectId, user, filesUid, null, docEditionUid,
					sectionUid, itemUid, itemEdition);
			if (ticketId != null) {
				// A non-blank directToStatus means the ticket is created and moved to that status
				// at once, so a history entry is written.
				if (!BlankUtil.isBlank(directToStatus)) {
					// 如果新建同时关闭了缺陷
					STicketStatus sTicketStatus = new STicketStatus();
					// The id goes through Integer and is narrowed to short: "6" becomes 6, and
					// values above 32767 wrap.
					sTicketStatus.setId(Integer.valueOf(directToStatus).shortValue());
					ticketLast.setSTicketStatus(sTicketStatus);

					// A resolution is attached only when closeResolution is present; otherwise the
					// history record has none.
					if (!BlankUtil.isBlank(closeResolution)) {
						STicketResolution ticketResolution = new STicketResolution();
						ticketResolution.setId(Integer.valueOf(closeResolution).shortValue());
						ticketLast.setSTicketResolution(ticketResolution);
					}
					// -----变更记录所需的数据手动补齐
					ticketLast.setProject(this.ticket.getProject());
					ticketLast.setUid(this.ticket.getUid());// 缺陷uid

					ticketLast.setSTicketPriority(this.ticket.getSTicketPriority());
					ticketLast.setResolvedProductVersionUid(this.ticket.getResolvedProductVersionUid());

					// ----end
					// person为处理人，动作
					Integer flag = ticketService.addTicketHistory(ticketLast, user.getPerson(), "addNew", user,
							projectId, statusId);
					// The ticket is reloaded only to log its tag and title. The tag is parsed as a
					// long, so leading zeros are lost in the log line.
					Ticket last = ticketService.getTicket(this.ticket.getUid());
					// A count above 0 means the history was written. On failure the ticket itself
					// has already been created, but the response reports failure.
					if (flag > 0) {
						logger.jtyInfo("处置了缺陷【" + Long.parseLong(last.getTag()) + "】 " + last.getTitle());
					} else {
						setSuccess(false);
						setMessage("处置缺陷失败");
						return SUCCESS;
					}
				}// 如果只是添加缺陷
				// The new id is kept in the session for the attachment and follow-up steps, and is
				// also returned as the message.
				setSuccess(true);
				getSession().setAttribute("ticketUID", ticketId);// 新缺陷uid存入session
				setMessage(ticketId);
			} else {
				setSuccess(false);
				setMessage("新建缺陷失败");
			}
		} catch (SecurityException e) {
			setMessage(e.getMessage());
			setSuccess(false);
		} catch (Exception e) {
			logger.error("新建缺陷时出现错误！", e);
			setMessage("新建缺陷时出现错误！");
			setSuccess(false);
		}
		return SUCCESS;
	}

	/**
	 * Description:修改缺陷
	 */
	public String modifyTicket() {
		// Unlike addNewTicket, this action takes the project from the session and returns ERROR on
		// failure.
		User user = (User) getSession().getAttribute("user");
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		try {

			// 缺陷修改
			// person为处理人，动作为修改
			ticketService.modifyTicket(ticket, user.getPerson(), user, projectId, docEditionUid, sectionUid, itemUid,
					itemEdition);
			setSuccess(true);
			// The edited ticket's uid is returned as the message on success.
			setMessage(ticket.getUid());
		} catch (Exception e) {
			setSuccess(false);
			setMessage("修改缺陷失败");
			logger.error("修改缺陷时出现错误！", e);
			return ERROR;
		}
		return SUCCESS;
	}

	/**
	 * 修改缺陷联想信息
	 */
	public String modifyTicketInfo() {
		User user = (User) getSession().getAttribute("user");
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		try {
			// Only the bound ticket, the session user and the project are sent. The document and
			// item fields used by modifyTicket are not.
			ticketService.modifyTicketInfo(ticket, user, projectId);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("修改缺陷失败");
			logger.error("修改缺陷时出现错误！", e);
			return ERROR;
		}
		return SUCCESS;
	}

	/**
	 * 缺陷的历史变更记录跟踪
	 */
	public String addTicketHistory() {
		User user = (User) getSession().getAttribute("user");
		// The parameter here is "project_id", not "projectId", and it is parsed outside the try.
		Integer projectId = Integer.valueOf(getRequest().getParameter("project_id"));
		try {
			Ticket ticket = null;
			// The "add" label sets this history apart from the "addNew" entry written by
			// addNewTicket.
			Integer flag = ticketService.addTicketHistory(this.ticket, user.getPerson(), "add", user, projectId,
					statusId);
			ticket = ticketService.getTicket(this.ticket.getUid());
			// A count above 0 means success. The reloaded ticket's tag is parsed as a long just
			// for the log.
			if (flag > 0) {
				logger.jtyInfo("处置了缺陷【" + Long.parseLong(ticket.getTag()) + "】 " + ticket.getTitle());
				setSuccess(true);
			} else {
				setSuccess(false);
				setMessage("缺陷变更历史添加失败");
			}
			return SUCCESS;
		} catch (Exception e) {
			logger.error("添加缺陷变更历史时出现错误！", e);
			return ERROR;
		}
	}

	/**
	 * 获得基础数据中项目的节点
	 * 
	 * @return Json数据
	 */
	public String listMilestoneData() {
		// A fresh page with request paging. When limit is absent the size is -1, which means all
		// rows.
		jsonPage = new JsonPage();
		Integer projectId = (Integer) getSession().getAttribute("projectId");// 获得项目id
		jsonPage.setStart(this.getStart());// 开始页
		jsonPage.setLimit(this.getPageSize());// 分页大小
		try {
			jsonPage = ticketService.listMilestoneData(projectId, jsonPage);
			return SUCCESS;
		} catch (Exception e) {
			logger.error("获得节点管理基础数据列表时出现错误！", e);
			return ERROR;
		}
	}

	/**
	 * 获得基础数据中项目的测试活动
	 * 
	 * @return Json数据
	 */
	public String listTestactivityData() {
		// Same paging set-up as listMilestoneData, for test activities.
		jsonPage = new JsonPage();
		Integer projectId = (Integer) getSession().getAttribute("projectId");// 获得项目id
		jsonPage.setStart(this.getStart());// 开始页
		jsonPage.setLimit(this.getPageSize());// 分页大小
		try {
			jsonPage = ticketService.listTestactivityData(projectId, jsonPage);
			return SUCCESS;
		} catch (Exception e) {
			logger.error(" 获得测试活动管理基础数据列表时出现错误！", e);
			return ERROR;
		}
	}

	/**
	 * 获得基础数据中项目的版本
	 * 
	 * @return Json数据
	 */
	public String listVersionData() {
		// Same paging set-up, for release versions.
		jsonPage = new JsonPage();
		Integer projectId = (Integer) getSession().getAttribute("projectId");// 获得项目id
		jsonPage.setStart(this.getStart());// 开始页
		jsonPage.setLimit(this.getPageSize());// 分页大小
		try {
			jsonPage = ticketService.listVersionData(projectId, jsonPage);
			return SUCCESS;
		} catch (Exception e) {
			logger.error("获得软件版本管理基础数据列表时出现错误！", e);
			return ERROR;
		}
	}

	/**
	 * 通过uid、类型删除基础数据
	 * 
	 * @return Json数据
	 */
	public String deleteDatas() {
		// A missing or non-numeric type makes parseInt throw inside the try, so the action returns
		// ERROR.
		String dataUid = getRequest().getParameter("dataUid");// 基础数据uid
		String type = getRequest().getParameter("type");// 类型
		boolean flag = false;
		try {
			// The boolean result is assigned and tested in one step. On success the client gets
			// the literal "true" as its message.
			if (flag = ticketService.deleteDatas(dataUid, Integer.parseInt(type))) {
				setSuccess(true);
				setMessage("true");
			} else {
				setSuccess(false);
				setMessage("删除基础数据出错！");
			}
			return SUCCESS;
		} catch (Exception e) {
			logger.error("删除基础数据时出现错误！", e);
			return ERROR;
		}
	}

	/**
	 * 添加基础数据
	 * 
	 * @return Json数据
	 */
	public String addData() throws Exception {
		// addData declares Exception, so date parse failures and a non-numeric type propagate out
		// of the action.
		Integer projectId = (Integer) getSession().getAttribute("projectId");// 获得项目的id
		User user = (User) getSession().getAttribute("user");
		String msg = "";// 新建基础数据的类型
		Integer flag = 0;
		Date start = null;
		Date duetime = null;
		// Each date is parsed only when its text was sent. Otherwise it stays null and is passed
		// on as null.
		if (getStartTime() != null) {
			start = DateUtil.parse(getStartTime());
		}
		if (getDuetime() != null) {
			duetime = DateUtil.parse(getDuetime());
		}
		// Types 1, 2 and 3 choose milestone, release version and test activity. Any other number
		// leaves flag at 0 and msg empty.
		switch (Integer.parseInt(getType())) {
		case 1:// 节点管理
			flag = ticketService.addMilestoneData(name, duetime, isDefault, comm, projectId, user);// 添加基础数据
			msg = "节点";
			break;
		case 2:// 软件版本管理
			flag = ticketService.addReleaseVersionData(name, start, isDefault, comm, projectId, user);// 添加基础数据
			msg = "软件版本";
			break;
		case 3:// 测试活动管理
			flag = ticketService.addTestActivityData(name, start, duetime, isDefault, comm, projectId, user);// 添加基础数据
			msg = "测试活动";
			break;
		default:
			break;
		}

		// Result codes: 0 is success, 1 is a duplicate name, and anything else is a general error.
		// For example, a milestone type with result 1 gives "存在重名节点！".
		if (flag == 0) {
			setSuccess(true);
			setMessage("true");
		} else if (flag == 1) {
			setSuccess(false);
			setMessage("存在重名" + msg + "！");
		} else {
			setSuccess(false);
			setMessage("添加基础数据出错!");
		}
		return SUCCESS;
	}

	/**
	 * 修改基础数据
	 * 
	 * @return Json数据
	 */
	public String modifyData() throws Exception {
		Integer flag = 0;
		Date start = null;
		Date duetime = null;
		try {
			// Parse errors are swallowed here, so a bad date text simply leaves that date null for
			// the update.
			if (getStartTime() != null) {
				start = DateUtil.parse(getStartTime());
			}
			if (getDuetime() != null) {
				duetime = DateUtil.parse(getDuetime());
			}
		} catch (Exception e) {
		}
		String msg = "";// 基础数据的类型
		switch (Integer.parseInt(getType())) {
		case 1:// 节点管理
			// Milestones use only the due time, release versions only the start, and test
			// activities both.
			flag = ticketService.modifyMilestoneData(uid, name, duetime, isDefault, comm);// 修改基础数据
			msg = "节点";
			break;
		case 2:// 软件版本管理
			flag = ticketService.modifyReleaseVersionData(uid, name, start, isDefault, comm);// 修改基础数据
			msg = "软件版本";
			break;
		case 3:// 测试活动管理
			flag = ticketService.modifyTestActivityData(uid, name, start, duetime, isDefault, comm);// 修改基础数据
			msg = "测试活动";
			break;
		default:
			break;
		}
		// Uses the same result-code mapping as addData, including the same general-error text.
		if (flag == 0) {
			setSuccess(true);
			setMessage("true");
		} else if (flag == 1) {
			setSuccess(false);
			setMessage("存在重名" + msg + "！");
		} else {
			setSuccess(false);
			setMessage("添加基础数据出错!");
		}
		return SUCCESS;
	}

	/**
	 * 缺陷附件上传
	 */
	public String ticketFileUpload() {
		try {
			String message = "";
			// This reverses the transition convention: a blank return means the upload failed, and
			// a non-blank one is the result passed to the client as the message.
			if (StringUtils.isBlank(message = ticketService.addUploadAccessFile(this.attachPackage,
					this.attachPackageFileName, savePath))) {
				setSuccess(false);
				setMessage("上传出错！");
			} else {
				setSuccess(true);
				setMessage(message);
			}
		} catch (Exception e) {
			logger.error("新建缺陷上传附件时出现错误！", e);
			return ERROR;
		}
		return SUCCESS;
	}

	/**
	 * 新建(或修改)缺陷添加附件
	 */
	public String addAttachmentForTicket() {
		// Runs before the try: a missing user or a null bound ticketFile throws out of the action.
		User user = (User) getSession().getAttribute("user");
		ticketFile.setPerson(user.getPerson());
		try {
			String filePath = ticketService.addAttachmentForTicket(this.ticketFile, this.attachPackage,
					this.attachPackageFileName, this.savePath);
			// A null or empty path means failure. The path is returned as the message in both
			// cases.
			if (filePath != null && !"".equals(filePath)) {
				setSuccess(true);
			} else {
				setSuccess(false);
			}
			setMessage(filePath);
		} catch (Exception e) {
			logger.error("添加附件时出现错误！", e);
			return ERROR;
		}
		return SUCCESS;
	}

	/**
	 * 删除缺陷附件
	 */
	public String deleteTicketFile() throws Exception {
		try {
			// 在service中删除附件
			User user = (User) getSession().getAttribute("user");
			// The session person is passed along with both uids.
			ticketService.deleteTicketFile(ticketUid, filesUid, user.getPerson());
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("删除附件失败");
			logger.error("删除缺陷附件时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 报表的曲线图
	 */
	public String ticketChart() throws Exception {
		try {
			// Each known type only picks a title here; the chart kind is chosen further down. An
			// unknown type gets the generic title.
			String type = getRequest().getParameter("type");// 相应的类型
			// The 3D bar charts are drawn horizontal, while the month line chart asks for VERTICAL
			// explicitly.
			PlotOrientation orientation = PlotOrientation.HORIZONTAL;// 设置柱状图的显示样式
			String name = null;// 报表的名称
			Integer projectId = null;

			if (type.equals("BugsPerModule")) {

				name = "按产品分布";
			} else if (type.equals("BugsPerMilestone")) {

				name = "按节点分布";
			} else if (type.equals("BugsPerTestactivity")) {

				name = "按测试活动分布";
			} else if (type.equals("BugsPerVersion")) {

				name = "按版本分布";
			} else if (type.equals("BugsPerStatus")) {

				name = "按状态分布";
			} else if (type.equals("BugsPerPriority")) {

				name = "按优先级分布";
			} else if (type.equals("BugsPerSeverity")) {

				name = "按严重程度分布";
			} else if (type.equals("BugsPerType")) {

				name = "按类型分布";
			} else if (type.equals("OpenedBugsPerUser")) {

				name = "按发现人分布";
			} else if (type.equals("BugsPerResolution")) {

				name = "按解决方案分布";
			} else if (type.equals("BugsPerMonth")) {

				name = "按时间(月份)分布";
			} else if (type.equals("BugsPerPersonUncompeled")) {

				name = "遗留缺陷按人分布";
			} else if (type.equals("BugsLeaveSeverity")) {
				// 遗留缺陷按严重程度分布
				name = "遗留缺陷按严重程度分布";
			} else if (type.equals("BugsPerModuleLeave")) {
				// 遗留缺陷按按产品分布
				name = "遗留缺陷按产品分布";
			} else if (type.equals("BugsPerMonth")) {

				name = "按时间分布";
			} else {
				name = "项目分布统计信息";
			}
			String title = name;
			// The projectid parameter wins; the session project is the fallback.
			if (getProjectid() == null) {
				projectId = (Integer) getSession().getAttribute("projectId");
			} else {
				projectId = Integer.parseInt(getProjectid());
			}

			// These ten types are drawn as pie charts from getTicketReportPieData, the only
			// dataset call that also gets activityUid.
			if (type.equals("BugsPerModule") || type.equals("BugsPerStatus") || type.equals("BugsPerSeverity")
					|| type.equals("BugsPerPriority") || type.equals("BugsPerMilestone") || type.equals("BugsPerTestactivity")
					|| type.equals("BugsPerVersion") || type.equals("BugsPerType") || type.equals("BugsPerModuleLeave") || type.equals("BugsLeaveSeverity")) {// 饼状图

				// The flags ask for a legend and tooltips, but no URLs.
				chart = ChartFactory.createPieChart(title, ticketService.getTicketReportPieData(type, projectId,
						activityUid), true, true, false);
				// The title is replaced so it can use the 宋体 font at size 12. Style 1 is
				// Font.BOLD, which is also used for the legend and labels.
				chart.setTitle(new TextTitle(title, new Font("宋体", 1, 12)));
				LegendTitle legend = chart.getLegend(0);
				legend.setItemFont(new Font("宋体", 1, 12));
				PiePlot plot = (PiePlot) chart.getPlot();
				plot.setLabelFont(new Font("宋体", 1, 12));// 显示标记的字体
				plot.setBackgroundAlpha(0.9F);// 背景透明度
				plot.setBackgroundPaint(new Color(206, 206, 206));// 绘图区域背景颜色
				plot.setNoDataMessage("没有数据");
				plot.setOutlineVisible(false);
				// The "{0}" pattern shows only the section name. The number and percent formats
				// are passed but not shown by this pattern.
				plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}", NumberFormat.getNumberInstance(),
						new DecimalFormat("0.00%")));// 标记只显示分类名称
			} else {
				// The four category types get a 3D bar chart or, for BugsPerMonth, a line chart
				// built from getTicketReportCategoryData.
				if (type.equals("OpenedBugsPerUser")) {// 按发现人分布
					String xName = "发现人";
					String yName = "数量";
					chart = ChartFactory.createBarChart3D(title, xName, yName, ticketService.getTicketReportCategoryData(
							type, projectId), orientation, true, true, false);
				} else if (type.equals("BugsPerResolution")) {
					String xName = "解决方案";
					String yName = "数量";
					chart = ChartFactory.createBarChart3D(title, xName, yName, ticketService.getTicketReportCategoryData(
							type, projectId), orientation, true, true, false);
				} else if (type.equals("BugsPerMonth")) {
					String xName = "时间(月份)";
					String yName = "数量";
					chart = ChartFactory.createLineChart(title, xName, yName, ticketService.getTicketReportCategoryData(
							type, projectId), PlotOrientation.VERTICAL, true, true, false);
				} else if (type.equals("BugsPerPersonUncompeled")) {
					String xName = "处理人";
					String yName = "活动缺陷数";
					chart = ChartFactory.createBarChart3D(title, xName, yName, ticketService.getTicketReportCategoryData(
							type, projectId), orientation, true, true, false);
				}
				// Called only on this branch, because setChartProperty reads a CategoryPlot, and
				// pie charts have a PiePlot instead.
				setChartProperty(type);// 设置图的属性
			}

		} catch (Exception e) {
			logger.error("创建缺陷报表时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 获取缺陷图表统计数据
	 */
	public String getStatisticalData() {
		// A three-slot array passed to the service with the other inputs.
		String[] flagCount = new String[3];
		try {
			Integer projectId = null;
			if (getProjectid() == null) {
				projectId = (Integer) getSession().getAttribute("projectId");
			} else {
				projectId = Integer.parseInt(getProjectid());
			}
			String[] tableData = ticketService.getStatisticalData(datatype, flagCount, projectId, activityUid);
			// The service returns a three-part result: [0] "true" on success, [1] the message, and
			// [2] the row data.
			if ("true".equals(tableData[0])) {
				setSuccess(true);
				setMessage(tableData[1]);
				// The data type is appended after "__" so the client can tell which table the rows
				// belong to. For example, rows "r" for "BugsPerStatus" become "r__BugsPerStatus".
				setRows(tableData[2] + "__" + datatype);
			} else {
				setSuccess(false);
				setMessage("获取数据出错！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("获得图标数据时出现错误！", e);
			return ERROR;
		}
		return SUCCESS;
	}

	/**
	 * 处理Request请求 并获得其中的参数 start Integer
	 */
	public int getStart() {
		// "start=40" gives 40, and an absent or empty parameter gives 0. A non-numeric value
		// throws NumberFormatException to the caller.
		int start = 0;
		String sStart = getRequest().getParameter("start");
		if (sStart != null && sStart.length() > 0) {
			start = Integer.parseInt(sStart);
		}
		return start;
	}

	/**
	 * 处理Request请求 并获得其中的参数 limit Integer
	 */
	public int getPageSize() {
		// Parsed in the same way as getStart. A value of 0 and an absent value both end as -1.
		int limit = 0;
		String sLimit = getRequest().getParameter("limit");
		if (sLimit != null && sLimit.length() > 0) {
			limit = Integer.parseInt(sLimit);
		}
		// 若不设置limit，就不分页
		if (limit == 0)
			return -1;
		return limit;
	}

	/**
	 * 设置图属性
	 * 
	 * @param type
	 */
	public void setChartProperty(String type) {
		// Assumes chart holds a category chart with a title and legend; a pie chart would fail on
		// getCategoryPlot.
		chart.getTitle().setFont(new Font("宋体", 1, 12));
		chart.getLegend().setItemFont(new Font("宋体", 1, 12));
		chart.getCategoryPlot().getDomainAxis().setLabelFont(new Font("宋体", 1, 12));
		chart.getCategoryPlot().getDomainAxis().setTickLabelFont(new Font("宋体", 1, 12));
		chart.getCategoryPlot().getRangeAxis().setLabelFont(new Font("宋体", 1, 12));
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setBackgroundPaint(new Color(206, 206, 206));// 绘图区域背景颜色
		// Month line charts get labels tilted 45°, gridlines in both directions, integer ticks
		// starting from zero, and visible point shapes.
		if (type.equals("BugsPerMonth")) {
			chart.getCategoryPlot().getDomainAxis()
					.setCategoryLabelPositions(CategoryLabelPositions.UP_45);// 月份标签倾斜45°
			plot.setRangeGridlinePaint(Color.blue);
			plot.setDomainGridlinePaint(Color.red);
			plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			plot.setDomainGridlinesVisible(true);
			plot.setRangeGridlinesVisible(true);
			NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
			rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			rangeAxis.setAutoRangeIncludesZero(true);
			// The cast holds because ticketChart builds BugsPerMonth with createLineChart.
			LineAndShapeRenderer lineAndShapeRenderer = (LineAndShapeRenderer) plot.getRenderer();
			lineAndShapeRenderer.setBaseShapesVisible(true);

			// Series 0 is drawn 2 px wide with dashes 10 units on and 6 off. Series 1 below uses 6
			// on and 6 off, so the two lines can be told apart.
			BasicStroke realLine = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f,
					new float[] { 10.0f, 6.0f }, 0.0f);
			lineAndShapeRenderer.setSeriesStroke(0, realLine);
			realLine = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f,
					new float[] { 6.0f, 6.0f }, 0.0f);
			lineAndShapeRenderer.setSeriesStroke(1, realLine);
		} else {
			// Bar charts keep only the horizontal value gridlines, with integer ticks that include
			// zero.
			CategoryPlot chartPlot = chart.getCategoryPlot();
			chartPlot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			chartPlot.setDomainGridlinePaint(Color.red);
			chartPlot.setDomainGridlinesVisible(false);
			chartPlot.setRangeGridlinesVisible(true);
			chartPlot.setRangeGridlinePaint(Color.blue);
			NumberAxis rangeAxis = (NumberAxis) chartPlot.getRangeAxis();
			rangeAxis.setAutoRangeIncludesZero(true);
			rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		}
	}

	/**
	 * 加载缺陷报表
	 */
	public String openTicketReport() {
		// Without a project in the session the action does nothing and jsonPage keeps its earlier
		// value.
		if (getSession().getAttribute("projectId") != null) {
			jsonPage = new JsonPage();
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			int tab_type = 0;
			// An absent ticketShowType stays 0, which later adds no tab suffix to the title.
			if (ticketShowType != null) {
				tab_type = Integer.parseInt(ticketShowType);
			}
			User user = (User) getSession().getAttribute("user");
			// There is no try block here, so a null conditions value throws out of the action.
			if (conditions.equals("nomessage")) {
				List tickets = ticketService.getTicketSimpleReportData(projectId, user, tab_type,
						sort, dir);// 查询缺陷
				getActionContext().put("ticket", tickets);
				getActionContext().put("ticketShowType", tab_type);
				jsonPage.setRoot(tickets);
			} else {
				List tickets = ticketService.getTicketReportData(otherConditions, projectId, user, sort, dir);// 查询缺陷
				getActionContext().put("ticket", tickets);
				jsonPage.setRoot(tickets);
			}
			// 缺陷报表title
			String title = ticketService.getProjectName(projectId);
			// A blank project name becomes "", so the title never starts with "null".
			title = StringUtils.isNotBlank(title) ? title : "";
			title += " 缺陷统计表";
			// The tab label is appended after "@@@". For example, project "P1" with tab 2 gives
			// "P1 缺陷统计表@@@我的全部缺陷", and tab 0 leaves just "P1 缺陷统计表".
			switch (tab_type) {// "我的活动缺陷"、"我的全部缺陷"、"项目全部缺陷"、"项目活动缺陷";
			case 1:
				title += "@@@我的活动缺陷";
				break;
			case 2:
				title += "@@@我的全部缺陷";
				break;
			case 3:
				title += "@@@项目全部缺陷";
				break;
			case 4:
				title += "@@@项目活动缺陷";
				break;
			default:
				break;
			}
			// The title travels to the client in the page's dir field.
			jsonPage.setDir(title);
			getActionContext().put("userName", user.getPerson().getName());
			// The timestamp is formatted with toLocaleString, so it follows the server's default
			// locale.
			getActionContext().put("nowDate", new Date().toLocaleString());
		}
		return SUCCESS;
	}

	/**
	 * Description:统计报表
	 */
	public String statisticalReport() {
		return SUCCESS;
	}

	/**
	 * 更新基础数据is_default字段
	 */
	public String modifyTicketBasicData() {
		try {
			// Sets the is_default flag of the basic data record uid within the category type. On
			// an exception only the stack trace is printed and success is left unset.
			boolean result = ticketService.modifyIsDefault(uid, isDefault, type);
			setSuccess(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SUCCESS;
	}

	// =====================================================
	// Getter&&Setter

	public String getSourceUnitId() {
		return sourceUnitId;
	}

	public void setSourceUnitId(String sourceUnitId) {
		this.sourceUnitId = sourceUnitId;
	}

	/**
	 * Exposes the injected service, and the setter lets it be replaced.
	 */
	public TicketService getTicketService() {
		return ticketService;
	}

	public void setTicketService(TicketService ticketService) {
		this.ticketService = ticketService;
	}

	public void setSticketTestActivityId(String sticketTestActivityId) {
		this.sticketTestActivityId = sticketTestActivityId;
	}

	public String getSticketTestActivityId() {
		return sticketTestActivityId;
	}

	public void setSticketVersionId(String sticketVersionId) {
		this.sticketVersionId = sticketVersionId;
	}

	public String getTargetModleId() {
		return targetModleId;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDuetime() {
		return duetime;
	}

	public void setDuetime(String duetime) {
		this.duetime = duetime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTargetModleId(String targetModleId) {
		this.targetModleId = targetModleId;
	}

	public String getSticketVersionId() {
		return sticketVersionId;
	}

	public RTicketFile getTicketFile() {
		return ticketFile;
	}

	public void setTicketFile(RTicketFile ticketFile) {
		this.ticketFile = ticketFile;
	}

	public File getAttachPackage() {
		return attachPackage;
	}

	public void setAttachPackage(File attachPackage) {
		this.attachPackage = attachPackage;
	}

	public String getAttachPackageFileName() {
		return attachPackageFileName;
	}

	public void setAttachPackageFileName(String attachPackageFileName) {
		this.attachPackageFileName = attachPackageFileName;
	}

	public String getFilesUid() {
		return filesUid;
	}

	public void setFilesUid(String filesUid) {
		this.filesUid = filesUid;
	}

	public String getTicketUid() {
		return ticketUid;
	}

	public void setTicketUid(String ticketUid) {
		this.ticketUid = ticketUid;
	}

	/**
	 * Gives the chart built by ticketChart to whatever renders the response.
	 */
	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	/**
	 * Holds the row data built by getStatisticalData, with the "__" and data type suffix appended.
	 */
	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public String getTicketShowType() {
		return ticketShowType;
	}

	public void setTicketShowType(String ticketShowType) {
		this.ticketShowType = ticketShowType;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getBasicName() {
		return basicName;
	}

	public void setBasicName(String basicName) {
		this.basicName = basicName;
	}

	public String getBasicType() {
		return basicType;
	}

	public void setBasicType(String basicType) {
		this.basicType = basicType;
	}

	public boolean isTip() {
		return tip;
	}

	public void setTip(boolean tip) {
		this.tip = tip;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPersonByPrincipalId() {
		return personByPrincipalId;
	}

	public void setPersonByPrincipalId(String personByPrincipalId) {
		this.personByPrincipalId = personByPrincipalId;
	}

	public Short getStatusId() {
		return statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public String getTargetProductVersionUID() {
		return targetProductVersionUID;
	}

	/**
	 * Target product version and module for imported tickets, passed to addAndDecodeXMLFile.
	 */
	public void setTargetProductVersionUID(String targetProductVersionUID) {
		this.targetProductVersionUID = targetProductVersionUID;
	}

	public String getTargetProductModuleUID() {
		return targetProductModuleUID;
	}

	public void setTargetProductModuleUID(String targetProductModuleUID) {
		this.targetProductModuleUID = targetProductModuleUID;
	}

}
