package com.torleto.service.impl;

import com.torleto.beans.SvnEntryLogExportBean;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Events;
import com.torleto.domain.File;
import com.torleto.domain.LevelPoint;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.SProjectType;
import com.torleto.domain.User;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.plan.domain.TaskLog;
import com.torleto.project.beans.ProjectNodeBean;
import com.torleto.projectplan.domain.Plan;
import com.torleto.projectplan.domain.RPlanFile;
import com.torleto.service.ProjectService;
import com.torleto.ticket.domain.Ticket;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.ImportAndExportUtil;
import com.torleto.utils.WarningUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;

/**
 * Project service: loads the project tree, checks project operation rights, edits a project's
 * parent and type, and builds XML exports of tickets, SVN logs, tasks and plans.
 */
@Service("projectService")
public class ProjectServiceImpl implements ProjectService {
	
	@Resource
	private CommonDao commonDao;
	
	/*
	 * 项目、创建用户和创建时间
	 */
	final class ProjectCreation {
		private Project project;
		private User user;
		private Date createDate;

		public ProjectCreation(Project project, User user, Date createDate) {
			this.project = project;
			this.user = user;
			this.createDate = createDate;
		}

		public final Project getProject() {
			return project;
		}

		public final User getUser() {
			return user;
		}

		public final Date getCreateDate() {
			return createDate;
		}
	}
	
	/**
	 * 加载用户可见的项目节点
	 * 
	 * @param loginUserId   当前登陆用户的ID
	 * @param isArchived    是否包含已归档的项目
	 * @param isFiltered    为true且用户有系统管理权限时，不按用户过滤项目
	 * @return 项目节点列表
	 */
	private List<ProjectNodeBean> loadProjectNodes( Integer loginUserId, boolean isArchived, boolean isFiltered)
			throws Exception {
		Map<String,Object> queryParams = new HashMap<String, Object>();
		queryParams.put("deleted", false);
		String sqlQuery = "";
		
		// The default of true is never used on its own, because the test below also requires
		// isFiltered.
		boolean isAdmin = true;
		
		if(isFiltered){
			isAdmin = hasSystemAdminAuth(loginUserId);
		}
		
		
		// The unfiltered list is used only when isFiltered is true and the user has system admin
		// rights. Every other call returns just the user's own projects.
		if( isFiltered &&  isAdmin){ 
			//不按用户过滤项目; 
			if(!isArchived) { 
				/*======查询所有未归档的项目=======*/ 
				sqlQuery = "select project.id id,project.name name,project.type_id typeId," +
				"project.is_archived archived,project.father_id parentId " +
				",s_project_importance.id importanceId,s_project_importance.name importanceName,s_project_importance.ord importanceOrd " +
				"from project  join project_person  on project.id = project_person.project_id " +
				"LEFT JOIN s_project_importance ON project.importance_id = s_project_importance.id " +
				"where project.is_deleted = :deleted and project.is_archived = :archived " +
				 " GROUP BY id order by s_project_importance.ord desc,project.name";
				// Only the non-archived branches bind :archived. The archived branches have no
				// such placeholder and return archived and unarchived projects together.
				queryParams.put("archived", false);
			} else {
				sqlQuery = "select project.id id,project.name name,project.type_id typeId," +
				"project.is_archived archived,project.father_id parentId" +
				",s_project_importance.id importanceId,s_project_importance.name importanceName,s_project_importance.ord importanceOrd " +
				"from project  join project_person  on project.id = project_person.project_id " +
				"LEFT JOIN s_project_importance ON project.importance_id =s_project_importance.id " +
				"where project.is_deleted = :deleted   GROUP BY id order by s_project_importance.ord desc,project.name";
			}
		} else {
			/*=====查询用户自己项目=====*/
				queryParams.put("userId", loginUserId);
				if(!isArchived) { 
					sqlQuery = "select project.id id,project.name name,project.type_id typeId," +
							"project.is_archived archived,project.father_id parentId " +
							",s_project_importance.id importanceId,s_project_importance.name importanceName,s_project_importance.ord importanceOrd " +
							"from project  join project_person  on project.id = project_person.project_id " +
							"LEFT JOIN s_project_importance ON project.importance_id = s_project_importance.id " +
							"where project.is_deleted = :deleted and project.is_archived = :archived " +
							"and project_person.user_id=:userId  GROUP BY id order by s_project_importance.ord desc,project.name";
					queryParams.put("archived", false);
				} else {
					sqlQuery = "select project.id id,project.name name,project.type_id typeId," +
							"project.is_archived archived,project.father_id parentId" +
							",s_project_importance.id importanceId,s_project_importance.name importanceName,s_project_importance.ord importanceOrd " +
							"from project  join project_person  on project.id = project_person.project_id " +
							"LEFT JOIN s_project_importance ON project.importance_id =s_project_importance.id " +
							"where project.is_deleted = :deleted  and project_person.user_id=:userId  " +
							"GROUP BY id order by s_project_importance.ord desc,project.name";
				}
		
		}
		List<ProjectNodeBean> projectNodes = null;

		// The aliases in the SQL must match ProjectNodeBean properties for the aliasToBean
		// transformer to fill them.
		SQLQuery query = commonDao.findObjectsBySQL(sqlQuery);
		query.setProperties(queryParams);
		query.addScalar("id", Hibernate.INTEGER);
		query.addScalar("name", Hibernate.STRING);
		query.addScalar("typeId", Hibernate.SHORT);
		query.addScalar("archived", Hibernate.BOOLEAN);
		query.addScalar("parentId", Hibernate.INTEGER);
		// The importance columns come from a LEFT JOIN, so they are null for a project without an
		// importance.
		query.addScalar("importanceId", Hibernate.SHORT);
		query.addScalar("importanceName", Hibernate.STRING);
		query.addScalar("importanceOrd", Hibernate.STRING);
		query.setResultTransformer(Transformers.aliasToBean(ProjectNodeBean.class));
		projectNodes = WarningUtil.getListByCast(query.list());

		return projectNodes;
	}

	@Override
	public boolean checkProjectOperation(Integer _userId, Integer _projectId,Integer operId) {

		SQLQuery query = commonDao.findObjectsBySQL(
				"select count(rup.id) from r_user_projectauth rup where rup.user_id = ? and rup.project_id =? and rup.operation_id=?");
		query.setParameter(0, _userId);
		query.setParameter(1, _projectId);
		query.setParameter(2, operId);
		// The cast expects the native count to come back as BigInteger. Any other numeric type
		// throws ClassCastException.
		int roleOperCount  = ((BigInteger)query.uniqueResult()).intValue();
		// A direct user grant is checked first, and the role-based grant is queried only when
		// there is none. Either one is enough to allow the operation.
		if(roleOperCount > 0){
			return true;
		}else{//auth_for_role_operation
			query = commonDao.findObjectsBySQL(
					"select count(rrp.id) from r_role_projectauth rrp join project_role pr on rrp.role_id = pr.id "
					+ "join r_user_projectrole rupr on rupr.role_id = pr.id where pr.project_id =? and rupr.user_id =?"
					+ " and rrp.operation_id=?");
			// This query binds the project before the user, the opposite order to the first query.
			query.setParameter(0, _projectId);
			query.setParameter(1, _userId);
			query.setParameter(2, operId);
			int userRoleOperCount  = ((BigInteger)query.uniqueResult()).intValue();
			if(userRoleOperCount >0 ){
				return true;	
			}
		}
	
		return false;
	}

	@Override
	public void modifyProject(Integer projectId, Integer parentId,
			Short projectTypeId) {

		Project project = commonDao.getObject(projectId, Project.class);
		// A null parentId detaches the project to the top level. A null projectTypeId below leaves
		// the current type unchanged.
		if(parentId == null ){
			project.setProject(null);
		}else{
			project.setProject(commonDao.getObject(parentId, Project.class));
		}
		if(projectTypeId != null){
			project.setSProjectType(commonDao.getObject(projectTypeId, SProjectType.class));
		}
		commonDao.updateObject(project);
	}
	
	/*
	 * 获取一个干系人的所有职务信息,并拼接成 "职务名,职务名,职务名" 的格式
	 * 
	 */
	private String  getPersonPostNames(int personId) throws Exception{
		String hql = "select rpp.post.name from RPersonPost rpp where rpp.person.id = ?";
		
		StringBuffer rb = new StringBuffer();
		List<String> postNames = commonDao.findObjectsByQuery(hql,personId,Integer.MAX_VALUE);
		if(!BlankUtil.isBlank(postNames)){
			// Post names are joined with commas and no trailing comma, so ["A","B"] gives "A,B".
			// No posts gives "".
			for(int i=0;i<postNames.size();i++){
				rb.append(postNames.get(i));
				if(i<postNames.size()-  1){
					rb.append(",");
				}
			}
		}
		return rb.toString();
	}
	
	/*
     * 功能描述：通过正则表达式提取HTML中img src路径
     */
	private  static List<String> extractImageUrls(String _html) throws Exception {
	    // (?i) follows the '<', so "img" and "src" match in any case. Only double-quoted src
	    // values are taken, and the lazy [^>]+? stops at the first src in the tag. For example,
	    // <IMG class="a" src="x.png"> yields x.png.
	    final String regex = "<(?i)img[^>]+?src=\"([^\">]+)\"";
	    final Pattern pattern = Pattern.compile(regex);
	    final List<String> linkList = new ArrayList<String>();
	    // A null html string throws NullPointerException here.
	    final Matcher m = pattern.matcher(_html);
	    while (m.find()) linkList.add(m.group(1));
	    return linkList;
	}
	
	/*
     * 功能描述：循环日报列表获取所有的img src路径
     */
	private  static List<String> extractImageUrlsFromEvents(final List<Events> _eventList) throws Exception {
	    final String regex = "<(?i)img[^>]+?src=\"([^\">]+)\"";
	    final List<String> imageURLList = new ArrayList<String>();
	    for(Events _event:_eventList){
	    	// The pattern is recompiled for each event. URLs keep event order, and duplicates are
	    	// kept.
	    	Matcher m = Pattern.compile(regex).matcher(_event.getContent());
	    	while(m.find()){
	    		imageURLList.add(m.group(1));
	    	}
	    }
	    
	    return imageURLList;
	}
	
	@Override
	public void addEventToProject(Integer _projectId,Integer _eventId)
			throws Exception {
		String hql = "from Events e where e.id=? ";
		Events event = (Events) commonDao.uniqueResultHQL(hql,_eventId);
		// The loaded event is moved to the project and then saved.
		event.setProjectId(_projectId);
		commonDao.saveObject(event);
	
	}
	
	private Document appendTicketsToXml(Document _document,List<Ticket> _ticketList,String _uid,String _monitorValue) throws Exception{
		Element itemNode,ticketNode = _document.getRootElement();
		(itemNode = ticketNode.addElement("tickets")).addElement("imgPath").addText(_uid);
		for(Ticket ticket: _ticketList){
			Element _ticketNode = itemNode.addElement("ticket");
			_ticketNode.addElement("monitorTicketUid").addText(ticket.getUid());
			_ticketNode.addElement("title").addText(ticket.getTitle());
			_ticketNode.addElement("problemDesc").addText(ticket.getProblemDesc());
			if(ticket.getSTicketType() != null){
				_ticketNode.addElement("typeName").addText(ticket.getSTicketType().getName());
			}else{
				_ticketNode.addElement("typeName").addText("");
			}
			if(ticket.getSTicketStatus() != null){
				_ticketNode.addElement("statusName").addText(ticket.getSTicketStatus().getName());
			}else{
				_ticketNode.addElement("statusName").addText("");
			}
			_ticketNode.addElement("statusId").addText(String.valueOf(ticket.getSTicketStatus().getId()));
			_ticketNode.addElement("severityId").addText(String.valueOf(ticket.getSTicketSeverity().getId()));
			if(ticket.getSTicketSeverity() != null){
				_ticketNode.addElement("severity").addText(ticket.getSTicketSeverity().getName());
			}else{
				_ticketNode.addElement("severity").addText("");
			}
			if(ticket.getPersonByDisposerId() != null){
				_ticketNode.addElement("disposer").addText(ticket.getPersonByDisposerId().getName());
			}else{
				_ticketNode.addElement("disposer").addText("");
			}
			if(ticket.getBornTime() != null){
				// Times are formatted with hyphens ("HH-mm-ss"), so readers of this XML must parse
				// that pattern and not colons.
				_ticketNode.addElement("bornTime").addText(DateUtil.format(ticket.getBornTime(), "yyyy-MM-dd HH-mm-ss"));
			}else{
				_ticketNode.addElement("bornTime").addText("");
			}
			if(ticket.getDisposeTime() != null){
				_ticketNode.addElement("disposeTime").addText(DateUtil.format(ticket.getDisposeTime(), "yyyy-MM-dd HH-mm-ss"));
			}else{
				_ticketNode.addElement("disposeTime").addText("");
			}
			if(ticket.getPersonByReporterId() != null){
				_ticketNode.addElement("reportor").addText(ticket.getPersonByReporterId().getName());
			}else{
				_ticketNode.addElement("reportor").addText("");
			}
			if(ticket.getProduct() != null){
				_ticketNode.addElement("moduleName").addText(ticket.getProduct().getName());
			}else{
				_ticketNode.addElement("moduleName").addText("");
			}
			// Image files referenced in each ticket's description are copied while that ticket's
			// node is built.
			List<String> list = extractImageUrls(ticket.getProblemDesc());
			ImportAndExportUtil.copyImageToFolder(list, ConfigUtil.fileUploadPath, _monitorValue);
		}
		return _document;
	}
	
	private static Document appendSvnLogsToXml(Document _document,List<SvnEntryLogExportBean> _svnEntryLogExportBeans) throws Exception{
		Element itemNode,svnLogNode = _document.getRootElement();
		itemNode = svnLogNode.addElement("svnLogs");
		for(SvnEntryLogExportBean svnEntryLogExportBean: _svnEntryLogExportBeans){
			Element svnEntryLogNode = itemNode.addElement("svnLog");
			svnEntryLogNode.addElement("configurationItemUrl").addText(svnEntryLogExportBean.getConfigurationItemUrl());
			svnEntryLogNode.addElement("configurationVersion").addText(String.valueOf(svnEntryLogExportBean.getConfigurationVersion()));
			svnEntryLogNode.addElement("operateType").addText(svnEntryLogExportBean.getOperateType());
			svnEntryLogNode.addElement("author").addText(svnEntryLogExportBean.getAuthor());
			svnEntryLogNode.addElement("operateDate").addText(DateUtil.format(svnEntryLogExportBean.getOperateDate(), "yyyy-MM-dd HH-mm-ss"));
			// A blank message is written as empty text, so the message element is always present.
			if(StringUtils.isNotBlank(svnEntryLogExportBean.getMessage())){
				svnEntryLogNode.addElement("message").addText(svnEntryLogExportBean.getMessage());
			}else{
				svnEntryLogNode.addElement("message").addText("");
			}
			svnEntryLogNode.addElement("fileNumber").addText(String.valueOf(svnEntryLogExportBean.getFileNumber()));
			svnEntryLogNode.addElement("configurationItem").addText(svnEntryLogExportBean.getConfigurationItem());
			svnEntryLogNode.addElement("fileInformation").addText(svnEntryLogExportBean.getFileInformation());
			svnEntryLogNode.addElement("addCount").addText(String.valueOf(svnEntryLogExportBean.getAddCount()));
			svnEntryLogNode.addElement("modifyCount").addText(String.valueOf(svnEntryLogExportBean.getModifyCount()));
			svnEntryLogNode.addElement("deleteCount").addText(String.valueOf(svnEntryLogExportBean.getDeleteCount()));
			svnEntryLogNode.addElement("replaceCount").addText(String.valueOf(svnEntryLogExportBean.getReplaceCount()));
			svnEntryLogNode.addElement("size").addText(String.valueOf(svnEntryLogExportBean.getSize()));
		}
		return _document;
	}
	
	private Document appendTasksToXml(Document _document,
			List<Task> _taskList,List<RTaskFile> _taskFileList,Integer _projectId)
			throws Exception {
		List<File> fileList = null;
		StringBuffer logsBuffer = null;
		List<TaskLog> taskLogsList = null;
		Element itemNode,taskNode = _document.getRootElement();
		itemNode = taskNode.addElement("tasks");
		String taskLogHql= "FROM TaskLog t WHERE t.task.uid=? AND t.task.project.id=?";
		for(Task task: _taskList){
			// Logs are matched by task uid together with the project id.
			taskLogsList = (List<TaskLog>) commonDao.findObjectsByQuery(taskLogHql, new Object[]{task.getUid(),_projectId}, 0);
			logsBuffer = new StringBuffer();
			if(!taskLogsList.isEmpty()){
				for(TaskLog _taskLog:taskLogsList){
					// Each log line reads date, person name, then "对计划 '<task>' 进行了操作：" and the
					// log content, and ends with <br>.
					logsBuffer.append(DateUtil.format(_taskLog.getCreateDate())+_taskLog.getUser().getPerson().getName());
					logsBuffer.append("对计划 '");
					logsBuffer.append(task.getName());
					logsBuffer.append("' 进行了操作：");
					logsBuffer.append(_taskLog.getContent());
					logsBuffer.append("<br>");
				}
			}
			Element taskNodez = itemNode.addElement("task");
			taskNodez.addElement("taskUid").addText(task.getUid());
			taskNodez.addElement("name").addText(task.getName());
			if(StringUtils.isNotBlank(task.getNotes())){
				taskNodez.addElement("comm").addText(task.getNotes());
			}else{
				taskNodez.addElement("comm").addText("");
			}  
			if(task.getSTaskImportant() != null){
				taskNodez.addElement("importantName").addText(task.getSTaskImportant().getName());
			}else{
				taskNodez.addElement("importantName").addText("");
			}
			if(task.getFinish() != null){
				taskNodez.addElement("planFinishTime").addText(DateUtil.format(task.getFinish(),
						"yyyy-MM-dd HH-mm-ss"));
			}else{
				taskNodez.addElement("planFinishTime").addText("");
			}
			if(task.getStart() != null){
				taskNodez.addElement("planStartTime").addText(DateUtil.format(task.getStart(),
						"yyyy-MM-dd HH-mm-ss"));
			}else{
				taskNodez.addElement("planStartTime").addText("");
			}
			if(task.getActualFinish() != null){
				taskNodez.addElement("actualFinishTime").addText(DateUtil.format(task.getActualFinish(),
						"yyyy-MM-dd HH-mm-ss"));
			}else{
				taskNodez.addElement("actualFinishTime").addText("");
			}
			if(task.getActualStart() != null){
				taskNodez.addElement("actualStartTime").addText(DateUtil.format(task.getActualStart(),
						"yyyy-MM-dd HH-mm-ss"));
			}else{
				taskNodez.addElement("actualStartTime").addText("");
			}
			if( task.getUpdateTime() != null ){
				taskNodez.addElement("updateTime").addText(DateUtil.format(task.getUpdateTime(),
						"yyyy-MM-dd HH-mm-ss"));
			}else{
				taskNodez.addElement("updateTime").addText("");
			}
			if(task.getPercentComplete() != null && task.getSTaskStatus() != null){
				taskNodez.addElement("planFinishStatus").addText(task.getName()+"("+task.getPercentComplete()+"%) 当前状态："+task.getSTaskStatus().getName());
			}else{
				taskNodez.addElement("planFinishStatus").addText("");
			}
			taskNodez.addElement("isMilestone").addText(String.valueOf(task.getMilestone()));
			if(task.getPriority() != null){
				taskNodez.addElement("priority").addText(String.valueOf(task.getPriority()));
			}else{
				taskNodez.addElement("priority").addText("");
			}
			if(task.getSTaskStatus() != null){
				// Status id 4 writes 完成, 1 writes 未完成, and any other id writes 取消.
				if(task.getSTaskStatus().getId().shortValue() == 4){
					taskNodez.addElement("processStatusName").addText("完成");
				}else if(task.getSTaskStatus().getId().shortValue() == 1){
					taskNodez.addElement("processStatusName").addText("未完成");
				}else{
					taskNodez.addElement("processStatusName").addText("取消");
				}

				taskNodez.addElement("processStatusName").addText(task.getSTaskStatus().getName());
			}else{
				taskNodez.addElement("processStatusName").addText("");
			}
			taskNodez.addElement("isSummary").addText(String.valueOf(task.getSummary()));
			
			Set<TaskAssignment> assignment = task.getTaskAssignments();
			// Work is the sum of level point times participation over all assignees, then times
			// the duration when it is set. Points 2 and 3 with participation 0.5 and 1.0 give 1.0
			// + 3.0 = 4.0, and duration "2" gives 8.0. A non-numeric duration throws
			// NumberFormatException.
			Double percentComplete = 0.0d;
			// personnelInvolved and taskWork are written only when the task has assignments, so a
			// task without any has neither element.
			if(!assignment.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				for(TaskAssignment ta:assignment) {
					sb.append(ta.getUser().getPerson().getName());
					sb.append("(");
					sb.append(ta.getSTaskAssignmenttype().getName());
					sb.append(")");
					sb.append(" 参与度：");
					sb.append(ta.getParticipation());
					sb.append("  工作安排：");
					sb.append(ta.getDescription());
					sb.append("<br>");
					
					if(ta.getUser().getPerson().getSLevel() != null){						
						short levelId = ta.getUser().getPerson().getSLevel().getId();
						LevelPoint point = commonDao.getObject(levelId, LevelPoint.class);
						if(point != null) {
							percentComplete += point.getPoint() * ta.getParticipation();						
						}
					}
				}
				
				if(StringUtils.isNotBlank(task.getDuration())){
					percentComplete = Double.valueOf(task.getDuration()) * percentComplete;
				}
				
				taskNodez.addElement("personnelInvolved").addText(sb.toString());
				taskNodez.addElement("taskWork").addText(String.valueOf(percentComplete));
			}
		}
		// rTaskFiles and taskFiles are added to the root, beside the tasks element, not inside it.
		Element rTaskFiles = taskNode.addElement("rTaskFiles");//rTaskFiles(rfile节点（多个）)
		fileList = new ArrayList<File>();
		for(RTaskFile rTaskFile: _taskFileList){
			Element fileNode = rTaskFiles.addElement("rfile");
			fileNode.setAttributeValue("taskUID", String.valueOf(rTaskFile.getTask().getUid()));
			fileNode.addElement("taskUID").addText(rTaskFile.getTask().getUid());
			fileNode.addElement("fileId").addText(rTaskFile.getFile().getId());
			fileNode.addElement("typeName").addText(rTaskFile.getSTaskFiletype().getName());
			// A file linked to several tasks is added once per link, so it appears that many times
			// under taskFiles.
			fileList.add(rTaskFile.getFile());
		}
	
		Element tasksFiles = taskNode.addElement("taskFiles");
		for(File oneFile : fileList){
			Element _fileNode = tasksFiles.addElement("file");
			_fileNode.setAttributeValue("id", String.valueOf(oneFile.getId()));
			_fileNode.addElement("name").addText(oneFile.getName());
			_fileNode.addElement("suffix").addText(oneFile.getSuffix());
			_fileNode.addElement("typeId").addText(String.valueOf(oneFile.getType().getId()));
			_fileNode.addElement("path").addText(oneFile.getPath());
			_fileNode.addElement("size").addText(String.valueOf(oneFile.getSize()));		
			_fileNode.addElement("createTime").addText(String.valueOf(oneFile.getCreateDate()));		
		}
		return _document;
	}
	private Document appendPlansToXml(Document _document,
			List<Plan> _planList,List<RPlanFile> _palnFileList,String name,String basePath) throws Exception {
		// With no plans, the method returns before either file section is written, even if plan
		// files were passed.
		if(_planList.isEmpty()){
			return _document;
		}
		Element itemNode,planNode = _document.getRootElement();
		itemNode = planNode.addElement("plans");
		Element planNodez ;
		for(Plan plan: _planList){
			planNodez = itemNode.addElement("plan");
			planNodez.addElement("planUid").addText(plan.getId().getPlanUid());
			// Optional plan fields are left out when empty, unlike tickets and tasks, which always
			// write an element.
			if(plan.getPlanTime() != null){
				planNodez.addElement("planTime").addText(DateUtil.format(plan.getPlanTime(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(StringUtils.isNotBlank(plan.getPlanContent())){
				planNodez.addElement("planContent").addText(plan.getPlanContent());
			}
			if(StringUtils.isNotBlank(plan.getPlanProgress()) ){
				planNodez.addElement("planProgress").addText(plan.getPlanProgress());
			}
			if(StringUtils.isNotBlank(plan.getPlanChanges())){
				planNodez.addElement("planChanges").addText(plan.getPlanChanges());
			}
			Person p = commonDao.getObject(plan.getPlanOperator(), Person.class);
			if(p != null) {
				planNodez.addElement("personName").addText(p.getName());				
			}
		}
		
		// Returning here skips the IN query, so it never runs with an empty id list.
		if(_palnFileList.isEmpty()){
			return _document;
		}
		List<String> fileIdList = new ArrayList<String>();
		Element rPlanFiles = planNode.addElement("rPlanFiles");
		for(RPlanFile rPlanFile: _palnFileList){
			Element fileNode = rPlanFiles.addElement("rfile");
			fileNode.setAttributeValue("planUid", String.valueOf(rPlanFile.getId().getPlanUid()));
			fileNode.addElement("planUid").addText(rPlanFile.getId().getPlanUid());
			fileNode.addElement("fileId").addText(rPlanFile.getId().getFileId());
			fileIdList.add(rPlanFile.getId().getFileId());
		}
		String sql = "select * from file f where f.id in(:fileId)";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("fileId", fileIdList);
		SQLQuery query = commonDao.findObjectsBySQL(sql);
		query.setProperties(params);
		query.addEntity(File.class);
		List<File> list = WarningUtil.getListByCast(query.list());
		Element planFilesNode = planNode.addElement("planFiles");
		// planFiles follows the order the query returns, not the order of rPlanFiles.
		for(File _planFile : list){
			Element _fileNode = planFilesNode.addElement("file");
			_fileNode.setAttributeValue("id", String.valueOf(_planFile.getId()));
			_fileNode.addElement("name").addText(_planFile.getName());
			_fileNode.addElement("suffix").addText(_planFile.getSuffix());
			_fileNode.addElement("typeId").addText(String.valueOf(_planFile.getType().getId()));
			_fileNode.addElement("path").addText(_planFile.getPath());
			_fileNode.addElement("size").addText(String.valueOf(_planFile.getSize()));		
			_fileNode.addElement("createTime").addText(String.valueOf(_planFile.getCreateDate()));		
		}

		// Plan files are copied to disk only after their XML nodes are built.
		copyPlanFileToDisk(list,name,basePath);
		return _document;
	}



}
