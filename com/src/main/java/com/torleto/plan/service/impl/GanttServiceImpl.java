/*
 * Reads and writes a project's task plan (a Gantt chart) through Hibernate, mostly via
 * formatDocDao. The task tree is loaded with a recursive native SQL walk that renumbers outlines,
 * then rendered as XML together with the project's assignments. The reverse path is addOrUpdate:
 * it takes an XML change log from the client and applies its sections in a fixed order, which is
 * deletes, link deletes, adds, updates, moves, assignments, link adds and then acceptance. Other
 * methods manage assignments, risk tips and their stored-procedure logs, status changes,
 * acceptance (which pushes status into linked document items), progress calculation and permission
 * checks.
 */
package com.torleto.plan.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.GanttDao;
import com.torleto.dao.TicketsDao;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.formatdoc.beans.FormatItemBean;
import com.torleto.formatdoc.dao.FormatDocDao;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.FormatItemEditionChange;
import com.torleto.formatdoc.domain.FormatItemEditionId;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.plan.beans.TaskFileInfo;
import com.torleto.plan.beans.TaskLogInfo;
import com.torleto.plan.beans.TaskReportInfo;
import com.torleto.plan.beans.TaskRiskInfo;
import com.torleto.plan.common.GanttXMLUtil;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.plan.domain.RTaskItem;
import com.torleto.plan.domain.STaskAssignmenttype;
import com.torleto.plan.domain.STaskImportant;
import com.torleto.plan.domain.STaskPredecessortype;
import com.torleto.plan.domain.STaskStatus;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAcceptance;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.plan.domain.TaskPredecessorlink;
import com.torleto.plan.domain.TaskRiskTip;
import com.torleto.plan.domain.ViewTask;
import com.torleto.plan.service.GanttService;
import com.torleto.project.beans.PlanTaskRelationInfo;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.GanttXmlUtil;
import com.torleto.utils.WarningUtil;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.dom4j.Element;
import org.dom4j.Node;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.transform.AliasToBeanResultTransformer;
import org.hibernate.transform.Transformers;
import org.hibernate.type.Type;
import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean "ganttService". Its only fields are the injected DAOs and the
 * static logger, so every method works directly against the database.
 */
@Service("ganttService")
public class GanttServiceImpl implements GanttService {
	/**
	 * The logger is tagged with the "项目计划" module label and the project log category. Its jtyInfo
	 * calls record the names of added and deleted tasks, and its error calls report failures that
	 * several methods swallow.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(GanttServiceImpl.class, "项目计划", JtyLogger.PROJECT_LOG);
	@Resource
	private FormatDocDao formatDocDao;
	@Resource
	private GanttDao ganttDao;
	@Resource
	private TicketsDao ticketsDao;
	
	@Override
	public String loadGanttXML(Integer projectId) throws Exception {
		// Assignments and tasks are fetched separately and joined inside GanttXMLUtil.getXML.
		// viewTasks is filled depth-first, so each summary task is followed directly by its
		// subtree.
		String ganttXml = "";
		List<Map<String, Object>> taskAsses = this.listTaskAssignmentByProjectId(projectId);
		List<ViewTask> viewTasks = new ArrayList<>();
		collectViewTasks(projectId, viewTasks, null, null);
		ganttXml = GanttXMLUtil.getXML(viewTasks, taskAsses);
		return ganttXml;
	}
	
	// 下载导出xml
	@Override
	public String downloadGantt(Integer projectId) throws Exception {
		// Works like loadGanttXML, but renders through GanttXMLUtil.downLoad for export.
		String ganttXml = "";
		List<Map<String, Object>> taskAsses = this.listTaskAssignmentByProjectId(projectId);
		List<ViewTask> viewTasks = new ArrayList<>();
		collectViewTasks(projectId, viewTasks, null, null);
		ganttXml = GanttXMLUtil.downLoad(viewTasks, taskAsses);
		return ganttXml;
	}
	
	@SuppressWarnings({ "unchecked", "deprecation" })
    @Override
	public List<ViewTask> listViewTask(Integer projectId) throws Exception {
		// Reads the ViewTask entity as stored, without the renumbering that collectViewTasks
		// applies.
		String hql = "from ViewTask v where v.projectId = ? order by v.id";
		List<ViewTask> viewTasks = formatDocDao.findObjectsByQuery(hql, projectId, 0);
		return viewTasks;
	}
	
    @SuppressWarnings({ "unchecked", "deprecation" })
    private void collectViewTasks(int projectId, List<ViewTask> viewTasks, String preParent, String preOut) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT");
        sb.append("`t`.`UID`                     AS `uid`,");
        sb.append("`t`.`parent_uid`              AS `parentUid`,");
        sb.append("`t`.`ID`                      AS `id`,");
        sb.append("`t`.`Name`                    AS `name`,");
        sb.append("`t`.`OutlineNumber`           AS `outlineNumber`,");
        sb.append("`t`.`Start`                   AS `start`,");
        sb.append("`t`.`ActualStart`             AS `actualStart`,");
        sb.append("`t`.`Finish`                  AS `finish`,");
        sb.append("`t`.`ActualFinish`            AS `actualFinish`,");
        sb.append("`t`.`PercentComplete`         AS `percentComplete`,");
        sb.append("`t`.`Duration`                AS `duration`,");
        sb.append("`t`.`Notes`                   AS `notes`,");
        sb.append("`t`.`deliverable_description` AS `deliverableDescription`,");
        sb.append("`t`.`Summary`                 AS `summary`,");
        sb.append("`p`.`name`                    AS `createUserName`,");
        sb.append("`p`.`id`                      AS `createUserId`,");
        sb.append("`t`.`Status`                  AS `statusId`,");
        sb.append("`st`.`name`                   AS `statusName`,");
        sb.append("`important`.`id`              AS `importantId`,");
        sb.append("`important`.`name`            AS `importantName`,");
        sb.append("`t`.`project_id`              AS `projectId`,");
        sb.append("`t`.`ord`                     AS `ord`,");
        // GROUP_CONCAT folds every predecessor link of a task into one string. The fields of a
        // link (link UID, type id, type name, predecessor UID) are joined by '&' and links are
        // separated by ','. For example, two links give "a&b&c&d,e&f&g&h". With no links, the left
        // joins yield NULL for the whole value.
        sb.append("GROUP_CONCAT(CONCAT(CONVERT(`predecessor`.`UID` USING utf8),'&',CONVERT(`predecessor`.`type` USING utf8),'&',`pretype`.`name`,'&',`predecessor`.`PredecessorUID`) SEPARATOR ',') AS `predecessors`");
        sb.append("FROM (((((`task` `t`");
        sb.append("\t       LEFT JOIN `person` `p`");
        sb.append("\t         ON ((`t`.`user_id` = `p`.`id`)))");
        sb.append("\t      LEFT JOIN `s_task_status` `st`");
        sb.append("\t        ON ((`t`.`Status` = `st`.`id`)))");
        sb.append("\t     LEFT JOIN `s_task_important` `important`");
        sb.append("\t       ON ((`t`.`Important` = `important`.`id`)))");
        sb.append("\t    LEFT JOIN `task_predecessorlink` `predecessor`");
        sb.append("\t      ON ((`t`.`UID` = `predecessor`.`taskUID`)))");
        sb.append("\t   LEFT JOIN `s_task_predecessortype` `pretype`");
        sb.append("\t     ON ((`predecessor`.`type` = `pretype`.`id`)))");
        // Milestone rows (Milestone not 0) are never part of the tree.
        sb.append("\tWHERE `t`.`Milestone` = 0 AND t.project_id = ?");
        
        // Root mode is decided by preOut alone, not by preParent. Root mode binds only the project
        // id; child mode also binds the parent UID as a string.
        boolean isRoot = StringUtils.isBlank(preOut);
        Object[] args;
        Type[] argTypes;
        if(isRoot) {
            sb.append(" and t.parent_uid is null");
            args = new Object[]{projectId};
            argTypes = new Type[]{org.hibernate.Hibernate.INTEGER};
        }else {
            sb.append(" and t.parent_uid = ?");
            args = new Object[]{projectId,preParent};
            argTypes = new Type[]{org.hibernate.Hibernate.INTEGER, org.hibernate.Hibernate.STRING};
        }
        // The predecessor left join returns one row per link. Grouping by task UID collapses these
        // back to one row per task, and that is what lets GROUP_CONCAT gather the links.
        sb.append("\tGROUP BY `t`.`UID`");
        // ord sets sibling order. addTasksFromXml and updateTaskOrder write it as a number times
        // 1000.
        sb.append(" ORDER BY t.ord");
        sb.append("");
        
        // The query is built from the final SQL text, and the positional parameters are then bound
        // from the args and argTypes chosen above.
        SQLQuery query = formatDocDao.findObjectsBySQL(sb.toString());
        query.setParameters(args, argTypes);
        // Every alias gets an explicit scalar type so that AliasToBeanResultTransformer can call
        // the matching ViewTask setter. Alias names must therefore equal the ViewTask property
        // names exactly.
        query.addScalar("uid",org.hibernate.Hibernate.STRING);
        query.addScalar("parentUid",org.hibernate.Hibernate.STRING);
        query.addScalar("id",org.hibernate.Hibernate.INTEGER);
        query.addScalar("name",org.hibernate.Hibernate.STRING);
        query.addScalar("outlineNumber",org.hibernate.Hibernate.STRING);
        query.addScalar("start",org.hibernate.Hibernate.TIMESTAMP);
        query.addScalar("actualStart",org.hibernate.Hibernate.TIMESTAMP);
        query.addScalar("finish",org.hibernate.Hibernate.TIMESTAMP);
        query.addScalar("actualFinish",org.hibernate.Hibernate.TIMESTAMP);
        query.addScalar("percentComplete",org.hibernate.Hibernate.INTEGER);
        query.addScalar("duration",org.hibernate.Hibernate.STRING);
        query.addScalar("notes",org.hibernate.Hibernate.STRING);
        query.addScalar("deliverableDescription",org.hibernate.Hibernate.STRING);
        query.addScalar("summary",org.hibernate.Hibernate.STRING);
        query.addScalar("createUserName",org.hibernate.Hibernate.STRING);
        query.addScalar("createUserId",org.hibernate.Hibernate.INTEGER);
        query.addScalar("statusId",org.hibernate.Hibernate.STRING);
        query.addScalar("statusName",org.hibernate.Hibernate.STRING);
        query.addScalar("importantId",org.hibernate.Hibernate.STRING);
        query.addScalar("importantName",org.hibernate.Hibernate.STRING);
        query.addScalar("projectId",org.hibernate.Hibernate.INTEGER);
        query.addScalar("ord",org.hibernate.Hibernate.INTEGER);
        query.addScalar("predecessors",org.hibernate.Hibernate.STRING);
        query.setResultTransformer(new AliasToBeanResultTransformer(ViewTask.class));

        List<ViewTask> ganttTasks = WarningUtil.getListByCast((query.list()));
        for (int i=0;i<ganttTasks.size();i++) {
            ViewTask task = ganttTasks.get(i);
            
            String uid = task.getUid();

            // The outline number read from the database is replaced. Root-level tasks get their
            // zero-based index ("0", "1", ...). Children get the parent outline plus "." plus a
            // one-based index. Example: the second root is "1", its third child is "1.3", and that
            // child's first child is "1.3.1".
            String out = "";
            if(StringUtils.isBlank(preOut))
                out += i;
            else
                out = preOut + "." + (i + 1);
            task.setOutlineNumber(out);
            // The task is added before its children are collected, which gives
            // parent-before-children order in the list.
            viewTasks.add(task);
            
            String summary = task.getSummary();
            // Only tasks whose summary column is "1" are descended into, so each summary task
            // costs one extra query.
            if(summary.equals("1")) {
                collectViewTasks(projectId, viewTasks, uid, out);
            }
        }
    }

    @Override
    public List<Map<String,Object>> listTaskAssignmentByProjectId(Integer projectId) throws Exception {
		StringBuilder sql = new StringBuilder();
		List<Map<String,Object>> ass = new ArrayList<Map<String,Object>>();
		sql.append("SELECT ta.UID,ta.TaskUID,p.name as personName,p.is_deleted as isDeleted,p.id as personId,t.Start,t.Finish,type.name as typeName,type.id as typeId,ta.participation,ta.description ");
        sql.append("FROM task_assignment ta,task t,person p,s_task_assignmenttype type ");
        sql.append("WHERE t.UID = ta.TaskUID ");
        sql.append("AND t.project_id = ? ");
        sql.append("AND p.id = ta.ResourceUID ");
        sql.append("AND type.id = ta.type ");
        
        SQLQuery query = formatDocDao.findObjectsBySQL(sql.toString());
        query.setParameter(0, projectId);
        // addScalar without a type lets Hibernate infer each type. The order of these calls fixes
        // the obj[] indices used in the loop below.
        query.addScalar("UID");
        query.addScalar("TaskUID");
        query.addScalar("personName");
        query.addScalar("isDeleted");
        query.addScalar("personId");
        query.addScalar("Start");
        query.addScalar("Finish");
        query.addScalar("typeName");
        query.addScalar("typeId");
        query.addScalar("participation");
        query.addScalar("description");
        List<Object[]> list = WarningUtil.getListByCast(query.list());
		for(Object[] obj : list){
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("UID", obj[0]);
			map.put("TaskUID", obj[1]);
			map.put("personName", obj[2]);
			map.put("isDeleted", obj[3]);
			map.put("personId", obj[4]);
			map.put("Start", obj[5]);
			map.put("Finish", obj[6]);
			map.put("typeName", obj[7]);
			map.put("typeId", obj[8]);
			map.put("participation", obj[9]);
			map.put("description", obj[10]);
			ass.add(map);
		}
		return ass;
	}

	/**
	 * 该方法是将接收到的xml里面的数据取出来进行增删改的操作
	 *
	 */
	@Override
	public void addOrUpdate(String ganttXml, User user, Integer projectId, String taskOrder, GanttService ganttService) {
		try {
			Element rootElement = GanttXmlUtil.readerXML(ganttXml);
			// 先剔除要删除的信息
			List<Element> deleteTasks = WarningUtil.getListByCast(rootElement.selectNodes("/Log//DeleteTasks/Task/UID"));
			if (!BlankUtil.isBlank(deleteTasks)) {
				// UIDs are joined with a trailing comma (for example "a,b,"). The batch delete
				// goes through the passed-in ganttService reference, not through this.
				StringBuilder taskUid = new StringBuilder();
				for (Element element : deleteTasks) {
					taskUid.append(element.getText()).append(",");
				}
				ganttService.deleteBatchTask(taskUid.toString(), user);
				ganttDao.modifyRootTaskUpdateTime(projectId);
			}
			// 剔除任务之间的关联关系
			List<Element> deleteLinks = WarningUtil.getListByCast(rootElement.selectNodes("/Log//DeleteLinks/Link/UID"));
			if (!BlankUtil.isBlank(deleteLinks)) {
				deleteTaskLinksFromXml(deleteLinks);
				ganttDao.modifyRootTaskUpdateTime(projectId);
			}
			// 分配资源
			List<Element> deleteResource = WarningUtil.getListByCast(rootElement
					.selectNodes("/Log//AddTasks/Task/HiddenResource"));
			// 新增任务的信息
			List<Element> addTasks = WarningUtil.getListByCast(rootElement.selectNodes("/Log//AddTasks/Task"));
			if (!BlankUtil.isBlank(addTasks)) {
				// After new tasks are saved, taskOrder rewrites ord for the listed UIDs. The same
				// rewrite runs after moves.
				addTasksFromXml(addTasks, user, projectId);
				updateTaskOrder(taskOrder);
			}
			// 对要修改的任务的信息进行保存
			List<Element> modifyTasks = WarningUtil.getListByCast(rootElement.selectNodes("/Log//UpdateTasks/Task"));
			if (!BlankUtil.isBlank(modifyTasks)) {
				// Updates also go through the passed-in service, which receives itself so it can
				// call addComparePerson through that reference.
				ganttService.modifyUpdateTasksList(modifyTasks, user, ganttService);
			}
			// 对任务进行移动
			List<Element> moveTasks = WarningUtil.getListByCast(rootElement.selectNodes("/Log//MoveTasks/Task"));
			if (!BlankUtil.isBlank(moveTasks)) {
				moveTasksFromXml(moveTasks);
				updateTaskOrder(taskOrder);
				ganttDao.modifyRootTaskUpdateTime(projectId);
			}
			// 处理手动输入的分配人员信息
			if (!BlankUtil.isBlank(deleteResource)) {
				// Each HiddenResource holds a JSON array of assignments, which is saved as new
				// rows. Unlike the update path, existing assignments of the task are not removed
				// first.
				for (Element element : deleteResource) {
					List<TaskAssignment> ass = parseTaskAssignments(element.getText());
					addTaskAssignment(ass);
					ganttDao.modifyRootTaskUpdateTime(projectId);
				}
			}

			// 创建任务之间的关联信息
			List<Element> addTaskLinks = WarningUtil.getListByCast(rootElement.selectNodes("/Log//AddLinks/Link"));
			// Links are created last among the task sections, after both ends of a new link have
			// been saved.
			if (!BlankUtil.isBlank(addTaskLinks)) {
				addPredecessorLinks(addTaskLinks);
				ganttDao.modifyRootTaskUpdateTime(projectId);
			}
			//添加任务验收信息
			Node node =rootElement.selectSingleNode("/Log//UpdateTasks/Task/TaskAcceptance");
			if(node == null || !StringUtils.isNotBlank(node.getText())){
				return;
			}
			String taskJson = node.getText();
			// The node text is JSON that json-lib maps onto TaskAcceptance. The current user and
			// the current time are stamped on before saveOrUpdate.
			JSONObject taskObj = JSONObject.fromObject(taskJson);
			TaskAcceptance acceptance = (TaskAcceptance)JSONObject.toBean(taskObj, TaskAcceptance.class);
			acceptance.setUser(user);
			acceptance.setAcceptTime(DateUtil.getDate());
			formatDocDao.saveOrUpdate(acceptance);
			ganttDao.modifyRootTaskUpdateTime(projectId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 该方法是将前台的信息进行拼接处理
	 *
	 * @param deleteLinks
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 */
	private void deleteTaskLinksFromXml(List<Element> deleteLinks) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Joins the link UID texts with a trailing comma and hands the string to
		// deleteBatchTaskLinks, which converts it to an Integer array.
		StringBuilder builder = new StringBuilder();
		for (Element element : deleteLinks) {
			builder.append(element.getText()).append(",");
		}
		deleteBatchTaskLinks(builder.toString());
	}

	/**
	 * 该方法添加任务之间的关联信息
	 *
	 * @param addTaskLinks
	 */
	@SuppressWarnings("unchecked")
	private void addPredecessorLinks(List<Element> addTaskLinks) {
		// Builds one TaskPredecessorlink per Link element and saves them in one batch. The Type,
		// SuccessorUID and PredecessorUID child elements are all read without null checks.
		List<TaskPredecessorlink> list = new ArrayList<TaskPredecessorlink>();
		// 循环存放要增加的关联信息
		for (Element element : addTaskLinks) {
			TaskPredecessorlink link = new TaskPredecessorlink();
			// 将获取到要增加的信息添加到实体中
			Short type = Short.valueOf(element.selectSingleNode("Type").getText());
			String uid = element.selectSingleNode("SuccessorUID").getText();
			String preUid = element.selectSingleNode("PredecessorUID").getText();
			// 设置前置任务的uid
			Task taskByPredecessorUid = new Task();
			taskByPredecessorUid.setUid(preUid);
			link.setTaskByPredecessorUid(taskByPredecessorUid);
			// 设置关联关系
			STaskPredecessortype sTaskPredecessortype = new STaskPredecessortype();
			sTaskPredecessortype.setId(type);
			link.setSTaskPredecessortype(sTaskPredecessortype);
			// 设置本任务的uid
			Task taskByTaskUid = new Task();
			taskByTaskUid.setUid(uid);
			link.setTaskByTaskUid(taskByTaskUid);
			list.add(link);
		}
		// 批量增加新的任务之间的关联
		addTaskPredecessorlink(list);
	}

	/**
	 * 该方法添加任务的信息
	 *
	 * @param addTasks
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<Task> addTasksFromXml(List<Element> addTasks, User user, Integer projectId) {
		// 新建一个列表，用于存放要添加的任务
		List<Task> tasks = new ArrayList<Task>();
		// Turns each AddTasks/Task element into a new Task and saves the whole list in one batch.
		// Start, Finish, ActualStart and Summary are optional. The other elements read here are
		// dereferenced directly and so must be present.
		for (Element element : addTasks) {
			// 设置任务的各属性信息并封装到实体类中
			String name = element.selectSingleNode("Name").getText();
			String percentComplete = element.selectSingleNode("PercentComplete").getText();
			String duration = element.selectSingleNode("Duration").getText();
			String importants = element.selectSingleNode("Important").getText();
			String status = element.selectSingleNode("Status").getText();
			String outnumber = element.selectSingleNode("OutlineNumber").getText();
			Date start = null;
			Date finish = null;
			Date actual = null;
			if (element.selectSingleNode("ActualStart") != null) {
				// The 'T' separator of the incoming timestamp is replaced with a space to match
				// the pattern yyyy-MM-dd HH:mm:ss.
				String actualstart = element.selectSingleNode("ActualStart").getText().replace("T", " ");
				actual = DateUtil.parse(actualstart, "yyyy-MM-dd HH:mm:ss");
			}
			if (element.selectSingleNode("Start") != null) {
				String startdate = element.selectSingleNode("Start").getText().replace("T", " ");
				start = DateUtil.parse(startdate, "yyyy-MM-dd HH:mm:ss");
			}
			if (element.selectSingleNode("Finish") != null) {
				String finishdate = element.selectSingleNode("Finish").getText().replace("T", " ");
				finish = DateUtil.parse(finishdate, "yyyy-MM-dd HH:mm:ss");
			}
			String notes = element.selectSingleNode("Notes").getText();
			String deliverable = element.selectSingleNode("Deliverable").getText();
			// A task without a Summary element is stored as a non-summary task (0).
			String summary = "0";
			if (element.selectSingleNode("Summary") != null) {
				summary = element.selectSingleNode("Summary").getText();
			}
			String uid = element.selectSingleNode("UID").getText();
			String preUid = element.selectSingleNode("ParentUID").getText();
			String id = element.selectSingleNode("ID").getText();
			Task task = new Task();
			task.setUid(uid);
			task.setParentUid(preUid);
			task.setId(Integer.parseInt(id));
			task.setActualStart(actual);
			// ord is the client ID scaled by 1000; for example, ID 7 gives ord 7000.
			// updateTaskOrder uses the same scale.
			task.setOrd(Integer.parseInt(id) * 1000);
			task.setName(name);
			task.setStart(start);
			task.setFinish(finish);
			task.setNotes(notes);
			// Integer, Byte and Short parsing throw NumberFormatException on non-numeric text,
			// which addOrUpdate wraps and rethrows.
			task.setPercentComplete(Integer.parseInt(percentComplete));
			task.setDeliverableDescription(deliverable);
			task.setDuration(duration);
			task.setOutlineNumber(outnumber);
			task.setSummary(Byte.parseByte(summary));
			// Importance, status and project are set as new objects carrying only an id, so they
			// refer to existing rows by key.
			task.setSTaskImportant(new STaskImportant(Short.parseShort(importants)));
			task.setSTaskStatus(new STaskStatus(Short.parseShort(status)));
			task.setProject(new Project(projectId));
			task.setUser(user);
			task.setUpdateTime(new Date());
			task.setUpdateUser(user);
			tasks.add(task);
		}
		// 批量保存新的任务
		addBatchTasks(tasks);
		return tasks;
	}

	/**
	 * 该方法用于更新任务的信息
	 *
	 * @param modifyTasks
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	@Override
	@SendMessage
	public List<Task> modifyUpdateTasksList(List<Element> modifyTasks, User user, GanttService ganttService) throws Exception {
		// Loads each task by UID and applies only the fields whose elements are present, so this
		// is a partial update. All changed tasks are written in one batch at the end.
		List<Task> list = new ArrayList<Task>();
		for (Element element : modifyTasks) {
			// 对要修改的任务信息获取并操作
			String uid = element.selectSingleNode("UID").getText();
			Node summary = element.selectSingleNode("Summary");
			Task task = getTaskByUid(uid);
			// 根任务且不为概要任务时不进行保存操作
			if (StringUtils.isBlank(task.getParentUid()) && summary != null && Byte.parseByte(summary.getText()) == 0) {
				continue;
			}
			// 创建变量来存放要修改的信息
			Node id = element.selectSingleNode("ID");
			Node taskname = element.selectSingleNode("Name");
			Node start = element.selectSingleNode("Start");
			Node actualstart = element.selectSingleNode("ActualStart");
			Node finish = element.selectSingleNode("Finish");
			Node actualfinish = element.selectSingleNode("ActualFinish");
			Node percentcomplete = element.selectSingleNode("PercentComplete");
			Node outnumber = element.selectSingleNode("OutlineNumber");
			Node duration = element.selectSingleNode("Duration");
			Node important = element.selectSingleNode("Important");
			Node status = element.selectSingleNode("Status");
			Node deliverble = element.selectSingleNode("Deliverable");
			Node notes = element.selectSingleNode("Notes");
			// 对该资源分配界面进行处理
			Node taskUid = element.selectSingleNode("HiddenResource");
			// TaskUid不为空时，添加人员分配
			if (id != null) {
				task.setId(Integer.parseInt(id.getText()));
			}
			if (taskname != null) {
				task.setName(taskname.getText());
			}
			if (start != null) {
				String starttime = start.getText().replace("T", " ");
				Date startTime = DateUtil.parse(starttime, "yyyy-MM-dd HH:mm:ss");
				task.setStart(startTime);
			}
			if (actualstart != null) {
				String actualStart = actualstart.getText().replace("T", " ");
				Date ActualStart = DateUtil.parse(actualStart, "yyyy-MM-dd HH:mm:ss");
				task.setActualStart(ActualStart);
			}
			if (finish != null) {
				String finishs = finish.getText().replace("T", " ");
				Date endTime = DateUtil.parse(finishs, "yyyy-MM-dd HH:mm:ss");
				task.setFinish(endTime);
			}
			if (actualfinish != null) {
				String actualFinish = actualfinish.getText().replace("T", " ");
				Date ActualFinish = DateUtil.parse(actualFinish, "yyyy-MM-dd HH:mm:ss");
				task.setActualFinish(ActualFinish);
			}
			if (percentcomplete != null) {
				task.setPercentComplete(Integer.parseInt(percentcomplete.getText()));
			}
			if (outnumber != null) {
				task.setOutlineNumber(outnumber.getText());
			}
			if (duration != null) {
				task.setDuration(duration.getText());
			}
			if (important != null) {
				task.setSTaskImportant(new STaskImportant(Short.parseShort(important.getText())));
			}
			if (status != null) {
				STaskStatus sTaskStatus = new STaskStatus(Short.parseShort(status.getText()));
				// This runs after ActualFinish has been applied, so status 5 replaces any
				// ActualFinish sent in the same element with the current time.
				if (sTaskStatus.getId() == 5) {// 状态为5时更新实际完成日期为当前日期
					task.setActualFinish(new Date());
				}
				task.setSTaskStatus(sTaskStatus);
			}
			if (deliverble != null) {
				task.setDeliverableDescription(deliverble.getText());
			}
			if (notes != null) {
				task.setNotes(notes.getText());
			}
			if (summary != null) {
				task.setSummary(Byte.parseByte(summary.getText()));
			}

			// 分配资源
			if (taskUid != null) {
				// The JSON is parsed, passed to addComparePerson, and then the task's existing
				// assignments are deleted before the new ones are saved. Deleting first makes the
				// new list replace the old one rather than add to it.
				List<TaskAssignment> ass = parseTaskAssignments(taskUid.getText());
				ganttService.addComparePerson(uid, ass, user);
				deleteTaskAssignment(uid);
				addTaskAssignment(ass);
			}

			// The update time and user are stamped on every task that was not skipped, even if no
			// field element was present.
			task.setUpdateTime(new Date());
			task.setUpdateUser(user);
			list.add(task);
		}
		// 批量更新任务
		modifyBatchTasks(list);
		return list;
	}

	/**
	 * 该方法用于对任务进行移动操作
	 *
	 * @param moveTasks
	 */
	@SuppressWarnings("unchecked")
	private void moveTasksFromXml(List<Element> moveTasks) {
		// Changes only parentUid, with one HQL update per element. Sibling order comes from the
		// taskOrder string that addOrUpdate applies afterwards.
		for (Element element : moveTasks) {
			String uid = element.selectSingleNode("UID").getText();
			String preUid = element.selectSingleNode("ParentUID").getText();

			// 将移动的新的preuid更新进去
			String hql = "update Task t\tset t.parentUid = ? where t.uid = ?";
			formatDocDao.excuteUpdateOrDelete(hql, preUid, uid);
		}
	}
	
	/**
	 * taskOrders has the form "uid,order&uid,order". For example, "a1,3&b2,4" sets ord 3000 on a1
	 * and 4000 on b2. Each pair must contain a comma and an integer order.
	 */
	private void updateTaskOrder(String taskOrders){
		String[] truple = taskOrders.split("&");
		for (String string : truple) {
			String[] arr = string.split(",");
			String uid = arr[0];
			String order = arr[1];
			
			String hql = "update Task t set t.ord = ? where t.uid = ?";
			formatDocDao.excuteUpdateOrDelete(hql,Integer.parseInt(order)*1000,uid);
		}
	}

	/**
	 * Converts a JSON array into TaskAssignment objects by setting json-lib's root class and array
	 * mode. Arrays.asList returns a fixed-size list backed by that array.
	 */
	private static List<TaskAssignment> parseTaskAssignments(String jsonText) {
		JSONArray jsonArr = JSONArray.fromObject(jsonText);
		JsonConfig jsc = new JsonConfig();
		jsc.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		jsc.setRootClass(TaskAssignment.class);
		@SuppressWarnings("unchecked")
		List<TaskAssignment> list = Arrays.asList((TaskAssignment[]) JSONSerializer.toJava(jsonArr, jsc));
		return list;
	}

	@SuppressWarnings("all")
	@Override
	@SendMessage
	public void deleteBatchTask(String uidArr, User user) {
		// ①查询选定任务及其所有子级任务的UID
		SQLQuery sqlQuery = this.formatDocDao.findObjectsBySQL("select getTaskChildrenUids(?) uids");
		sqlQuery.setParameter(0, uidArr);
		sqlQuery.addScalar("uids", org.hibernate.Hibernate.TEXT);
		String taskUids = (String) sqlQuery.uniqueResult();
		String[] uids = taskUids.split(",");

		// ② 删除这些任务
		Map map = new HashMap();
		map.put("uids", uids);
		// Names are loaded through the constructor projection before the delete, because the rows
		// are gone once the bulk delete runs. The names are logged afterwards.
		List<Task> list = this.formatDocDao.findObjectsByQueryNamedParam(
				"select new Task(uid,name,parentUid,start,finish) from Task t where t.uid in(:uids)", map, 0);
		String hql = "delete Task t where t.uid in(:uids)";
		this.formatDocDao.excuteUpdateOrDeleteByNamedParam(hql, map);
		for (Task task : list) {
			logger.jtyInfo("刪除任务：" + task.getName());
		}
	}

	/**
	 * 批量删除关联关系
	 *
	 * @param uids
	 */
	@Override
	public void deleteBatchTaskLinks(String uids) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// uids is split on commas into an Integer array, because link UIDs are numeric here.
		Map map = new HashMap();
		map.put("uids", CommonTools.stringToObjectArr(uids, ",", Integer.class));
		this.formatDocDao.excuteUpdateOrDeleteByNamedParam("delete TaskPredecessorlink t where t.uid in(:uids)", map);
	}

	/**
	 * 批量保存任务的关联信息
	 *
	 * @param list
	 */
	@Override
	public void addTaskPredecessorlink(List<TaskPredecessorlink> list) {
		this.formatDocDao.batchSave(list);
	}

	/**
	 * 批量保存任务
	 *
	 * @param tasks
	 */
	@Override
	public void addBatchTasks(List<Task> tasks) {
		// Each name is logged before the batch save.
		for (Task task : tasks) {
			logger.jtyInfo("添加任务：" + task.getName());
		}
		this.formatDocDao.batchSave(tasks);
	}

	/**
	 * 保存任务
	 *
	 * @param task
	 */
	@Override
	public void modifyBatchTasks(List<Task> task) throws Exception {
		this.formatDocDao.batchUpdate(task);
	}

	/**
	 * 根据任务的UID查找任务
	 *
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	@Override
	public Task getTaskByUid(String uid) throws RuntimeException {
		// Looks the task up by primary key (the UID string).
		return this.formatDocDao.getObject(uid, Task.class);
	}

	/**
	 * 根据任务的UID查找任务，并重新设置名称值
	 *
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	@Override
	public Task getAllPathNameTaskByUid(String uid) throws RuntimeException {
		// Returns the task with its name replaced by the hyphen-joined path of its ancestors, as
		// built by getTaskAllPathNameByUid.
		Task task = this.formatDocDao.getObject(uid, Task.class);
		// A one-element array acts as a mutable out parameter that the recursion appends to.
		String[] name = { "" };
		getTaskAllPathNameByUid(uid, name);
		task.setName(name[0]);
		return task;
	}

	/**
	 * 根据任务的UID查找任务所属的全路径名称
	 *
	 * @param uid
	 * @throws Exception
	 */
	public void getTaskAllPathNameByUid(String uid, String[] name) throws RuntimeException {
		Task task = this.formatDocDao.getObject(uid, Task.class);
		if (task != null) {
			name[0] = task.getName() + "-" + name[0];
			if (StringUtils.isBlank(task.getParentUid())) {
				name[0] = name[0].substring(task.getName().length() + 1, Math.max(task.getName().length() + 1, name[0].length() - 1));
			} else {
				getTaskAllPathNameByUid(task.getParentUid(), name);
			}
		}
	}

	@Override
	public void addTaskAssignment(List<TaskAssignment> list) throws Exception {
		// Saves the whole list in one batch, with no check for existing assignments.
		this.formatDocDao.batchSave(list);
	}

	@Override
	public void deleteTaskAssignment(String strUid) throws Exception {
		String hql = "delete from TaskAssignment ta where ta.task.uid =?";
		this.formatDocDao.excuteUpdateOrDelete(hql, strUid);
	}

	/**
	 * 删除该概要任务下的所有任务
	 *
	 * @param projectId
	 * @param taskOut
	 * @throws Exception
	 */
	@Override
	public void deleteTasksBySummaryTask(int projectId, String taskOut) throws Exception {
		String hql = "delete from Task t where t.project.id =? and (t.outlineNumber = ? or t.outlineNumber like ?)";
		this.formatDocDao.excuteUpdateOrDelete(hql, projectId, taskOut, taskOut + ".%");
	}

	/**
	 * 添加人员比较
	 */
	@Override
	@SendMessage
	public boolean addComparePerson(String uid, List<TaskAssignment> list, User user) throws Exception {
		return true;
	}

	/**
	 * 根据项目的信息查找项目下的任务信息
	 *
	 * @param projectId( 项目的id)
	 * @param taskOut(任务的outlineNumber)
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("all")
	@Override
	public List<Task> findTaskByProject(int projectId, String taskOut, Byte typeCheck, String taskId) {
		List<Task> taskList = null;
		boolean byTaskId = typeCheck == 1;
		String hql = "from Task t where t.project.id = ? and t.outlineNumber like ?";
		if (byTaskId) {
			hql = "from Task t where t.project.id = ? and t.outlineNumber > ?";
		}
		try {
			// 按数值比较outlineNumber
			Object[] params = byTaskId ? new Object[] { projectId, new BigDecimal(taskId) }
					: new Object[] { projectId, taskOut + ".%" };
			taskList = this.formatDocDao.findObjectsByQuery(hql, params, Integer.MAX_VALUE);
		} catch (Exception e) {
			logger.error("findTaskByProject！", e);
		}
		return taskList;
	}

	/**
	 * 根据多个任务的UID去查分配信息
	 *
	 * @param uids
	 * @return
	 */
	@SuppressWarnings("all")
	@Override
	public List<TaskAssignment> listTaskAssignment(String uids) {
		String hql = "from TaskAssignment ta where ta.task.uid in (:strUid)";
		Map map = new HashMap();
		// The comma list is split into an array for the IN clause; an empty string gives one empty
		// element. On failure the error is logged and null is returned.
		map.put("strUid", uids.split(","));
		List<TaskAssignment> taskAssList = null;
		try {
			taskAssList = this.formatDocDao.findObjectsByQueryNamedParam(hql, map, 0);
		} catch (Exception e) {
			logger.error("listTaskAssignment！", e);
		}
		return taskAssList;
	}

	/**
	 * 根据任务的UID去查询任务的关联信息
	 *
	 * @param taskUid
	 */
	@SuppressWarnings("all")
	@Override
	public JsonPage predecessorTask(Integer taskUid) {
		// Returns the links in which the given task is the successor, wrapped as the page root.
		JsonPage page = new JsonPage();
		String hql = "from TaskPredecessorlink tp where tp.taskByTaskUid.uid = ?";
		page.setRoot(this.formatDocDao.findObjectsByQuery(hql, taskUid, Integer.MAX_VALUE));
		return page;
	}

	/**
	 * 添加人员到任务的关联信息
	 */
	@Override
	public int addTaskAssignment(TaskAssignment taskAssignment) {
		// Errors are logged and rethrown. The int result is always 0.
		try {
			this.formatDocDao.saveObject(taskAssignment);
		} catch (RuntimeException e) {
			logger.error("添加任务分配时出现错误", e);
			throw e;
		}
		return 0;
	}

	/**
	 * @Title addTaskAssignment
	 * @Description void 为人员分配阶段添加任务分配人员信息
	 * @param taskassment
	 *            分配信息
	 * @param strUid
	 *            任务uid
	 * @param description
	 *            原因
	 */
	@Override
	public void addTaskAssignment(List<TaskAssignment> taskassment, String strUid, String[] description) {
		// Replaces all assignments of strUid: existing ones are removed first, then each
		// assignment takes description[i]. description must have at least as many entries as
		// taskassment. Any exception is wrapped in a RuntimeException.
		try {
			deleteAssignment(strUid);
			for (int i = 0; i < taskassment.size(); i++) {
				taskassment.get(i).setDescription(description[i]);
			}
			this.formatDocDao.batchSave(taskassment);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * 获取到该任务下的风险提示
	 */
	@SuppressWarnings("all")
	@Override
	public JsonPage listRiskTip(String taskUid) {
		// Risk tips of the task, newest first.
		JsonPage json = new JsonPage();
		String hql = "from TaskRiskTip trt where trt.task.uid = ? order by trt.createDate desc";
		json.setRoot(this.formatDocDao.findObjectsByQuery(hql, taskUid, 0));
		return json;
	}

	/**
	 * 添加该任务下的风险提示
	 *
	 * @param taskRisk
	 * @return
	 * @throws Exception
	 */
	@Override
	@SendMessage
	public int addTaskRiskTip(TaskRiskTip taskRisk, User user) throws Exception {
		// The tip is saved first, then a log line with the person's name and the tip content is
		// written through the stored procedure.
		this.formatDocDao.saveObject(taskRisk);
		Task task = taskRisk.getTask();
		Person person = user.getPerson();
		writeTaskLog(task, user, "添加风险提示：【" + person.getName() + "】添加了风险：" + taskRisk.getContent());
		return 0;
	}

	/**
	 * 根据传过来的uid去删除该数据
	 */
	@Override
	@SendMessage
	public int deleteTaskRiskTip(Integer id, User user) throws Exception {
		// The task and content are read from the loaded tip, and the in-memory object is still
		// used for the log line after the delete.
		TaskRiskTip taskRisk = this.formatDocDao.getObject(id, TaskRiskTip.class);
		Task task = taskRisk.getTask();
		this.formatDocDao.deleteObject(taskRisk);
		Person person = user.getPerson();
		writeTaskLog(task, user, "删除风险提示：【" + person.getName() + "】删除了风险：" + taskRisk.getContent());
		return 0;
	}

	/**
	 * 记录任务日志
	 *
	 * @param task
	 * @param user
	 * @param content
	 */
	public void writeTaskLog(Task task, User user, String content) {

		// Calls the stored procedure pro_task_log with the task UID, the user id, the text and a
		// constant 9.
		String type = task.getUid();
		int userId = user.getId();//人员（用户id）
		this.formatDocDao.callProcedure("pro_task_log(?,?,?,?)", new Object[] { type, userId, content, 9 });
	}

	@Override
	@SendMessage
	public boolean modifyTaskRiskTipClose(Integer riskTipUid, User user) throws Exception {
		// Closing means setting isClose to 1 and updating the row, followed by a log entry.
		TaskRiskTip taskRisk = this.formatDocDao.getObject(riskTipUid, TaskRiskTip.class);
		taskRisk.setIsClose(Short.valueOf("1"));
		this.formatDocDao.updateObject(taskRisk);
		// 记录日志
		Task task = taskRisk.getTask();
		Person person = user.getPerson();// 获取人员信息
		writeTaskLog(task, user, "关闭风险提示：【" + person.getName() + "】关闭了风险：" + taskRisk.getContent());
		return true;
	}

	@Override
	public JsonPage listTaskLog(String taskUid) {
		// Task log entries, newest first. On failure the page root is set to null.
		JsonPage json = new JsonPage();
		String hql = "from TaskLog tl where tl.task.uid = ? order by tl.createDate desc";
		List taskLog = null;
		try {
			taskLog = this.formatDocDao.findObjectsByQuery(hql, taskUid, 0);
		} catch (Exception e) {
			logger.error("查询任务日志时出现错误", e);
		}
		json.setRoot(taskLog);
		return json;
	}

	@Override
	public JsonPage listTaskFile(String taskUid) {
		// Hibernate自带的hsql语句
		List<RTaskFile> taskFiles = null;
		String hql = "from RTaskFile tf  where tf.task.uid = ? order by tf.createDate desc";
		JsonPage json = new JsonPage();
		try {
			taskFiles = this.formatDocDao.findObjectsByQuery(hql, taskUid, 0);
		} catch (Exception e) {
			logger.error("查询任务文件时出现错误", e);
		}
		json.setRoot(taskFiles);
		return json;
	}

	/**
	 * 根据userId查找该人员所有的任务
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String findAllTaskByUserId(Integer id, String taskType, String taskStatus) {
		String content = "";
		// 查找task_Assignment
		String hql = "from TaskAssignment ta where ta.user.id = ?  and ta.task.STaskStatus.id != 1";
		// 根据任务类别id筛选
		boolean byType = taskType != null && taskType.length() > 0 && !taskType.equals("all");
		if (byType) {
			hql += " and  ta.STaskAssignmenttype.id = ?";
		}
		// 根据日期进行排序
		hql += " order by task.start";
		try {
			// A non-numeric taskType makes Short.valueOf throw, and the method then returns "".
			Object[] params = byType ? new Object[] { id, Short.valueOf(taskType) } : new Object[] { id };
			// 根据用户id和task status去查询相应的任务
			List<TaskAssignment> taskList = this.formatDocDao.findObjectsByQuery(hql, params,
					Integer.MAX_VALUE);
			List<TaskAssignment> assList = new ArrayList<>();
			// check starts true and only the recognised keywords change it. An unrecognised
			// taskStatus therefore lets every assignment through.
			boolean check = true;
			for (int i = 0; i < taskList.size(); i++) {
				TaskAssignment task = taskList.get(i);
				Task ts = task.getTask();
				Short t = task.getSTaskAssignmenttype().getId();
				Short tStatus = 0;
				if (ts.getSTaskStatus() != null) {
					tStatus = ts.getSTaskStatus().getId();
				}
				// 筛选待办任务
				if (taskStatus.equals("todo")) {
					if ((t != 4 && (tStatus == 2 || tStatus == 3)) || (t == 4 && tStatus == 4)) {
						check = true;
					} else {
						check = false;
					}
					// 筛选已挂起的任务
				} else if (taskStatus.equals("suspend")) {
					// "suspend" matches task status 6, 8, 9 or 10. "cancel" matches 7, and
					// "acceptance" matches 5.
					if (tStatus == 6 || tStatus == 8 || tStatus == 9 || tStatus == 10) {
						check = true;
					} else {
						check = false;
					}
					// 筛选已取消的任务
				} else if (taskStatus.equals("cancel")) {
					if (tStatus == 7) {
						check = true;
					} else {
						check = false;
					}
					// 筛选已完成的任务
				} else if (taskStatus.equals("complete")) {
					if (t != 4 && tStatus == 4) {
						check = true;
					} else {
						check = false;
					}
					// 筛选待验收的任务
				} else if (taskStatus.equals("acceptance")) {
					if (tStatus == 5) {
						check = true;
					} else {
						check = false;
					}
				}
				if (check) {
					assList.add(task);
				}
			}
			// 创建一个列表，用于保存任务的信息
			List<Task> modifyTask = new ArrayList<Task>();
			StringBuffer stringBuffer = new StringBuffer();
			// 收集各任务的uid
			for (int i = 0; i < assList.size(); i++) {
				TaskAssignment task = assList.get(i);
				Task ts = task.getTask();
				modifyTask.add(ts);
				stringBuffer.append(ts.getUid());
				if (i < assList.size() - 1) {
					stringBuffer.append(",");
				}
			}
			// 构建xml
			content = GanttXmlUtil.newXMl(modifyTask, listTaskAssignment(stringBuffer.toString()), "outlinenumber");
		} catch (Exception e) {
			logger.error("findAllTaskByUserId！", e);
		}
		return content;
	}

	/**
	 * 修改条目状态：当前版本直接更新，否则更新该版本及之后版本中的条目状态
	 */
	public void modifySectionItemStatus(Short status, RFormatSectionItem sectionItem) {
		//状态未改变时不修改
		if(sectionItem.getStatusId().equals(status)){
			return;
		}
		sectionItem.setStatusId(status);
		FormatEdition formatedition = formatDocDao.getObject(sectionItem.getId().getDocEditionUid(), FormatEdition.class);
		//当前版本直接更新
		if(formatedition.isCurrent()){
			formatDocDao.updateObject(sectionItem);
		}else{
			// This is native SQL despite the variable name. It is a multi-table UPDATE that covers
			// the same section/item in this edition and in every edition created at or after it.
			String hql = "update r_format_section_item,format_edition set r_format_section_item.status=? where r_format_section_item.doc_edition_uid=format_edition.uid and format_edition.create_time>=? ";
			String sqlmark ="select format_edition.create_time from format_edition join r_format_section_item on format_edition.uid=r_format_section_item.doc_edition_uid where r_format_section_item.altered_status_id=3 and format_edition.create_time>?  and r_format_section_item.section_uid=? and r_format_section_item.item_uid=?";
			// Finds the create time of a later edition where this item has altered_status_id 3. If
			// there is one, the update stops before it. Example: editions E1 < E2 < E3, with the
			// item altered in E3; a change made from E1 updates E1 and E2 only.
			Object createTime = formatDocDao.uniqueResultSQL(sqlmark, formatedition.getCreateTime(),sectionItem.getId().getSectionUid(),sectionItem.getId().getItemUid());
			Object[] object = null;
			if(createTime==null){
				 hql = hql + "and r_format_section_item.section_uid=? and r_format_section_item.item_uid=?";
				 object = new Object[]{status,formatedition.getCreateTime(),sectionItem.getId().getSectionUid(),sectionItem.getId().getItemUid()};
			}else{
				 hql = hql + "and format_edition.create_time<? and r_format_section_item.section_uid=? and r_format_section_item.item_uid=?";
				 object = new Object[]{status,formatedition.getCreateTime(),createTime,sectionItem.getId().getSectionUid(),sectionItem.getId().getItemUid()};
			}
			formatDocDao.excuteUpdateOrDeleteSQL(hql,object);
		}
	}

	/**
	 * For each requirement item linked to the task: the task's item status is pushed into the
	 * matching section item, and a FormatItemEditionChange is recorded that copies the edition
	 * content and attributes, with change type 3 and statusChanged true. Failures are only logged,
	 * so the caller's task update stays in place.
	 */
	private void applyAcceptanceItemChanges(String auditAssessUid, User user) {
		try {
			String hsql = "FROM RTaskItem r WHERE r.id.task.uid=?";
			List<RTaskItem> ralist = this.formatDocDao.findObjectsByQuery(hsql, auditAssessUid, 0);
			if (ralist.size() <= 0) {
				return;
			}
			for (RTaskItem ra : ralist) {

				// 首先还是要找出RFormatSectionItem中的数据
				Short statusId = ra.getTask().getSItemStatus().getId();
				// ra->item(编号)->(itemUid,edition)
				FormatItemEditionId formatItemEditionId = ra.getFormatItemEdition().getId();
				
				// The section item is located by the link's document edition, item UID and item
				// edition.
				hsql = "FROM RFormatSectionItem r WHERE r.id.docEditionUid=? AND r.id.itemUid=? AND r.id.itemEdition=?";
				Object[] params={ra.getDocEditionUid(),formatItemEditionId.getUid(),formatItemEditionId.getEdition()};
				RFormatSectionItem sectionItem = (RFormatSectionItem)this.formatDocDao.uniqueResultHQL(hsql,params);
				
				//更新RFormatSectionItem的状态
				modifySectionItemStatus(statusId,sectionItem);
				
				// 关联查询条目及其版本信息
				String hql = "SELECT a as sectionItem ,b as itemEdition FROM RFormatSectionItem a,FormatItemEdition b WHERE a.id.itemUid=b.id.uid and a.id.itemEdition=b.id.edition and a.id.itemUid = :itemUid and a.id.docEditionUid=:docEditionUid and b.id.docUid=:formatdocUid";
				// 保存对应的属性值
				Map mapParam = new HashMap();
				mapParam.put("itemUid", sectionItem.getId().getItemUid());
				mapParam.put("docEditionUid", sectionItem.getId().getDocEditionUid());
				mapParam.put("formatdocUid", formatItemEditionId.getDocUid());
				
				Query query = this.formatDocDao.findQureyByHQL(hql);
				query.setProperties(mapParam);
				// aliasToBean fills FormatItemBean through its sectionItem and itemEdition
				// properties, whose names match the aliases in the select.
				query.setResultTransformer(Transformers.aliasToBean(FormatItemBean.class));	
				//formatItemBean里面装着统一的信息
				FormatItemBean formatItemBean = (FormatItemBean) query.uniqueResult();
				//保存申请，将信息封装到entity中
				Short changeType = Short.valueOf("3");
				FormatItemEditionChange change = new FormatItemEditionChange();
				FormatItemEdition itemEdition = formatItemBean.getItemEdition();
				RFormatSectionItem beanSectionItem = formatItemBean.getSectionItem();
				change.setDocUid(itemEdition.getId().getDocUid());
				change.setUid(itemEdition.getId().getUid());
				change.setDocEditionUid(beanSectionItem.getId().getDocEditionUid());
				change.setContent(itemEdition.getContent());
				change.setPreviewContent(itemEdition.getPreviewContent());
				change.setCreateTime(new Date());
				change.setCreator(user.getId());
				change.setChangeType(changeType);
				change.setDocUid(itemEdition.getId().getDocUid());
				change.setTag(itemEdition.getTag());
				change.setPriority(beanSectionItem.getPriority());
				change.setTest(beanSectionItem.isTest());
				change.setStatusId(beanSectionItem.getStatusId());
				change.setOrd(beanSectionItem.getOrd());
				change.setItemTypeId(beanSectionItem.getItemTypeId());
				change.setProductUid(beanSectionItem.getProductUid());
				change.setProductVersionUid(beanSectionItem.getProductVersionUid());
				change.setProductModuleUid(beanSectionItem.getModuleUid());
				change.setAuthor(beanSectionItem.getCreator());
				change.setApprover(beanSectionItem.getApprover());
				change.setStatusChanged(true);
				formatDocDao.saveObject(change);
			}
		} catch (Exception e) {
			logger.error("任务验收触发修改条目状态时出现错误", e);
		}
	}

	/**
	 * 添加任务验收
	 *
	 * @param acceptance
	 * @return
	 */
	@Override
	@SendMessage
	public boolean addTaskAcceptance(TaskAcceptance acceptance,User user) {
		// The task is loaded by the acceptance's taskUid, but the status tested and applied comes
		// from the task object inside the submitted acceptance. Only status 5 saves the acceptance
		// and sets ActualFinish when it is empty. In every case the status row is loaded by that
		// id, stamped and saved. RuntimeExceptions make the method return false.
		try {
			Task task = getTaskByUid(acceptance.getTaskUid());
			if (acceptance.getTask().getSTaskStatus().getId() == 5) {//任务验收状态
				formatDocDao.saveOrUpdate(acceptance);
				if(task.getActualFinish() == null){
					task.setActualFinish(new Date());
				}
			} 
			task.setSTaskStatus(formatDocDao.getObject(acceptance.getTask().getSTaskStatus().getId(), STaskStatus.class));
			task.setUpdateUser(user);
			task.setUpdateTime(new Date());
			
			formatDocDao.updateObject(task);
			// Item propagation runs after the task update, so a failure there cannot undo the task
			// change.
			if (task.getSTaskStatus().getId() == 5) {//任务验收状态
				//触发修改与任务关联的条目状态
				applyAcceptanceItemChanges(task.getUid(), user);
			}
			return true;
		} catch (RuntimeException e) {
			logger.error("添加任务验收时出现错误：", e);
			return false;
		}
	}

	/**
	 * 根据任务的uid查找任务的验收信息
	 *
	 * @param taskUid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage findTaskAcceptanceByTaskUID(String taskUid) {
		JsonPage json = new JsonPage();
		String hql = "from TaskAcceptance t where t.taskUid = ?";
		List<TaskAcceptance> tas = null;
		try {
			tas = this.formatDocDao.findObjectsByQuery(hql, taskUid, 1);
		} catch (RuntimeException e) {
			logger.error("根据任务uid查找任务验收时出现错误", e);
		}
		json.setRoot(tas);
		return json;
	}

	/**
	 * 用于计算项目的进度计划中任务承担人的名字、ID
	 *
	 * @param task
	 */
	private static void fillProcessorInfo(Task task) {
		Set<TaskAssignment> taskAssigns = task.getTaskAssignments();
		Iterator<TaskAssignment> assIt = taskAssigns.iterator();
		String[] names = new String[taskAssigns.size()];
		String[] ids = new String[taskAssigns.size()];
		String[] assUserIds = new String[taskAssigns.size()];
		int index = 0;
		while (assIt.hasNext()) {
			TaskAssignment assign = assIt.next();
			short assignTypeId = assign.getSTaskAssignmenttype().getId();
			User user = assign.getUser();
			String personName = user.getPerson().getName();
			// The name is HTML-escaped where it is shown as text. For the onclick argument it is
			// JavaScript-escaped first and then HTML-escaped, because it sits inside an HTML
			// attribute.
			names[index] = StringEscapeUtils.escapeHtml(personName) + "&nbsp;<a title=\"单击发送消息\" onclick=\"jty.business.message.sendMessageToPerson('"
					+ user.getId() + "','" + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(personName)) + "')\" style=\"cursor:pointer\">"
					+ "<img align=\"absbottom\" src=\"images/business/managementPlatform/email.gif\" alt=\"发送消息\" /></a>[" + assign.getParticipation()
					+ "]";
			ids[index] = user.getId().toString();
			// Example tuple: user 12, type 2 named X, description d and participation 0.5 give
			// "12~$2~$X~$d~$0.5". A null participation becomes an empty last field.
			assUserIds[index] = user.getId() + "~$" + assign.getSTaskAssignmenttype().getId().toString() + "~$"
					+ assign.getSTaskAssignmenttype().getName() + "~$" + assign.getDescription() + "~$"
					+ (assign.getParticipation() != null ? assign.getParticipation() : "");
			if (assignTypeId == 1) {
				names[index] = "<font color='blue'>" + names[index] + "</font>";
			}
			index++;
		}
		StringBuffer processors = new StringBuffer();
		StringBuffer processorIds = new StringBuffer();
		StringBuffer assUserIdTypeIdAndTypeName = new StringBuffer();
		for (int i = 0; i < names.length; i++) {
			processors.append(names[i]);
			processorIds.append(ids[i]);
			assUserIdTypeIdAndTypeName.append(assUserIds[i]);
			if (i < names.length - 1) {
				processors.append(",");
				processorIds.append(",");
				assUserIdTypeIdAndTypeName.append(",");
			}
		}
		task.setProcessor(processors.toString());
		task.setProcessorId(processorIds.toString());
		task.setAssUserIdTypeIdAndTypeName(assUserIdTypeIdAndTypeName.toString());
	}

	@Override
	@SendMessage
	public boolean modifyTask(Task task, User user) {
		// Copies every non-null field of the incoming task onto the loaded one. Status 5 sets
		// ActualFinish to now only when none is recorded, and an explicit ActualFinish further
		// down overrides that. Only a failure of the final update returns false.
		Task task1 = getTaskByUid(task.getUid());

		if (task.getSTaskStatus() != null && task.getSTaskStatus().getId() == 5
				&& task1.getActualFinish() == null) {// 修改任务状态为5并实际完成时间为空时,需要记录实际完成时间
			task1.setActualFinish(new Date());
		}
		if (task.getMilestone() != null) {
			task1.setMilestone(task.getMilestone());
		}
		if (task.getName() != null) {
			task1.setName(task.getName());
		}
		if (task.getNotes() != null) {
			task1.setNotes(task.getNotes());
		}
		if (task.getDeliverableDescription() != null) {
			task1.setDeliverableDescription(task.getDeliverableDescription());
		}
		if (task.getPercentComplete() != null) {
			task1.setPercentComplete(task.getPercentComplete());
		}
		if (task.getStart() != null) {
			task1.setStart(task.getStart());
		}
		if (task.getFinish() != null) {
			task1.setFinish(task.getFinish());
		}
		if (task.getActualStart() != null) {
			task1.setActualStart(task.getActualStart());
		}
		if (task.getDuration() != null) {
			task1.setDuration(task.getDuration());
		}
		if (task.getActualFinish() != null) {
			task1.setActualFinish(task.getActualFinish());
		}
		if (task.getSTaskImportant() != null) {
			task1.setSTaskImportant(task.getSTaskImportant());
		}
		if (task.getSTaskStatus() != null) {
			task1.setSTaskStatus(task.getSTaskStatus());
		}
		task1.setUpdateTime(new Date());
		task1.setUpdateUser(user);
		try {
			task1.setUpdateTime(new Date());
			this.formatDocDao.updateObject(task1);
			return true;
		} catch (Exception e) {
			logger.error("修改任务时出现错误", e);
			return false;
		}
	}

	/**
	 * 根据传过来的UID删除该任务分配的资源
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean deleteAssignment(String taskUid) {
		// Returns true when there is nothing to delete. A failed delete is logged and returns
		// false.
		boolean isDelete = false;
		String hqlQuery = "from TaskAssignment ta where ta.task.uid=?";
		List<TaskAssignment> taskAssignment = this.formatDocDao.findObjectsByQuery(hqlQuery, taskUid, Integer.MAX_VALUE);
		if (taskAssignment.size() == 0) {
			return true;
		}
		String hql = "delete from TaskAssignment ta where ta.task.uid =?";
		try {
			this.formatDocDao.excuteUpdateOrDelete(hql, taskUid);
			isDelete = true;
		} catch (RuntimeException e) {
			logger.error("删除任务资源分配时出现错误", e);
		}
		return isDelete;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Task findRootTask(Integer projectId) {
		Task task = null;
		List<Task> list = null;
		// The root task is the one with outline "0", matching the first root in collectViewTasks
		// numbering. The first match is returned, or null when there is none.
		String hql = "from Task t where t.project.id = ? and t.outlineNumber = ? ";
		list = this.formatDocDao.findObjectsByQuery(hql, new Object[] { projectId, "0" }, Integer.MAX_VALUE);
		if (list.size() > 0) {
			task = list.get(0);
		}
		return task;
	}

	/**
	 * @Title listTaskUser
	 * @Description List<User> 根据任务的uid查找任务的分配人员
	 * @param
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<User> listTaskUser(String uid) {
		List<User> user = new ArrayList<User>();
		// Projects the assigned users of the task. On failure it returns the empty list created
		// above.
		String hql = "select ta.user from TaskAssignment ta where ta.task.uid = ?";
		try {
			user = this.formatDocDao.findObjectsByQuery(hql, uid, 0);
		} catch (Exception e) {
			logger.error("根据任务的uid查找任务的参与人员时出现错误", e);
		}
		return user;
	}

	/**
	 * 加载该项目下的所有的里程碑信息
	 *
	 * @param projectId
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("all")
	@Override
	public JsonPage listMilestoneTask(Integer projectId, Date currentDate, int page, int limit) throws Exception {
		// Selects non-milestone, non-summary tasks relevant to the milestone window. With no
		// previous milestone, that means every task starting on or before currentDate. Otherwise a
		// task is included if it starts in (previous, current], finishes in it, or spans it.
		// Example: window day 10 to day 20, task from day 5 to day 25, is kept by the third
		// clause.
		Date forwardMilestoneDate = ganttDao.getPreviousMilestoneDate(projectId, currentDate);
		// 收集参数
		Map params = new HashMap();
		params.put("projectId", projectId);
		params.put("currentMilestoneDate", currentDate);
		params.put("forwardMilestoneDate", forwardMilestoneDate);

		String hql = "";
		if (forwardMilestoneDate == null) {// 根据过滤日期查询内容
			// date() compares calendar days only, ignoring the time part of start and finish.
			hql = "from Task t where t.project.id = :projectId and t.milestone = 0 and t.summary = 0 and date(t.start) <=:currentMilestoneDate  order by t.STaskStatus.ord";
		} else {
			hql = "from Task t where t.project.id = :projectId and t.milestone = 0 and t.summary = 0 and ((date(t.start) <=:currentMilestoneDate and date(t.start) >:forwardMilestoneDate) or (date(t.finish) <=:currentMilestoneDate and date(t.finish) >:forwardMilestoneDate) or (date(t.start) <=:forwardMilestoneDate and date(t.finish) >=:currentMilestoneDate)) order by t.STaskStatus.ord";
		}
		JsonPage json = this.formatDocDao.getPageByHqlNamedParam(hql, params, limit, page);
		// Each task on the returned page gets its processor strings filled for display.
		for (int i = 0; i < json.getRoot().size(); i++) {
			fillProcessorInfo((Task) json.getRoot().get(i));
		}
		return json;
	}

	/**
	 * 批量修改任务状态
	 */
	@Override
	@SendMessage
	public void modifyTaskStatus(String uids, Short status, Integer userId) {
		// 设置变量并存入到map中
		String hql = "";
		Map map = new HashMap();
		map.put("statusId", status);
		map.put("updateTime", DateUtil.getDate());
		map.put("taskUids", uids.split(","));
		map.put("updateUserId", userId);

		// 根据不同的任务状态操作
		switch (status) {
		case 1:
			// 将实际完成时间和实际开始时间置为空
			hql = "update Task t set t.STaskStatus.id = :statusId,t.updateTime = :updateTime,t.actualStart=null,t.actualFinish=null,t.updateUser.id = :updateUserId where t.uid in(:taskUids)";
			break;
		case 2:
			// 将实际开始时间置为当前时间，并向map存放ActualStart变量
			map.put("ActualStart", DateUtil.getDate());
			hql = "update Task t set t.STaskStatus.id = :statusId,t.updateTime = :updateTime,t.actualStart=:ActualStart,t.updateUser.id = :updateUserId where t.uid in(:taskUids)";
			break;
		case 4:
			// 将实际完成时间置为当前时间，并向map存放ActualFinish变量
			map.put("ActualFinish", DateUtil.getDate());
			hql = "update Task t set t.STaskStatus.id = :statusId,t.updateTime = :updateTime,t.actualFinish=:ActualFinish,t.updateUser.id = :updateUserId where t.uid in(:taskUids)";
			break;
		default:
			hql = "update Task t set t.STaskStatus.id = :statusId,t.updateTime = :updateTime,t.updateUser.id = :updateUserId where t.uid in(:taskUids)";
			break;
		}
		this.formatDocDao.excuteUpdateOrDeleteByNamedParam(hql, map);
	}

	/**
	 * 根据任务修改里程碑信息
	 *
	 * @param task
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean modifyMileStoneFormTask(Task task) throws Exception {
		// Delegates unchanged to ticketsDao.
		return this.ticketsDao.modifyMileStoneFormTask(task);
	}

	/**
	 * 更新任务
	 *
	 * @param task
	 * @return
	 */
	@Override
	@SendMessage
	public boolean modifyTaskPercent(Task task, User user) {
		// A UID that is null or "0", or a task that is not found, returns false without changes.
		// Any other exception is logged and also returns false.
		try {
			if (task.getUid() == null || task.getUid().equals("0")) {
				return false;
			}
			Task task1 = this.formatDocDao.getObject(task.getUid(), Task.class);
			if (task1 == null)
				return false;
			// The percentage is copied only when it is given and differs from the stored value.
			boolean isNotEqual = (task1.getPercentComplete() == null || !task1.getPercentComplete().equals(
					task.getPercentComplete())) && task.getPercentComplete() != null;
			if (task.getPercentComplete() != null && isNotEqual) {
				task1.setPercentComplete(task.getPercentComplete());
			}
			if (task.getActualStart() != null) {
				task1.setActualStart(task.getActualStart());
			}
			// An explicit ActualFinish wins. Otherwise, status 4 sets it to now, but only when
			// none is recorded.
			if (task.getActualFinish() != null) {
				task1.setActualFinish(task.getActualFinish());
			} else if (task1.getActualFinish() == null && task.getSTaskStatus() != null
					&& task.getSTaskStatus().getId() == 4) {
				task1.setActualFinish(new Date());
			}
			if (task.getSTaskStatus() != null) {
				STaskStatus sTaskStatus = this.formatDocDao.getObject(task.getSTaskStatus().getId(), STaskStatus.class);
				// Moving to status 3 from anything other than 3 or 4 stamps ActualStart with the
				// current date, replacing an ActualStart copied above.
				if (sTaskStatus.getId() == 3 && task1.getSTaskStatus().getId() != 3
						&& task1.getSTaskStatus().getId() != 4) {// 修改为状态3时需要记录实际开始时间
					task1.setActualStart(DateUtil.getDate());
				}
				task1.setSTaskStatus(sTaskStatus);
			}
			task1.setUpdateTime(new Date());
			task1.setUpdateUser(user);
			this.formatDocDao.updateObject(task1);

			return true;
		} catch (Exception e) {
			logger.error("modifyTaskPercent！", e);
		}
		return false;
	}

	/**
	 * 批量地为多个任务批量的分配人员
	 */
	@Override
	@SendMessage
	public HashMap<String, List<TaskAssignment>> addTaskUserByBatch(String strUid, String ids, String type,
			String participation, String[] description, boolean isDeleteOldModule,User userlog) throws Exception {
		// ids holds task UIDs and strUid holds user ids. types, participation and description are
		// parallel to the user list and indexed by the same i. The result maps each task UID to
		// the assignments newly saved for it.
		String[] uid = ids.split(",");
		String[] userUid = strUid.split(",");
		String[] types = type.split(",");
		String[] participations = participation.split(",");
		List<String> lists = null;
		// When isDeleteOldModule is true, all existing assignments of the tasks are removed first.
		// Otherwise the existing type-1 and type-4 assignments are read as "taskUid:typeId"
		// strings.
		if (isDeleteOldModule) {
			String hql = "delete from TaskAssignment t where t.task.uid in (:taskUids)";
			Map parmas = new HashMap();
			parmas.put("taskUids", uid);
			this.formatDocDao.excuteUpdateOrDeleteByNamedParam(hql, parmas);
		} else {
			String hql = "select t.task.uid||':'||t.STaskAssignmenttype.id from TaskAssignment t where t.task.uid in (:taskUids) and t.STaskAssignmenttype.id in (1,4)";
			Map parmas1 = new HashMap();
			parmas1.put("taskUids", uid);
			lists = this.formatDocDao.findObjectsByQueryNamedParam(hql, parmas1, 0);
		}
		HashMap<String, List<TaskAssignment>> addAss = new HashMap<>();
		for(String taskUid : uid){
			List<TaskAssignment> taskAssignments = new ArrayList<>();
			for (int i = 0; i < userUid.length; i++) {
				int userId = Integer.parseInt(userUid[i]);
				// 判断同一个人员针对同一个任务是否已经分配
				TaskAssignment existTa = findTaskAssignmentByUserIdAndTaskUid(taskUid, userId);
				if (existTa == null) {
					TaskAssignment ta = new TaskAssignment();
					Task task = new Task();
					task.setUid(taskUid);
					User user = new User();
					user.setId(userId);
					STaskAssignmenttype sTaskAssignmenttype = new STaskAssignmenttype();
					if (isDeleteOldModule || BlankUtil.isBlank(lists)) {
						sTaskAssignmenttype.setId(Short.parseShort(types[i]));
						ta.setParticipation(Float.parseFloat(participations[i]));
					} else {// 是否已存在类别1或类别4的分配
						// A requested type 1 or 4 that the task already has is saved as type 2
						// with participation 1. Example: with "t9:1" in lists, asking for type 1
						// on t9 yields type 2, while asking for type 4 keeps 4. lists is not
						// updated inside the loop, so only rows present before the call count.
						if (lists.contains(taskUid + ":" + 1) && lists.contains(taskUid + ":" + 4)) {
							if ("1".equals(types[i]) || "4".equals(types[i])) {
								sTaskAssignmenttype.setId((short) 2);
								ta.setParticipation(1f);
							} else {
								sTaskAssignmenttype.setId(Short.parseShort(types[i]));
								ta.setParticipation(Float.parseFloat(participations[i]));
							}
						} else if (lists.contains(taskUid + ":" + 1)) {
							if ("1".equals(types[i])) {
								sTaskAssignmenttype.setId((short) 2);
								ta.setParticipation(1f);
							} else {
								sTaskAssignmenttype.setId(Short.parseShort(types[i]));
								ta.setParticipation(Float.parseFloat(participations[i]));
							}
						} else if (lists.contains(taskUid + ":" + 4)) {
							if ("4".equals(types[i])) {
								sTaskAssignmenttype.setId((short) 2);
								ta.setParticipation(1f);
							} else {
								sTaskAssignmenttype.setId(Short.parseShort(types[i]));
								ta.setParticipation(Float.parseFloat(participations[i]));
							}
						} else {
							sTaskAssignmenttype.setId(Short.parseShort(types[i]));
							ta.setParticipation(Float.parseFloat(participations[i]));
						}
					}
					ta.setTask(task);
					ta.setUser(user);
					ta.setSTaskAssignmenttype(sTaskAssignmenttype);
					ta.setDescription(description[i]);
					taskAssignments.add(ta);
				}

			}
			addAss.put(taskUid, taskAssignments);
			// Each task's list is saved separately and recorded in the result, even when it is
			// empty.
			this.formatDocDao.batchSave(taskAssignments);
		}
		return addAss;
	}

	/**
	 * 根据任务的UID和人员的uid去查询分配表中的人员
	 *
	 * @param taskUid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public TaskAssignment findTaskAssignmentByUserIdAndTaskUid(String taskUid, int userId) {
		TaskAssignment ta = null;
		// Returns the first assignment of the user on the task, or null.
		String hql = "from TaskAssignment ta where ta.task.uid = ? and ta.user.id = ?";
		List<TaskAssignment> list = this.formatDocDao.findObjectsByQuery(hql, new Object[] { taskUid, userId }, 1);
		if (!BlankUtil.isBlank(list)) {
			ta = list.get(0);
		}
		return ta;
	}

	/**
	 * 修改任务时进行任务日志的记录
	 *
	 * @return
	 */
	@Override
	@SendMessage
	public Task modifyMilestone(Task task, User user, boolean state) throws RuntimeException {
		// 先根据任务的uid查询到该任务
		Task task1 = getTaskByUid(task.getUid());
		// The update user and time are set whatever state is. With state true, non-blank text
		// fields, importance, status, start and actual finish may change. With state false, only
		// status and actual finish may change. A failed update is logged and rethrown as a
		// RuntimeException.
		task1.setUpdateUser(user);
		task1.setUpdateTime(new Date());
		if (state) {// 只有签字权限的用户才能对文字内容进行修改
			if (!BlankUtil.isBlank(task.getName())) {
				task1.setName(task.getName());
			}
			if (!BlankUtil.isBlank(task.getNotes())) {
				task1.setNotes(task.getNotes());
			}
			if (task.getSTaskImportant() != null && task.getSTaskImportant().getId() != null) {
				task1.setSTaskImportant(task.getSTaskImportant());
			}
			if (task.getSTaskStatus() != null && task.getSTaskStatus().getId() != null) {
				task1.setSTaskStatus(task.getSTaskStatus());
			}
			if (!BlankUtil.isBlank(task.getDeliverableDescription())) {
				task1.setDeliverableDescription(task.getDeliverableDescription());
			}
			if (task.getStart() != null) {
				task1.setStart(task.getStart());
			}
			if (task.getActualFinish() != null) {
				task1.setActualFinish(task.getActualFinish());
			}
		} else {
			if (task.getSTaskStatus() != null && task.getSTaskStatus().getId() != null) {
				task1.setSTaskStatus(task.getSTaskStatus());
			}
			if (task.getActualFinish() != null) {
				task1.setActualFinish(task.getActualFinish());
			}
		}

		try {
			this.formatDocDao.updateObject(task1);
			return task1;
		} catch (Exception e) {
			logger.error("修改任务时出现错误", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取任务指定类别的相关文档
	 */
	@Override
	public List<TaskFileInfo> getRecentTaskFiles(String uid, Short fileTypeId) throws Exception {
		List<TaskFileInfo> taskFiles = null;
		// The constructor projection fills TaskFileInfo with uploader name, date, file name,
		// suffix, id and type name, for files of one type, newest first.
		String hql = "select new com.torleto.plan.beans.TaskFileInfo(tf.user.person.name,tf.createDate,tf.file.name,tf.file.suffix,tf.file.id,tf.STaskFiletype.name) from RTaskFile tf  where tf.task.uid = ? and tf.STaskFiletype.id=? order by tf.createDate desc";
		Object[] params = { uid, fileTypeId };
		taskFiles = this.formatDocDao.findObjectsByQuery(hql, params, 0);

		return taskFiles;
	}

	/**
	 * 获取最近的任务日志
	 */
	@Override
	public List<TaskLogInfo> getRecentTaskLogs(String uid) throws Exception {
		List<TaskLogInfo> taskLogs = null;
		// Hibernate自带的hsql语句
		String hql = "select new com.torleto.plan.beans.TaskLogInfo(tl.user.person.name,tl.createDate,tl.content) from TaskLog tl where tl.task.uid = ? order by tl.createDate desc";
		taskLogs = this.formatDocDao.findObjectsByQuery(hql, uid, 0);
		return taskLogs;
	}

	/**
	 * 获取最近的风险提示
	 */
	@Override
	public List<TaskRiskInfo> getRecentTaskRiskTips(String uid) throws Exception {
		List<TaskRiskInfo> taskRisks = null;
		// Hibernate自带的hsql语句
		String hql = "select new com.torleto.plan.beans.TaskRiskInfo(trt.id ,trt.createDate ,trt.user.person.name,trt.content,trt.isClose) from TaskRiskTip trt where trt.task.uid = ? order by trt.isClose asc, trt.createDate desc";
		taskRisks = this.formatDocDao.findObjectsByQuery(hql, uid, 0);
		return taskRisks;
	}

	/**
	 * 获取最新状态的评审意见
	 */
	@Override
	public List<TaskReportInfo> getRecentTaskComments(String uid) throws Exception {
		List<TaskReportInfo> taskGistInfos = null;
		// Report questions with status 1 attached to the task, newest first.
		String hql = "select new com.torleto.plan.beans.TaskReportInfo(rq.id,rq.user.person.name,rq.title,rq.createDate) from ReportQuestion as rq right join rq.task as ts where rq.status.id=1 and ts.uid = ? order by rq.createDate desc";
		taskGistInfos = this.formatDocDao.findObjectsByQuery(hql, uid, 0);
		return taskGistInfos;
	}

	/**
	 * 获取任务关联的需求条目的信息
	 */
	@Override
	public List<RTaskItem> getReqItem(String uid) throws Exception {
		List<RTaskItem> reqItems = null;
		// Linked requirement items in tag order. Each one then gets its status name from
		// ViewFormatItem, looked up by item UID, document edition and item edition, at the cost of
		// one query per item.
		String hql = "from RTaskItem rt where rt.task.uid=? order by rt.formatItemEdition.tag";
		reqItems = this.formatDocDao.findObjectsByQuery(hql, uid, 0);
		if (!reqItems.isEmpty()) {
			// The variable is named sql but holds HQL, which is run through uniqueResultHQL.
			String sql = "SELECT v.statusName FROM ViewFormatItem v WHERE v.id.itemUid=? AND v.id.docEditionUid=? AND v.id.itemEdition=?";
			for (RTaskItem rt : reqItems) {
				
				String itemUid = rt.getFormatItemEdition().getId().getUid();
				String docEditionUid = rt.getDocEditionUid();
				Integer itemEdition = rt.getFormatItemEdition().getId().getEdition();
				Object[] params={itemUid,docEditionUid,itemEdition};
				String statusName = (String)this.formatDocDao.uniqueResultHQL(sql, params);
				rt.setStatusName(statusName);
			}
		}
		return reqItems;
	}
	
	@Override
	public JsonPage searchRelationInfo(String uid)throws Exception{
		// Enriches the linked items the same way getReqItem does and wraps the list in a single
		// PlanTaskRelationInfo row. With no links, the page is returned without adding a row.
		JsonPage json = new JsonPage();
		PlanTaskRelationInfo planInfo= new PlanTaskRelationInfo();
		
		String reqHql = " FROM RTaskItem rt WHERE rt.task.uid=? order by rt.formatItemEdition.tag";
		List<RTaskItem> reqItems = this.formatDocDao.findObjectsByQuery(reqHql, uid, 0);
		if (!reqItems.isEmpty()) {
			String sql = "SELECT v.statusName FROM ViewFormatItem v WHERE v.id.itemUid=? AND v.id.docEditionUid=? AND v.id.itemEdition=?";
			for (RTaskItem rt : reqItems) {
				
				String itemUid = rt.getFormatItemEdition().getId().getUid();
				String docEditionUid = rt.getDocEditionUid();
				Integer itemEdition = rt.getFormatItemEdition().getId().getEdition();
				Object[] params={itemUid,docEditionUid,itemEdition};
				String statusName = (String)this.formatDocDao.uniqueResultHQL(sql, params);
				rt.setStatusName(statusName);
			}
			planInfo.setRTaskItemList(reqItems);
			json.getRoot().add(planInfo);
			return json;
		}
		return json;
		
	}

	/**
	 * 获取里程碑关联的文档信息
	 */
	@Override
	public List<RTaskFile> getMilestoneInfo(String uid) throws Exception {
		// A blank uid returns null. When file links exist, the first link's task is formatted for
		// display. With no links, the task itself is loaded, formatted and wrapped in a new
		// RTaskFile, so the page can still show it.
		List<RTaskFile> res = null;
		if (StringUtils.isNotBlank(uid)) {
			String hql = "from RTaskFile t where t.task.uid =?";
			res = this.formatDocDao.findObjectsByQuery(hql, uid, 0);
			if (res.size() > 0) {
				Task task = res.get(0).getTask();
				if (StringUtils.isNotBlank(task.getNotes())) {
					// The alternation tries \r\n before a lone \r or \n, so Windows line endings
					// become a single <br>.
					task.setNotes(task.getNotes().replaceAll("\r\n|\r|\n", "<br>"));// 格式化换行
				}
				if (StringUtils.isNotBlank(task.getDeliverableDescription())) {
					task.setDeliverableDescription(task.getDeliverableDescription().replaceAll("\r\n|\r|\n", "<br>"));
				}
				// Status 1 is shown as "未完成"; any other status shows its own name.
				if (task.getSTaskStatus().getId() == 1) {
					task.setClassName("未完成");
				} else {
					task.setClassName(task.getSTaskStatus().getName());
				}
			} else {
				Task task = formatDocDao.getObject(uid, Task.class);
				if (task != null) {
					if (StringUtils.isNotBlank(task.getNotes())) {
						task.setNotes(task.getNotes().replaceAll("\r\n|\r|\n", "<br>"));// 格式化换行
					}
					if (StringUtils.isNotBlank(task.getDeliverableDescription())) {
						task.setDeliverableDescription(task.getDeliverableDescription().replaceAll("\r\n|\r|\n",
								"<br>"));
					}
					if (task.getSTaskStatus().getId() == 1) {
						task.setClassName("未完成");
					} else {
						task.setClassName(task.getSTaskStatus().getName());
					}
					RTaskFile tf = new RTaskFile();
					tf.setTask(task);
					res.add(tf);
				}
			}
		}
		return res;
	}

	/**
	 * 根据当前任务的子任务情况动态计算该计划的进度
	 */
	@Override
	public String modifyTaskCalcPercent(Task task, Integer projectId) throws Exception {
		// 以task为根据得到该任务的子孙任务的任务单元
		CallableStatement cs = this.formatDocDao.getCallableStatement("pro_update_task_percent_complete(?,?,?,?,?)",
				new Object[] { task.getUid(), projectId, 0, 0, 0 });
		try {
			cs.registerOutParameter(4, java.sql.Types.FLOAT);
			cs.registerOutParameter(5, java.sql.Types.FLOAT);
			cs.execute();
			// sum1 总分
			float sum1 = cs.getFloat(4);
			// sum2 完成后的分
			float sum2 = cs.getFloat(5);
			// If either score is effectively zero, the result is "0" and no division happens.
			if (sum1 < 0.000001 || sum2 < 0.000001) {
				return "0";
			}
			// The result is completed × 100 / total, rounded half-up to two places. Example: total
			// 8 and completed 3 give 37.5, returned as "37.50".
			float per = sum2 * 100 / sum1;
			BigDecimal b = new BigDecimal(per);
			return b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} finally {
			// The statement is closed in finally even when execute or a read fails.
			cs.close();
		}
	}

	@Override
	public boolean hasTaskAuth(Integer projectId, Integer userId, Integer authId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(rup.operation_id) from r_user_projectauth rup where rup.user_id = ? and rup.project_id =?").append(" and rup.operation_id=?");
		SQLQuery query = this.formatDocDao.findObjectsBySQL(sql.toString());
		
		query.setParameter(0, userId);
		query.setParameter(1, projectId);
		query.setParameter(2, authId);
		
		// The native count arrives as BigInteger here and is cast before comparing.
		long count = ((BigInteger) query.uniqueResult()).longValue();
		if (count == 0) {
			StringBuilder sql1 = new StringBuilder();
			sql1.append("select count(operation_id) from r_role_projectauth rrp join project_role pr on rrp.role_id = pr.id")
				.append(" join r_user_projectrole rupr on rupr.role_id = pr.id")
				.append(" where pr.project_id =? and rupr.user_id =? and operation_id=?");
			
		String roleSql = sql1.toString();
		
		SQLQuery sqlQuery = this.formatDocDao.findObjectsBySQL(roleSql);
		// The role query binds project id before user id, the reverse of the direct query above.
		sqlQuery.setParameter(0, projectId);
		sqlQuery.setParameter(1, userId);
		sqlQuery.setParameter(2, authId);
		
		count = ((BigInteger) sqlQuery.uniqueResult())
				.longValue();
		}
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 查询当前任务在当前评审或是测试计划中所选的测试用例
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TestDescriptionCaseResult> getTestCase(String taskUid) throws Exception {
		List<TestDescriptionCaseResult> testCaseList = null;
		// Projects the test case results selected for the task through RTaskCase.
		String hql = "select rt.testDescriptionCaseResult from RTaskCase rt where rt.task.uid=?";
		testCaseList = this.formatDocDao.findObjectsByQuery(hql, taskUid, 0);
		return testCaseList;
	}
}
