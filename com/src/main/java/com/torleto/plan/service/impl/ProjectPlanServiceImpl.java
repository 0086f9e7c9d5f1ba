/*
 * Serves the project plan screens from the task tables: it loads one level of the task tree, pages
 * filtered task lists, updates single task columns, order and parent links, and manages task
 * files, assignee lists and progress reports. Reads and writes go through CommonDao as native SQL,
 * HQL and stored procedures. Several results come from database functions (findAllParentTasks,
 * getTaskChildrenUids, getNode2RootStatus, getSelectNode2NodesStatus) and are parsed here.
 * addGetRootTaskUid is the common way to resolve a project's root task, creating one when none
 * exists, so most methods that accept a blank parent UID fall back to it. Lock state ("clocked")
 * is worked out from lock rows or status JSON and copied onto tasks before they are returned.
 */
package com.torleto.plan.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.dao.GanttDao;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.ReportQuestion;
import com.torleto.domain.SFileType;
import com.torleto.domain.SQuestionStatus;
import com.torleto.domain.User;
import com.torleto.domain.ViewProjectRole;
import com.torleto.enums.FileType;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.plan.beans.StatusBean;
import com.torleto.plan.beans.TaskTreeNode;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.plan.domain.STaskImportant;
import com.torleto.plan.domain.STaskStatus;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.plan.service.ProjectPlanService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.WarningUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.hibernate.SQLQuery;
import org.hibernate.transform.AliasToBeanResultTransformer;
import org.hibernate.type.Type;
import org.springframework.stereotype.Service;

/**
 * 
 * 功能          项目计划业务实现类
 */
@SuppressWarnings("unchecked")
@Service("projectPlanService")
public class ProjectPlanServiceImpl implements ProjectPlanService {

	/**
	 * Shared logger for the project-plan category; addTask writes info lines to it and
	 * addTaskReportQuestion writes errors.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(ProjectPlanServiceImpl.class, "项目计划",  JtyLogger.PROJECT_LOG);

	/**
	 * Generic DAO behind every query, save, delete and procedure call in this class.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * Used only by addGetRootTaskUid, to create a root task when the project has none.
	 */
	@Resource
	private GanttDao ganttDao;

	/*
	 * (non-Javadoc)任务树
	 * 
	 * @see com.torleto.plan.service.ProjectPlanService#listTaskTree(java.lang.Integer,
	 * java.lang.String)
	 */
	@Override
	public JsonPage listTaskTree(Integer projectId, String parentUid) throws Exception {
		// Builds one tree level: the direct non-milestone children of parentUid, or of the root
		// task when parentUid is blank. Every child node also carries the parent's completion
		// percentage.
		List<TaskTreeNode> list = new ArrayList<TaskTreeNode>();
		// parentUid,parentPercent
		String parentPercent = null;
		// A blank parent means the root, which addGetRootTaskUid may create on demand; its
		// percentage comes back as "0" when the column is null.
		if (StringUtils.isBlank(parentUid)) {// 加载根节点(没有父节点)
			String[] rootInfo = addGetRootTaskUid(null, projectId);
			parentUid = rootInfo[0];
			parentPercent = rootInfo[1];
		} else {
			// For an explicit parent only its percentage is read; it stays null when no row
			// matches the project and UID.
			SQLQuery sqlQ = commonDao.findObjectsBySQL("select t.percentComplete from task t where t.project_id = ? and t.UID=?");
			sqlQ.setParameter(0, projectId);
			sqlQ.setParameter(1, parentUid);
			Object percent = sqlQ.uniqueResult();
			parentPercent = percent == null ? null : String.valueOf(percent);
		}
		// clocked is 1 only when a lockedup row joins to a person and its locked_time is less than
		// 15 seconds before NOW(), so an older lock row counts as released.
		SQLQuery sqlQ = commonDao.findObjectsBySQL(
				"select task.UID uid,task.Name name,task.ord ord,task.Summary summary,task.PercentComplete percentComplete,IF(person.name IS NOT NULL && TIMESTAMPDIFF(SECOND,lockedup.locked_time ,NOW())<15,1,0) clocked,person.name clockedPersonName from task left join lockedup on task.uid=lockedup.uid left join person on lockedup.user_id=person.id where task.project_id = ? and task.parent_uid = ? and task.Milestone = 0  order by task.ord");
		// Explicit types for both positional parameters, project id first and parent UID second.
		sqlQ.setParameters(new Object[] { projectId, parentUid }, new Type[] { org.hibernate.Hibernate.INTEGER, org.hibernate.Hibernate.STRING });
		// Scalar aliases must match Task property names, because AliasToBeanResultTransformer
		// fills each row into a Task through its setters.
		sqlQ.addScalar("uid", org.hibernate.Hibernate.STRING);
		sqlQ.addScalar("name", org.hibernate.Hibernate.STRING);
		sqlQ.addScalar("ord", org.hibernate.Hibernate.INTEGER);
		// Summary is read as a byte and compared with 1 further down.
		sqlQ.addScalar("summary", org.hibernate.Hibernate.BYTE);
		sqlQ.addScalar("clocked", org.hibernate.Hibernate.BOOLEAN);
		sqlQ.addScalar("percentComplete", org.hibernate.Hibernate.INTEGER);
		sqlQ.addScalar("clockedPersonName", org.hibernate.Hibernate.STRING);
		sqlQ.setResultTransformer(new AliasToBeanResultTransformer(Task.class));

		List<Task> tlist = WarningUtil.getListByCast(sqlQ.list());
		for (Task task : tlist) {
			TaskTreeNode tn = new TaskTreeNode();
			tn.setId(task.getUid());
			// ord must be non-null here, since it is converted with toString.
			tn.setOrd(task.getOrd().toString());
			tn.setOriginalText(task.getName());
			// Every node starts as non-leaf; non-summary tasks are stopped from expanding through
			// setExpandable(false) instead.
			tn.setLeaf(false);
			tn.setClocked(task.isClocked());
			tn.setClockedPersonName(task.getClockedPersonName());
			// spareField carries the raw percentage as text and falls back to "0" when it is null.
			if (task.getPercentComplete() != null) {
				tn.setSpareField(task.getPercentComplete().toString());
			} else {
				tn.setSpareField("0");
			}
			
			// Summary tasks show their percentage in the label, so "Design" at 40 becomes
			// "Design(40%)". They start collapsed, and a locked node gets the "_locked" icon
			// variant.
			if (task.getSummary() == 1) {
				tn.setText(task.getName() + "(" + (task.getPercentComplete() != null ? task.getPercentComplete() : 0) + "%)");
				tn.setIconCls(tn.isClocked()?"leaf_task_Summary_locked":"leaf_task_Summary");
				tn.setExpanded(false);
			} else {
				tn.setText(task.getName());
				tn.setIconCls(tn.isClocked()?"leaf_task_notSummary_locked":"leaf_task_notSummary");
				// Non-summary nodes cannot expand and are marked expanded, so the tree never tries
				// to load children for them.
				tn.setExpandable(false);
				tn.setExpanded(true);
			}
			// The parent's percentage goes into description only when it is non-blank.
			if (StringUtils.isNotBlank(parentPercent)) {
				tn.setDescription(parentPercent);
			}
			list.add(tn);
		}

		// Only the node list is set; no total count is filled in.
		JsonPage jp = new JsonPage();
		jp.setRoot(list);

		return jp;
	}

	/*
	 * (non-Javadoc)增加或者获取根节点的uid
	 * 
	 * @see
	 * com.torleto.plan.service.ProjectPlanService#addGetRootTaskUid(com.torleto.domain
	 * .User, int)
	 */
	@Override
	public String[] addGetRootTaskUid(User user, int projectId) throws Exception {
		// The root is the project's non-milestone task with a null parent_uid. uniqueResult
		// expects at most one such row.
		SQLQuery sqlQ = commonDao
				.findObjectsBySQL("select t.uid,t.percentComplete from task t where t.project_id = ? and t.parent_uid is null and t.milestone = 0");
		sqlQ.setParameter(0, projectId);
		// Each row holds two columns: [uid, percentComplete].
		Object[] uids = (Object[]) sqlQ.uniqueResult();
		// With no root yet, GanttDao creates one using the given user; every caller in this class
		// passes null.
		if (BlankUtil.isBlank(uids)) {
			// 添加任务
			Task task = ganttDao.addRootTask(user, projectId);
			// The percentage is returned as text and defaults to "0" when null. A new root with no
			// value therefore yields {uid, "0"}.
			if (task.getPercentComplete() == null) {
				return new String[] { task.getUid(), "0" };
			} else {
				return new String[] { task.getUid(), task.getPercentComplete().toString() };
			}

		} else {
			// An existing root with a null percentComplete also reports "0".
			if (uids[1] == null) {
				return new String[] { uids[0].toString(), "0" };
			} else {
				return new String[] { uids[0].toString(), uids[1].toString() };
			}
		}
	}

	/**
	 * 更新属性
	 * 
	 * @param uid
	 *            UID
	 * @param property
	 *            要更新的字段
	 * @param value
	 *            要更新的值(此处的类型请和sql中的类型一致)
	 * @param userId
	 *            更新人ID
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	@Override
	@SendMessage
	public void modifyByProperty(String uid, String property, Object value, Integer userId) throws Exception {
		// The property name is concatenated into the SQL as a column name, so isPropertyName must
		// accept it first. For example, "Name" passes, while "Name = 1" fails on its spaces and
		// '='.
		if (!isPropertyName(property)) {
			throw new IllegalArgumentException("invalid property: " + property);
		}
		String sql = null;
		// Without a userId, update_user_id is left out of the SET list and the UID moves to
		// parameter 2. The positional indexes below must follow this same choice.
		if (BlankUtil.isBlank(userId)) {
			sql = new StringBuilder().append("update task t set t.").append(property).append(" = ?,update_time = ? where t.uid = ?").toString();
		} else {
			sql = new StringBuilder().append("update task t set t.").append(property).append(" = ?,update_time = ?,update_user_id = ? where t.uid = ?")
					.toString();
		}
		SQLQuery sqlQ = commonDao.findObjectsBySQL(sql);
		sqlQ.setParameter(0, value);
		// update_time is set on every property change; isNeedReLoadTask compares against this
		// value.
		sqlQ.setParameter(1, DateUtil.getDate());
		if (BlankUtil.isBlank(userId)) {
			sqlQ.setParameter(2, uid);
		} else {
			sqlQ.setParameter(2, userId);
			sqlQ.setParameter(3, uid);
		}

		sqlQ.executeUpdate();
		// A percentComplete change also sets Status: 100 gives Status 4, and any other value gives
		// Status 3. The value must parse as an int through toString, for example Integer 100 or
		// "100". A non-numeric value throws only after the first update has already run.
		if ("percentComplete".equals(property)) {
			String hql = null;
			int valueInt = Integer.parseInt(value.toString());
			if (valueInt == 100) {
				hql = "update task t set t.Status = 4,t.update_user_id=? where t.uid = ?";
			} else {
				hql = "update task t set t.Status = 3,t.update_user_id=? where t.uid = ?";
			}
			SQLQuery sqlQ2 = commonDao.findObjectsBySQL(hql);
			sqlQ2.setParameter(0, userId);
			sqlQ2.setParameter(1, uid);
			sqlQ2.executeUpdate();
		}
	}

	/**
	 * 返回节点的uid和父节点的uid，以 , 号分隔
	 * 
	 * @param taskUid
	 *            节点的uid
	 * @return 返回节点的uid和父节点的uid，以 , 号分隔
	 */
	@Override
	public String wrapperTaskParentUidPath(String taskUid) {
		// Delegates to the database function findAllParentTasks and reads its result as a TEXT
		// scalar; null comes back when the function returns null.
		SQLQuery sqlQ = commonDao.findObjectsBySQL("select findAllParentTasks(?) uids");
		sqlQ.setParameter(0, taskUid);
		sqlQ.addScalar("uids", org.hibernate.Hibernate.TEXT);

		return (String) sqlQ.uniqueResult();
	}

	/**
	 * 任务列表
	 * 
	 * @param projectId
	 *            项目ID
	 * @param parentUid
	 *            父任务的UID 如果为null就代表根节点
	 * @param personIds
	 *            选择的成员ID
	 * @param statusIds
	 *            项目状态ID
	 * @param taskName
	 *            任务名称输入框
	 * @param pageLimit
	 *            页数
	 * @param pageStart
	 *            第几页
	 * @param deep
	 *            深度查询
	 * @param fileTypeId
	 *            文件类型ID，0=全部
	 * @param sortField
	 *            排序字段
	 * @param sortOrder
	 *            排序方式ASC/DESC
	 * @param withStatus
	 *            是否查询状态
	 * @param includeParent
	 *            是否包括父节点
	 * @throws Exception
	 */
	@Override
	public JsonPage listTask(Integer projectId, String parentUid, Integer[] personIds, Short[] statusIds, String taskName, Integer pageLimit,
			Integer pageStart, boolean deep, String fileTypeId, String sortField, String sortOrder, boolean withStatus, boolean includeParent)
			throws Exception {

		// Returned as-is, with an empty root and no total, on every early exit below.
		JsonPage jp = new JsonPage();

		// Without a project id nothing is queried.
		if (BlankUtil.isBlank(projectId)) {
			return jp;// 返回空的
		}

		// 去掉前后空格
		if (!BlankUtil.isBlank(taskName)) {
			taskName = taskName.trim();
		}
		Task parentTask = null;
		// 获取父任务对象
		if (includeParent) {
			// includeParent requires parentUid to resolve to an existing task; otherwise the page
			// is empty.
			parentTask = commonDao.getObject(parentUid, Task.class);
			if (parentTask == null) {
				return jp;// 返回空
			}
		}

		// File type "0" switches to a file-only mode that returns just the parent task with its
		// file count. Without includeParent this mode returns an empty page.
		if (StringUtils.isNotBlank(fileTypeId) && fileTypeId.equals("0")) {// 查询全部任务文件
			if (includeParent) {
				// The file rows are fetched only to be counted.
				List<?> fileList = this.commonDao.findObjectsByQuery("select new com.torleto.plan.beans.TaskFileInfo(tf.user.person.name,"
						+ "tf.createDate,tf.file.name,tf.file.suffix,tf.file.id,tf.STaskFiletype.name) "
						+ "from RTaskFile tf  where tf.task.uid = ? order by tf.createDate desc", parentUid, 0);
				// filesCount is set only when at least one file exists; otherwise the task keeps
				// its current value.
				if (fileList.size() > 0) {
					parentTask.setFilesCount(fileList.size());
				}
				jp.getRoot().add(parentTask);
			} else {
				return jp;// 返回空
			}
		} else {
			// Two query shapes share the named-parameter map values. With a person filter the
			// query goes through TaskAssignment; without one it selects Task directly.
			StringBuffer hqlBuffer = new StringBuffer();
			String countHql = null;

			Map<String, Object> values = new HashMap<String, Object>();
			values.put("projectId", projectId);// 填充projectId

			if (!BlankUtil.isBlank(personIds)) {// 填充personId数组
				values.put("personIdArr", personIds);
				// distinct keeps a task with several matching assignees from appearing once per
				// assignment.
				hqlBuffer.append("select distinct(t.task) ");
				hqlBuffer.append("from TaskAssignment t ");
				hqlBuffer.append("where t.task.project.id = :projectId ");
				hqlBuffer.append("and t.user.person.id in(:personIdArr) ");
				if (deep) {// 深度查询
					if (StringUtils.isNotBlank(parentUid)) {// 如果有父任务id,才会拼接条件
						// Deep mode filters on every UID returned by
						// getSummaryTaskUidsByParentUid. The first two characters of that string
						// are dropped before splitting on commas, so the result must be non-null
						// and at least two characters long.
						values.put("uids", this.getSummaryTaskUidsByParentUid(parentUid).substring(2).split(","));
						hqlBuffer.append("and t.task.parentUid in (:uids) ");
					}
				} else {
					// 如果没有传入父任务ID，就默认去根节点
					if (StringUtils.isBlank(parentUid)) {
						// Shallow mode with no parent reassigns parentUid to the root UID. The
						// status lookup further down then reuses that value.
						parentUid = this.addGetRootTaskUid(null, projectId)[0];
					}
					// 上级任务
					values.put("parentUid", parentUid);
					hqlBuffer.append("and t.task.parentUid = :parentUid ");
				}
				// 填充任务名作查询
				if (!BlankUtil.isBlank(taskName)) {
					// Name filter is a contains-match, so "api" is bound as "%api%".
					values.put("taskName", new StringBuilder().append("%").append(taskName).append("%").toString());
					hqlBuffer.append("and t.task.name like:taskName ");
				}

				// 填充状态ID数组
				if (!BlankUtil.isBlank(statusIds)) {
					values.put("statusIdArr", statusIds);
					hqlBuffer.append("and t.task.STaskStatus.id in(:statusIdArr) ");
				}
				// Milestones and the root task, which has a null parent, never appear in the list.
				hqlBuffer.append("and t.task.milestone = 0 ");
				hqlBuffer.append("and t.task.parentUid is not null ");

				// The count query is derived by text replacement before ORDER BY is appended.
				// "select distinct(t.task) from ..." becomes "select count(distinct t.task) from
				// ...".
				countHql = hqlBuffer.toString().replace("distinct(t.task)", "count(distinct t.task)");
				// A caller-supplied sort is appended only when the field passes isPropertyName and
				// the order is ASC or DESC in any case; otherwise the list is sorted by ord.
				if (isPropertyName(sortField) && isSortOrder(sortOrder)) {
					hqlBuffer.append("order by t.task.").append(sortField).append(" ").append(sortOrder);
				} else {
					hqlBuffer.append("order by t.task.ord ");
				}
			} else {// 不填充personIds
				// No select clause is used, so the HQL returns Task entities and the count can
				// simply be prefixed.
				hqlBuffer.append("from Task t ");
				hqlBuffer.append("where t.project.id = :projectId ");

				if (deep) {
					if (StringUtils.isNotBlank(parentUid)) {// 填充作为父任务查询条件
						values.put("uids", this.getSummaryTaskUidsByParentUid(parentUid).substring(2).split(","));
						hqlBuffer.append("and t.parentUid in (:uids) ");
					}
				} else {
					// 如果没有父任务就默认去根节点
					if (StringUtils.isBlank(parentUid)) {
						parentUid = this.addGetRootTaskUid(null, projectId)[0];
					}
					values.put("parentUid", parentUid);
					hqlBuffer.append("and t.parentUid = :parentUid ");
				}
				// 填充任务名作查询
				if (!BlankUtil.isBlank(taskName)) {
					values.put("taskName", new StringBuilder().append("%").append(taskName).append("%").toString());
					hqlBuffer.append("and t.name like:taskName ");
				}

				// 填充状态ID数组
				if (!BlankUtil.isBlank(statusIds)) {
					values.put("statusIdArr", statusIds);
					hqlBuffer.append("and t.STaskStatus.id in(:statusIdArr) ");
				}
				hqlBuffer.append("and t.milestone = 0 ");
				hqlBuffer.append("and t.parentUid is not null ");

				// Built before ORDER BY is appended, so the count query carries no ordering.
				countHql = new StringBuilder().append("select count(distinct t.uid) ").append(hqlBuffer.toString()).toString();
				if (isPropertyName(sortField) && isSortOrder(sortOrder)) {
					hqlBuffer.append("order by t.").append(sortField).append(" ").append(sortOrder);
				} else {
					hqlBuffer.append("order by t.ord ");
				}
			}
			// 父任务加在第一条，分页的时候第一页的数据量要减1，以后各页的起始行要减1
			// (pageLimit 传入的是起始行，pageStart 是每页条数)
			boolean addParent = includeParent && BlankUtil.isBlank(taskName) && BlankUtil.isBlank(statusIds);
			// With a page size of 20 and the parent included, the first page (start 0) fetches 19
			// rows and prepends the parent, giving 20. The next page's start moves from 20 to 19,
			// so it begins at the row the first page left out.
			boolean firstPage = pageLimit <= 0;
			// The parent row is added only when neither a name nor a status filter is active.
			if (addParent) {
				if (firstPage) {
					pageStart = pageStart - 1;
				} else {
					pageLimit = pageLimit - 1;
				}
			}

			jp = commonDao.getPageByHqlNamedParam(hqlBuffer.toString(), values, pageStart, pageLimit);

			// The count query's result is expected to be a Long.
			jp.setTotalProperty((Long) commonDao.uniqueResultHQLNamedParam(countHql, values));

			// The total is raised by one on every page so that it includes the prepended parent,
			// although the parent is inserted only on the first page.
			if (addParent) {
				if (firstPage) {
					jp.getRoot().add(0, parentTask);
				}
				// json总条目数加1
				jp.setTotalProperty(jp.getTotalProperty() + 1);
			}
		}

		// In deep mode parentUid can still be blank at this point; the root UID is then fetched
		// here for the status lookups.
		String parentUidStatusStr = null;// 父节点的uid,如果为空=根节点的uid
		if (StringUtils.isBlank(parentUid)) {
			parentUidStatusStr = this.addGetRootTaskUid(null, projectId)[0];
		} else {
			parentUidStatusStr = parentUid;
		}
		StatusBean parentStatusBean = null;// 父节点对象
		// 是否要查询状态
		if (withStatus) {
			// getNode2RootStatus returns a JSON object that is mapped to a StatusBean. Its status
			// and personName are then copied onto every listed task.
			String jsonStr = (String) commonDao.uniqueResultSQL("select getNode2RootStatus(?,?,?)", parentUidStatusStr, projectId, 0);
			JSONObject jsonObject = JSONObject.fromObject(jsonStr);
			parentStatusBean = (StatusBean) JSONObject.toBean(jsonObject, StatusBean.class);
		}

		List<StatusBean> statusBeans = null;// 查询状态所得到的列表数据

		StringBuffer sb = new StringBuffer();
		// Each task gets its file count and assignee strings, and its UID is added to a comma list
		// for the batch status lookup.
		for (int i = 0; i < jp.getRoot().size(); i++) {
			Task task = (Task) jp.getRoot().get(i);
			// Null entries in the page are skipped.
			if (task != null) {
				// 获取文档附件数
				List<?> taskFiles = commonDao
						.findObjectsByQuery(
								"select new com.torleto.plan.beans.TaskFileInfo(tf.user.person.name,"
										+ "tf.createDate,tf.file.name,tf.file.suffix,tf.file.id,tf.STaskFiletype.name) "
										+ "from RTaskFile tf  where tf.task.uid = ? order by tf.createDate desc", task.getUid(), 0);
				if (taskFiles.size() > 0) {
					task.setFilesCount(taskFiles.size());
				}

				// Requires the task's assignment set to be loaded and non-null.
				fillProcessors(task);
				if (parentStatusBean != null) {
					task.setClocked(parentStatusBean.isStatus());
					task.setClockedPersonName(parentStatusBean.getPersonName());
				}
				sb.append(task.getUid());
				sb.append(",");
			}

		}

		// Per-task status is fetched only when no parent status was read or it was false. A true
		// parent status therefore stands for all listed tasks.
		if (parentStatusBean == null || !parentStatusBean.isStatus()) {
			String nodeStr = null;
			// The trailing comma is dropped, so "a,b," becomes "a,b". An empty page sends an empty
			// string.
			if (sb.length() > 0) {
				nodeStr = sb.substring(0, sb.length() - 1);
			} else {
				nodeStr = sb.toString();
			}
			// getSelectNode2NodesStatus takes the UID list and the parent UID and returns a JSON
			// array, or a blank result when there is nothing to report.
			SQLQuery sqlQ = commonDao.findObjectsBySQL("select getSelectNode2NodesStatus(?,?)");
			sqlQ.setParameter(0, nodeStr);
			sqlQ.setParameter(1, parentUidStatusStr);

			// 返回查询结果
			String sqlStr = (String) sqlQ.uniqueResult();
			if (BlankUtil.isBlank(sqlStr)) {
				statusBeans = null;
			} else {
				JSONArray jsonArr = JSONArray.fromObject(sqlStr);
				JsonConfig config = new JsonConfig();
				// Object-array mode with StatusBean as the root class makes toJava yield a
				// StatusBean[].
				config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
				config.setRootClass(StatusBean.class);

				statusBeans = Arrays.asList((StatusBean[]) JSONSerializer.toJava(jsonArr, config));
			}

			// 放入map
			Map<String, StatusBean> statusBeansMap = new HashMap<String, StatusBean>();
			if (statusBeans != null) {
				for (StatusBean bean : statusBeans) {
					statusBeansMap.put(bean.getUid(), bean);
				}
			}

			// Tasks without a matching bean keep the lock values they already had.
			for (int i = 0; i < jp.getRoot().size(); i++) {
				Task task = (Task) jp.getRoot().get(i);
				StatusBean statusBean = statusBeansMap.get(task.getUid());
				if (statusBean != null) {
					task.setClocked(statusBean.isStatus());
					task.setClockedPersonName(statusBean.getPersonName());
				}
			}
		}

		return jp;
	}

	// 属性名只能由字母、数字、下划线和点组成
	private static boolean isPropertyName(String name) {
		// Blank names are rejected. Every character must be a letter, a digit, '_' or '.';
		// "t.percentComplete" passes. Character.isLetterOrDigit also accepts non-Latin letters.
		if (StringUtils.isBlank(name)) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '.')) {
				return false;
			}
		}
		return true;
	}

	// 排序方式只能是ASC/DESC
	private static boolean isSortOrder(String order) {
		// Case-insensitive, so "desc" passes; null fails.
		return "ASC".equalsIgnoreCase(order) || "DESC".equalsIgnoreCase(order);
	}

	@Override
	public String getSummaryTaskUidsByParentUid(String parentUid) throws Exception {
		// Calls the database function getTaskChildrenUids and reads its result as TEXT. listTask
		// strips the first two characters of this string before splitting it.
		SQLQuery sqlQ = commonDao.findObjectsBySQL("select getTaskChildrenUids(?) uids");
		sqlQ.setParameter(0, parentUid);
		sqlQ.addScalar("uids", org.hibernate.Hibernate.TEXT);

		return (String) sqlQ.uniqueResult();
	}

	/**
	 * Builds three comma-joined strings that grow in step, one entry per assignment: HTML display
	 * names, user ids, and "~$"-separated descriptors. Each assignment's user, person and
	 * assignment type must be non-null.
	 */
	private static void fillProcessors(Task task) {
		Set<TaskAssignment> assSet = task.getTaskAssignments();
		Iterator<TaskAssignment> iterators = assSet.iterator();

		// The arrays are sized to the set, and entries follow the set's iteration order.
		String[] names = new String[assSet.size()];
		String[] processorIdArr = new String[assSet.size()];
		String[] assTypeArr = new String[assSet.size()];

		int i = 0;
		while (iterators.hasNext()) {
			TaskAssignment taskAssignment = iterators.next();
			short typeId = taskAssignment.getSTaskAssignmenttype().getId();
			User user = taskAssignment.getUser();
			boolean isDeleted = taskAssignment.getUser().getPerson().isDeleted();
			String name = user.getPerson().getName();
			// Deleted persons are shown struck through but stay in the list.
			if (isDeleted) {// 如果已删除，加删除线
				name = new StringBuilder().append("<font style='text-decoration: line-through'>").append(name).append("</font>").toString();
			}
			// Each display entry holds the name, a link that calls
			// jty.business.message.sendMessageToPerson with the user's id and undecorated name, an
			// icon, and the participation in brackets.
			names[i] = new StringBuilder().append(name)
					.append("&nbsp;<a title=\"单击发送消息\" onclick=\"jty.business.message.sendMessageToPerson('")
					.append(user.getId()).append("','")
					.append(user.getPerson().getName()).append("')\" style=\"cursor:pointer\">").append("<img align=\"absbottom\" src=\"images/business/managementPlatform/email.gif\" alt=\"发送消息\" /></a>").append("[").append(taskAssignment.getParticipation()).append("]")
					.toString();
			processorIdArr[i] = user.getId().toString();
			// For user 12 with type id 1, type name X, description D and participation 50, the
			// descriptor is "12~$1~$X~$D~$50". A null participation becomes an empty last field.
			assTypeArr[i] = new StringBuilder().append(user.getId()).append("~$")
					.append(taskAssignment.getSTaskAssignmenttype().getId().toString()).append("~$")
					.append(taskAssignment.getSTaskAssignmenttype().getName()).append("~$")
					.append(taskAssignment.getDescription()).append("~$").append((taskAssignment.getParticipation()!=null?taskAssignment.getParticipation():"")).toString();

			// Type 1 wraps the entry in blue and type 4 in red, outside the strike-through and
			// link markup.
			if (typeId == 1) {
				names[i] = new StringBuilder().append("<font color='blue'>").append(names[i]).append("</font>").toString();
			}
			if (typeId == 4) {
				names[i] = new StringBuilder().append("<font color='red'>").append(names[i]).append("</font>").toString();
			}
			i++;
		}
		StringBuffer buffer = new StringBuffer();
		StringBuffer buffer1 = new StringBuffer();
		StringBuffer buffer2 = new StringBuffer();
		// Null slots are skipped; all slots are filled when the set's size matches its iteration.
		for (int j = 0; j < names.length; j++) {
			String pro = names[j];
			if (pro != null) {
				buffer.append(pro).append(",");
				buffer1.append(processorIdArr[j]).append(",");
				buffer2.append(assTypeArr[j]).append(",");
			}
		}

		// The three buffers grow together, so one length check is enough to strip each trailing
		// comma.
		if (buffer.length() > 0) {
			buffer = buffer.deleteCharAt(buffer.length() - 1);
			buffer1 = buffer1.deleteCharAt(buffer1.length() - 1);
			buffer2 = buffer2.deleteCharAt(buffer2.length() - 1);
		}

		task.setProcessor(buffer.toString());
		task.setProcessorId(buffer1.toString());
		task.setAssUserIdTypeIdAndTypeName(buffer2.toString());
	}

	/**
	 * 添加新任务
	 * 
	 * @param task
	 *            新任务对象
	 * @param user
	 *            操作者对象
	 * @param projectId
	 *            项目ID
	 * @see com.torleto.plan.service.ProjectPlanService #addTask(com.torleto.plan.domain.Task,
	 *      com.torleto.domain.User, int)
	 */
	@Override
	@SendMessage
	public void addTask(Task task, User user, int projectId) throws Exception {
		// 任务的项目
		task.setProject(new Project(projectId));
		// 任务的创建者
		task.setUser(user);
		// 任务的状态ID
		task.setSTaskStatus(new STaskStatus(Short.valueOf((short) 1)));
		// 任务的重要性ID
		task.setSTaskImportant(new STaskImportant(Short.valueOf((short) 2)));
		// 开始时间 yyyyMMddHHmmss
		Date start = DateUtil.getDate();
		// The start is today at 00:00:00, set with Date's local-time setters.
		start.setHours(0);// 零点
		start.setMinutes(0);// 零分
		start.setSeconds(0);// 零秒
		task.setStart(start);
		// 结束时间 yyyyMMddHHmmss
		Date finish = DateUtil.addDate(DateUtil.getDate(), 3);
		finish.setHours(23);// 到三天后的23:59:59点
		finish.setMinutes(59);
		finish.setSeconds(59);
		task.setFinish(finish);
		// 完成率
		task.setPercentComplete(0);
		//是否里程碑 （0 非里程碑，1  里程碑）
		task.setMilestone((byte)0);
		//最后更新时间 yyyyMMddHHmmss
		task.setUpdateTime(DateUtil.getDate());
		//最后更新用户ID
		task.setUpdateUser(user);
		//工期为开始到结束之间的工作日数
		task.setDuration(String.valueOf(Math.round(DateUtil.workDays(start,finish))));

		// An existing parent is promoted to summary if needed, so the tree shows it as expandable.
		// An unknown parent UID is not checked, and the task is still saved under it.
		if (StringUtils.isNotBlank(task.getParentUid())) {
			Task pi = commonDao.getObject(task.getParentUid(), Task.class);
			if (pi != null) {
				if (pi.getSummary() != 1) {
					pi.setSummary((byte) 1);
					commonDao.updateObject(pi);
				}
			}
		} else {
			// A blank parent places the task under the root, which may be created at this point.
			task.setParentUid(addGetRootTaskUid(null, projectId)[0]);
		}
		// The log line is written before the save.
		logger.jtyInfo(new StringBuilder().append("添加任务").append("：").append(task.getName()).toString());
		commonDao.saveObject(task);
	}

	@Override
	public void modifyTaskOrdByUid(String uidAndOrdStr) throws Exception {
		// Input looks like "uid1,3&uid2,4". Every pair must contain a comma and a numeric order.
		String datas[] = uidAndOrdStr.split("&");

		for (String data : datas) {
			String uidAndOrd[] = data.split(",");
			// userId is null, so each row gets a fresh update_time while update_user_id is left
			// unchanged.
			modifyByProperty(uidAndOrd[0], "ord", Integer.parseInt(uidAndOrd[1]), null);
		}
	}

	/**
	 * 更新任务的父节点和排序号
	 * 
	 * @param uid
	 *            任务UID
	 * @param parentUid
	 *            父任务UID，为空时取根节点
	 * @param ord
	 *            排序号
	 * @param projectId
	 *            项目ID
	 * @param user
	 *            操作者
	 * @throws Exception
	 */
	@Override
	public void modifyParentUidAndOrd(String uid, String parentUid, int ord, int projectId, User user) throws Exception {
		// A blank parent resolves to the root, which is created if the project has none.
		if (StringUtils.isBlank(parentUid)) {
			parentUid = this.addGetRootTaskUid(null, projectId)[0];
		}
		// A bulk HQL update. Unlike modifyByProperty, it sets neither update_time nor
		// update_user_id, and it does not mark the new parent as a summary task.
		commonDao.excuteUpdateOrDelete("update Task t set t.parentUid = ?, t.ord = ? where t.uid = ?", parentUid, ord, uid);
	}

	@Override
	public boolean isNeedReLoadTask(int projectId, Date oldDate) throws Exception {
		// Orders non-milestone tasks by update_time, newest first. The project must have at least
		// one such task, or date is null.
		SQLQuery sqlQ = commonDao
				.findObjectsBySQL("select update_time from task t where t.project_id = ? and t.Milestone=0 order by update_time desc",
						1);
		sqlQ.setParameter(0, projectId);
		Date date = (Date) sqlQ.uniqueResult();
		// The result is true when the newest change is later than the caller's oldDate. It is
		// computed before any clamping below.
		boolean result = date.after(oldDate);
		Date now = new Date();

		// update_time values later than the server's current time are pulled back to now, so a
		// future stamp cannot keep making this method return true.
		if(date.after(now)){
			commonDao.excuteUpdateOrDeleteSQL("update task set task.update_time=? where task.project_id=? and task.Milestone=0 and TIMESTAMPDIFF(SECOND ,?,update_time)>0",now,projectId,now);
		}
		return result;
	}

	/**
	 * 添加任务文件
	 * 
	 * @param file
	 *            文件对象
	 * @param fileName
	 *            文件上传时的名称
	 * @param rTaskFile
	 *            任务文件对象
	 * @param baseUrl
	 *            上传的基础路径
	 * @throws Exception
	 */
	@Override
	@SendMessage
	public void addTaskFile(File file, String fileName, RTaskFile rTaskFile, String baseUrl) throws Exception {
		// The file is stored under its server-side name and the returned URL becomes the File
		// path. The display name and suffix come from the fileName argument instead.
		String url = FileUtil.uploadFileToServer(file, file.getName(), baseUrl);
		com.torleto.domain.File path = new com.torleto.domain.File();
		String suffix = null;

		path.setPath(url);
		path.setCreateDate(DateUtil.getDate());
		path.setSize(file.length());

		// 获取指定的文件名称
		// 可能是"短薪资.pdf"修改后的名称:"短薪资"
		String r_file_name = null;

		// 页面路由指定的文件名
		String names = rTaskFile.getFile() == null ? null : rTaskFile.getFile().getName();

		// The display name comes from the name already set on rTaskFile's file, or else from
		// fileName without its extension. "report.v2.pdf" gives "report.v2" with the suffix "pdf".
		int dotIndex = fileName.lastIndexOf(".");
		if (StringUtils.isNotBlank(names)) {
			r_file_name = names;
		} else {
			if (dotIndex >= 0) {
				r_file_name = fileName.substring(0, dotIndex);
			} else {
				r_file_name = fileName;
			}
		}
		if (dotIndex >= 0) {
			suffix = fileName.substring(dotIndex + 1);
		}
		path.setName(r_file_name);
		// 文件的上传者
		path.setUser(rTaskFile.getUser());

		FileType fileType = null;
		// The suffix is stored as typed and upper-cased only for the FileType lookup, so "pdf"
		// maps to PDF. A missing or unmatched suffix falls back to FileType.UNKNOW.
		if(suffix!=null){
			path.setSuffix(suffix);
			suffix = suffix.toUpperCase();

		}
		//根据后缀名，自动判断类型
		try {
			fileType = suffix == null ? FileType.UNKNOW : FileType.valueOf(suffix);
		} catch (IllegalArgumentException e) {
			fileType = FileType.UNKNOW;
		}
		Short typeId = fileType.getId();
		
		// Links the File to the SFileType row whose id the enum carries.
		path.setType(commonDao.getObject(typeId, SFileType.class));
		// The File is saved first so the link row references a persisted File.
		commonDao.saveObject(path);
		
		// Replaces any placeholder File the caller passed in, including the one whose name was
		// read above.
		rTaskFile.setFile(path);
		// 添加一条项目文件
		commonDao.saveObject(rTaskFile);
		String logMsg=new StringBuilder()
				.append("任务文件：【").append(rTaskFile.getUser().getPerson().getName()).append("】上传了文件【")
				.append(rTaskFile.getFile().getName()).append("】").toString();
		// The log procedure receives the task UID, the uploader's person id, the message and the
		// log kind 3.
		commonDao.callProcedure("pro_task_log(?,?,?,?)", new Object[]{rTaskFile.getTask().getUid(),rTaskFile.getUser().getPerson().getId(),logMsg,3});
	}

	/*
	 * (non-Javadoc)删除任务文件
	 * 
	 * @see com.torleto.plan.service.ProjectPlanService#deleteTaskFile(java.lang.String, com.torleto.domain.User)
	 */
	@Override
	@SendMessage
	public void deleteTaskFile(String fileId, User user) throws Exception {
		// fileId is a File id; the link row is found by that file.
		RTaskFile rTaskFile = findRTaskFile(fileId);
		// When no link exists nothing is deleted, even if a File row with that id exists.
		if(rTaskFile!=null) {
			commonDao.deleteObject(rTaskFile);
			Task task=rTaskFile.getTask();
			// fileId must be numeric. The link is removed first, then the File row, and the disk
			// copy last, using the path that was loaded.
			com.torleto.domain.File path = commonDao.getObject(Integer.valueOf(fileId), com.torleto.domain.File.class);
			commonDao.deleteObject(path);
			// 删除磁盘上的实体文件
			FileUtil.deleteFileFromDisk(path.getPath());
			String taskUid=task.getUid();
			Integer userId=user.getId();
			Person person=user.getPerson();
			String logMsg=new StringBuilder()
					.append("任务文件：【").append(person.getName()).append("】删除了文件【")
					.append(path.getName()).append("】").toString();
			commonDao.callProcedure("pro_task_log(?,?,?,?)", new Object[]{taskUid,userId,logMsg,3});
		}
	}

	/**
	 * 根据FILE ID 查询出RTaskFile
	 * 
	 * @param fileId
	 * @return
	 */
	@Override
	public RTaskFile findRTaskFile(String fileId) {
		// Assumes at most one link row per file. fileId must be numeric.
		RTaskFile rf = (RTaskFile) commonDao.uniqueResultHQL("from RTaskFile t where t.file.id = ?", Integer.valueOf(fileId));
		return rf;
	}

	/**
	 * 计算某一叶子节点和父节点的进度
	 * 
	 * @param projectId
	 *            项目id
	 * @param uid
	 *            叶子节点UID
	 */
	@SuppressWarnings("unused")
	@Override
	public void modifyTaskProgress(Integer projectId, String uid) throws Exception {
		// 查出项目根结点
		SQLQuery sqlQ = null;
		// A blank UID recomputes progress from the project's root task with flag 1.
		if (BlankUtil.isBlank(uid)) {
			sqlQ = commonDao.findObjectsBySQL("select t.uid from task t where t.project_id = ? and t.parent_uid is null and t.milestone = 0");
			sqlQ.setParameter(0, projectId);
			String parentUid = (String) sqlQ.uniqueResult();
			commonDao.callProcedure("pro_update_task_percent_complete(?,?,?,?,?)", new Object[] { parentUid, projectId, 1, 0, 0 });
		} else {
			// Returns the summary flag, the status, and 1 when any assignment has type 1 or 2
			// (otherwise 0). Milestones and status-7 tasks yield no row.
			sqlQ = commonDao
					.findObjectsBySQL(
							"SELECT  t.Summary,t.status,(CASE WHEN FIND_IN_SET('1',GROUP_CONCAT(IFNULL(task_assignment.type,'')))>0 THEN 1 WHEN FIND_IN_SET('2',GROUP_CONCAT(IFNULL(task_assignment.type,'')))>0 THEN 1 ELSE 0 END) FROM task t LEFT JOIN task_assignment ON t.UID = task_assignment.TaskUID WHERE t.project_id=? AND t.UID = ? AND t.Milestone = 0 AND t.Status!=7 GROUP BY t.UID");
			sqlQ.setParameter(0, projectId);
			sqlQ.setParameter(1, uid);

			// The row must exist, or the indexing below fails.
			Object[] flagArr = (Object[]) sqlQ.uniqueResult();
			// Only summary tasks trigger a recompute. The flag is 0 when the task has a type 1 or
			// 2 assignee and a status above 1, and 1 otherwise; status 3 with a type-2 assignee
			// gives 0.
			if ((Boolean) flagArr[0]) {
				commonDao.callProcedure("pro_update_task_percent_complete(?,?,?,?,?)", new Object[] { uid, projectId,
						((Number) flagArr[2]).byteValue() == 1 && ((Number) flagArr[1]).byteValue() > 1 ? 0 : 1, 0, 0 });
			}
		}
	}

	/*
	 * (non-Javadoc)获取Task
	 * 
	 * @see com.torleto.plan.service.ProjectPlanService#getTask(java.lang.String)
	 */
	@Override
	public Task getTask(String uid) throws Exception {
		// A blank UID returns null without querying.
		Task task = null;
		if (StringUtils.isNotBlank(uid)) {
			task = commonDao.getObject(uid, Task.class);
		}
		return task;
	}

	/*
	 * (non-Javadoc)获取指定任务下的所有的人(userID="",title=""): 按照任务ID查询
	 * 
	 * @see
	 * com.torleto.plan.service.ProjectPlanService#listTaskPersonByTaskUID(java.lang
	 * .String)
	 */
	@Override
	public JsonPage listTaskPersonByTaskUID(String taskUID) throws Exception {
		// Returns the task's assignments, each filled with its user's project roles and post
		// names.
		JsonPage jp = new JsonPage();
		List<TaskAssignment> assignmentList = commonDao.findObjectsByQuery("from TaskAssignment ta where ta.task.uid = ?", taskUID,
				0);
		// 如果此任务下没有人员就返回空
		if (assignmentList.isEmpty()) {
			return jp;
		}
		// 任务所在的项目ID
		Integer projectId = (assignmentList.get(0)).getTask().getProject().getId();
		List<Integer> userIds = new ArrayList<Integer>();

		for (TaskAssignment taskAssignment : assignmentList) {
			userIds.add(taskAssignment.getUser().getId());
		}
		
		// Project roles are fetched in one query for every assigned user.
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("projectId", projectId);
		values.put("userIds", userIds);
		List<ViewProjectRole> viewProjectRoles = commonDao.findObjectsByQueryNamedParam(
				"select new ViewProjectRole(vpr.id.user.id,vpr.roles) from ViewProjectRole vpr where vpr.id.project.id=:projectId and vpr.id.user.id in (:userIds)", values,
				0);
		Map<Integer, String> rolesMaps = new HashMap<Integer, String>();
		for (ViewProjectRole vpr : viewProjectRoles) {
			rolesMaps.put(vpr.getUserId(), vpr.getRoles());
		}
		for (TaskAssignment taskAssignment : assignmentList) {
			Person person = taskAssignment.getUser().getPerson();
			String roles = rolesMaps.get(person.getId());
			if (rolesMaps.containsKey(person.getId())) {
				taskAssignment.setRoles(roles);
			} else {
				// Users without a role row get a red HTML marker in place of roles.
				taskAssignment.setRoles("<font color='red'>不在项目中</font>");
			}
			// Deleted persons have their name wrapped in a strike-through span on the loaded
			// object.
			if (person.isDeleted()) {
				person.setName(new StringBuilder().append("<span style='text-decoration: line-through'>").append(person.getName()).append("</span>")
						.toString());
			}
			// One extra query per person for post names.
			person.setPostNames(this.findPostNames(person.getId()));
		}

		jp.setRoot(assignmentList);

		return jp;
	}

	// 拼接指定用户的岗位
	private String findPostNames(int personId) {
		// Post names are joined with commas; the result is an empty string when there are none.
		String hql = "select rpp.post.name from RPersonPost rpp where rpp.person.id = ?";

		StringBuffer buffer = new StringBuffer();
		List<String> postNameList = null;
		if (!BlankUtil.isBlank(postNameList = commonDao.findObjectsByQuery(hql, personId, Integer.MAX_VALUE))) {
			for (int i = 0; i < postNameList.size(); i++) {
				String postName = postNameList.get(i);
				buffer.append(postName);
				if (i < postNameList.size() - 1) {
					buffer.append(",");
				}
			}
		}
		return buffer.toString();
	}

	/*
	 * (non-Javadoc)按关键字查询任务人员userID="",title="",taskID="": 按照任务ID查询
	 * 
	 * @see
	 * com.torleto.plan.service.ProjectPlanService#listTaskPerson(java.lang
	 * .Integer, java.lang.String, java.lang.String)
	 */
	@Override
	public JsonPage listTaskPerson(Integer projectId, String taskUID, String userIds) throws Exception {

		// With userIds given, unsaved assignments are built for those users who are not deleted.
		// Otherwise the task's stored assignments are used. Both paths then get the same role and
		// post decoration.
		JsonPage jp = new JsonPage();
		List<TaskAssignment> assignmentList = new ArrayList<TaskAssignment>();

		List<User> userList = null;// 所有用户对象
		List<TaskAssignment> assignList = null;

		// 如果传递的参数不为null
		if (!StringUtils.isBlank(userIds)) {
			String usersIdSql = "select new User(u.id,u.person.name,u.person.unit.name,u.person) from User u where u.id in(:userIds) and u.person.deleted=false ";

			Map<String, Object> values = new HashMap<String, Object>();
			// "3,7" becomes an Integer array through CommonTools.
			values.put("userIds", CommonTools.stringToObjectArr(userIds, ",", Integer.class));
			userList = commonDao.findObjectsByQueryNamedParam(usersIdSql, values, 0);

			assignList = new ArrayList<TaskAssignment>();

			TaskAssignment ts = null;
			for (User user : userList) {
				// An unsaved assignment that references the task only by its UID.
				ts = new TaskAssignment(user, new Task(taskUID));
				assignList.add(ts);
			}
			assignmentList = assignList;
		} else {

			assignmentList = commonDao.findObjectsByQuery("from TaskAssignment t where t.task.uid = ?", taskUID, 0);
		}
		// 如果此任务下没有人员就返回空
		if (assignmentList.isEmpty()) {
			return jp;
		}
		List<Integer> userIdList = null;// 拼 人员ID的集合
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("projectId", projectId);

		// Role lookup ids come from the assignments when none were given; otherwise the input
		// string is parsed again.
		if (StringUtils.isBlank(userIds)) {// 当用户端传递人员ID为空时
			userIdList = new ArrayList<Integer>();
			// 默认从下拉列表里面获取人员集合
			for (TaskAssignment taskAssignment : assignmentList) {
				userIdList.add(taskAssignment.getUser().getId());
			}
			values.put("userIds", userIdList);
		} else {// 当用户端选取了人员的时候
			values.put("userIds", CommonTools.stringToObjectArr(userIds, ",", Integer.class));
		}

		List<ViewProjectRole> viewProjectRoles = commonDao.findObjectsByQueryNamedParam(
				"select new ViewProjectRole(vpr.id.user.id,vpr.roles) from ViewProjectRole vpr where vpr.id.project.id=:projectId and vpr.id.user.id in (:userIds)", values,
				0);
		Map<Integer, String> rolesMaps = new HashMap<Integer, String>();
		for (ViewProjectRole vpr : viewProjectRoles) {
			rolesMaps.put(vpr.getUserId(), vpr.getRoles());
		}
		for (TaskAssignment taskAssignment : assignmentList) {
			Person person = taskAssignment.getUser().getPerson();
			String roles = rolesMaps.get(person.getId());
			if (rolesMaps.containsKey(person.getId())) {
				taskAssignment.setRoles(roles);
			} else {
				// Users without a role row in this project get a red HTML marker.
				taskAssignment.setRoles("<font color='red'>不在项目中</font>");
			}
			if (person.isDeleted()) {
				person.setName(new StringBuilder().append("<span style='text-decoration: line-through'>").append(person.getName()).append("</span>")
						.toString());
			}
			// One extra query per person for post names.
			person.setPostNames(this.findPostNames(person.getId()));
		}

		jp.setRoot(assignmentList);

		return jp;
	}

	/**
	 * 通过任务Uid加载所有的报告与反馈信息
	 * 
	 * @param uid
	 */
	@Override
	public JsonPage listTaskReportQuestions(String uid) {
		JsonPage jp = new JsonPage();
		// Lists top-level reports (no father) with status 1, newest response first. Status 1 is
		// the value addTaskReportQuestion sets.
		jp.setRoot(commonDao.findObjectsByQuery(
				"select new ReportQuestion(rq,ts.name)" + " from ReportQuestion as rq right join rq.task as ts   where  ts.uid=?" +
						" and rq.father is null and rq.status.id=1" + " order by rq.responseDate desc", uid, Integer.MAX_VALUE));
		return jp;
	}

	/**
	 * 添加某一条进度报告
	 * 
	 * @param files
	 *            附件
	 * @param fileName
	 *            界面上输入的fileName要放在file表里面
	 * @param baseUrl
	 *            上传的基础路径
	 */
	@Override
	@SendMessage
	public void addTaskReportQuestion(ReportQuestion rq, File[] files, String baseUrl, String[] fileName, User user) {

		// Holds each uploaded path so the catch block can delete it. There are three slots, so at
		// most three files fit.
		String url[] = new String[3];
		// A null report is ignored.
		if (rq == null) {
			return;
		}
		try {
			Date date = new Date();
			Set<com.torleto.domain.File> fileList = new HashSet<com.torleto.domain.File>();
			if (!BlankUtil.isBlank(files)) {
				// All files of one report go into the same directory chosen by getRandDir3.
				baseUrl = FileUtil.getRandDir3(baseUrl);
				for (int i = 0; i < files.length; i++) {
					// fileName[i] must be the upload name of files[i]; its extension sets the
					// suffix and type.
					String fullName = fileName[i];
					int dotIndex = fullName.lastIndexOf(".");
					String namePre = dotIndex >= 0 ? fullName.substring(0, dotIndex) : fullName;
					String nameAft = dotIndex >= 0 ? fullName.substring(dotIndex + 1) : null;
					url[i] = FileUtil.uploadFileToServer(files[i], fullName, baseUrl);
					com.torleto.domain.File path = new com.torleto.domain.File();
					// A null URL ends the method without saving the report.
					if (url[i] == null) {
						return;
					}
					path.setName(namePre);
					path.setPath(url[i]);
					path.setSize(files[i].length());
					// The suffix is stored as typed and upper-cased only for the FileType lookup.
					// An unmatched suffix falls back to UNKNOW.
					if(nameAft!=null){
						path.setSuffix(nameAft);
						nameAft = nameAft.toUpperCase();
					}
					FileType fileType = null;
					try {
						fileType = nameAft == null ? FileType.UNKNOW : FileType.valueOf(nameAft);
					} catch (IllegalArgumentException e) {
						fileType = FileType.UNKNOW;
					}
					Short typeId = fileType.getId();
					//根据后缀名，自动判断类型
					path.setType(commonDao.getObject(typeId, SFileType.class));
					path.setCreateDate(date);
					commonDao.saveObject(path);
					fileList.add(path);
					// A missing id after the save is turned into an exception, which triggers the
					// disk cleanup below.
					if (path.getId() == null) {
						throw new Exception("保存失败");
					}
				}
			}
			// One timestamp is shared by the creation date, the response date and every attached
			// file.
			rq.setCreateDate(date);
			rq.setFile(fileList);
			//进度报告
			rq.setTask(commonDao.getObject(rq.getTask().getUid(), Task.class));
			// Status 1 is the value listTaskReportQuestions filters on.
			rq.setStatus(commonDao.getObject((short) 1, SQuestionStatus.class));
			rq.setUser(user);
			rq.setConcernTimes(0);
			rq.setResponseTimes(0);
			rq.setResponseDate(date);
			commonDao.saveObject(rq);
			// The log is written only when the task was found.
			if(rq.getTask()==null){
				return;
			}
			String title=rq.getTitle();
			String text = new StringBuilder().append(" 添加了报告与反馈【").append(title)
					.append("】").toString();
			writeReportLog(rq.getTask(),user, text);
		} catch (Exception e) {
			// On any failure, each recorded upload is deleted from under
			// ConfigUtil.fileUploadPath. The error is then rethrown unchecked.
			logger.error("addTaskReportQuestion！", e);
			for (int i = 0; i < url.length; i++) {
				FileUtil.deleteFileFromDisk(new StringBuilder().append(ConfigUtil.fileUploadPath).append(url[i]).toString());
			}
			throw new RuntimeException(e);
		}
	}

	private void writeReportLog(Task task, User user,String text){
		// Writes a task log entry of kind 11; the file logs use kind 3. The message combines a
		// fixed prefix, the person's name and the given text.
		String taskUid=task.getUid();
		Integer userId=user.getId();
		Person person=user.getPerson();
		String logMsg=new StringBuilder()
				.append("进展情况报告：【").append(person.getName()).append("】").append(text)
				.toString();
		commonDao.callProcedure("pro_task_log(?,?,?,?)", new Object[]{taskUid,userId,logMsg,11});
	}
	
	@Override
	@SendMessage
	public ReportQuestion deleteReportQuestion(Integer rqId, User user) {
		// rqId must exist. The deleted report is returned so the caller still has its title and
		// task.
		ReportQuestion rq = commonDao.getObject(rqId, ReportQuestion.class);
		commonDao.deleteObject(rq);
		Task task = null;
		// The log is written only when the report was linked to a task.
		if((task=rq.getTask())!=null) {
			String text = new StringBuilder().append(" 删除了报告与反馈【").append(rq.getTitle())
					.append("】").toString();
			writeReportLog(task,user, text);
		}
		return rq;
	}
}
