/*
 * Implements task decomposition with direct SQL through CommonDao. Locking asks the database
 * function getNode2RootStatus for a JSON status and saves the Lockedup row only when no lock is
 * reported; otherwise it returns an HTML notice naming the editor. taskTree reads the parent's
 * completion percent, then its non-milestone children ordered by ord with a lock flag, and turns
 * each row into a TaskTreeNode.
 */
package com.torleto.plan.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Lockedup;
import com.torleto.plan.beans.StatusBean;
import com.torleto.plan.beans.TaskTreeNode;
import com.torleto.plan.domain.Task;
import com.torleto.plan.service.TaskDecompositionService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.AliasToBeanResultTransformer;
import org.hibernate.type.Type;
import org.springframework.stereotype.Service;

@Service("taskDecompositionService")
public class TaskDecompositionServiceImpl implements TaskDecompositionService {

	@Resource
	private CommonDao commonDao;

	@Override
	public Task loadTask(String taskUID) {
		return commonDao.getObject(taskUID, Task.class);
	}


	@Override
	public Byte loadTaskAssignmentType(Integer id, String taskUID) {
		// Parameters bind in order to TaskUID and then ResourceUID. The column's concrete numeric
		// type depends on the driver, hence the cast to Number; no row gives null.
		Number type = (Number) commonDao.uniqueResultSQL("select type from task_assignment where TaskUID=? and ResourceUID=?", taskUID,id);
		return type == null ? null : type.byteValue();
	}

	/**
	 * 未锁定时保存lockedup,已锁定时返回提示信息
	 */
	@Override
	public String addDecompositonTaskLock(Lockedup lockedp) throws RuntimeException {
		String message = null;
		try {
			// The returned JSON string is parsed into a StatusBean; 0 and 1 are fixed arguments to
			// the function.
			String mill =(String) commonDao.uniqueResultSQL("select getNode2RootStatus(?,?,?)",lockedp.getId().getUid(),0,1);
			JSONObject  json = JSONObject.fromObject(mill);
			StatusBean bean = (StatusBean) JSONObject.toBean(json, StatusBean.class);
			// A false status saves the lock and leaves the result null.
			if(!bean.isStatus()){//未锁定
				commonDao.saveOrUpdate(lockedp);
			}else{
				//返回锁定状态
				message = new StringBuilder("用户 <span style='color:red'>").append(bean.getPersonName()).append("</span> 正在编辑").toString();
			}
		} catch (Exception e) {
			// Any failure, including a JSON parse error, is rethrown unchecked with the original
			// as its cause.
			throw new RuntimeException(e);
		}
		return message;
	}


	@Override
	public JsonPage taskTree(Integer projectId, String parentUid) throws Exception {
		List<TaskTreeNode> nodes = new ArrayList<TaskTreeNode>();
		// The parent's percent stays null if the parent is a milestone or is not in this project.
		SQLQuery pQ = commonDao.findObjectsBySQL("select t.percentComplete from task t where t.project_id = ? and t.UID=? and t.milestone = 0");
		pQ.setParameter(0, projectId);
		pQ.setParameter(1, parentUid);
		Integer percentComplete =  (Integer) pQ.uniqueResult();
		// clocked is 1 only when a lock row joins to a person and is less than 15 seconds old: a
		// 10-second-old lock shows as held, a 20-second-old one as free.
		SQLQuery query = commonDao.findObjectsBySQL("select task.UID uid,"
				+ "task.Name name,"
				+ "task.ord ord,"
				+ "task.Summary summary,"
				+ "task.PercentComplete percentComplete,"
				+ "IF(person.name IS NOT NULL && TIMESTAMPDIFF(SECOND,lockedup.locked_time ,NOW())<15,1,0) clocked,"
				+ "person.name clockedPersonName "
				+ "from task "
				+ "left join lockedup on task.uid=lockedup.uid "
				+ "left join person on lockedup.user_id=person.id "
				+ "where task.project_id = ? "
				+ "and task.parent_uid = ? "
				+ "and task.Milestone = 0  "//里程碑不显示
				+ "order by task.ord");
		// addScalar fixes each alias's type, so AliasToBeanResultTransformer can set the Task
		// property that has the same name.
		query.setParameters(new Object[]{projectId, parentUid}, new Type[]{Hibernate.INTEGER,Hibernate.STRING});
		query.addScalar("uid", Hibernate.STRING);
		query.addScalar("name", Hibernate.STRING);
		query.addScalar("ord", Hibernate.INTEGER);
		query.addScalar("summary", Hibernate.BYTE);
		query.addScalar("clocked", Hibernate.BOOLEAN);
		query.addScalar("percentComplete", Hibernate.INTEGER);
		query.addScalar("clockedPersonName", Hibernate.STRING);
		query.setResultTransformer(new AliasToBeanResultTransformer(Task.class));
		List<Task> tasks = (List<Task>) WarningUtil.getListByCast(query.list());
		for (Task task : tasks) {
			TaskTreeNode node = new TaskTreeNode();
			node.setId(task.getUid());
			node.setOrd(task.getOrd().toString());
			node.setOriginalText(task.getName());
			node.setLeaf(false);
			node.setClocked(task.isClocked());
			node.setClockedPersonName(task.getClockedPersonName());
			if(task.getPercentComplete() != null){
				node.setSpareField(task.getPercentComplete().toString());
			}else{
				node.setSpareField("0");
			}
			// Summary rows show their percent in the label, e.g. Design with 40 gives Design(40%),
			// and start collapsed; other rows are not expandable.
			if(task.getSummary() == (byte)1){
				node.setText(task.getName()+"("+(task.getPercentComplete() != null ? task.getPercentComplete() : 0)+"%"+")");
				node.setIconCls(node.isClocked() ? "leaf_task_Summary_locked" : "leaf_task_Summary");//摘要任务
				node.setExpanded(false);
			}else {
				node.setText(task.getName());
				node.setIconCls(node.isClocked() ? "leaf_task_notSummary_locked" : "leaf_task_notSummary");//非摘要任务
				node.setExpandable(false);
				node.setExpanded(true);
			}
			if(!BlankUtil.isBlank(percentComplete)){
				node.setDescription(String.valueOf(percentComplete));
			}


			nodes.add(node);
		}
		JsonPage page = new JsonPage();
		page.setRoot(nodes);
		return page;
	}

}
