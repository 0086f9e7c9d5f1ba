/*
 * Serves the plan's Gantt chart and task detail pages by turning request parameters into
 * GanttService calls and handing results back to the client. Request values arrive through the
 * setters into fields. Each action method reads those fields, plus "user" and "projectId" from the
 * session, and calls the service. Results leave in one of four ways: the jsonPage, the success and
 * message flags, action-context entries for the page, or text written straight to the response.
 * loadGanttXML and addOrUpdate stamp "ganttLoadTime" in the session, and isNeedReLoadTask compares
 * the root task's update time against that stamp. downloadGantt fills ganttXML, which
 * getInputStream then streams.
 */
package com.torleto.plan.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAcceptance;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.plan.domain.TaskRiskTip;
import com.torleto.plan.service.GanttService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.Utils;
import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes Spring build a new instance each time the bean is requested, so bound
 * fields such as taskUid or task belong to that instance alone.
 */
@Controller
@Scope("prototype")
public class GanttAction extends BaseAction {
	private static JtyLogger logger = JtyLogger.getLogger(GanttAction.class,"计划与监控");
	private static final long serialVersionUID = -3080225922141773759L;
	@Resource
	private GanttService ganttService;
	//节点
	private Task _task;
	private Integer start;
	private Integer limit;
	/**
	 * Holds whatever the last call produced: the text written out by loadGanttXML and
	 * findAllTaskByUserId, or the document that getInputStream turns into bytes after
	 * downloadGantt.
	 */
	private String ganttXML;
	private String statusIds;//结题的状态
	private String userIds;//模块成员的userId 以_,分割拼接起来的字符串
	private String joinType;
	private String taskStatus;
	private String taskName;
	private Task task;
	private Date currentMilestoneDate; 
	
	private String tabId;//选择的tabId
	private TaskAcceptance taskAcceptance;
	private String taskUid;
	private Short statusId;
	private TaskAssignment taskAssignment;// 任务安排
	private String participation; 	//工作量
	private String projectName;
	private String jsonData;	//要添加的人员记录
	private String uids;				
	private String uidAndIds;
	private String[] descriptions;//要添加的人员工作安排
	private String typeIds; //人员类型ids,项目经理、模块主管、组员（押线小组也可以是组员）
	private String participations; //工作量
	private Integer projectId; //项目id
	/**
	 * Passed to the service by addTaskUserByBatch; the setter is named setIsCover, so the request
	 * property that fills it is "isCover".
	 */
	private boolean isCover;
	
	
	private boolean modify;//是否修改
	
	public boolean isModify() {
		return modify;
	}
	public void setModify(boolean modify) {
		this.modify = modify;
	}
	
	public boolean isCover() {
		return isCover;
	}
	public void setIsCover(boolean isCover) {
		this.isCover = isCover;
	}
	public String getParticipations() {
		return participations;
	}
	public void setParticipations(String participations) {
		this.participations = participations;
	}
	public String getTypeIds() {
		return typeIds;
	}
	public void setTypeIds(String typeIds) {
		this.typeIds = typeIds;
	}
	public String[] getDescriptions() {
		return descriptions;
	}
	public void setDescriptions(String[] descriptions) {
		this.descriptions = descriptions;
	}
	/**
	 * Hands the raw uids string and the session user to the service. Every outcome returns
	 * SUCCESS, so the client must read the success flag to tell a failed delete from a good one.
	 */
	public String deleteTasks(){
		User loginUser = (User) getSession().getAttribute("user");
		try {
			ganttService.deleteBatchTask(uids,loginUser);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("根据项目的ID和概要任务的outlineNumber删除概要任务和概要任务的子任务！",e);
		}
		return SUCCESS;
	}

	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String openGantt(){
		return SUCCESS;
	}
	
	//里程碑信息
	public String openMilestoneInfo(){
		return SUCCESS;
	}
	
	/**
	 *  查询节点信息 
	 */
	public String getMilestoneInfo(){
		// Reads the "uid" request parameter directly rather than the bound taskUid field.
		String taskUID = getRequest().getParameter("uid");
		try {
			// If the service throws, "taskList" is never put, and the page receives no list.
			List milestoneInfo = ganttService.getMilestoneInfo(taskUID);
			getActionContext().put("taskList", milestoneInfo);
		} catch (Exception e) {
			logger.error("得到节点信息错误！",e);
		}
		
		return SUCCESS;
	}
	
	//里程碑未完成任务
	public String openMilestoneTask(){
		return SUCCESS;
	}
	//里程碑未处理问题单
	public String openMilestoneTicket(){
		return SUCCESS;
	}
	
	/**
	 * 记载新建的计划的信息
	 * @return
	 */
	public String loadGanttXML(){
		// Null when no project has been chosen in the session; it is passed to the service
		// unchanged.
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		PrintWriter out = null;
		try { 
			ganttXML = ganttService.loadGanttXML(projectId);
			HttpServletResponse response = getResponse(); 
			// GBK matches the encoding declared in the documents this class exchanges; addOrUpdate
			// prepends the same declaration to incoming XML.
			response.setContentType("text/xml;charset=GBK"); 
			out = response.getWriter();
			out.print(ganttXML);
			out.flush();
		} catch (Exception e) {
			logger.error("获取甘特图交换文件报错！",e);
		}finally{
			if(out!=null){
				out.close();
			}
		}
		// Stamped after the try, so it is set even when loading failed; isNeedReLoadTask uses this
		// stamp as the baseline for later changes.
		getSession().setAttribute("ganttLoadTime",DateUtil.getDate());
		// A null result tells Struts that the response has already been written and no result view
		// should run.
		return null;  		
	}
	
	
	public String downloadGantt(){
		//根据ID查询到模块的信息，
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		try {
			// Re-reads the name's ISO8859-1 bytes as UTF-8, which recovers UTF-8 text that was
			// decoded as Latin-1. The setter then encodes it for the browser. A null projectName
			// throws here and ends in "none".
			this.setDownFileName(new String(projectName.getBytes("ISO8859-1"), "UTF-8"));
			ganttXML = ganttService.downloadGantt(projectId);
			// A null document maps to the "none" result, so getInputStream is reached only when
			// there is text to stream.
			if(ganttXML!=null){
				return SUCCESS;
			}else{
				return "none";
			}
		} catch (Exception e) {
			logger.error("下载甘特图！",e);
			return "none";
		}
	}
	/**
	 * Called by the stream result after SUCCESS and needs ganttXML to be set.
	 */
	public InputStream getInputStream() {
		// The document declares GBK (GanttXMLUtil), so its bytes are GBK whatever the platform's default.
		return new ByteArrayInputStream(ganttXML.getBytes(java.nio.charset.Charset.forName("GBK")));
	}
	
	public String getGanttXML() {
		return ganttXML;
	}
	
	/**
	 * 批量添加任务人员
	 * @return
	 */
	public String addTaskUserByBatch(){
		try {
			User loginUser = (User) getSession().getAttribute("user");
			// Failures are only logged, so the success flag keeps whatever value it had before the
			// call.
			ganttService.addTaskUserByBatch(userIds, taskUid, typeIds, participations, descriptions,isCover,loginUser);
			 setSuccess(true);
		} catch (Exception e) {
			logger.error("批量添加任务人员！",e);
		}
		return SUCCESS;
	}
	
	
	public String addOrUpdate(){
		try {
			String strXML = getRequest().getParameter("strXML");
			Integer projectId = Integer.parseInt(getRequest().getParameter("project_id"));
			User loginUser = (User) getSession().getAttribute("user");
			// The incoming fragment gets a GBK XML declaration so the service parses it with the
			// same encoding the loader writes. A missing or non-numeric project_id throws
			// NumberFormatException and falls into the generic error branch.
			ganttService.addOrUpdate("<?xml version='1.0' encoding='GBK' ?>"+strXML, loginUser, projectId, uidAndIds, ganttService);
			// Refreshing the stamp after the client's own save keeps isNeedReLoadTask from
			// flagging that save as a change made by someone else.
			getSession().setAttribute("ganttLoadTime",DateUtil.getDate());	
			setSuccess(true);
		} catch (SecurityException e) {
			setMessage(e.getMessage());
			setSuccess(false);
		} catch (Exception e) {
			logger.error("添加或者修改任务时出现错误！",e);
			setMessage("添加或者修改任务时出现错误！");
			setSuccess(false);
		}
		return SUCCESS;
	}
	
	public String predecessorTask(){
		String taskUID = getRequest().getParameter("taskUID");
		Integer uid;
		try {
			// Non-numeric input becomes -1, so "abc" calls the service with -1. A missing
			// parameter also throws NumberFormatException, but the length check below then skips
			// the call and leaves jsonPage untouched.
			uid = Integer.valueOf(taskUID);
		} catch (NumberFormatException e) {
			uid = -1;
		}
		if(taskUID != null && taskUID.length()>0){
			try {
				jsonPage = ganttService.predecessorTask(uid);
			} catch (Exception e) {
				logger.error("predecessorTask！",e);
			}
		}
		return SUCCESS;
	}
	
	//获取里程碑
	public String listMilestoneTask(){
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		try {
			// Only queries when a milestone date was bound; start and limit are paging values
			// taken from the request.
			if(currentMilestoneDate!=null){
				jsonPage = ganttService.listMilestoneTask(projectId,currentMilestoneDate,start,limit);
			}
		} catch (Exception e) {
			logger.error("listMilestoneTask！",e);
		}
		return SUCCESS;
	}
	
	public String listRiskTip(){
		// No try here, so any service exception goes up to the framework instead of to a flag.
		jsonPage = ganttService.listRiskTip(taskUid);
		return SUCCESS;
	}

	
	public String addTaskRiskTip(){
		String content = getRequest().getParameter("content");
		User loginUser = (User) getSession().getAttribute("user");
		TaskRiskTip taskRiskTip = new TaskRiskTip();
		// The task lookup and the record building run outside the try, so a failed lookup goes to
		// the framework. The new tip starts with isClose 0 and the server's current time.
		taskRiskTip.setTask(ganttService.getTaskByUid(taskUid));
		taskRiskTip.setIsClose(Short.valueOf("0"));
		taskRiskTip.setContent(content);
		taskRiskTip.setUser(loginUser);
		taskRiskTip.setCreateDate(new Date());
		try {
			ganttService.addTaskRiskTip(taskRiskTip,loginUser);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("添加任务风险时出现错误",e);
		}
		return SUCCESS;
	}
	public String deleteTaskRiskTip(){
		String taskRiskTipId = getRequest().getParameter("taskRiskTipId");
		User loginUser = (User) getSession().getAttribute("user");
		try {
			// A non-numeric or missing id makes Integer.valueOf throw; that exception is caught
			// and logged like any service failure.
			ganttService.deleteTaskRiskTip(Integer.valueOf(taskRiskTipId),loginUser);
		} catch (Exception e) {
			logger.error("删除任务风险时出现错误",e);
		}
		return SUCCESS;
	}
	public String modifyTaskRiskTipClose(){
		String taskRiskTipId = getRequest().getParameter("taskRiskTipId");
		User loginUser = (User) getSession().getAttribute("user");
		Integer id;
		try {
			id = Integer.valueOf(taskRiskTipId);
		} catch (NumberFormatException e) {
			// A bad id becomes -1 and is still sent to the service; a false return sets only the
			// message, not the success flag.
			id = -1;
		}
		boolean success;
		try {
			success = ganttService.modifyTaskRiskTipClose(id,loginUser);
			if(!success){
				setMessage("关闭风险任务时出现错误！");
			}
		} catch (Exception e) {
			logger.error("关闭任务风险时出现错误",e);
		}
		return SUCCESS;
	}
	
	public String taskDetail(){
		String taskUID = getRequest().getParameter("taskUID");
		Task task = ganttService.getTaskByUid(taskUID);
		// A uid with no matching task makes task null, and the NullPointerException here goes to
		// the framework.
		Integer projectId = task.getProject().getId();
		getActionContext().put("taskUid", taskUID);
		// listPersonByTaskUID 从session中读取详情打开的任务
		getSession().setAttribute("taskUid", taskUID);
		getActionContext().put("projectId", projectId);
		
		return SUCCESS;
	}
	
	public String listTaskLog(){
		jsonPage = ganttService.listTaskLog(taskUid);
		return SUCCESS;
	}
	
	public String listTaskFile(){
		jsonPage = ganttService.listTaskFile(taskUid);
		return SUCCESS;
	}
	//获得节点过程文档
	public String listMilestoneFile(){
		String taskUID = getRequest().getParameter("taskUID");
		jsonPage = ganttService.listTaskFile(taskUID);
		return SUCCESS;
	}
	
	
	public String findAllTaskByUserId(){
		User loginUser = (User) getSession().getAttribute("user");
		Integer userId =  -1; // 未登录时为-1
		if(loginUser!=null)
			userId = loginUser.getId();
		// The service runs before the writer is obtained; if getWriter fails, nothing is written
		// but null is still returned.
		ganttXML = ganttService.findAllTaskByUserId(userId,joinType,taskStatus);
		
		HttpServletResponse response = getResponse();
		PrintWriter out = null;
		try {
			response.setContentType("text/xml;charset=GBK");
			out = response.getWriter();
		}catch (Exception e) {
			logger.error("findAllTaskByUserId！",e);
		}
		if(out!=null){
			out.print(ganttXML);
			out.flush();
		}
		return null;
	}
	
	public String isNeedReLoadTask(){
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		// Precondition: "ganttLoadTime" must already be in the session from loadGanttXML or
		// addOrUpdate, because Date.after throws on null. Example: the gantt was loaded at 10:00
		// and the root task was updated at 10:05, so the reload message is set; the success flag
		// is never changed.
		Task parent = ganttService.findRootTask(projectId);
		Date updateTime = (Date) getSession().getAttribute("ganttLoadTime");
		if(parent.getUpdateTime().after(updateTime)){
			setMessage("数据已更新，请刷新界面后继续操作！");
		}
		return SUCCESS;
	}

	
	public String toGanttPanel(){
		return SUCCESS;
	}

	
	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}
	
	//查看节点和任务人员
	public String showTaskPerson(){
		return SUCCESS;
	}

	//查看节点和任务过程文档
	public String showTaskFile(){
		return SUCCESS;
	}

	//查看节点和任务日志
	public String showTaskLog(){
		return SUCCESS;
	}
	
	//查看节点和任务评论
	public String showTaskComment(){
		return SUCCESS;
	}
	
	
	//查看节点和任务风险，最近、最远、前三条
	public String showTaskRiskTip(){
		return SUCCESS;
	}
	
	
	public String showTaskDetail(){
		try {
			Task task = ganttService.getAllPathNameTaskByUid(taskUid);
			// Notes and deliverable description go through Utils.replaceHTMLWrap before the task
			// is exposed to the page as "t".
			task.setNotes(Utils.replaceHTMLWrap(task.getNotes()));
			task.setDeliverableDescription(Utils.replaceHTMLWrap(task.getDeliverableDescription()));
			getActionContext().put("t", task);
			
			//任务人员
			User loginUser = (User) getSession().getAttribute("user");
			Set taskAssignments = task.getTaskAssignments();
			Short sTaskStatusId = task.getSTaskStatus().getId(); //状态
			ActionContext context = getActionContext();
			// Slot 0 holds the HTML list of assignees, and slot 1 holds their count as text.
			String[] assignment = new String[2];
			StringBuffer pmNames = new StringBuffer();
			Integer projectManagerCount = 0;
			Short userType = 0;
			// The default 0 is put first so the page has a userType even when the login user holds
			// no assignment.
			getActionContext().put("userType", userType); // 默认为普通用户
			for(Object obj : taskAssignments){
				TaskAssignment temp = (TaskAssignment) obj;
				int mgrId = temp.getUser().getId();
				// mgrId is an int, so this comparison unboxes the id and compares values. A null
				// session user throws here and ends in the catch at the bottom.
				if (loginUser.getId() == mgrId) {
					userType = temp.getSTaskAssignmenttype().getId();
					getActionContext().put("userType", userType);
				}
				if (projectManagerCount > 0) {
					pmNames.append("<br>");
				}
				Person person = temp.getUser().getPerson();
				String pmName = StringEscapeUtils.escapeHtml(person.getName());
				// The name is escaped for JavaScript and then for HTML, so it survives inside the
				// single-quoted argument of an onclick attribute.
				String emailIcon = "&nbsp;<a title=\"单击发送消息\" onclick=\"jty.business.message.sendMessageToPerson('"+person.getId()+"','"+StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(person.getName()))+"')\" style=\"cursor:pointer\"><img align=\"absbottom\" src=\"images/business/managementPlatform/email.gif\" alt=\"发送消息\" /></a>";
				pmName = pmName+emailIcon;
				pmNames.append(pmName);
				pmNames.append("(").append(temp.getSTaskAssignmenttype().getName()).append(")　");
				if (!BlankUtil.isBlank(temp.getDescription())) {
					pmNames.append("工作安排：").append(StringEscapeUtils.escapeHtml(temp.getDescription()));
				}
				projectManagerCount++;
			}
			assignment[0] = pmNames.toString();
			assignment[1] = projectManagerCount.toString();
			context.put("taskAssignments", assignment);
			
			//当前用户权限类型
			userType = (Short) getActionContext().get("userType");
			boolean hasTaskFileUpload = ganttService.hasTaskAuth(task.getProject().getId(), loginUser.getId(), 115); //节点文档上传权限
			// Status and userType are Short values compared with numeric literals, so they unbox.
			// Status 2 shows receive for types 1 and 2, or modify for other users with upload
			// rights. Status 3 shows modify for types 1 and 2 or upload rights. Status 4 shows
			// accept for type 4 or upload rights. Any other status sets no button flag.
			if (sTaskStatusId == (short) 2) { //任务状态为待接收
				//是任务人员才能受理
				if (userType == 1 || userType == 2 ) {
					getActionContext().put("showReceive", true);
				} else { //不是任务人员没有受理按钮
					if (hasTaskFileUpload) { //如果拥有文档上传权限则有显示文档上传按钮 
						getActionContext().put("showModify", true);
					}
				}
			} else if(sTaskStatusId == (short) 3) { //待提交状态
					if (userType == 1 || userType == 2 || hasTaskFileUpload) {
						getActionContext().put("showModify", true);
					}
			} else if(sTaskStatusId == (short) 4) { //待验收状态
				//验收按钮只有项目经理和研发经理才有权限
				if (userType == 4 || hasTaskFileUpload) {
					getActionContext().put("showAccept", true);
				}
			}
			
			//任务人员、有上述权限或节点查看权限的用户才能查看
			if (userType != 0 || hasTaskFileUpload || ganttService.hasTaskAuth(task.getProject().getId(), loginUser.getId(), 15)) {
				//任务验收信息
				List rList = ganttService.findTaskAcceptanceByTaskUID(taskUid).getRoot();
				// Only the first acceptance record is shown.
				if(!rList.isEmpty()){
					TaskAcceptance taskAcceptance = (TaskAcceptance) rList.get(0);
					taskAcceptance.setResultDesc(Utils.replaceHTMLWrap(taskAcceptance.getResultDesc()));
					getActionContext().put("taskAcceptance", taskAcceptance);
				}
				
				//风险信息
				List taskRiskTips = ganttService.getRecentTaskRiskTips(taskUid);
				getActionContext().put("taskRiskTips", taskRiskTips);
				
				//评论信息
				List taskComments = ganttService.getRecentTaskComments(taskUid);
				getActionContext().put("taskComments", taskComments);
				
				//符合文档 文件上传接口
				List taskAccordFiles = ganttService.getRecentTaskFiles(taskUid, Short.parseShort("1"));
				getActionContext().put("taskAccordFiles", taskAccordFiles);
				
				//成果文档
				List taskAchievementFiles = ganttService.getRecentTaskFiles(taskUid, Short.parseShort("2"));
				getActionContext().put("taskAchievementFiles", taskAchievementFiles);
				
				//处理记录
				List tasklogs = ganttService.getRecentTaskLogs(taskUid);
				getActionContext().put("tasklogs", tasklogs);
				
				//关联问题单
				List rItemList = ganttService.getReqItem(taskUid);
				getActionContext().put("rItemList", rItemList);
				
				//关联用例
				List taskCase = ganttService.getTestCase(taskUid);
				// Unlike the other lists, taskCase is put only when non-empty, so the page sees it
				// as absent otherwise.
				if(!taskCase.isEmpty()){
					getActionContext().put("taskCase", taskCase);
				}
				return SUCCESS;
			} else {
				return "noAuth";
			}
		} catch (Exception e) {
			logger.error("打开任务详细信息出错！",e);
			return SUCCESS;
		}
	}
	
	public String getMilestone(){
		jsonPage = new JsonPage();
		// Wraps the single looked-up task in a new page so the client gets the same root-list
		// shape as the other list calls.
		jsonPage.getRoot().add(ganttService.getTaskByUid(taskUid));
		return SUCCESS;
	}
	
	public String addTaskAcceptance(){
		User loginUser = (User) getSession().getAttribute("user");
		if(loginUser!=null){
			// taskAcceptance must have been bound from the request. The user is attached only when
			// someone is logged in, and the accept time is always the server's current time.
			taskAcceptance.setUser(loginUser);
		}
		taskAcceptance.setAcceptTime(new Date());
		boolean success = ganttService.addTaskAcceptance(taskAcceptance,loginUser);
		if(!success){
			setMessage("保存任务验收失败！");
		}else{
			setMessage("保存任务验收成功！");
			setSuccess(true);
		}
		return SUCCESS;
	}
	
	public String findTaskAcceptanceByTaskUID(){
		String taskUID = getRequest().getParameter("taskUID");
		jsonPage = ganttService.findTaskAcceptanceByTaskUID(taskUID);
 		return SUCCESS;
	}
	
	
	public String modifyTask(){
		try {
			User loginUser = (User) getSession().getAttribute("user");
			
			// Normalises the duration through Float: "3" becomes "3.0". Non-numeric text throws,
			// is logged, and leaves the success flag unset.
			if(StringUtils.isNotBlank(_task.getDuration())){
				_task.setDuration(String.valueOf(Float.parseFloat(_task.getDuration())));
			}
			
			
			boolean success = ganttService.modifyTask(_task,loginUser);
			// This stamp uses the key "taskLoadTime", not the "ganttLoadTime" that
			// isNeedReLoadTask reads.
			getSession().setAttribute("taskLoadTime",DateUtil.getDate());
			if(!success){
				setMessage("修改任务时出现错误！");
				setSuccess(false);
			}else{
				logger.jtyInfo("修改了任务");
				setSuccess(true);
			}
		} catch (Exception e) {
			logger.error("modifyTask！",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 	自动计算完成比例
	 * @return
	 */
	public String modifyTaskCalcPercent(){
		try {
			// task and projectId come from bound parameters; the text the service returns is
			// passed on to the client as the message.
			String message = ganttService.modifyTaskCalcPercent(task,projectId);
			setMessage(message);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("自动计算完成比例时发生错误",e);
			setSuccess(false);
		}
		return SUCCESS;
	}
	
	public String modifyTaskStatus(){
		User user = (User) getSession().getAttribute("user");
		try {
			// A missing session user throws inside the try and is reported as success false.
			ganttService.modifyTaskStatus(taskUid,statusId,user.getId());
		 	setSuccess(true);
		} catch (Exception e) {
		 	setSuccess(false);
		 	logger.error("修改任务状态",e);
		}
		return SUCCESS;
	}
	
	
//	状态为待验收时,填写完成百分比,修改
	public String modifyTaskPercent(){
		try {
			User user = (User) getSession().getAttribute("user");
			boolean success = ganttService.modifyTaskPercent(task,user);
			// The stamp is written whether the service returned true or false, but not when it
			// threw.
			getSession().setAttribute("taskFindTime", new Date());
			if(success){
				setSuccess(true);
			}
		} catch (Exception e) {
			logger.error("修改任务信息",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 	modify the milestone
	 * @return
	 */
	public String modifyMilestone(){
		try {
			// A milestone has no length, so finish takes the start value before start is moved to
			// the end of its day.
			this.task.setFinish(this.task.getStart());
			// 节点时间设为当天最后一秒
			Date start = this.task.getStart(); 
			if (start != null) {
				// Adjusts the Date in place through the deprecated setters in the default time
				// zone; a start of 09:30 becomes 23:59:59 on the same day.
				start.setHours(23);
				start.setMinutes(59);
				start.setSeconds(59);
				this.task.setStart(start);
			}
			User loginUser = (User) getSession().getAttribute("user");
			Task rootTask = ganttService.modifyMilestone(this.task,loginUser,modify);
			// Must follow modifyMilestone, because it works on the root task that call returns.
			ganttService.modifyMileStoneFormTask(rootTask);
			logger.jtyInfo("修改了节点");
			setSuccess(true);
		} catch (Exception e) {
			logger.error("修改节点",e);
			setMessage("修改任务时出现错误！");
			setSuccess(false);
		}
		return SUCCESS;
	}
	//删除任务人员
	public String deleteAssignment(){
		try {
			boolean success = ganttService.deleteAssignment(taskUid);
			if(!success){
				setSuccess(false);
			}else{
				setSuccess(true);
			}
		} catch (Exception e) {
			logger.error("deleteAssignment！",e);
		}
		return SUCCESS;
	}
	
	public String addTaskAssignment(){
		try {
			User userLogin = (User) getSession().getAttribute("user");
			if (!BlankUtil.isBlank(participation)) {
				taskAssignment.setParticipation(Float.valueOf(participation));
			}
			// Parses jsonData into a TaskAssignment array using object-array mode with
			// TaskAssignment as the root class. Arrays.asList gives a fixed-size list backed by
			// that array.
			JSONArray jsonArray = JSONArray.fromObject(jsonData);
			JsonConfig config = new JsonConfig();
			config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			config.setRootClass(TaskAssignment.class);
			TaskAssignment[] array = (TaskAssignment[]) JSONSerializer.toJava(jsonArray, config);
			List<TaskAssignment> taList = Arrays.asList(array); //所有需要添加的人员
			ganttService.addComparePerson(taskUid, taList, userLogin);  //将选中的人员比较 从中剔除一样的人员
			// Runs after the comparison step and receives the same list object.
			ganttService.addTaskAssignment(taList, taskUid, descriptions);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("批量添加人员时出现错误!",e);
		}
		return SUCCESS;
	}
	
	public String searchRelationInfo(){
		try {
			// Failures are only logged and leave jsonPage as it was.
			setJsonPage(ganttService.searchRelationInfo(taskUid));		
		} catch (Exception e) {
			logger.error("查询与任务相关的需求或缺陷时发生异常", e);
		}
		return SUCCESS;
	}
	
	
	public String getTabId() {
		return tabId;
	}
	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public TaskAcceptance getTaskAcceptance() {
		return taskAcceptance;
	}

	public void setTaskAcceptance(TaskAcceptance taskAcceptance) {
		this.taskAcceptance = taskAcceptance;
	}

	public Task get_task() {
		return _task;
	}

	public void set_task(Task _task) {
		this._task = _task;
	}

	public TaskAssignment getTaskAssignment() {
		return taskAssignment;
	}

	public void setTaskAssignment(TaskAssignment taskAssignment) {
		this.taskAssignment = taskAssignment;
	}

	public String getTaskUid() {
		return taskUid;
	}

	public void setTaskUid(String taskUid) {
		this.taskUid = taskUid;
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



	public Task getTask() {
		return task;
	}



	public void setTask(Task task) {
		this.task = task;
	}



	public String getStatusIds() {
		return statusIds;
	}



	public void setStatusIds(String statusIds) {
		this.statusIds = statusIds;
	}



	public String getUserIds() {
		return userIds;
	}



	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}



	public Date getCurrentMilestoneDate() {
		return currentMilestoneDate;
	}



	public void setCurrentMilestoneDate(Date currentMilestoneDate) {
		this.currentMilestoneDate = currentMilestoneDate;
	}



	public Short getStatusId() {
		return statusId;
	}



	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public String getParticipation() {
		return participation;
	}

	public void setParticipation(String participation) {
		this.participation = participation;
	}
	
	public String getJsonData() {
		return jsonData;
	}
	
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	
	public String getTaskName() {
		return taskName;
	}
	
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getUids() {
		return uids;
	}
	public void setUids(String uids) {
		this.uids = uids;
	}

	public String getUidAndIds() {
		return uidAndIds;
	}
	public void setUidAndIds(String uidAndIds) {
		this.uidAndIds = uidAndIds;
	}
	
	/**
	 * Holds the download name after it has been encoded for the requesting browser.
	 */
	private String downFileName;

	public String getDownFileName() {
		return downFileName;
	}

	public void setDownFileName(String downFileName) {
		try {
			// The name is encoded to suit the User-Agent header; if the encoding is unsupported,
			// the unencoded name is kept.
			downFileName = FileUtil.encodeDownFileName(downFileName,
					getRequest().getHeader("User-Agent"));
		} catch (UnsupportedEncodingException e) {
			logger.error("设置下载文件名时出现错误！", e);
		}
		this.downFileName = downFileName;
	}
	
	public Integer getProjectId() {
		return projectId;
	}
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
	
}
