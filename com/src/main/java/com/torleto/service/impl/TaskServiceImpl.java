package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonTreeChildrenNode;
import com.torleto.dao.CommonDao;
import com.torleto.dao.TicketsDao;
import com.torleto.domain.LevelPoint;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.plan.domain.STaskAssignmenttype;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.service.TaskService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.JsonUtil;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("taskService")
public class TaskServiceImpl  implements TaskService{
	/**
	 * Logger tagged with a category label and a project-log type; deleteTask writes to it.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(TaskServiceImpl.class,
			"项目计划", JtyLogger.PROJECT_LOG);
	
	@Resource
	private CommonDao commonDao;
	@Resource
	private TicketsDao ticketsDao;
	/**
	 * Builds the HQL from optional JSON conditions plus userId, runs it as one page, then
	 * decorates each task with its risk-tip count and an HTML member list; any exception is
	 * printed and yields whatever page was built so far.
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	@Override
	public JsonPage listTasks(JsonPage page,Integer userId){
		// Type, date and user filters collect here; the status fragment is kept separately and
		// appended after them.
		String conditionhql = "";
		String startTimeCondition = null;
		String finishTimeCondition = null;
		String taskStatusCondition = null;
		String taskStatusIDCondition = "";
		// Starts as an empty page, so a failure before the query returns no rows instead of null.
		JsonPage jsonPage = new JsonPage();
		try{
			if(page.getConditions()!=null&&page.getConditions().length()>0){
				// Missing keys become empty strings, and each filter step below is skipped when
				// its string is empty.
				Map conditions = JsonUtil.getMapFromJson(page.getConditions());
				startTimeCondition = conditions.get("byStartTime")==null?"":conditions.get("byStartTime").toString().trim();//开始日期筛选
				finishTimeCondition = conditions.get("byFinishTime")==null?"":conditions.get("byFinishTime").toString().trim();//结束日期筛选
				taskStatusCondition = conditions.get("taskStatus")==null?"":conditions.get("taskStatus").toString().trim();//任务状态筛选
				//如果按个人账号查询，将会使用参与人的user账号去查询
				String personId = conditions.get("personId")==null?"":conditions.get("personId").toString().trim();//如果参数里有登录账号则使用参数里的登录账号
				// A personId condition replaces the caller's userId with that person's user id; a
				// parse or lookup failure is caught here and leaves the passed userId in place.
				if(personId.length() > 0){
					Integer theUserId= null;
					try {
						theUserId = (Integer) commonDao.uniqueResultSQL("select id from user where person_id = ?", Integer.parseInt(personId));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(theUserId != null){
						userId = theUserId;
					}
				}
				// Any status value outside the keyword set is read as an assignment type id, e.g.
				// "2" adds "ta.STaskAssignmenttype.id = 2"; a non-numeric value throws and the
				// outer catch returns the empty page.
				if(taskStatusCondition.length()>0&&!taskStatusCondition.equals("allType")&&!taskStatusCondition.equals("todo")&&!taskStatusCondition.equals("suspend")
						&&!taskStatusCondition.equals("cancel")&&!taskStatusCondition.equals("acceptance")&&!taskStatusCondition.equals("all")
						&&!taskStatusCondition.equals("complete")&&!taskStatusCondition.equals("personAll")){
					conditionhql += " and  ta.STaskAssignmenttype.id = "+Integer.parseInt(taskStatusCondition);
					
				}
				if(startTimeCondition.length()>0){
					// The date text goes into a quoted literal with single quotes doubled, so the
					// value cannot close the literal.
					conditionhql+=" and  ta.task.start >='"+ startTimeCondition.replace("'", "''")+"'";
				}
				if(finishTimeCondition.length()>0){
					conditionhql+=" and  ta.task.finish <='"+finishTimeCondition.replace("'", "''")+"'";
				}
				if(taskStatusCondition.equals("personAll")){
					taskStatusIDCondition += " and ((ta.STaskAssignmenttype.id != 4 and (ta.task.STaskStatus.id = 2 or "
							+ "ta.task.STaskStatus.id = 3  or ta.task.STaskStatus.id = 4)) or (ta.STaskAssignmenttype.id = 4 and ta.task.STaskStatus.id = 4))";
				}else if(taskStatusCondition.equals("todo")){
					taskStatusIDCondition += " and ((ta.STaskAssignmenttype.id != 4 and (ta.task.STaskStatus.id = 2 or "
							+ "ta.task.STaskStatus.id = 3 )) or (ta.STaskAssignmenttype.id = 4 and ta.task.STaskStatus.id = 4))";
				}else if(taskStatusCondition.equals("suspend")){
					taskStatusIDCondition += " and (ta.task.STaskStatus.id = 6 or ta.task.STaskStatus.id = 8 "
											+ "or ta.task.STaskStatus.id = 9 or ta.task.STaskStatus.id = 10)";					
				}else if(taskStatusCondition.equals("complete")){
					taskStatusIDCondition += " and ta.task.STaskStatus.id = 4 and ta.STaskAssignmenttype.id != 4 ";
				}else if(taskStatusCondition.equals("cancel")){
					taskStatusIDCondition += " and ta.task.STaskStatus.id = 7 ";
				}else if(taskStatusCondition.equals("acceptance")){
					taskStatusIDCondition += " and ta.task.STaskStatus.id = 5 ";
				}
			}
		
			// A null or non-positive userId adds no user filter, so assignments of every user are
			// listed.
			if(userId!=null&&userId>0){
			    conditionhql+=" and ta.user.id="+userId;
			}
			// Tasks with status id 1 are always excluded from this list.
			String hql = "from TaskAssignment ta where ta.task.STaskStatus.id != 1"+conditionhql+taskStatusIDCondition;
			// Only the listed sort keys map to fixed properties, and the direction is reduced to
			// desc or asc before it is appended.
			if (StringUtils.isNotBlank(page.getSort())
					&& StringUtils.isNotBlank(page.getDir())) {
				hql += " order by ta." ;
				String sort = page.getSort();
				// only a fixed sort direction may go into the query
				String order = "desc".equalsIgnoreCase(page.getDir()) ? "desc" : "asc";
				if ("statusid".equals(sort)) {
					hql += "task.STaskStatus  "+order;
				} else if ("task.STaskImportant.id".equals(sort)) {
					hql += "task.STaskImportant.id  "+order;
				}  else if ("percentComplete".equals(sort)) {
					hql+= "task.percentComplete  "+order;
			    } else if ("taskName".equals(sort)){
					hql += "task.name  "+order;
				} else if ("projectName".equals(sort)) {
					hql += "task.project.id  "+order;
				} else if ("otherMember".equals(sort)) {
					hql += "task.otherMember  "+order;
				} else if ("createUser".equals(sort)) {
					hql += "task.user.person.name  "+order;
				} else if ("startDate".equals(sort)) {
					hql += "task.start  "+order;
				} else if ("actualStart".equals(sort)) {
					hql += "task.actualStart  "+order;
				} else if ("finishDate".equals(sort)) {
					hql += "task.finish  "+order;
				} else if ("actualFinish".equals(sort)) {
					hql += "task.actualFinish  "+order;
				} 

			} else {
				// Without both a sort and a direction, rows come back by planned start.
				hql += " order by ta.task.start ";
			}
		   // The page's root list holds TaskAssignment entities, and the loop below casts them
		   // back.
		   jsonPage = commonDao.getPageByHql(hql, null, page.getLimit(), page.getStart());
		   for(int i=0;i<jsonPage.getRoot().size();i++){
			   TaskAssignment ta = (TaskAssignment) jsonPage.getRoot().get(i);
			   Task task = ta.getTask();
			   // Exposes the number of risk tips on the task so the client can show it without
			   // loading the tips.
			   int tipLen = task.getTaskRiskTips().size();
			   task.setRiskTipLen(tipLen);
			   String currentMonth = "";
			   String otherMonth = "";
			   String monthFlag = "";
			   // Gathers every assignment of the task, not only the current user's: type 1 in
			   // blue, type 4 in red, others plain, each escaped, struck through when the person
			   // is deleted, and followed by a send-message link.
			   Set<TaskAssignment> tas = task.getTaskAssignments();
			   String otherMemberStr = "";
			   for(TaskAssignment assign:tas){
				   Person person = assign.getUser().getPerson();
				   Short taType = assign.getSTaskAssignmenttype().getId();
				   boolean isdelete = person.isDeleted();
				   // The name is escaped for JavaScript and then for HTML because it sits inside a
				   // quoted onclick argument within an HTML attribute.
				   String jtyOnclick ="<a title=\"单击发送消息\" onclick=\"jty.business.message.sendMessageToPerson('"+person.getId()+"','"+StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(person.getName()))+"')\" style=\"cursor:pointer\"><img align=\"absbottom\" src=\"images/business/managementPlatform/email.gif\" alt=\"发送消息\" /></a>";
				   
				   String memberName = StringEscapeUtils.escapeHtml(person.getName());
				   if(isdelete){
					   memberName = "<font style='text-decoration: line-through'>"+memberName+"</font>";
				   }
				   memberName += "&nbsp;"+jtyOnclick;
				   if(taType == 1){
					   //负责人
					   currentMonth += "<span align='left' style='color:blue;'>"+memberName+"</span>"+",";
				   }else if(taType == 4){
					   //代办负责人
					   monthFlag += "<span align='left' style='color:red;'>"+memberName+"</span>"+",";
				   }else {
					  //其他人员
					   otherMonth += memberName+",";
				   }
			   }
			   // The order is fixed: type-1 names first, then others, then type 4. For example, A
			   // (type 1), B (type 2) and C (type 4) give "A…,B…,C…,".
			   otherMemberStr = currentMonth + otherMonth + monthFlag;
			   // Drops the trailing comma that each appended entry leaves.
			   otherMemberStr = otherMemberStr.substring(0,otherMemberStr.length()-1);
			   task.setOtherMember(otherMemberStr);
		   }
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsonPage;
	}
	/**
	 * Returns two root tree nodes: "status" holds the keyword filters with counts, and "type"
	 * holds one child per assignment type plus an "allType" total.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listTaskPanelStatus(Integer userId) {
		JsonPage jsonPage = new JsonPage();
		ExtJsonTreeChildrenNode aNode = new ExtJsonTreeChildrenNode("status","任务状态","leaf_new",false,true);
		ExtJsonTreeChildrenNode aNode2 = new ExtJsonTreeChildrenNode("type","参与类型","leaf_new",false,true);
        //第一层
		List<ExtJsonTreeChildrenNode> firstChildrenNode = new ArrayList<ExtJsonTreeChildrenNode>();
		//第二层
		List<ExtJsonTreeChildrenNode> secondChildrenNode = new ArrayList<ExtJsonTreeChildrenNode>();
		//第一层
		//待办
		int waiting = countTasks(userId," and ((ta.STaskAssignmenttype.id != 4 and (ta.task.STaskStatus.id = 2 or "
				+ "ta.task.STaskStatus.id = 3 )) or (ta.STaskAssignmenttype.id = 4 and ta.task.STaskStatus.id = 4))");
		
		firstChildrenNode.add(new ExtJsonTreeChildrenNode("todo","待办"+"<font style='color: blue;'>("
				+(waiting)+"项)</font>","leaf_new",true));
		
		aNode.setChildren(firstChildrenNode);
		
		//完成
		int complete = countTasks(userId," and ta.task.STaskStatus.id = 4 and ta.STaskAssignmenttype.id != 4");
		// daiBan counts type-4 assignments on status 2 or 3; it gets no node of its own but goes
		// into the "all" total.
		int daiBan=countTasks(userId," and ta.STaskAssignmenttype.id = 4 and (ta.task.STaskStatus.id = 2 or ta.task.STaskStatus.id = 3)");
		//完成
		firstChildrenNode.add(new ExtJsonTreeChildrenNode("complete","完成"+"<font style='color: blue;'>("
				+complete+"项)</font>","minecomplete",true));
		
		//通过
		int pass = countTasks(userId," and ta.task.STaskStatus.id = 5");
		// The node id "acceptance" maps to status 5 in listTasks, matching the pass count.
		firstChildrenNode.add(new ExtJsonTreeChildrenNode("acceptance","通过"+"<font style='color: blue;'>("
				+pass+"项)</font>","minefinish",true));
		//暂停
		int suspend = countTasks(userId," and (ta.task.STaskStatus.id = 6 or ta.task.STaskStatus.id = 8 "
								+ "or ta.task.STaskStatus.id = 9 or ta.task.STaskStatus.id = 10)");
		firstChildrenNode.add(new ExtJsonTreeChildrenNode("suspend","暂停"+"<font style='color: blue;'>("
				+suspend+"项)</font>","temporary_stop",true));
		//取消
		int cancel = countTasks(userId," and ta.task.STaskStatus.id = 7");
		firstChildrenNode.add(new ExtJsonTreeChildrenNode("cancel","取消"+"<font style='color: blue;'>("
				+cancel+"项)</font>","cancel_task",true));
		//全部
		int sum = waiting + pass + suspend + cancel + complete + daiBan;
		// The total is waiting + pass + suspend + cancel + complete + daiBan, e.g. 3 + 1 + 0 + 0 +
		// 2 + 1 = 7.
		firstChildrenNode.add(new ExtJsonTreeChildrenNode("all","全部"+"<font style='color: blue;'>("
				+sum+"项)</font>","leaf_member",true));
		//第二层
		//第二层参与者类型
		 List<STaskAssignmenttype> taskTypes = commonDao.findObjectsByQuery("from STaskAssignmenttype order by ord", null, 0);
		 //全部的总数
		 int sumAmount = 0 ;
		 int typeAmount = 0 ;
		 // Types come ordered by ord; ids 1 to 4 each get a count and an icon, and any other id
		 // gets no node and adds nothing to sumAmount.
		 for(STaskAssignmenttype ta : taskTypes){
			 switch (ta.getId()) {
				case 1:
					 typeAmount = countTasksByType(ta.getId(), userId);
					 sumAmount += typeAmount;
					 secondChildrenNode.add(new ExtJsonTreeChildrenNode(""+ta.getId(),
							 ta.getName()+"<font style='color: blue;'>("+typeAmount+"项)</font>","leaf_manager",true));
					break;
				case 2:
					typeAmount = countTasksByType(ta.getId(), userId);
					sumAmount += typeAmount;
					secondChildrenNode.add(new ExtJsonTreeChildrenNode(""+ta.getId(),
							ta.getName()+"<font style='color: blue;'>("+typeAmount+"项)</font>","leaf_joiner",true));
					break;

				case 3:
					typeAmount = countTasksByType(ta.getId(), userId);
					sumAmount += typeAmount;
					secondChildrenNode.add(new ExtJsonTreeChildrenNode(""+ta.getId(),
							ta.getName()+"<font style='color: blue;'>("+typeAmount+"项)</font>","leaf_focuser",true));
					break;
				case 4:
					typeAmount = countTasksByType(ta.getId(), userId);
					sumAmount += typeAmount;
					secondChildrenNode.add(new ExtJsonTreeChildrenNode(""+ta.getId(),
							ta.getName()+"<font style='color: blue;'>("+typeAmount+"项)</font>","leaf_accepter",true));
					break;
				}
		 }
		 // The allType node's id falls in the keyword list of listTasks, so choosing it applies no
		 // type filter.
		 secondChildrenNode.add(new ExtJsonTreeChildrenNode("allType",
					"全部"+"<font style='color: blue;'>("+sumAmount+"项)</font>","leaf_member",true));
		 aNode2.setChildren(secondChildrenNode);
		 
		// Status node first, type node second, as the two roots of the tree.
		jsonPage.getRoot().add(aNode);
		jsonPage.getRoot().add(aNode2);
		return jsonPage;
	}
	 @SuppressWarnings("unused")
	private int countTasks(Integer userId,String taskStatusIDCondition){
		int count = 0 ;
		String hql = "select count(ta.uid) from TaskAssignment ta where ta.user.id = ?" + taskStatusIDCondition;
		try {
			count =  (int) commonDao.getResultCountByHql(hql, userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	/**
	 * @Description 参与类型下的总的任务
	 * @param Id 参与类型id
	 * @return
	 */
	private int countTasksByType(Short Id,Integer userId) {
		// Stays 0 when the count query throws.
		int count = 0 ;
		// Excludes status 1 as listTasks does, so each type count matches that type's filtered
		// list when userId is passed.
		String hql = "select count(ta.uid) from TaskAssignment ta where ta.STaskAssignmenttype.id = ? and ta.user.id = ? and ta.task.STaskStatus.id != 1";
		try {
			count =  (int) commonDao.getResultCountByHql(hql, Id,userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 判断某个user是否需要刷新任务
	 *  时间判断，user数据
	 * true 需要刷新
	 * false 不需要刷新
	 */
	@Override
	public boolean isNeedRefreshTask(Integer userId,Date beforeQueryTime,long MyTaskSize){
	   // Returns true when any of the user's tasks was updated after beforeQueryTime, or when the
	   // current total dropped below MyTaskSize, e.g. 10 before and 9 now; any failure returns
	   // false.
	   String hql = "select count(uid) from TaskAssignment ta where ta.user.id = ? and ta.task.updateTime > ?";
		 try {
			long count = getTaskCountOfUser(userId);
			long c = commonDao.getResultCountByHql(hql, userId, beforeQueryTime);
			if(c > 0 || count < MyTaskSize) return true;//查询区间有数据 或 总数小于之前查询的总数 需要刷新
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		return false;
	}
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listNextMilestone(Integer userId){
		JsonPage rsPage=new JsonPage();
		// Takes each project where the user is a member with whiteList false; grouping removes
		// duplicate project ids.
		String strHQL = "select pp.project.id from ProjectPerson pp where "
				+ " pp.user.id = ? and pp.whiteList=false group by pp.project.id";//对查询得到的项目去重
		List<Integer> userProjectIds = commonDao.findObjectsByQuery(strHQL, userId,0);
		// With no projects the SQL is skipped and an empty page is returned, which keeps the IN
		// list from being empty.
		if(!BlankUtil.isBlank(userProjectIds)){
			// The inner query takes future milestones ordered by start; the outer GROUP BY keeps
			// one row per project, and those rows are ordered by start.
			String sql="SELECT * FROM (SELECT * FROM task t WHERE t.Milestone = 1 and t.project_id in (:userProjectIds) AND t.Start > CURRENT_DATE() ORDER BY t.Start ) tab GROUP BY tab.project_id ORDER BY tab.start";
			try {
				SQLQuery query=commonDao.findObjectsBySQL(sql);
				query.setParameterList("userProjectIds", userProjectIds);
				// Maps each result row onto the Task entity, so the root list holds Task objects.
				query.addEntity(Task.class);
				rsPage.setRoot(WarningUtil.getListByCast(query.list()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rsPage;		
	}

	@Override
	public long getTaskCountOfUser(Integer userId) {
		long count = 0;
		// The same total as the list, with status 1 excluded; isNeedRefreshTask compares against
		// it.
		String hql = "select count(uid) from TaskAssignment ta where ta.user.id = ?  and ta.task.STaskStatus.id != 1";
		try {
			count = commonDao.getResultCountByHql(hql, userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	@SuppressWarnings("unused")
	@Override
	public JsonPage listProjectMilestone(Integer projectId) {
		JsonPage page=new JsonPage();
		// All milestones of the project, latest start first; a failure gives an empty page.
		String hql="from Task t where t.milestone = 1 and t.project.id = ? order by t.start desc";
		try {
			List<Task> milestoneList=commonDao.findObjectsByQuery(hql, projectId,0);
			page.setRoot(milestoneList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return page;
	}
	/* (non-Javadoc)
	 * @see com.torleto.service.TaskService#addMilestone(com.torleto.plan.domain.Task)
	 */
	@SuppressWarnings("unused")
	@Override
	@SendMessage
	public int addMilestone(Task task) {
		// Returns 0 on success, 1 when saving the task fails, and 2 when the ticket milestone
		// fails after the task has already been saved.
		try {
			commonDao.saveObject(task);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return 1;
		}
		
		try {
			ticketsDao.addMileStoneFromTask(task);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return 2;
		}
		
		return 0;
	}
	/* (non-Javadoc)
	 * @see com.torleto.service.TaskService#deleteTask(java.lang.String, com.torleto.domain.User)
	 */
	@Override
	@SendMessage
	public void deleteTask(String taskUid,User user) throws Exception{
		// The task is updated with the deleting user before the HQL delete, and its name is read
		// for the log line; exceptions reach the caller, unlike in most other methods here.
		Task task = commonDao.getObject(taskUid, Task.class);
		task.setUpdateUser(user);
		commonDao.updateObject(task);
		commonDao.excuteUpdateOrDelete("delete Task t where t.uid = ?", taskUid);
		logger.jtyInfo("删除了任务："+task.getName());
	}
	/**
	 * @Description 从任务中删除里程碑
	 * @param taskUid
	 * @param mileStoneUid
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean deleteMileStoneFormTask(String taskUid, String mileStoneUid,Person person) {
		// Delegates entirely to TicketsDao and returns its result unchanged.
		return ticketsDao.deleteMileStoneFormTask( taskUid, mileStoneUid,person);
	}
	/**
	 * @Description 计划的所有参与人
	 * @param task
	 * @return 人名，人名，……
	 */
	private static String getMemberNames(Task task){
		// Joins the HTML-escaped names of the task's assigned persons with commas and skips
		// assignments without a person; an empty set gives "".
		Set<TaskAssignment> sets=task.getTaskAssignments();
		if(sets.isEmpty()){
			return "";
		}
		Iterator<TaskAssignment> it=sets.iterator();
		StringBuffer buffer=new StringBuffer();
		while(it.hasNext()){
			TaskAssignment as=it.next();
			Person p=as.getUser().getPerson();
			if(p!=null){
				buffer.append(StringEscapeUtils.escapeHtml(p.getName())).append(",");
			}
		}
		// Removes the comma appended after the last name.
		return buffer.substring(0,buffer.length()-1);
	}
/**
 * @Description 查出用户参与的任务，以表格显示
 * @param userId
 * @return html字符串
 */
	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	public String openMyTaskReport(Integer userId,String taskStatus) {
		// Renders one table row per matching assignment of the user, ordered by planned start; on
		// failure, the rows built so far are kept.
		StringBuffer buffer=new StringBuffer();
		buffer.append("<table><tr align=center style='white-space: nowrap;'><th>序号</th><th>任务</th><th>状态</th><th>重要度</th><th>进度</th>"
				+ "<th>所属项目</th><th>计划开始时间</th><th>实际开始时间</th><th>计划完成时间</th><th>实际完成时间</th><th>工期</th><th>剩余时间</th><th>参与度</th><th>工分</th>"
				+ "<th>参与人员</th><th>任务描述</th><th>可交付计划</th></tr>");
		int count=1;
		try {	
			String conditionhql = "";
			String taskStatusIDCondition = "";
			// Same keyword mapping as listTasks, except that a numeric type id is tried only after
			// every keyword has failed to match.
			if(StringUtils.isBlank(taskStatus)){
				conditionhql="";
			}else if(taskStatus.equals("todo")){
				taskStatusIDCondition += " and ((ta.STaskAssignmenttype.id != 4 and (ta.task.STaskStatus.id = 2 or "
						+ "ta.task.STaskStatus.id = 3)) or (ta.STaskAssignmenttype.id = 4 and ta.task.STaskStatus.id = 4))";
			}else if(taskStatus.equals("suspend")){
				taskStatusIDCondition += " and (ta.task.STaskStatus.id = 6 or ta.task.STaskStatus.id = 8 "
										+ "or ta.task.STaskStatus.id = 9 or ta.task.STaskStatus.id = 10)";					
			}else if(taskStatus.equals("cancel")){
				taskStatusIDCondition += " and ta.task.STaskStatus.id = 7 ";
			}else if(taskStatus.equals("complete")){
				taskStatusIDCondition += " and ta.task.STaskStatus.id = 4 and ta.STaskAssignmenttype.id != 4 ";
			}else if(taskStatus.equals("acceptance")){
				taskStatusIDCondition += " and ta.task.STaskStatus.id = 5 ";
			}else if(taskStatus.equals("personAll")){
				taskStatusIDCondition += " and ((ta.STaskAssignmenttype.id != 4 and (ta.task.STaskStatus.id = 2 or "
						+ "ta.task.STaskStatus.id = 3  or ta.task.STaskStatus.id = 4)) or (ta.STaskAssignmenttype.id = 4 and ta.task.STaskStatus.id = 4))";
			}else if(taskStatus.equals("all")||taskStatus.equals("allType")){
				taskStatusIDCondition += "";
			}else if(taskStatus.length()>0&&!taskStatus.equals("all")){
				// A non-numeric value throws here and the catch leaves a table with only the
				// header row.
				conditionhql += " and  ta.STaskAssignmenttype.id = "+Integer.parseInt(taskStatus);
			}
			String hql = "from TaskAssignment ta where ta.user.id=? "+" and ta.task.STaskStatus.id != 1 "+conditionhql+taskStatusIDCondition+" order by ta.task.start ";
			// Integer.MAX_VALUE as the limit returns every matching row in one list.
			List<TaskAssignment> list = commonDao.findObjectsByQuery( hql,userId,Integer.MAX_VALUE);
			for(TaskAssignment ta:list){
				Task task = ta.getTask();
				buffer.append("<tr><td>"+count+"</td>");
				buffer.append("<td>"+StringEscapeUtils.escapeHtml(task.getName())+"</td>");
				buffer.append("<td>"+(task.getSTaskStatus()==null?"&nbsp;":task.getSTaskStatus().getName())+"</td>");
				buffer.append("<td>"+(task.getSTaskImportant()==null?"&nbsp;":task.getSTaskImportant().getName())+"</td>");
				buffer.append("<td>"+task.getPercentComplete()+"%</td>");
				buffer.append("<td>"+task.getProject().getName()+"</td>");
				// Dates use the JVM default locale's format.
				buffer.append("<td>"+task.getStart().toLocaleString()+"</td>");
				buffer.append("<td>"+(task.getActualStart()==null?"":task.getActualStart().toLocaleString())+"</td>");
				buffer.append("<td>"+task.getFinish().toLocaleString()+"</td>");
				buffer.append("<td>"+(task.getActualFinish()==null?"":task.getActualFinish().toLocaleString())+"</td>");
				buffer.append("<td>"+task.getDuration()+"</td>");
				// The first two elements are shown as days and hours from now until the planned
				// finish.
				long[] work = DateUtil.getWork(new Date(), task.getFinish());
				buffer.append("<td>"+work[0]+"天"+work[1]+"小时"+"</td>");
				buffer.append("<td>"+ta.getParticipation()+"</td>");
				buffer.append("<td>");
				
				float taskVersion = 1;
				// Only the first space-separated token of the duration is parsed, e.g. "5 days"
				// gives 5; a null duration counts as 0.
				float duration = Float.parseFloat(ta.getTask().getDuration()==null?"0":ta.getTask().getDuration().split(" ")[0]);
				float levelPoints = 0;
				// Level points come from the LevelPoint entity keyed by the person's level id;
				// with no level or no entity, points stay 0.
				if(ta.getUser().getPerson().getSLevel()!=null){
					LevelPoint lp = this.commonDao.getObject(ta.getUser().getPerson().getSLevel().getId(), LevelPoint.class);
					if(lp!=null) levelPoints = lp.getPoint();
				}
				// Points = 1 × duration × level points × participation, e.g. 1 × 5 × 2 × 0.5 =
				// 5.0.
				buffer.append(taskVersion*duration*levelPoints*ta.getParticipation());
				
				buffer.append("</td>");
				buffer.append("<td>"+getMemberNames(task)+"</td>");
				buffer.append("<td>"+(task.getNotes()==null?"&nbsp;":StringEscapeUtils.escapeHtml(task.getNotes()))+"</td>");
				buffer.append("<td>"+(task.getDeliverableDescription()==null?"&nbsp;":StringEscapeUtils.escapeHtml(task.getDeliverableDescription()))+"</td></tr>");
				// count numbers the rows from 1.
				count++;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The closing tag is appended even after an exception, so a partial table is still well
		// formed.
		buffer.append("</table>");
		return buffer.toString();
	}
}
