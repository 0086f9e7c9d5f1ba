/*
 * Serves the task-decomposition screen of a project plan: it loads, lists and queries tasks, adds,
 * moves, edits and deletes them, locks them and staffs them, handing each request to the plan,
 * decomposition or Gantt service. Because the class is prototype-scoped, Spring gives out a new
 * instance on each lookup, so the parameter fields below hold only one request's input. Each
 * action method reads the logged-in user from the session attribute "user", calls one service or a
 * short sequence of them, records the outcome through setSuccess, setMessage or setJsonPage, and
 * returns SUCCESS. Several writes stamp the session attribute "taskLoadTime" with the current
 * date, and isWantReLoadDecompositionTask later compares a stored stamp against the project's data
 * to tell the page to refresh.
 */
package com.torleto.plan.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.Lockedup;
import com.torleto.domain.User;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.plan.service.GanttService;
import com.torleto.plan.service.ProjectPlanService;
import com.torleto.plan.service.TaskDecompositionService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Description : 任务分解
 */
@Controller
@Scope("prototype")
public class TaskDecompositionAction extends BaseAction {
	
	/**
	 * 当前action类的log4j日志管理器
	 */
	private static JtyLogger logger = JtyLogger.getLogger(TaskDecompositionAction.class,"任务分解");
	
	/**序列化号*/
	private static final long serialVersionUID = -7199450207552064034L;
	
	/**任务分解service*/
	@Resource private TaskDecompositionService taskDecompositionService;
	
	/**项目计划服务类*/
	@Resource private ProjectPlanService projectPlanService;
	
	/**
	 * Gantt service used for batch deletion, status changes, staffing, full task edits, relation
	 * lookups and acceptance lookups.
	 */
	@Resource  private GanttService ganttService;
	
	/**
	 * Holds the submitted task for addDecompositionTask and modifyDecompositionTask, and holds the
	 * task that loadDecompositionTask fetches for the response.
	 */
	private Task task;
	
	/**任务uid*/
	private String taskUid;

	/**父结点uid*/
	private String parentUid;
	
	/**项目id */
	private Integer projectId;
	/** 会话中保存任务加载时间的属性名（用于比较，判断用户的当前操作集合是否和数据库中保持一致） **/
	private String loadTimeFlag;

	/**锁定相关数据*/
	private Lockedup lockedup;
	
	/**排序序号*/
	private int ord;
	
	/**用于属性操作*/
	private String value;
	
	/**属性名*/
	private String property;
	
	
	/**批量删除时的uids*/
	private String uids;
	
	/**人员Id*/
	private Integer[] personIdArr;
	
	/**状态Id*/
	private Short[] statusIdArr;
	
	/**记录数开始位置*/
	private Integer start;
	
	/**显示的记录条数*/
	private Integer limit;
	
	/**是否显示子任务*/
	private boolean showChildren;
	
	/**任务摘要*/
	private String summary;
	
	/**任务名称*/
	private String taskName;
	
	/**正序或反序*/
	private String dir;
	
	/**排序字段*/
	private String sort;
	
	/**状态id*/
	private Short statusId;
	
	/**描述数组*/
	private String[] descriptions;
	
	/**人员类型字符串，用,分隔*/
	private String typeIds;
	
	/**
	 * Comma-separated participation values, passed to addTaskUserByBatch together with userIds,
	 * typeIds and descriptions.
	 */
	private String participations;
	
	/**是否覆盖*/
	private boolean isCover;
	
	/**
	 * User ids passed as one string to the batch staffing call.
	 */
	private String userIds;
	
	/**是否获取根父节点的标志信息*/
	private boolean needCheckRoot;
	
	/**是否获取父节点的标志信息*/
	private boolean showParent;
	
	/**
	 * JSON array text that addDecompositionTaskAssignment turns into TaskAssignment objects.
	 */
	private String jsonData;
	
	/**
	 * Receives the parsed participation value in addDecompositionTaskAssignment.
	 */
	private TaskAssignment taskAssignment;
	
	/**参与度*/
	private String participation;
	
	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public TaskAssignment getTaskAssignment() {
		return taskAssignment;
	}

	public void setTaskAssignment(TaskAssignment taskAssignment) {
		this.taskAssignment = taskAssignment;
	}
	
	public String getParticipation() {
		return participation;
	}

	public void setParticipation(String participation) {
		this.participation = participation;
	}
	
	public boolean isNeedCheckRoot() {
		return needCheckRoot;
	}

	public void setNeedCheckRoot(boolean needCheckRoot) {
		this.needCheckRoot = needCheckRoot;
	}
	
	public String[] getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String[] descriptions) {
		this.descriptions = descriptions;
	}
	
	public String getTypeIds() {
		return typeIds;
	}

	public void setTypeIds(String typeIds) {
		this.typeIds = typeIds;
	}

	public String getParticipations() {
		return participations;
	}

	public void setParticipations(String participations) {
		this.participations = participations;
	}

	public boolean isCover() {
		return isCover;
	}

	/**
	 * Under JavaBeans naming this setter exposes the property as "cover", not "isCover".
	 */
	public void setCover(boolean isCover) {
		this.isCover = isCover;
	}
	
	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public Short getStatusId() {
		return statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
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
	
	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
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

	public String getParentUid() {
		return parentUid;
	}

	public void setParentUid(String parentUid) {
		this.parentUid = parentUid;
	}
	
	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}
	
	public Lockedup getLockedup() {
		return lockedup;
	}

	public void setLockedup(Lockedup lockedup) {
		this.lockedup = lockedup;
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
	
	/**
	 * Looks up the current user's assignment type on taskUid and puts it into the action context
	 * as "typeId". A missing session user makes user.getId() throw here, because nothing catches
	 * it.
	 */
	public String taskDecomposition()
	{
		User user = (User)this.getSession().getAttribute("user");
		Byte typeId = taskDecompositionService.loadTaskAssignmentType(user.getId(),this.taskUid);
		this.getActionContext().put("typeId",typeId);
		return SUCCESS;
	}
	
	public String loadDecompositionTask()
	{
		// Only fills the task field; the returned view or serializer reads it through getTask.
		this.task = this.taskDecompositionService.loadTask(taskUid);
		return SUCCESS;
	}
	
	public String addDecompositionTask() {
		try {
			User user = (User)this.getSession().getAttribute("user");
			// The session stamp and success flag are set only when addTask returns, so a failed
			// add leaves the previous load time in place.
			this.projectPlanService.addTask(this.task,user,this.projectId);
			this.getSession().setAttribute("taskLoadTime",DateUtil.getDate());
			this.setSuccess(true);
		} catch(SecurityException e) {
			// A SecurityException's own message is passed to the client, while any other failure
			// is logged and replaced by a fixed message.
			this.setMessage(e.getMessage());
			this.setSuccess(false);
		} catch(Exception e) {
			logger.error("添加默认的任务时出现错误！",e);
			this.setMessage("添加默认的任务时出现错误！");
			this.setSuccess(false);
		}
		return SUCCESS;
	}
	
	/**
	 * Description : 判断是否需要刷新页面
	 */
	public String isWantReLoadDecompositionTask() {
		try{
			// loadTimeFlag is supplied by the request and names which session attribute holds the
			// load time; an unknown name reads as null.
			Date loadTime = (Date)this.getSession().getAttribute(loadTimeFlag); 
			// With no stored time the page is asked to refresh. The result is reported only
			// through the message, because the success flag is never set in this method.
			if(loadTime==null){
				this.setMessage("请刷新页面!");
			}else{
				// The service decides from the project id and the stored time whether the data
				// changed after that time. A true result sets a refresh message, and false leaves
				// the message empty.
				boolean isNeedReLoadTask = this.projectPlanService.isNeedReLoadTask(this.projectId,loadTime);
				if(isNeedReLoadTask)
					this.setMessage("数据已更新，请刷新界面后继续操作！"); 
			}
		}catch(Exception e){
			logger.error("isWantReLoadDecompositionTask！",e);
		}
		return SUCCESS;
	}
	
	/**
	 * Description : 查询任务树
	 */
	public String taskDecompositionTree() {
		try {
			this.setJsonPage(this.taskDecompositionService.taskTree(this.projectId,this.taskUid));
			// Stamping after the tree loads makes later reload checks compare against the moment
			// the client received this tree.
			this.getSession().setAttribute("taskLoadTime",DateUtil.getDate());
		} catch (Exception e) {
			logger.error("查询任务树！",e);
		}
		return SUCCESS;
	}
	
	public String addDecompositionTaskLock() {
		User user = (User)this.getSession().getAttribute("user");
		// The lock is stamped with this session's id, the current time and the user before it is
		// stored, so the service can tell whose lock it is.
		this.lockedup.setSessionId(this.getSession().getId());
		this.lockedup.setLockedTime(DateUtil.getDate());
		this.lockedup.setUser(user);
        try {
    		String msg = 
    			this.taskDecompositionService.addDecompositonTaskLock(this.lockedup);
    		// A non-blank string from the service becomes the message while success is left as it
    		// was; a blank result adds no message.
    		if(StringUtils.isNotBlank(msg))
    			this.setMessage(msg);
		} catch (Exception e) {
			logger.error("添加锁定记录时出现错误",e);
			this.setMessage("添加锁定记录时出现错误");
			this.setSuccess(false);
		}
        
		return SUCCESS;
	}
	
	public String modifyTaskDecompositionParentUidAndOrd() {
		User user = (User)this.getSession().getAttribute("user");
		try {
			// Moves the task under parentUid at position ord. Unlike the property and ord updates,
			// this does not refresh taskLoadTime.
			this.projectPlanService.modifyParentUidAndOrd(this.taskUid,this.parentUid,this.ord,this.projectId,user);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			logger.error("根据任务的uid修改任务的parentUid和ord时出现错误！",e);
		}
		return SUCCESS;
	}
	
	public String taskDecompositionUpdateByProperty() {
		try {
			User user = (User)this.getSession().getAttribute("user");
			// Writes one named property of the task, given as a string value, on behalf of the
			// user's id.
			this.projectPlanService.modifyByProperty(this.taskUid,property,value,user.getId());
			this.getSession().setAttribute("taskLoadTime",DateUtil.getDate());
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("根据ID修改对象的属性时出现错误！",e);
			this.setMessage("根据ID修改对象的属性时出现错误！");
			this.setSuccess(false);
		}
		return SUCCESS;
	}
	public String modifyTaskDecompositionOrdByUid() {
		try {
			// Here the value field carries the ordering data, and the service alone interprets its
			// format.
			this.projectPlanService.modifyTaskOrdByUid(this.value);
			this.getSession().setAttribute("taskLoadTime",DateUtil.getDate());
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			logger.error("修改任务的ord时出现错误！",e);
		}
		return SUCCESS;
	}
	
	public String deleteDecompositionTasks(){
		User user = (User)this.getSession().getAttribute("user");
		try{
			// The uids string is passed whole, so any splitting happens in the Gantt service.
			ganttService.deleteBatchTask(this.uids,user);
			this.setSuccess(true);
		}catch(Exception e){
			this.setSuccess(false);
			logger.error("分解任务删除任务！",e);
		}
		return SUCCESS;
	}
	
	
	/**
	 * 查询任务列表
	 */
	public String listDecompositionTask() {
		try {
			// Filters by project, parent, people, statuses, name and summary, pages with start and
			// limit, sorts by sort and dir, and uses the three flags to include children, the root
			// check and parent data.
			this.setJsonPage(projectPlanService.listTask(projectId, parentUid, personIdArr, statusIdArr, taskName, start, limit,showChildren,summary,sort,dir,this.needCheckRoot,showParent));
		} catch (Exception e) {
			logger.error("查找任务列表时出现错误！",e);
		}
		return SUCCESS;
	}
	
	public String modifyDecompositionTaskStatus() {
		User user = (User) getSession().getAttribute("user");
		try {
			// Sets the new status on taskUid and records the acting user's id.
			ganttService.modifyTaskStatus(this.taskUid,this.statusId,user.getId());
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			logger.error("修改任务状态",e);
		}
		return SUCCESS;
	}
	
	public String addDecompositionTaskUserByBatch(){
		try{
			User user = (User) getSession().getAttribute("user");
			// isCover is passed with the staff lists so the service can choose between replacing
			// and adding to existing staff.
			ganttService.addTaskUserByBatch(userIds,taskUid,typeIds,participations,descriptions,isCover,user);
			this.setSuccess(true);
		}catch(Exception e){
			logger.error("批量添加任务人员",e);
		}
		return SUCCESS;
	}
	
	public String modifyDecompositionTask(){
		try{
 			User user = (User) this.getSession().getAttribute("user");
 			// A non-blank duration is normalised through Float, so "3" becomes "3.0". A
 			// non-numeric value throws NumberFormatException, a RuntimeException that the handler
 			// below catches and only logs.
 			if(StringUtils.isNotBlank(task.getDuration())){
 				task.setDuration(Float.parseFloat(task.getDuration()) + "");
 			}
			boolean ok = ganttService.modifyTask(task,user);
			// The session stamp is refreshed whether or not the edit reports success.
			this.getSession().setAttribute("taskLoadTime",DateUtil.getDate());
			if(!ok){
				this.setMessage("修改任务时出现错误！");
				this.setSuccess(false);
			}else{
				logger.jtyInfo("修改了任务");
				this.setSuccess(true);
			}
		}catch(RuntimeException e){
			logger.error("modifyDecompositionTask！",e);
		}
		return SUCCESS;
	}
	
	public String listDecompositionTaskPerson() {
		// Both ids are required; when either is missing jsonPage is left unchanged and nothing is
		// queried.
		if (null != projectId && null !=taskUid) {
			try {
				this.jsonPage = projectPlanService.listTaskPerson(projectId, taskUid, null);
			} catch(Exception e) {
				logger.error("listTaskPerson方法出错",e);
			}
		}
		return SUCCESS;
	}
	
	public String searchDecompositionTaskRelationInfo(){
		try{
			this.setJsonPage(ganttService.searchRelationInfo(this.taskUid));
		}catch(Exception e){
			logger.error("查询与任务相关的需求或缺陷时发生异常",e);
		}
		return SUCCESS;
	}
	
	public String findDecompositionTaskAcceptanceByTaskUID(){
		 // The uid comes straight from the request parameter "taskUID", not from the bound taskUid
		 // field.
		 String taskUID = this.getRequest().getParameter("taskUID");
		 this.jsonPage = this.ganttService.findTaskAcceptanceByTaskUID(taskUID);
		 return SUCCESS;
	 }
	
	public String addDecompositionTaskAssignment(){
		try{
			User user = (User) getSession().getAttribute("user");
			// A non-blank participation string is parsed as a float, so "0.5" becomes 0.5f, and a
			// non-numeric string throws into the catch below.
			if(!BlankUtil.isBlank(participation))
				taskAssignment.setParticipation(Float.valueOf(participation));
			//由自定义的数组中构造list
			JSONArray ja = JSONArray.fromObject(jsonData);
			// With object-array mode and TaskAssignment as root class, json-lib returns an Object
			// array whose elements are TaskAssignment instances. Each JSON object in jsonData
			// becomes one element, so the cast on the next line holds.
			JsonConfig jf = new JsonConfig();
			jf.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			jf.setRootClass(TaskAssignment.class);
			TaskAssignment[] pts = (TaskAssignment[])JSONSerializer.toJava(ja,jf);
			// Arrays.asList gives a fixed-size list backed by the array, so the services can
			// modify elements but cannot add or remove entries.
			List<TaskAssignment> ptls = Arrays.asList(pts);
			// The same list goes first to addComparePerson and then to addTaskAssignment with the
			// descriptions. If the first call throws, no assignments are added and success stays
			// unset.
			ganttService.addComparePerson(taskUid, ptls, user);
			//设置任务分配指派人
			ganttService.addTaskAssignment(ptls,taskUid,descriptions);
			this.setSuccess(true);
		}catch(Exception e){
			logger.error("批量添加人员时出现错误!",e);
		}
		return SUCCESS;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public String getLoadTimeFlag() {
		return loadTimeFlag;
	}

	public void setLoadTimeFlag(String loadTimeFlag) {
		this.loadTimeFlag = loadTimeFlag;
	}

	public String getUids() {
		return uids;
	}

	public void setUids(String uids) {
		this.uids = uids;
	}

	public boolean isShowParent() {
		return showParent;
	}
	
	public void setShowParent(boolean showParent) {
		this.showParent = showParent;
	}
	
}
