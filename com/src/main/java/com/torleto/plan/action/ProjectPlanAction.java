/*
 * A prototype-scoped Spring controller that serves project-plan requests: task trees and lists,
 * task edits and reordering, task file attachments, progress reports and task people. Each handler
 * reads request values from the fields that the setters fill, and mostly takes the current user
 * and project from the HTTP session attributes "user" and "projectId". It hands the work to
 * ProjectPlanService, or to GanttService to load a task. It reports back through setSuccess,
 * setMessage or the JSON page and returns SUCCESS. Several handlers store the current time under
 * the session key "taskLoadTime", and isWantReLoadTask compares a stored session time with the
 * service to tell the client when to reload.
 */
package com.torleto.plan.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.ReportQuestion;
import com.torleto.domain.User;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.plan.domain.Task;
import com.torleto.plan.service.GanttService;
import com.torleto.plan.service.ProjectPlanService;
import com.torleto.utils.DateUtil;

import java.io.File;
import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 项目的计划任务action
 */
@Controller
@Scope("prototype")
public class ProjectPlanAction extends BaseAction {

	private static final long serialVersionUID = -5786539327127102168L;

	/**
	 * Static, so all prototype instances share one logger; output goes to the project log under
	 * the plan category.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(ProjectPlanAction.class,"项目计划",JtyLogger.PROJECT_LOG);
	
	/**
	 * Used here only to load the full Task entity by uid before a file attachment is saved.
	 */
	@Resource
    private GanttService ganttService;
	
	private File document;                 // 上传的文件 
	private String documentFileName;       // 文件名 
	private String documentContentType;    // 文件类型 
	/**
	 * Base upload directory; the attachment handlers append "/task" to it, and addTaskReport
	 * passes it unchanged.
	 */
	private String savePath;               // 保存路径 
	
	private boolean firstp;
	
	private RTaskFile taskfile;                  // 附件实体 
	private String taskfileid;                   // 附件ID
	
	private String userIds;                    // 负责人 
	/**
	 * Holds a session attribute name, not a time; isWantReLoadTask looks up a Date under whatever
	 * name the client sends, while the write handlers always store under "taskLoadTime".
	 */
	private String loadTimeFlag;               // 加载时间标志，用于获取最后加载时间的session

	@Resource
	private ProjectPlanService projectPlanService;

	private String outlineNumber;
	// 任务负责人ID数组
	private Integer[] personIdArr;
	// 任务状态的数组
	private Short[] statusIdArr;
	// 在逐条保存或修改任务信息时需传递的参数
	private String uuid;
	/**
	 * Passed unconverted as a String to modifyByProperty together with uuid and property, whatever
	 * the target property's type.
	 */
	private String value;
	private String property;

	// 前端通用的参数
	private Integer projectId;
	/**
	 * Paging bounds for listTask; the projectId above comes from the request, unlike most
	 * handlers, which read it from the session.
	 */
	private Integer start;
	private Integer limit;
	private String taskName;
	private String parentUid;
	// 添加任务的参数
	private Task task;
	// 是否展开子树
	private boolean showChildren;
	// 是否概要
	private String summary;
	// 修改排序所用
	private String uidAndOrd;
	private String uid;
	/**
	 * Primitive, so it is 0 when the request omits it; used with uid and parentUid by
	 * modifyParentUidAndOrd, while uidAndOrd is one combined string for modifyTaskOrdByUid.
	 */
	private int ord;
	// 修改任务进度所用
	private String taskUid;
	// 返回的根任务UID
	private String rootTaskUid;

	// 列表查询时使用的参数
	private String dir;
	/**
	 * Sort field and direction, passed straight to listTask with needCheckRoot and showParent.
	 */
	private String sort;
	private boolean needCheckRoot;
	private boolean showParent;
	
	private Integer reportId;
	
	// 添加进度报告时所用
	private File[] attachments;
	/**
	 * Paired by position with attachments and passed together to addTaskReportQuestion.
	 */
	private String[] attachmentsFileName;
	private ReportQuestion question;
	
	// 任务的上级UID路径 
	private String parentUidPath; 
	
	public String getParentUidPath() {
		return parentUidPath;
	}

	public void setParentUidPath(String parentUidPath) {
		this.parentUidPath = parentUidPath;
	}

	public Integer getReportId() {
		return reportId;
	}

	public void setReportId(Integer reportId) {
		this.reportId = reportId;
	}

	public boolean isNeedCheckRoot() {
		return needCheckRoot;
	}

	public void setNeedCheckRoot(boolean needCheckRoot) {
		this.needCheckRoot = needCheckRoot;
	}

	/**
	 * Returns SUCCESS in every case; the client learns the answer from the message alone. It
	 * prompts a refresh when no load time is stored under loadTimeFlag, or when the service
	 * reports newer data than that time. It stays silent when the data is current.
	 */
	public String isWantReLoadTask() {
		try {
			// Shadows the request field projectId; the project is taken from the session here.
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			Date loadTime;
			if((loadTime=(Date)getSession().getAttribute(loadTimeFlag))==null){
				setMessage("请刷新页面!");
				return SUCCESS;
			}
			boolean needReLoadTask;
			// Reached only when a load time exists; for example, with a stored time of 10:00 and a
			// service answer of true, the "data updated" message is set.
			if (needReLoadTask= projectPlanService.isNeedReLoadTask(projectId, loadTime)){
				setMessage("数据已更新，请刷新界面后继续操作！");
			}
		} catch (Exception e) {
			// Any failure is only logged, so the message stays unset and the client sees no reload
			// prompt.
			logger.error("isWantReLoadTask！",e);
		}
		return SUCCESS;
	}

	/**
	 * 打开任务页面
	 * 
	 * @return
	 */
	public String openProjectPlan() {
		try {
			User user = (User) getSession().getAttribute("user");
			Integer currentProjectId = (Integer) getSession().getAttribute("projectId");
			// addGetRootTaskUid returns an array, and only its first element is kept; on failure
			// rootTaskUid stays null and the page still opens.
			setRootTaskUid(projectPlanService.addGetRootTaskUid(user,
					currentProjectId)[0]);
		} catch (Exception e) {
			logger.error("打开任务页面，根据项目的id查找跟任务的uid时出现错误！",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 打开步骤计划页面
	 * 
	 * @return
	 */
	public String openStepPlan() {
		return SUCCESS;
	}

	/**
	 * 根据任务的uid修改任务的parentUid和ord
	 * 
	 * @return
	 */
	public String modifyParentUidAndOrd() {
		try {
			User user = (User) getSession().getAttribute("user");
			Integer currentProjectId = (Integer) getSession().getAttribute("projectId");
			// Unlike modifyTaskOrdByUid, this does not refresh "taskLoadTime" after the move.
			projectPlanService.modifyParentUidAndOrd(uid, parentUid, ord,
					currentProjectId, user);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("根据任务的uid修改任务的parentUid和ord时出现错误！",e);
		}
		return SUCCESS;
	}

	/**
	 * 根据任务的uid修改任务的ord
	 * 
	 * @return
	 */
	public String modifyTaskOrdByUid() {
		try {
			projectPlanService.modifyTaskOrdByUid(uidAndOrd);
			// Stamped only after the service returns, so a failed reorder leaves the previous load
			// time in place.
			getSession().setAttribute("taskLoadTime", DateUtil.getDate());
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("修改任务的ord时出现错误！",e);
		}
		return SUCCESS;
	}

	/**
	 * 添加默认任务
	 * 
	 * @return
	 */
	public String addDefaultTask() {
		try {
			Integer currentProjectId = (Integer) getSession().getAttribute("projectId");
			User user = (User) getSession().getAttribute("user");
			projectPlanService.addTask(task, user, currentProjectId);
			getSession().setAttribute("taskLoadTime", DateUtil.getDate());
			setSuccess(true);
		} catch (SecurityException e) {
			setMessage(e.getMessage());
			setSuccess(false);
		} catch (Exception e) {
			logger.error("添加默认的任务时出现错误！",e);
			setMessage("添加默认的任务时出现错误！");
			setSuccess(false);
		}
		return SUCCESS;
	}

	/**
	 * 根据项目ID和任务UID获取任务树
	 * 
	 * @return
	 */
	public String listSummaryTask() {
		try {
			// Uses projectId and parentUid from the request; the load time is stored only if the
			// tree query succeeds.
			setJsonPage(projectPlanService.listTaskTree(projectId, parentUid));
			getSession().setAttribute("taskLoadTime", DateUtil.getDate());
		} catch (Exception e) {
			logger.error("查询任务树！",e);
		}

		return SUCCESS;
	}

	/**
	 * 统计任务进度
	 * 
	 * @return
	 */
	public String statisticTaskProgress() {
		try {
			// Recomputes progress for the given task in the request's project.
			projectPlanService.modifyTaskProgress(projectId,
					taskUid);   
			setSuccess(true);
		} catch (Exception e) {
			logger.error("统计任务进度出错！",e);
			// On failure only the message is set; setSuccess is not called on this path.
			setMessage("统计任务进度出错!");
		}
		return SUCCESS;
	}

	/**
	 * 根据ID修改对象的属性
	 * 
	 * @return
	 */
	public String updateByProperty() {
		try {
			User user = (User) getSession().getAttribute("user");
			projectPlanService
					.modifyByProperty(uuid, property, value, user.getId());
			getSession().setAttribute("taskLoadTime", DateUtil.getDate());
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("根据ID修改对象的属性时出现错误！");
			logger.error("根据ID修改对象的属性时出现错误！",e);
		}
		return SUCCESS;
	}
	
	public String wrapperTaskParentUidPath(){
		// Has no try block, so a service failure propagates to the caller; the result is read back
		// through getParentUidPath.
		parentUidPath = projectPlanService.wrapperTaskParentUidPath(taskUid);
		return SUCCESS;
	}

	/**
	 * 查询任务列表
	 * 
	 * @return
	 */
	public String listTask() {
		try {
			// Every list filter and paging field is forwarded; if the query throws, the JSON page
			// is left unset and only a log entry remains.
			setJsonPage(projectPlanService.listTask(projectId, parentUid,
					personIdArr, statusIdArr, taskName, start, limit,
					showChildren, summary, sort, dir, needCheckRoot,showParent));
		} catch (Exception e) {
			logger.error("查找任务列表时出现错误！",e);
		}
		return SUCCESS;
	}

	public String addTaskFile() {
		try {
			User user = (User) getSession().getAttribute("user");
			// 封装附件 
			Task taskByUid = ganttService.getTaskByUid(taskfile.getTask().getUid());
			taskfile.setTask(taskByUid);
			
			taskfile.setUser(user);
			taskfile.setCreateDate(DateUtil.getDate());
			// For example, a savePath of "/data/upload" stores the file under "/data/upload/task".
			String taskPath = savePath + "/task"; 
			projectPlanService.addTaskFile(document, documentFileName, taskfile, taskPath);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false); 
			setMessage("操作失败！"); 
			logger.error("addTaskFile！",e);
		}
		return SUCCESS; 
	}
	
	/**
	 * Runs the same steps as addTaskFile and writes to the same directory; only the log text
	 * differs.
	 */
	public String addMilestoneFile() {
		try {
			User user = (User) getSession().getAttribute("user");
			// 封装附件 
			String uid = taskfile.getTask().getUid();
			Task taskByUid = ganttService.getTaskByUid(uid);
			taskfile.setTask(taskByUid);
			
			taskfile.setUser(user);
			taskfile.setCreateDate(DateUtil.getDate());
			String taskPath = savePath + "/task";
			projectPlanService.addTaskFile(document, documentFileName, taskfile, taskPath);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false); 
			setMessage("操作失败！"); 
			logger.error("addMilestoneFile！",e);
		}
		return SUCCESS; 
	}
	
	public String deleteTaskFile(){
		try {
			User user = (User) getSession().getAttribute("user");
			// A blank or missing id deletes nothing and leaves success unset.
			if (StringUtils.isNotBlank(taskfileid)) {
				projectPlanService.deleteTaskFile(taskfileid,user);
				setSuccess(true);
			}
		} catch (Exception e) {
			setSuccess(false);
			logger.error("删除文件出现错误",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 根据项目ID查找任务下的所有人员
	 * @return
	 */
	public String listTaskPerson(){
		Integer currentProjectId=(Integer)getSession().getAttribute("projectId");
		// Both a session project and a request taskUid are required; otherwise the JSON page is
		// left untouched. userIds is passed through unparsed.
		if(currentProjectId!=null&&taskUid!=null){
			try {
				jsonPage=projectPlanService.listTaskPerson(currentProjectId, taskUid,userIds);
			} catch (Exception e) {
				logger.error("listTaskPerson方法出错",e);
			}
		}
		return SUCCESS;
	}
	
	/**
	 * 根据session中的任务获取任务负责人
	 * @return
	 */
	public String listPersonByTaskUID(){
		// Reads the task uid from the session attribute "taskUid", not from the request field of
		// the same name.
		String sessionTaskUid=(String)getSession().getAttribute("taskUid");
		try {
			if(sessionTaskUid!=null){
				jsonPage=projectPlanService.listTaskPersonByTaskUID(sessionTaskUid);
			}
		} catch (Exception e) {
			logger.error("listPersonByTaskUID方法出错",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加该任务的进展情况报告
	 * @return
	 */
	public String addTaskReport() {
		try {
			User user = (User) getSession().getAttribute("user");
			// The limit counts Java chars: 2048 passes and 2049 is rejected before any file is
			// saved. A null question or null content throws and is reported as the general
			// failure.
			if(question.getContent().length()>2048){
				setSuccess(false);
				setMessage("问题内容过长");
				return SUCCESS;
			}
			projectPlanService.addTaskReportQuestion(question, attachments,
					savePath, attachmentsFileName, user);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("添加任务报告", e);
			setSuccess(false);
			setMessage("添加任务报告失败");
		}
		return SUCCESS;
	}
	
	public String listTaskReportQuestions(){
		try{
			// Returns the reports for the request's taskUid; errors are only logged.
			setJsonPage(projectPlanService.listTaskReportQuestions(taskUid));
		}catch(Exception e){
			logger.error("任务报告列表：",e);
		}
		return SUCCESS;
	}
	
	public String deleteTaskReport(){
		// Read outside the try block; a missing user is passed on as null, and the service decides
		// what to do with it.
		User user = (User) getSession().getAttribute("user");
		try{
			projectPlanService.deleteReportQuestion(reportId,user);
			setSuccess(true);
		}catch(Exception e){
			logger.error("删除进展情况报告时出现错误",e);
			setSuccess(false);
			setMessage("删除失败");
		}
		return SUCCESS;
	}

	// get/set >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

	public String getOutlineNumber() {
		return outlineNumber;
	}

	public void setOutlineNumber(String outlineNumber) {
		this.outlineNumber = outlineNumber;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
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

	public Integer[] getPersonIdArr() {
		return personIdArr;
	}

	public void setPersonIdArr(Integer[] personIdArr) {
		this.personIdArr = personIdArr;
	}

	public Short[] getStatusIdArr() {
		return statusIdArr;
	}

	public void setStatusIdArr(Short[] statusIdArr) {
		this.statusIdArr = statusIdArr;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public String getParentUid() {
		return parentUid;
	}

	public void setParentUid(String parentUid) {
		this.parentUid = parentUid;
	}

	public boolean isShowChildren() {
		return showChildren;
	}

	public void setShowChildren(boolean showChildren) {
		this.showChildren = showChildren;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUidAndOrd() {
		return uidAndOrd;
	}

	public void setUidAndOrd(String uidAndOrd) {
		this.uidAndOrd = uidAndOrd;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}

	public String getRootTaskUid() {
		return rootTaskUid;
	}

	public void setRootTaskUid(String rootTaskUid) {
		this.rootTaskUid = rootTaskUid;
	}

	public String getLoadTimeFlag() {
		return loadTimeFlag;
	}

	public void setLoadTimeFlag(String loadTimeFlag) {
		this.loadTimeFlag = loadTimeFlag;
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

	public File getDocument() {
		return document;
	}

	public void setDocument(File document) {
		this.document = document;
	}

	public String getDocumentFileName() {
		return documentFileName;
	}

	public void setDocumentFileName(String documentFileName) {
		this.documentFileName = documentFileName;
	}

	public String getDocumentContentType() {
		return documentContentType;
	}

	public void setDocumentContentType(String documentContentType) {
		this.documentContentType = documentContentType;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public boolean isFirstp() {
		return firstp;
	}

	public void setFirstp(boolean firstp) {
		this.firstp = firstp;
	}

	public RTaskFile getTaskfile() {
		return taskfile;
	}

	public void setTaskfile(RTaskFile taskfile) {
		this.taskfile = taskfile;
	}

	public String getTaskfileid() {
		return taskfileid;
	}

	public void setTaskfileid(String taskfileid) {
		this.taskfileid = taskfileid;
	}

	public ProjectPlanService getProjectPlanService() {
		return projectPlanService;
	}

	/**
	 * Lets the injected service be replaced, for example by a stub when the action is driven
	 * outside the container.
	 */
	public void setProjectPlanService(ProjectPlanService projectPlanService) {
		this.projectPlanService = projectPlanService;
	}

	public GanttService getGanttService() {
		return ganttService;
	}

	public void setGanttService(GanttService ganttService) {
		this.ganttService = ganttService;
	}

	public String getTaskUid() {
		return taskUid;
	}

	public void setTaskUid(String taskUid) {
		this.taskUid = taskUid;
	}

	public String getUserIds() {
		return userIds;
	}

	/**
	 * Raw string handed unchanged to listTaskPerson; its format is decided by the service.
	 */
	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public File[] getAttachments() {
		return attachments;
	}

	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
	}

	public String[] getAttachmentsFileName() {
		return attachmentsFileName;
	}

	public void setAttachmentsFileName(String[] attachmentsFileName) {
		this.attachmentsFileName = attachmentsFileName;
	}

	public ReportQuestion getQuestion() {
		return question;
	}

	public void setQuestion(ReportQuestion question) {
		this.question = question;
	}

	public boolean isShowParent() {
		return showParent;
	}

	/**
	 * Forwarded to listTask as its last argument next to needCheckRoot.
	 */
	public void setShowParent(boolean showParent) {
		this.showParent = showParent;
	}
	
	

}
