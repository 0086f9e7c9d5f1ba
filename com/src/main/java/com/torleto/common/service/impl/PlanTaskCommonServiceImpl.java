/*
 * Builds and stores plan tasks for a project and works out which project a document, ticket or
 * verification item belongs to. getTaskInfo fills an unsaved Task with defaults and places it
 * under the project's root node, the task with ID 0 and no parent; addInitRoot creates that root
 * through GanttDao when the same lookup finds nothing, so calling it first gives getTaskInfo a
 * parent to attach to. addCommonPlanTask and addTestPlanTask convert client JSON into Task,
 * TaskAssignment and TaskRiskTip objects plus either RTaskItem rows or RTaskCase links, and save
 * them through CommonDao. loadBatchItem reads ViewFormatItemInfo rows for a comma-separated list
 * of item uids.
 */
package com.torleto.common.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.common.service.PlanTaskCommonService;
import com.torleto.dao.CommonDao;
import com.torleto.dao.GanttDao;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.plan.domain.RTaskCase;
import com.torleto.plan.domain.RTaskItem;
import com.torleto.plan.domain.STaskImportant;
import com.torleto.plan.domain.STaskStatus;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.plan.domain.TaskRiskTip;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.ticket.domain.Ticket;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.RandomUUID32;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.ezmorph.object.DateMorpher;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;
import net.sf.json.util.JSONUtils;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

//通用服务接口
@Service("planTaskCommonService")
public class PlanTaskCommonServiceImpl implements PlanTaskCommonService {
	@Resource
	private CommonDao commonDao;
	/**
	 * Used only by addInitRoot, to create a project's root task.
	 */
	@Resource
	private GanttDao ganttDao;

	/**
	 * 获取任务的基本属性值
	 */
	@Override
	public Task getTaskInfo(String taskName, String notes, Integer projectId,
			User user) throws Exception {
		// The task gets a new uid from RandomUUID32, status 1 loaded from the database and
		// importance 2; the Project reference carries only the id.
		Task task = new Task();
		task.setUid(RandomUUID32.getUUID32());
		task.setName(taskName);
		task.setNotes(notes);
		task.setProject(new Project(projectId));
		task.setUser(user);
		task.setSTaskStatus(commonDao.getObject(
				(short) 1,
				STaskStatus.class));
		task.setSTaskImportant(new STaskImportant(Short.valueOf((short) 2)));
		// 默认开始日期，为当天0点
		Date start = DateUtil.getDate();
		start.setHours(0);
		start.setMinutes(0);
		start.setSeconds(0);		
		task.setStart(start);
		// 默认完成日期为三天后23:59:59
		Date finish = DateUtil.addDate(DateUtil.getDate(), 3);
		finish.setHours(23);
		finish.setMinutes(59);
		finish.setSeconds(59);
		task.setFinish(finish);
		long duration =Math.round(DateUtil.workDays(start, finish));
		task.setDuration(String.valueOf(duration));
		task.setPercentComplete(0);
		// 默认任务排在最后
		SQLQuery queryUid=commonDao.findObjectsBySQL("SELECT t.UID uid FROM task t WHERE t.project_id=:projectId AND t.parent_uid IS NULL  AND t.ID =0");
		Map map1 = new HashMap();
		map1.put("projectId", projectId);
		queryUid.setProperties(map1);
		queryUid.addScalar("uid", Hibernate.STRING);
		//查询根节点的UId
		String rootUid = (String) queryUid.uniqueResult();
		
		// The new task is placed after its siblings: ord is 1000 plus the largest ord under the
		// root, so a maximum of 2000 gives 3000 and no siblings give 1000. When rootUid is null,
		// parent_uid = NULL matches no row in SQL, so the ord is 1000 and the parent stays null.
		SQLQuery query=commonDao.findObjectsBySQL("SELECT Max(ord) NUM FROM task  WHERE  parent_uid=:parentUid AND project_id =:projectId");
		
		Map map=new HashMap();
		map.put("parentUid", rootUid);
		map.put("projectId", projectId);
		
		query.addScalar("NUM",
				Hibernate.LONG);
		query.setProperties(map);
		Long result = (Long) query.uniqueResult();
		if (result == null) {
			task.setOrd(1000);
		} else {
			// The maximum is turned into an int by parsing its text, so a value beyond the int
			// range makes parseInt throw.
			task.setOrd(1000 + Integer.valueOf(Integer.parseInt(result.toString())).intValue());
		}
		//设置父节点
		task.setParentUid(rootUid);
		// The task is returned unsaved; the caller decides whether to persist it.
		return task;
	}

	/**
	 * 添加公共任务
	 * 
	 * @throws Exception
	 */
	@Override
	public void addCommonPlanTask(String taskJson, String assignmentsJson,
			Integer projectId, String riskTipsJson, User user,String sourceModuleUId,FormatItemEdition formatItem,String descCasesUid, String descCaseSections, String taskItemsJson) throws Exception {
		// Four independent steps run in order, each skipped when its JSON is blank or exactly
		// "[]": the main task, its assignments, its risk tips and its verification items.
		// sourceModuleUId, formatItem, descCasesUid and descCaseSections are not read, and nothing
		// here sets the saved task on the later rows, so any link must come from their own JSON.
		List<TaskAssignment> assignmentsList = null;
		List<TaskRiskTip> taskRiskTipsList = null;
		List<RTaskItem> tasItemsList = null;
		// One JsonConfig serves all three arrays: MODE_OBJECT_ARRAY makes JSONSerializer.toJava
		// return a Java array, and setRootClass is changed before each conversion to choose the
		// element type.
		JsonConfig configAssignments = new JsonConfig();
		// JSON数组转换为对象数组
		configAssignments.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		// 1.保存主任务
		Task task = new Task();
		if (!BlankUtil.isBlank(taskJson) && !taskJson.equals("[]")) {
			// Tabs, carriage returns and line feeds become <BR/> before parsing, so multi-line
			// text is kept as markup; e.g. "a\nb" is stored as "a<BR/>b".
			taskJson = taskJson.replace("\t", "<BR/>").replace("\r", "<BR/>")
					.replace("\n", "<BR/>");
			// The DateMorpher lets strings in "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" form fill Date
			// properties; json-lib's morpher registry is global, so the registration also affects
			// other conversions.
			JSONUtils.getMorpherRegistry().registerMorpher(
					new DateMorpher(new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }));
			task = (Task) JSONObject.toBean(JSONObject.fromObject(taskJson),
					Task.class);
			if (task != null) {
				// Progress and milestone from the client are overridden with 0, and update time,
				// update user, project and owner come from the server side.
				task.setPercentComplete(Integer.valueOf("0"));
				task.setMilestone((byte) 0);
				task.setUpdateTime(DateUtil.getDate());
				task.setUpdateUser(user);
				task.setProject(new Project(projectId));
				task.setUser(user);
				commonDao.saveObject(task);
			}
		}
		// 2.添加任务分配信息
		if (!BlankUtil.isBlank(assignmentsJson)
				&& !assignmentsJson.equals("[]")) {
			assignmentsJson = assignmentsJson.replace("\t", "<BR/>").replace(
					"\r", "<BR/>").replace("\n", "<BR/>");

			JSONArray objectJsonArray = JSONArray
					.fromObject(assignmentsJson);
			configAssignments.setRootClass(TaskAssignment.class);
			// batchSave receives the array wrapped by Arrays.asList, a fixed-size list backed by
			// that array.
			assignmentsList = Arrays.asList((TaskAssignment[]) JSONSerializer
					.toJava(objectJsonArray, configAssignments));
			if (!assignmentsList.isEmpty()) {
				commonDao.batchSave(assignmentsList);
			}
		}
		// 3.添加风险控制
		if (!BlankUtil.isBlank(riskTipsJson) && !riskTipsJson.equals("[]")) {
			riskTipsJson = riskTipsJson.replace("\t", "<BR/>")
					.replace("\r", "<BR/>").replace("\n",
							"<BR/>");

			JSONArray objectJsonArray = JSONArray
					.fromObject(riskTipsJson);
			configAssignments.setRootClass(TaskRiskTip.class);
			taskRiskTipsList = Arrays.asList((TaskRiskTip[]) JSONSerializer
					.toJava(objectJsonArray, configAssignments));
			if (!taskRiskTipsList.isEmpty()) {
				commonDao.batchSave(taskRiskTipsList);
			}
		}
		// 4.添加验证任务项
		if (!BlankUtil.isBlank(taskItemsJson) && !taskItemsJson.equals("[]")) {
			// Unlike the other arrays, the item JSON is parsed without replacing tabs or line
			// breaks.
			JSONArray objectJsonArray = JSONArray
					.fromObject(taskItemsJson);
			configAssignments.setRootClass(RTaskItem.class);
			tasItemsList = Arrays.asList((RTaskItem[]) JSONSerializer
					.toJava(objectJsonArray, configAssignments));
			if (!tasItemsList.isEmpty()) {
				commonDao.batchSave(tasItemsList);
			}
		}
	}

	@Override
	public FormatItemEdition findFormatItem(String itemId, String docId,
			Integer edition) throws Exception {
		// Looks up one edition of a format item by its composite key of item uid, document uid and
		// edition number, passed in the order of the placeholders.
		String HQL = "FROM FormatItemEdition f WHERE f.id.uid=? AND f.id.docUid=? AND f.id.edition=?";
		return (FormatItemEdition) commonDao.uniqueResultHQL(HQL, itemId,docId, edition);
	}

	@Override
	public Integer getProjectIdByModule(String docUId, String ticketUId)throws Exception {
		Integer projectId = null;
		// The document uid wins when both are given; the ticket uid is used only when the document
		// uid is blank, and null comes back when both are blank.
		if(StringUtils.isNotBlank(docUId)){
			FormatDoc formatDoc = commonDao.getObject(docUId, FormatDoc.class);
			projectId = formatDoc.getProject().getId();
		}else if(StringUtils.isNotBlank(ticketUId)){
			Ticket ticket = commonDao.getObject(ticketUId, Ticket.class);
			projectId =  ticket.getProject().getId();
		}
		return projectId;
	}

	/**
	 * 通用方法如没有创建根节点则自动创建根节点
	 * @throws Exception 
	 */
	@Override
	public void addInitRoot(User user, Integer projectId) throws Exception {
		//判断当前项目是否拥有根节点
		SQLQuery queryUid=commonDao.findObjectsBySQL("SELECT t.UID uid FROM task t WHERE t.project_id=:projectId AND t.parent_uid IS NULL  AND t.ID =0");
		Map map1 = new HashMap();
		map1.put("projectId", projectId);
		queryUid.setProperties(map1);
		// Same root lookup as getTaskInfo; GanttDao is asked to create a root only when none is
		// found, so a call on a project that already has one does nothing.
		queryUid.addScalar("uid", Hibernate.STRING);
		//查询根节点的UId
		String rootUid = (String) queryUid.uniqueResult();
		if(rootUid==null){
			//为当前项目创建根结点
			ganttDao.addRootTask(user, projectId);
		}
		
	}

	@Override
	public Integer getProjectIdByTestDescUid(String testDescUids) throws Exception {
		Integer projectId = null;
		// Only the first uid of a comma-separated list is checked, e.g. "a,b,c" looks up TestDesc
		// "a"; null comes back when the input is blank or that TestDesc is missing.
		if(StringUtils.isNotBlank(testDescUids)){
			//选择的是多个验证项，取出第一个校验是否有对应项目
			String[] descUids = testDescUids.split(",");
			TestDesc testDesc = commonDao.getObject(descUids[0], TestDesc.class);
			if(testDesc!=null){
				projectId = testDesc.getProjectId();
			}
		}
		return projectId;
	}

	/**
	 * 添加内置测试公共任务
	 */
	@Override
	public void addTestPlanTask(String taskJson, String assignmentsJson,
			Integer projectId, String riskTipsJson, String taskUId,
			String descCasesUid, String descCaseSections, String sectionUids,User user, String relateAction) {
		// Steps 1 to 3 match addCommonPlanTask; step 4 links the task named by taskUId, not the
		// one parsed from taskJson, to verification case results. relateAction is not read.
		List<TaskAssignment> assignmentsList = null;
		List<TaskRiskTip> taskRiskTipsList = null;
		JsonConfig configAssignments = new JsonConfig();
		// JSON数组转换为对象数组
		configAssignments.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		// 1.保存主任务
		Task task = new Task();
		if (!BlankUtil.isBlank(taskJson) && !taskJson.equals("[]")) {
			taskJson = taskJson.replace("\t", "<BR/>").replace("\r", "<BR/>")
					.replace("\n", "<BR/>");
			JSONUtils.getMorpherRegistry().registerMorpher(
					new DateMorpher(new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }));
			task = (Task) JSONObject.toBean(JSONObject.fromObject(taskJson),
					Task.class);
			if (task != null) {
				task.setPercentComplete(Integer.valueOf("0"));
				task.setMilestone((byte) 0);
				task.setUpdateTime(DateUtil.getDate());
				task.setUpdateUser(user);
				task.setProject(new Project(projectId));
				task.setUser(user);
				commonDao.saveObject(task);
			}
		}
		// 2.添加任务分配信息
		if (!BlankUtil.isBlank(assignmentsJson)
				&& !assignmentsJson.equals("[]")) {
			assignmentsJson = assignmentsJson.replace("\t", "<BR/>").replace(
					"\r", "<BR/>").replace("\n", "<BR/>");

			JSONArray objectJsonArray = JSONArray
					.fromObject(assignmentsJson);
			configAssignments.setRootClass(TaskAssignment.class);
			assignmentsList = Arrays.asList((TaskAssignment[]) JSONSerializer
					.toJava(objectJsonArray, configAssignments));
			if (!assignmentsList.isEmpty()) {
				commonDao.batchSave(assignmentsList);
			}
		}
		// 3.添加风险控制
		if (!BlankUtil.isBlank(riskTipsJson) && !riskTipsJson.equals("[]")) {
			riskTipsJson = riskTipsJson.replace("\t", "<BR/>")
					.replace("\r", "<BR/>").replace("\n",
							"<BR/>");

			JSONArray objectJsonArray = JSONArray
					.fromObject(riskTipsJson);
			configAssignments.setRootClass(TaskRiskTip.class);
			taskRiskTipsList = Arrays.asList((TaskRiskTip[]) JSONSerializer
					.toJava(objectJsonArray, configAssignments));
			if (!taskRiskTipsList.isEmpty()) {
				commonDao.batchSave(taskRiskTipsList);
			}
		}
		//4 处理验证任务项
		if(StringUtils.isNotBlank(descCasesUid)&&StringUtils.isNotBlank(descCaseSections)&&StringUtils.isNotBlank(sectionUids)){
			//逐项建立任务与验证用例的关联，已关联的跳过
			String[] descUids = descCasesUid.split(",");
			String[] caseUids = descCaseSections.split(",");
			String[] sections = sectionUids.split(",");
			// The three comma lists are paired by position, and nothing is linked when their
			// lengths differ. Position i is checked as case uid caseUids[i], desc uid descUids[i]
			// and section sections[i], and a link is added only when no RTaskCase has that
			// combination; e.g. "d1,d2", "c1,c2" and "s1,s2" check (c1,d1,s1) and (c2,d2,s2).
			if(descUids.length==caseUids.length&&caseUids.length==sections.length){
				List<RTaskCase> rTaskCases =new ArrayList<RTaskCase>();
				for(int i=0;i<descUids.length;i++){
					long result = (Long) commonDao.uniqueResultHQL("select count(rt.id) from RTaskCase rt where rt.testDescriptionCaseResult.id.descCaseUid=? and rt.testDescriptionCaseResult.id.testDescUid=? and rt.testDescriptionCaseResult.sectionUid=?", caseUids[i],descUids[i],sections[i]);
					if(result==0){
						RTaskCase rTaskCase = new RTaskCase();
						// The task is loaded again for each new link, while the
						// TestDescriptionCaseResult is built in memory from its key and section
						// rather than read.
						rTaskCase.setTask(commonDao.getObject(taskUId, Task.class));
						TestDescriptionCaseResult td = new TestDescriptionCaseResult();
						td.setId(new TestDescriptionCaseResultId(caseUids[i],descUids[i]));
						td.setSectionUid(sections[i]);
						rTaskCase.setTestDescriptionCaseResult(td);
						rTaskCase.setSectionUid(sections[i]);
						rTaskCases.add(rTaskCase);
					}
				}
				// All links are saved together after the loop, so a triple repeated within one
				// call passes the count check each time; batchSave also runs when the list is
				// empty.
				commonDao.batchSave(rTaskCases);
			}
		}
	}

	@Override
	public JsonPage loadBatchItem(String itemUIds, String docEditionUid)
			throws Exception {
		// 查询所有验证项信息
		String HQL = "from ViewFormatItemInfo v where v.id.docEditionUid=:docEditionUid and v.id.itemUid in(:itemUid) order by v.tag ";
		Map map = new HashMap();
		map.put("docEditionUid", docEditionUid);
		// itemUIds is split on commas and bound to the in(:itemUid) list, so "i1,i2" selects both
		// items of the given document edition, ordered by tag; only the page root is set on the
		// result.
		map.put("itemUid", itemUIds.split(","));
		List taskItemsList = commonDao
				.findObjectsByQueryNamedParam(HQL, map, 0);
		JsonPage jp = new JsonPage();
		jp.setRoot(taskItemsList);
		return jp;
	}

}
