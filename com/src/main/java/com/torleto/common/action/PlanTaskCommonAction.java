/*
 * Handles page requests for creating plan tasks from documents or test descriptions: request
 * values come in through the setters, an action method works on them, and every action returns
 * "success". The two open methods record a load time in the session, resolve the project, decode
 * and flatten the task name and description, create the project's initial root, load the task and
 * pass it to the view along with the request values. The two add methods forward the posted JSON
 * strings to the service and report the outcome through the success flag and message.
 * loadBatchItem returns the service's result as a JSON page.
 */
package com.torleto.common.action;

import com.torleto.Core.BaseAction;
import com.torleto.common.service.PlanTaskCommonService;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.plan.domain.Task;
import com.torleto.utils.DateUtil;

import java.net.URLDecoder;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives a new instance on each lookup, so the request values held in the fields
 * are not shared between lookups.
 */
@Controller
@Scope("prototype")
public class PlanTaskCommonAction extends BaseAction {

	private static final long serialVersionUID = 3377071144847413755L;

	/**
	 * Errors from every action are written here with their stack trace; no caught exception is
	 * rethrown.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(FrameAction.class, "计划任务设置界面");

	/**
	 * Injected by Spring; all project lookups, task reads and saves go through this service.
	 */
	@Resource
	private PlanTaskCommonService planTaskCommonService;

	/**
	 * Raw task name as sent; the open methods overwrite it with the decoded text, so its getter
	 * returns the decoded form afterwards.
	 */
	private String taskName;

	/**
	 * Raw task description; after an open method succeeds it holds plain text with tags stripped
	 * and breaks turned into CRLF.
	 */
	private String taskDesicription;
	/**
	 * 项目ID
	 */
	private Integer projectId;
	/**
	 * 基本信息串
	 */
	private String baseInfoJsonStr;
	/**
	 * 人员信息串
	 */
	private String personJsonStr;
	/**
	 * 风险提示信息
	 */
	private String taskrisktipJsonStr;
	/**
	 * 测试用例信息串
	 */
	private String testCaseJsonStr;
	/**
	 * 批量生成的文档条目uid集合
	 */
	private String itemJsonStr;
	/**
	 * 页面加载时间标识
	 */
	private String loadTimeFlag;
	/**
	 * 模块名
	 */
	private String modelName;
	/**
	 * 文档条目UID
	 */
	private String itemUid;
	/**
	 * 文档UID
	 */
	private String docUid;

	/**
	 * Read only by openPlanTaskSetPage, together with docUid, to look up the project id.
	 */
	private String ticketUid;
	/**
	 * 文档条目版次
	 */
	private Integer itemEdition;
	/**
	 * 文档版次UID
	 */
	private String docEditionUid;
	/**
	 * 文档前缀标识符
	 */
	private String docPrefix;

	/**
	 * 测试说明UID
	 */
	private String testDescUid;
	/**
	 * 测试用例UID
	 */
	private String descCaseUid;
	/**
	 * 章节UID
	 */
	private String sectionUid;
	/**
	 * 主计划任务UID
	 */
	private String taskUid;

	/**
	 * 批量生成的文档条目uid集合
	 */
	private String batchItemUid;

	/**
	 * 功能描述：点击计划查看或生成任务的入口
	 *
	 * @return
	 */
	public String openPlanTaskSetPage(){
		//获取页面加载时间
		getSession().setAttribute("taskCommonLoadTime", DateUtil.getDate());
		// Null when the session has no user; it is passed on to the service as is.
		User loginUser=(User) getSession().getAttribute("user");
		try {
			// This local projectId hides the field of the same name, so the request-bound field is
			// neither read nor changed here.
			Integer projectId = planTaskCommonService.getProjectIdByModule(docUid, ticketUid);

			// The ISO-8859-1 bytes are re-read as UTF-8 and the result is URL-decoded, e.g.
			// a%20b+c becomes "a b c"; a null name throws here and skips the rest of the try
			// block.
			this.taskName = URLDecoder.decode(new String(this.taskName.getBytes("ISO-8859-1"),"utf-8"),"utf-8" );
			this.taskDesicription = URLDecoder.decode(new String(this.taskDesicription.getBytes("ISO-8859-1"),"utf-8"),"utf-8" );
			//把HTML标签转换为普通文本显示
			this.taskDesicription = this.taskDesicription.replaceAll("(?i)(<br\\s*/>|<br\\s*>)", "\r\n");
			this.taskDesicription = this.taskDesicription.replaceAll("(?i)(</p>|<p>)", "\r\n");
			this.taskDesicription = this.taskDesicription.replaceAll("<[^>]*>", "");
			// Only these three entities are converted, and since they run after tag removal their
			// output is never stripped as markup.
			this.taskDesicription = this.taskDesicription.replaceAll("&nbsp;", " ");
			this.taskDesicription = this.taskDesicription.replaceAll("&ldquo;","“");
			this.taskDesicription = this.taskDesicription.replaceAll("&rdquo;","”");

			//为项目添加初始根目录
			planTaskCommonService.addInitRoot(loginUser,projectId);
			//查询打开管理任务的主计划任务树信息
			Task task = planTaskCommonService.getTaskInfo(taskName, taskDesicription, projectId, loginUser);
			// These entries are set only when every step above succeeded; the document values go
			// to the view unchanged.
			getActionContext().put("task", task);
			getActionContext().put("modelName", modelName);
			getActionContext().put("itemUid", itemUid);
			getActionContext().put("docUid", docUid);
			getActionContext().put("itemEdition", itemEdition);
			getActionContext().put("docEditionUid", docEditionUid);
			getActionContext().put("docPrefix", docPrefix);
			getActionContext().put("batchItemUid", batchItemUid);
		} catch (Exception e) {
			logger.error("进入公共计划任务生成界面时发生异常", e);
		}
		return "success";
	}

	/**
	 * 功能描述：点击测试任务查看或生成任务的入口
	 *
	 * @return
	 */
	public String openPlanTaskSetPageForTest(){
		//获取页面加载时间
		getSession().setAttribute("taskCommonLoadTime", DateUtil.getDate());
		User loginUser=(User) getSession().getAttribute("user");
		try {
			// Same flow as openPlanTaskSetPage, except that the project comes from the test
			// description and the test-related ids go to the view.
			Integer projectId = planTaskCommonService.getProjectIdByTestDescUid(testDescUid);

			this.taskName = URLDecoder.decode(new String(this.taskName.getBytes("ISO-8859-1"),"utf-8"),"utf-8" );
			this.taskDesicription = URLDecoder.decode(new String(this.taskDesicription.getBytes("ISO-8859-1"),"utf-8"),"utf-8" );
			//把HTML标签转换为普通文本显示
			this.taskDesicription = this.taskDesicription.replaceAll("(?i)(<br\\s*/>|<br\\s*>)", "\r\n");
			this.taskDesicription = this.taskDesicription.replaceAll("(?i)(</p>|<p>)", "\r\n");
			this.taskDesicription = this.taskDesicription.replaceAll("<[^>]*>", "");
			this.taskDesicription = this.taskDesicription.replaceAll("&nbsp;", " ");
			this.taskDesicription = this.taskDesicription.replaceAll("&ldquo;","“");
			this.taskDesicription = this.taskDesicription.replaceAll("&rdquo;","”");

			//为项目添加初始根目录
			planTaskCommonService.addInitRoot(loginUser,projectId);
			//查询打开管理任务的主计划任务树信息
			Task task = planTaskCommonService.getTaskInfo(taskName, taskDesicription, projectId, loginUser);
			getActionContext().put("task", task);
			getActionContext().put("modelName", modelName);
			getActionContext().put("descCaseUid", descCaseUid);
			getActionContext().put("testDescUid", testDescUid);
			getActionContext().put("sectionUid", sectionUid);
		} catch (Exception e) {
			logger.error("进入公共计划任务生成界面时发生异常", e);
		}
		return "success";
	}

	/**
	 * 功能描述：快速保存生成计划任务的功能。包含人员信息、风险提示、基本信息
	 *
	 * @return
	 */
	public String addCommonPlanTask(){
		User loginUser=(User) getSession().getAttribute("user");
		try {
			// The format item edition is looked up only for a non-blank itemUid; otherwise null
			// reaches the service.
			FormatItemEdition fie = null;
			if(StringUtils.isNotBlank(itemUid))
				fie = planTaskCommonService.findFormatItem(itemUid, docUid, itemEdition);
			// Unlike the open methods, this uses the projectId field bound from the request.
			planTaskCommonService.addCommonPlanTask(baseInfoJsonStr, personJsonStr, projectId, taskrisktipJsonStr, loginUser,modelName,fie,docEditionUid,docPrefix,itemJsonStr);
			// Reached only when the save returns without throwing.
			setSuccess(true);
		} catch (SecurityException e) {
			setMessage(e.getMessage());
			setSuccess(false);
		} catch (Exception e) {
			logger.error("快速保存计划任务时发生异常", e);
			setMessage("保存失败");
			setSuccess(false);
		}
		return "success";
	}

	/**
	 * 功能描述：保存测试类型的计划任务
	 *
	 * @return
	 */
	public String addTestPlanTask() {
		User loginUser = (User) getSession().getAttribute("user");
		try {
			// No format item is looked up here; the test ids and the main task uid are passed
			// straight from the request.
			planTaskCommonService.addTestPlanTask(baseInfoJsonStr, personJsonStr, projectId, taskrisktipJsonStr, taskUid, testDescUid, descCaseUid, sectionUid, loginUser, modelName);
			setSuccess(true);
		} catch (SecurityException e) {
			setMessage(e.getMessage());
			setSuccess(false);
		} catch (Exception e) {
			logger.error("快速保存计划任务时发生异常", e);
			setMessage("保存失败");
			setSuccess(false);
		}
		return "success";
	}

	/**
	 * 功能描述：根据文档lsit任务定义选择出对应的文档条目，然后再选择这些条目下的父子条目列表。
	 *
	 * @return
	 */
	public String loadBatchItem(){
		try {
			// On failure the error is logged, no JSON page is set, and success is still returned.
			setJsonPage(planTaskCommonService.loadBatchItem(batchItemUid, docEditionUid));
		} catch (Exception e) {
			logger.error("加载生成任务的需求条目列表时发生异常", e);
		}
		return "success";
	}

	public String getItemUid() {
		return itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

	public String getDocUid() {
		return docUid;
	}

	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}

	public Integer getItemEdition() {
		return itemEdition;
	}

	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}
	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getLoadTimeFlag() {
		return loadTimeFlag;
	}

	public void setLoadTimeFlag(String loadTimeFlag) {
		this.loadTimeFlag = loadTimeFlag;
	}

	public String getBaseInfoJsonStr() {
		return baseInfoJsonStr;
	}

	public void setBaseInfoJsonStr(String baseInfoJsonStr) {
		this.baseInfoJsonStr = baseInfoJsonStr;
	}

	public String getPersonJsonStr() {
		return personJsonStr;
	}

	public void setPersonJsonStr(String personJsonStr) {
		this.personJsonStr = personJsonStr;
	}

	public String getTaskrisktipJsonStr() {
		return taskrisktipJsonStr;
	}

	public void setTaskrisktipJsonStr(String taskrisktipJsonStr) {
		this.taskrisktipJsonStr = taskrisktipJsonStr;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskDesicription() {
		return taskDesicription;
	}

	public void setTaskDesicription(String taskDesicription) {
		this.taskDesicription = taskDesicription;
	}

	public String getDocEditionUid() {
		return docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public String getDocPrefix() {
		return docPrefix;
	}

	public void setDocPrefix(String docPrefix) {
		this.docPrefix = docPrefix;
	}

	public String getTestDescUid() {
		return testDescUid;
	}

	public void setTestDescUid(String testDescUid) {
		this.testDescUid = testDescUid;
	}

	public String getDescCaseUid() {
		return descCaseUid;
	}

	public void setDescCaseUid(String descCaseUid) {
		this.descCaseUid = descCaseUid;
	}

	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	public String getTestCaseJsonStr() {
		return testCaseJsonStr;
	}

	public void setTestCaseJsonStr(String testCaseJsonStr) {
		this.testCaseJsonStr = testCaseJsonStr;
	}

	public String getTaskUid() {
		return taskUid;
	}

	public void setTaskUid(String taskUid) {
		this.taskUid = taskUid;
	}

	public String getBatchItemUid() {
		return batchItemUid;
	}

	public void setBatchItemUid(String batchItemUid) {
		this.batchItemUid = batchItemUid;
	}

	public String getItemJsonStr() {
		return itemJsonStr;
	}

	public void setItemJsonStr(String itemJsonStr) {
		this.itemJsonStr = itemJsonStr;
	}

}
