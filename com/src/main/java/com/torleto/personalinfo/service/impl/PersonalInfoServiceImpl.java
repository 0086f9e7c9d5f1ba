/*
 * Implements the personal-information service on top of the injected CommonDao, which is the only
 * state its methods share. It loads and updates a person's profile and photo. It lists the
 * person's task logs, ticket history and uncommitted recurring reports, either for an explicit
 * date range or for a relative window chosen by timeStatus. It builds Ext-style JSON trees of
 * report tasks, their projects and their batch times, and returns report lists filtered by those
 * tree selections. It also keeps per-person and per-template message subscriptions (source ×
 * outport), the person's template choice, and the single default message template.
 */
package com.torleto.personalinfo.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonCheckTreeForRecurringBatch;
import com.torleto.Core.extTree.ExtJsonCheckTreeNode;
import com.torleto.Core.extTree.ExtJsonChildrenTree;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.Core.extTree.ExtJsonTreeChildrenNode;
import com.torleto.beans.MessageSourceBean;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.domain.Person;
import com.torleto.domain.Post;
import com.torleto.domain.Project;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.domain.RecurringTask;
import com.torleto.personalinfo.domain.MessageTemplate;
import com.torleto.personalinfo.domain.RMessageSourcePersonOutport;
import com.torleto.personalinfo.domain.RMessageSourcePersonOutportId;
import com.torleto.personalinfo.domain.RMessageTemplateSet;
import com.torleto.personalinfo.domain.RMessageTemplateSetId;
import com.torleto.personalinfo.domain.RPersonMessageTemplateConfig;
import com.torleto.personalinfo.domain.RPersonMessageTemplateConfigId;
import com.torleto.personalinfo.domain.SMessageOutport;
import com.torleto.personalinfo.domain.SMessageSource;
import com.torleto.personalinfo.service.PersonalInfoService;
import com.torleto.plan.domain.TaskLog;
import com.torleto.ticket.domain.TicketHistory;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

/**
 * 
 * 更改用户信息 
 *
 */
@SuppressWarnings("unchecked")
@Service("personalInfoService")
public class PersonalInfoServiceImpl implements PersonalInfoService {
	/** dao接口*/
	@Resource
	private CommonDao commonDao;
	
	/** 加载用户信息*/
	@SuppressWarnings("rawtypes")
	@Override
	public Person loadPersonInfo(Integer id) throws Exception{
		// Collects post names, each followed by a comma, so the trailing comma can be trimmed once
		// the loop ends.
		StringBuffer sb = new StringBuffer();
		
		List<Post> post_list = commonDao.findObjectsByQuery("SELECT new Post(rpp.post.id,rpp.post.name) from RPersonPost rpp where rpp.person.id = ? ", id,Integer.MAX_VALUE);
		Person person = commonDao.getObject(id, Person.class);

		// Runs only when the person holds at least one post; otherwise postNames is left as
		// loaded. Posts "A" and "B" build "A,B," and the substring drops the last character to
		// give "A,B".
		if(!BlankUtil.isBlank(post_list)){
			for (Post post : post_list) {
				sb.append(post.getName()).append(",");
			}
			String postNames = sb.toString();
			person.setPostNames(postNames.substring(0, postNames.length()-1));
		}
		return person;
	}
	
	/** 修改用户信息*/
	@Override
	public void modifyPersonInfo(Person person)throws Exception{
		// Loads the stored Person and copies across only the seven contact and photo fields below,
		// null values included. Every other field of the incoming object is ignored, so this
		// method cannot change things like name or posts.
		Person p = commonDao.getObject(person.getId(), Person.class);
				
		String mobile = person.getMobile();
		String office_phone = person.getOfficePhone();
		String home_phone = person.getHomePhone();
		String office_address = person.getOfficeAddress();
		String home_address = person.getHomeAddress();
		String email = person.getEmail();
		String photoPath = person.getPhotoPath();
		
		p.setMobile(mobile);
		p.setOfficePhone(office_phone);
		p.setHomePhone(home_phone);
		p.setOfficeAddress(office_address);
		p.setHomeAddress(home_address);
		p.setEmail(email);
		p.setPhotoPath(photoPath);
		
		commonDao.updateObject(p);
	}
	
	/**取得任务执行记录*/
	@Override
	public JsonPage loadPersonalTaskLog(Integer creatorId,Date startDate,Date endDate,int page,int rows) throws Exception{
		// Uses positional HQL parameters bound in array order; BETWEEN includes both end dates.
		// page and rows go to getPageByHql unchanged.
		String sql = "from TaskLog t where t.user.id = ? and t.createDate between ? and ? order by t.createDate desc";
		Object[] param = new Object[]{creatorId,startDate,endDate};
		return commonDao.getPageByHql(sql,param,page,rows);
	}
	
	/**查询个人工作报告 */
	@Override
	public JsonPage loadPersonalReprot(Integer creatorId,Date startDate,Date endDate) throws Exception{
		// Keeps only uncommitted (isCommitted = 0), non-deleted reports whose recurring task is
		// also not deleted, newest batch first.
		String sql = "from RecurringPersonalReport t where t.user.id = ? and t.batchTime between ? and ? and t.isCommitted = 0 and t.isDeleted=false and t.recurringReport.recurringTask.isDeleted=false order by t.batchTime desc";
		Object[] param = new Object[]{creatorId,startDate,endDate};
		return commonDao.getPageByHql(sql,param,0,0);
	}
	
	/**查询招呼站记录 */
	@Override
	public JsonPage loadTicketHistory(Integer creatorId,Date startDate,Date endDate,int page,int rows) throws Exception{
		String sql = "from TicketHistory t where t.person.id = ? and t.disposeTime between ? and ? order by t.disposeTime desc";
		Object[] param = new Object[]{creatorId,startDate,endDate};
		return commonDao.getPageByHql(sql,param,page,rows);
	}
	
	/**查询招呼站记录 */
	@Override
	public JsonPage loadTicketHistoryByTime(Integer creatorId,int pageSize,int page,Integer timeStatus) throws Exception{
		// Native SQL despite the variable name. timeStatus null becomes 1; 2, 3, 4 and 5 keep rows
		// from the last year, 3 months, 1 month or 7 days; any other value applies no date filter.
		// date() drops the time of day, so whole days count.
		String hql= "select * from ticket_history t where t.disposer_id = ? ";
		if(timeStatus==null)
		{
			timeStatus=1;
		}
		switch(timeStatus){
			case 2: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(t.dispose_time)  order by t.dispose_time desc"; break;
			case 3: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(t.dispose_time)  order by t.dispose_time desc"; break;
			case 4: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(t.dispose_time)  order by t.dispose_time desc"; break;
			case 5: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(t.dispose_time)  order by t.dispose_time desc"; break;
			default:
					hql=hql+"  order by t.dispose_time desc"; break;
		}
		// Loads every matching row, then pages the list in memory.
		org.hibernate.SQLQuery sqlQuery = commonDao.findObjectsBySQL(hql);
		sqlQuery.setParameter(0, creatorId);
		sqlQuery.addEntity(TicketHistory.class);
		List<TicketHistory> searchResults = WarningUtil.getListByCast(sqlQuery.list());
		JsonPage jsonPage = new JsonPage();
		// page is a row offset, not a page number, and endSize becomes min(size, page + pageSize).
		// With 25 rows, page 20 and pageSize 10, endSize is 25 and rows 20–24 are returned. An
		// offset at or past the end gives an empty root, while totalProperty always reports the
		// full count.
		int endSize=searchResults.size();
		if(searchResults.size()>pageSize+page){
			endSize=pageSize+page;
		}else{
			endSize=searchResults.size();
		}
		for (int k = page;k < endSize;k++) {
			TicketHistory c = searchResults.get(k);
			jsonPage.getRoot().add(c);
		}
		jsonPage.setLimit(pageSize);
		int pageIndex = page;
		jsonPage.setStart(pageIndex);
		jsonPage.setTotalProperty(searchResults.size());
		return jsonPage;
	}
	
	/**查询个人工作报告 */
	@Override
	public JsonPage loadPersonalReprotByTime(Integer creatorId,Integer timeStatus) throws Exception{
		// Same timeStatus windows as the ticket query, applied to batch_time for uncommitted
		// reports of one creator. The full result list becomes the root with no paging.
		String hql= "select * from recurring_personal_report t where t.creator_id = ? AND t.is_committed = 0 ";
		if(timeStatus==null)
		{
			timeStatus=1;
		}
		switch(timeStatus){
			case 2: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(t.batch_time)  order by t.batch_time desc"; break;
			case 3: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(t.batch_time)  order by t.batch_time desc"; break;
			case 4: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(t.batch_time)  order by t.batch_time desc"; break;
			case 5: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(t.batch_time)  order by t.batch_time desc"; break;
			default:
					hql=hql+"  order by t.batch_time desc"; break;
		}
		org.hibernate.SQLQuery sqlQuery = commonDao.findObjectsBySQL(hql);
		sqlQuery.setParameter(0, creatorId);
		sqlQuery.addEntity(RecurringPersonalReport.class);
		List<RecurringPersonalReport> searchResults = WarningUtil.getListByCast(sqlQuery.list());
		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(searchResults);
		return jsonPage;
	}
	
	/**取得任务执行记录*/
	@Override
	public JsonPage loadPersonalTaskLogByTime(Integer creatorId,int pageSize,int page,Integer timeStatus) throws Exception{
		// Same window selection on task_log.create_date, followed by the same in-memory offset
		// paging as loadTicketHistoryByTime.
		String hql= "select * from task_log t where t.user_id = ? ";
		if(timeStatus==null)
		{
			timeStatus=1;
		}
		switch(timeStatus){
			case 2: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(t.create_date)  order by t.create_date desc"; break;
			case 3: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(t.create_date)  order by t.create_date desc"; break;
			case 4: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(t.create_date)  order by t.create_date desc"; break;
			case 5: hql=hql+" and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(t.create_date)  order by t.create_date desc"; break;
			default:
					hql=hql+"  order by t.create_date desc"; break;
		}
		org.hibernate.SQLQuery sqlQuery = commonDao.findObjectsBySQL(hql);
		sqlQuery.setParameter(0, creatorId);
		sqlQuery.addEntity(TaskLog.class);
		List<TaskLog> searchResults = WarningUtil.getListByCast(sqlQuery.list());
		JsonPage jsonPage = new JsonPage();
		int endSize=searchResults.size();
		if(searchResults.size()>pageSize+page){
			endSize=pageSize+page;
		}else{
			endSize=searchResults.size();
		}
		for (int k = page;k < endSize;k++) {
			TaskLog c = searchResults.get(k);
			jsonPage.getRoot().add(c);
		}
		jsonPage.setLimit(pageSize);
		int pageIndex = page;
		jsonPage.setStart(pageIndex);
		jsonPage.setTotalProperty(searchResults.size());
		return jsonPage;
	}
	
	/** 加载用户信息用于更改修改用户信息*/
	@SuppressWarnings("rawtypes")
	@Override
	public JsonPage loadPersonInfoForModify(Integer id)throws Exception{
		// Builds the same comma-joined post names as loadPersonInfo, then wraps the person as the
		// single root element for the edit form.
		StringBuffer sb = new StringBuffer();
		List<Post> post_list = commonDao.findObjectsByQuery("SELECT new Post(rpp.post.id,rpp.post.name) from RPersonPost rpp where rpp.person.id = ? ", id,Integer.MAX_VALUE);
		Person person = commonDao.getObject(id, Person.class);

		if(!BlankUtil.isBlank(post_list)){
			for (Post post : post_list) {
				sb.append(post.getName()).append(",");
			}
			String postNames = sb.toString();
			person.setPostNames(postNames.substring(0, postNames.length()-1));
		}
		
		JsonPage jsonPage = new JsonPage();
		jsonPage.getRoot().add(person);
		return jsonPage;
	}
	
	/**
	 * 
	 * 用户更换头像
	 *
	 */
	@Override
	public boolean modifyPersonPhotoUrl(Integer uid, Person person)throws Exception{
		// The stored person is loaded first. Only photoPath is copied, and only when a person
		// object is supplied; false means nothing was changed.
		Person p = commonDao.getObject(uid, Person.class);
		if(person != null){
			p.setPhotoPath(person.getPhotoPath());
			commonDao.updateObject(p);
			return true;
		}
		return false;
	}
	/**
	 * node's id must be a recurring-task uid. Each distinct project from the user's non-deleted
	 * reports under that task becomes a leaf child whose id is "projectId,taskUid", so project 7
	 * under task "abc" gets "7,abc". With no projects, the node is turned into a leaf and no
	 * children are set.
	 */
	private ExtJsonTreeChildrenNode loadProjectChildren(ExtJsonTreeChildrenNode node,Integer userId)throws Exception{
		List<Project> plist=commonDao.findObjectsByQuery("SELECT distinct rr.project FROM RecurringPersonalReport rr WHERE rr.recurringReport.recurringTask.uid=? AND rr.user.id=? and rr.isDeleted=false", new Object[]{node.getId(),userId},0);
		if(!plist.isEmpty()){
			List<ExtJsonTreeChildrenNode> pNode=new ArrayList<ExtJsonTreeChildrenNode>();
			for(Project project:plist){
				ExtJsonTreeChildrenNode p=new ExtJsonTreeChildrenNode();
				p.setIconCls("project_parent_icon");
				p.setId(project.getId()+","+node.getId());
				p.setText(project.getName());
				p.setLeaf(true);
				pNode.add(p);
			}
			node.setChildren(pNode);
		}else{
			node.setLeaf(true);
		}
		return node;
	}
	@Override
	public JsonPage findBatchNameByPerson(Integer userId,Date startDate,Date endDate,Integer timeStatus,Integer queryBy)throws Exception{
		JsonPage data=new JsonPage();
		Map<String, Object> param=new HashMap<String, Object>();
		String sql="SELECT DISTINCT {rt.*} FROM recurring_personal_report t LEFT JOIN recurring_task rt ON(rt.uid = t.recurringtask_uid) WHERE t.creator_id =:creatorId AND t.is_committed = 0  and t.is_deleted=0 and rt.is_deleted=0";
		param.put("creatorId", userId);
		if(queryBy.equals(2)){
			if(timeStatus==null)
			{
				timeStatus=1;
			}
			switch(timeStatus){
				case 2: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(t.batch_time)  order by t.batch_time desc"; break;
				case 3: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(t.batch_time)  order by t.batch_time desc"; break;
				case 4: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(t.batch_time)  order by t.batch_time desc"; break;
				case 5: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(t.batch_time)  order by t.batch_time desc"; break;
				default:
						sql=sql+"  order by t.batch_time desc"; break;
			}
		}else if(queryBy.equals(1)){
			sql=sql+" and t.batch_time between :startData and :endData order by t.batch_time desc";
			param.put("startData", startDate);
			param.put("endData", endDate);
		}
		org.hibernate.SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql);
		sqlQuery.setProperties(param);
		// The {rt.*} placeholder together with addEntity("rt") maps the selected columns to
		// RecurringTask entities.
		sqlQuery.addEntity("rt",RecurringTask.class);
		List<RecurringTask> rtlist=WarningUtil.getListByCast(sqlQuery.list());
		List<ExtJsonTreeChildrenNode> children=new ArrayList<ExtJsonTreeChildrenNode>();
		ExtJsonTreeChildrenNode node;
		for(RecurringTask r:rtlist){
			String rpText = r.getTitle();
			node=new ExtJsonTreeChildrenNode();
			node.setId(r.getUid());
			node.setText(rpText);
			node.setLeaf(false);
			// loadProjectChildren may change this node into a leaf, overriding the setLeaf(false)
			// just above.
			node=loadProjectChildren(node,userId);
			// The icon records whether the task has project reports (children were attached) or
			// only personal reports.
			if(node.getChildren().size()>0){
				node.setIconCls("project_report_treeNode");
			}else{
				node.setIconCls("person_report_treeNode");
			}
			children.add(node);
		}
		data.setRoot(children);
		return data;
	}
	/**
	 * Sorts in place by text, descending, by negating compareTo. The zero-padded "yyyy-MM" month
	 * keys and "MM-dd HH:mm:ss" texts therefore come newest first. A blank list is left untouched.
	 */
	private void sortTreeNodes(List<ExtJsonTree> moduleList){
		if(!BlankUtil.isBlank(moduleList)){
			// 按文本倒序排列
			Collections.sort(moduleList, new Comparator<ExtJsonTree>() {
				@Override
				public final int compare(ExtJsonTree o1, ExtJsonTree o2) {
					return -o1.getText().compareTo(o2.getText());
				}
			});
		}
	}
	
	/**
	 * Buckets each batch time under its "yyyy-MM" key. Each leaf's id is the full "yyyy-MM-dd
	 * HH:mm:ss" value, which findReport and findReportbyPersonal later parse back, and its text
	 * drops the year, which the month parent already shows. checkbox selects the checkable node
	 * subclass. The HashMap keeps keys in no particular order, so callers must sort.
	 */
	private static HashMap<String, List<ExtJsonTree>> groupBatchTimesByMonth(List<Date> times, boolean checkbox) {
		HashMap<String, List<ExtJsonTree>> map = new HashMap<String, List<ExtJsonTree>>();
		for (Date d : times) {
			String monthKey = DateUtil.format(d, "yyyy-MM");// 按月分组
			String text = DateUtil.format(d, "MM-dd HH:mm:ss"); // text
			String value = DateUtil.format(d, "yyyy-MM-dd HH:mm:ss"); // value

			if (map.get(monthKey) == null) {
				map.put(monthKey, new ArrayList<ExtJsonTree>());
			}
			ExtJsonTree node;
			if (checkbox) {
				node = new ExtJsonCheckTreeNode();
			} else {
				node = new ExtJsonTree();
			}
			node.setIconCls("batch_time_icon");
			node.setId(value);
			node.setText(text);
			node.setLeaf(true);
			map.get(monthKey).add(node);
		}
		return map;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage findBatchTimeByPerson(Integer userId,Date startDate,Date endDate,Integer projectId,String recurringTaskUid,boolean checkbox,Integer timeStatus,Integer queryBy) throws Exception {
		JsonPage data=new JsonPage();
		Map<String, Object> param=new HashMap<String, Object>();
		String sql="SELECT DISTINCT t.batch_time batchTime FROM recurring_personal_report t WHERE t.creator_id =:creatorId  AND t.recurringtask_uid=:taskUid and t.is_deleted=0";
		param.put("creatorId", userId);
		param.put("taskUid", recurringTaskUid);
		if(projectId!=null){
			sql=sql+" AND t.project_id=:projectId";
			param.put("projectId",projectId);
		}
		if(queryBy.equals(2)){
			if(timeStatus==null)
			{
				timeStatus=1;
			}
			switch(timeStatus){
				case 2: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(t.batch_time)  order by t.batch_time desc"; break;
				case 3: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(t.batch_time)  order by t.batch_time desc"; break;
				case 4: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(t.batch_time)  order by t.batch_time desc"; break;
				case 5: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(t.batch_time)  order by t.batch_time desc"; break;
				default:
						sql=sql+"  order by t.batch_time desc"; break;
			}
		}else if(queryBy.equals(1)){
			sql=sql+" AND t.batch_time BETWEEN :startData AND :endData ORDER BY t.batch_time DESC";
			param.put("startData", startDate);
			param.put("endData", endDate);
		}
		SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql);
		sqlQuery.setProperties(param);
		// Declaring the aliased column as TIMESTAMP makes list() return Date values rather than
		// raw rows.
		sqlQuery.addScalar("batchTime", Hibernate.TIMESTAMP);
		List<Date> searchResults=WarningUtil.getListByCast(sqlQuery.list());
		HashMap<String, List<ExtJsonTree>> map =groupBatchTimesByMonth(searchResults, checkbox) ;
		Set<String> keys = map.keySet();
		// Map keys come out in arbitrary order; the sort after this loop puts the months in order.
		for(String key : keys){
			ExtJsonTree node;
			if (checkbox) { // 复选框
				node = new ExtJsonCheckTreeForRecurringBatch();// 选中批次数据
			} else {
				node = new ExtJsonChildrenTree();
			}
			node.setIconCls("batch_time_icon");
			node.setId(key);
			node.setText(key);
			List<ExtJsonTree> nodes= map.get(key);
			sortTreeNodes(nodes);
			// Called reflectively because node is declared as ExtJsonTree while setChildren lives
			// on the concrete subclasses. Either subclass must expose a public setChildren(List),
			// or getMethod throws.
			node.getClass().getMethod("setChildren", List.class).invoke(node, nodes);

			node.setLeaf(false);
			data.getRoot().add(node);
		}
		// Month nodes end up newest first, and their children were already sorted just above.
		sortTreeNodes(data.getRoot());
		// The "全部" (all) node is added after sorting so it always stays last. It appears only in
		// non-checkbox mode and only when at least one batch time was found.
		if(!searchResults.isEmpty()&&!checkbox){
			ExtJsonTree nNode=new ExtJsonTree();
			nNode.setIconCls("leaf_member");
			nNode.setLeaf(true);
			nNode.setId("batch_all");
			nNode.setText("全部");
			data.getRoot().add(nNode);
		}
		return data;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<RecurringPersonalReport> findReport(String recurringTaskUid, Integer userId, String batchTimes, Integer projectId) throws Exception {
		Map<String, Object> param=new HashMap<String, Object>();
		String where="";
		if(!BlankUtil.isBlank(recurringTaskUid)){
			where += " and rpr.recurringReport.recurringTaskUid =:recurringTaskUid";
			param.put("recurringTaskUid", recurringTaskUid);
		}
		if(!BlankUtil.isBlank(batchTimes)){
			where += " and rpr.batchTime in(:batchTimes)";
			param.put("batchTimes",DateUtil.splitStr2Arr(batchTimes, ",", "yyyy-MM-dd HH:mm:ss"));
		}
		if(userId!=null){
			where += " and rpr.user.id=:userId";
			param.put("userId", userId);
		}
		String hql="";
		List<RecurringPersonalReport> searchResults=null;
		if(projectId!=null) {
			// With a project, the join to RRecurringtaskProcessor keeps only reports whose project
			// is registered for the report's task. DISTINCT removes the duplicates the join can
			// create.
			hql="select distinct rpr from RecurringPersonalReport rpr,RRecurringtaskProcessor rrp where rrp.project=rpr.project and rrp.recurringTask.uid=rpr.recurringReport.recurringTaskUid and rpr.isDeleted=false  and rpr.project.id=:projectId ";
			param.put("projectId", projectId);
		}else{
			hql="from RecurringPersonalReport rpr where rpr.isDeleted=false";
		}
		// Both base queries already contain a WHERE, so every " and ..." fragment appends cleanly
		// before the ordering.
		hql += where + " order by rpr.batchTime DESC";
		searchResults=commonDao.findObjectsByQueryNamedParam(hql, param, Integer.MAX_VALUE);
		return searchResults;
	}

	@Override
	public Person getPerson(Integer personId) {
		Person person = commonDao.getObject(personId, Person.class);
		return person;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage findReportByPerson(Integer userId,Date startDate,Date endDate,Integer timeStatus,Integer queryBy)throws Exception{
		JsonPage data=new JsonPage();
		Map<String, Object> param=new HashMap<String, Object>();
		String sql="SELECT DISTINCT {rt.*} FROM recurring_personal_report t LEFT JOIN recurring_task rt ON(rt.uid = t.recurringtask_uid) WHERE rt.is_view_report_auth = 1 AND  t.is_deleted=0 and rt.is_deleted=0 and  t.creator_id =:creatorId";
		param.put("creatorId", userId);
		if(queryBy.equals(2)){
			if(timeStatus==null)
			{
				timeStatus=1;
			}
			switch(timeStatus){
				case 2: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(t.batch_time)  order by t.batch_time desc"; break;
				case 3: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(t.batch_time)  order by t.batch_time desc"; break;
				case 4: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(t.batch_time)  order by t.batch_time desc"; break;
				case 5: sql=sql+" and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(t.batch_time)  order by t.batch_time desc"; break;
				default:
						sql=sql+"  order by t.batch_time desc"; break;
			}
		}else if(queryBy.equals(1)){
			sql=sql+" and t.batch_time between :startData and :endData order by t.batch_time desc";
			param.put("startData", startDate);
			param.put("endData", endDate);
		}
		org.hibernate.SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql);
		sqlQuery.setProperties(param);
		sqlQuery.addEntity("rt",RecurringTask.class);
		List<RecurringTask> rtlist=WarningUtil.getListByCast(sqlQuery.list());
		List<ExtJsonTreeChildrenNode> children=new ArrayList<ExtJsonTreeChildrenNode>();
		ExtJsonTreeChildrenNode node;
		for(RecurringTask r:rtlist){
			String rpText = r.getTitle();
			node=new ExtJsonTreeChildrenNode();
			node.setId(r.getUid());
			node.setText(rpText);
			node.setLeaf(true);
			//是否存在项目报告
			List<Project> plist=commonDao.findObjectsByQuery("SELECT distinct rr.project FROM RecurringPersonalReport rr WHERE rr.recurringReport.recurringTask.uid=? AND rr.user.id=?", new Object[]{node.getId(),userId},0);
			if(plist.isEmpty()){
				node.setType((short) 0);
				node.setIconCls("person_report_treeNode");
				node.setQtip("报告："+rpText);
			}else{
				node.setType((short) 1);
				node.setIconCls("project_report_treeNode");
				node.setQtip("项目报告："+rpText);
			}
			children.add(node);
		}
		data.setRoot(children);
		return data;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RecurringPersonalReport> findReportbyPersonal(
			String recurringTaskUid, String userIds, String batchTimes,
			String projectIds, String orderBy) throws Exception {
		List<RecurringPersonalReport> repList = new ArrayList<RecurringPersonalReport>();
		String hql_where = "";
		String hql_where_user = "";
		String hql_where_batch = "";
		String hql_where_project = "";
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("recurringTaskUid", recurringTaskUid);
		if(!BlankUtil.isBlank(userIds)){
			 hql_where_user = " and rpr.user.id in(:userIds)";
			 param.put("userIds",CommonTools.stringToObjectArr(userIds, ",", Integer.class));
		}
		if(!BlankUtil.isBlank(batchTimes)){
			hql_where_batch = " and rpr.batchTime in(:batchTimes)";
			param.put("batchTimes",DateUtil.splitStr2Arr(batchTimes, ",", "yyyy-MM-dd HH:mm:ss"));
		}
		if(!BlankUtil.isBlank(projectIds)){
			hql_where_project =" and rpr.project.id in(:projectIds)";
			param.put("projectIds",CommonTools.stringToObjectArr(projectIds, ",", Integer.class));
		}
		String orderBy_hql = "";
		// The first three orderings use rrp.projectOrd only in the join query built when
		// projectIds is non-blank, and leave it out otherwise. An unknown orderBy value adds no ORDER BY.
		boolean hasRrp = !BlankUtil.isBlank(projectIds);
		if(!BlankUtil.isBlank(orderBy)){
			if("byNameBatchProject".equals(orderBy)){
				orderBy_hql = hasRrp ? " order by rpr.user.id,rpr.batchTime desc,rrp.projectOrd  asc" : " order by rpr.user.id,rpr.batchTime desc";
			}else if("byBatchProjectName".equals(orderBy)){
				orderBy_hql = hasRrp ? " order by rpr.batchTime desc,rrp.projectOrd  asc,rpr.user.id" : " order by rpr.batchTime desc,rpr.user.id";
			}else if("byProjectBatchName".equals(orderBy)){
				orderBy_hql = hasRrp ? " order by rrp.projectOrd  asc,rpr.batchTime desc,rpr.user.id" : " order by rpr.batchTime desc,rpr.user.id";
			}else if("byUser".equals(orderBy)){
				orderBy_hql = " order by rpr.user.id,rpr.batchTime desc";
			}else if("byBatch".equals(orderBy)){
				orderBy_hql = " order by rpr.batchTime desc,rpr.user.id";
			}
		}
		String hql = "";
		// Whether projectIds is blank decides both the base query and the orderings above, because
		// only the join query defines the rrp alias.
		if(BlankUtil.isBlank(projectIds)) {
			hql="from RecurringPersonalReport rpr where rpr.isDeleted=false and rpr.recurringReport.recurringTaskUid =(:recurringTaskUid)";
		} else {
			hql="select distinct rpr from RecurringPersonalReport rpr,RRecurringtaskProcessor rrp where rrp.project=rpr.project and rrp.recurringTask.uid=rpr.recurringReport.recurringTaskUid and rpr.isDeleted=false and rpr.recurringReport.recurringTaskUid =(:recurringTaskUid)";
		}
											  
		// Assembled in a fixed order: base, user, batch and project conditions, then the optional
		// ORDER BY.
		hql_where = hql+hql_where_user+hql_where_batch+hql_where_project+orderBy_hql;
		repList =commonDao.findObjectsByQueryNamedParam(hql_where,param,Integer.MAX_VALUE);
		return repList;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public JsonPage messageSourceList(Integer templateId, Person person) {
		JsonPage jt = new JsonPage();
		//取得全部消息源  模板ID为null时  取得当前用户的邮件消息设置
		try {
			if(templateId == null || "".equals(templateId)){
				List<MessageSourceBean> list = commonDao.findObjectsByQuery("select new com.torleto.beans.MessageSourceBean(sms) from SMessageSource sms ", null, 0);
				//取得用户的消息设置
				List<RMessageSourcePersonOutport> rpoList =commonDao.findObjectsByQuery("from RMessageSourcePersonOutport "
						+ "rsp where rsp.id.person.id=?", person.getId(), 0);
				// Compares every source against every subscription row, and setIsFlg only switches
				// flags on. When either list is empty, the beans keep whatever flags their
				// constructor gave them.
				if(list != null && list.size() > 0 && rpoList != null && rpoList.size() > 0){
					for (MessageSourceBean m : list) {
						for (RMessageSourcePersonOutport r : rpoList) {
							setIsFlg(m,r.getId().getSMessageSource().getMessageSourceId(),r.getId().getSMessageOutport().getMessageOutportId());
						}
					}
				}
				jt.setRoot(list);
			}else{
				jt =  messageSourceListForMessageTemplate(templateId);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jt;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public JsonPage messageSourceListForMessageTemplate(Integer id) {
		JsonPage jt = new JsonPage();
		//取得全部消息源及模板的消息设置  模板ID为null时返回空结果
		try {
			// A null id returns an empty page rather than the unflagged source list.
			if(id == null || "".equals(id)){
				return jt;
			}
			List<MessageSourceBean> list = commonDao.findObjectsByQuery("select new com.torleto.beans.MessageSourceBean(sms) from SMessageSource sms ", null, 0);
			//取得模板的消息设置
			List<RMessageTemplateSet> rpoList =commonDao.findObjectsByQuery("from RMessageTemplateSet rts where rts.id.messageTemplate.messageTemplateId=?", id, 0);
			if(list != null && list.size() > 0 && rpoList != null && rpoList.size() > 0){
				for (MessageSourceBean m : list) {
					for (RMessageTemplateSet r : rpoList) {
						setIsFlg(m,r.getId().getSMessageSource().getMessageSourceId(),r.getId().getSMessageOutport().getMessageOutportId());
					}
				}
			}
			jt.setRoot(list);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jt;
	}
	
	/**
	 * Acts only when the bean's source id matches. Outport 1 sets outMail, 2 sets inMail and 3
	 * sets justMessage; other outport ids are ignored.
	 */
	private static void setIsFlg(MessageSourceBean m, Integer sourceId,
			Integer outportId) {
		if(m.getSMessageSource().getMessageSourceId()==sourceId){
			switch (outportId) {
				case 1: m.setOutMail(true);break;
				case 2: m.setInMail(true);break;
				case 3: m.setJustMessage(true);break;
				default: break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void modifyRecieveMessage(Integer messageId,Integer outportId, Person person,
			boolean isUsed) {
		//取得消息设置
		try {
			RMessageSourcePersonOutport rpo = (RMessageSourcePersonOutport) 
					commonDao.uniqueResultHQL("from RMessageSourcePersonOutport rmsp "
							+ "where rmsp.id.person.id=? and rmsp.id.SMessageOutport.messageOutportId=? and rmsp.id.SMessageSource.messageSourceId=?", 
							person.getId(),outportId,messageId);
			if(isUsed){
				if(rpo != null){
					return;
				}
				rpo = new RMessageSourcePersonOutport();
				// The new key refers to the source and outport through fresh objects that carry
				// only their ids.
				SMessageSource sms  = new SMessageSource();
				sms.setMessageSourceId(messageId);
				SMessageOutport smo = new SMessageOutport();
				smo.setMessageOutportId(outportId);
				RMessageSourcePersonOutportId id = new RMessageSourcePersonOutportId();
				id.setPerson(person);
				id.setSMessageSource(sms);
				id.setSMessageOutport(smo);
				rpo.setId(id);
				commonDao.saveObject(rpo);
			}else{
				if(rpo == null){
					return;
				}
				commonDao.deleteObject(rpo);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void modifyPersonMessgeTemplateConfig(Person person,
			Integer messageTemplateId, boolean isUsed) {
		//取得消息模板设置
		try {
			String hql_template = "from RPersonMessageTemplateConfig rpmt where rpmt.id.person.id=?";
			String hql_template_id = "from MessageTemplate mt where mt.messageTemplateId=?";
			RPersonMessageTemplateConfig rpmt = (RPersonMessageTemplateConfig) commonDao.uniqueResultHQL(hql_template, person.getId());
			MessageTemplate messageTemplate = (MessageTemplate) commonDao.uniqueResultHQL(hql_template_id,messageTemplateId);
			if(rpmt == null || messageTemplate == null){
				if(messageTemplate != null){
					rpmt = new RPersonMessageTemplateConfig();
					RPersonMessageTemplateConfigId id = new RPersonMessageTemplateConfigId();
					id.setPerson(person);
					rpmt.setIsUseMessageTemplate(isUsed);
					rpmt.setMessageTemplate(messageTemplate);
					rpmt.setId(id);
					commonDao.saveObject(rpmt);
				}else if(rpmt != null && messageTemplate == null) {
					commonDao.deleteObject(rpmt);
				}
				return ;
			}
			rpmt.setIsUseMessageTemplate(isUsed);
			rpmt.setMessageTemplate(messageTemplate);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage messageTemplateList() {
		JsonPage jt = new JsonPage();
		jt.setRoot(commonDao.findObjectsByQuery("from MessageTemplate mt", null, 0));
		return jt;
	}

	@SuppressWarnings("unchecked")
	@Override
	public RPersonMessageTemplateConfig getPersonMessageTemplate(Person person) {
		String hql_template = "from RPersonMessageTemplateConfig rpmt where rpmt.id.person.id=?";
		RPersonMessageTemplateConfig rpmt = (RPersonMessageTemplateConfig) commonDao.uniqueResultHQL(hql_template, person.getId());
		//判断当前用户是否设置过邮件通知
		List<RMessageSourcePersonOutport> rpoList =commonDao.findObjectsByQuery("from RMessageSourcePersonOutport "
				+ "rmsp where rmsp.id.person.id=?", person.getId(), 0);
		if(rpmt == null && (rpoList == null || rpoList.size() <= 0)){
			MessageTemplate messageTemplate = this.getDefaultMessageTemplate();
			rpmt = new RPersonMessageTemplateConfig();
			RPersonMessageTemplateConfigId id = new RPersonMessageTemplateConfigId();
			id.setPerson(person);
			rpmt.setId(id);
			rpmt.setIsUseMessageTemplate(true);
			rpmt.setMessageTemplate(messageTemplate);
		}
		return rpmt;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void modifySetMessageSourceAndOutport(Integer tempId,
			Integer messageId, Integer outportId, boolean isUsed) {
		//取得消息设置
		try {
			RMessageTemplateSet rts = (RMessageTemplateSet) 
					commonDao.uniqueResultHQL("from RMessageTemplateSet rts "
							+ "where rts.id.messageTemplate.messageTemplateId=? and rts.id.SMessageOutport.messageOutportId=? and rts.id.SMessageSource.messageSourceId=?", 
							tempId,outportId,messageId);
			if(isUsed){
				if(rts != null){
					return;
				}
				rts = new RMessageTemplateSet();
				SMessageOutport smo = new SMessageOutport();
				smo.setMessageOutportId(outportId);
				SMessageSource sms  = new SMessageSource();
				sms.setMessageSourceId(messageId);
				MessageTemplate mt = new MessageTemplate();
				mt.setMessageTemplateId(tempId);
				RMessageTemplateSetId id = new RMessageTemplateSetId();
				id.setMessageTemplate(mt);
				id.setSMessageOutport(smo);
				id.setSMessageSource(sms);
				rts.setId(id);
				commonDao.saveObject(rts);
			}else{
				if(rts == null){
					return;
				}
				commonDao.deleteObject(rts);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public MessageTemplate getDefaultMessageTemplate() {
		return (MessageTemplate) commonDao.uniqueResultHQL("from MessageTemplate mt where mt.isDefault=true");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addMessageTemplate(MessageTemplate template) {
		//如果设置成默认模板 其他的取消默认模板
		if(template.getIsDefault()){
			List<MessageTemplate> list = commonDao.findObjectsByQuery("from MessageTemplate mt where mt.isDefault=true", null, 0);
			if(list != null && list.size() > 0){
				for (MessageTemplate t : list) {
					t.setIsDefault(false);
				}
			}
		}
		commonDao.saveObject(template);
	}

	@Override
	public void modifyMessageTemplate(MessageTemplate template) {
		try {
			//通过ID取得对象   有则修改   没有不做处理
			MessageTemplate template_new = commonDao.getObject(template.getMessageTemplateId(),MessageTemplate.class);
			if(template_new == null){
				return ;
			}
			if(template.getIsDefault()){
				MessageTemplate template_d = (MessageTemplate) commonDao.uniqueResultHQL("from MessageTemplate mt where mt.isDefault=true");
				template_d.setIsDefault(false);
				template_new.setIsDefault(template.getIsDefault());
			}else{
				if (template_new.getIsDefault()) {
					if(template_new.getIsSystem()){
						template_new.setIsDefault(true);
					}else{
						MessageTemplate template_d = commonDao.getObject(1,MessageTemplate.class);
						template_d.setIsDefault(true);
						template_new.setIsDefault(template.getIsDefault());
					}
				}
			}
			template_new.setName(template.getName());
			template_new.setCreateDate(template.getCreateDate());
			template_new.setIsSystem(template.getIsSystem());
			template_new.setComm(template.getComm());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public void deleteMessageTemplate(Integer messageTemplateId) {
		//删除默认模板时  把系统模板设置为默认模板   并删除原模板
		try {
			MessageTemplate template = commonDao.getObject(messageTemplateId,MessageTemplate.class);
			if(template.getIsDefault())
			{
				MessageTemplate template_d = (MessageTemplate) commonDao.uniqueResultHQL("from MessageTemplate mt where mt.isSystem=true");
				template_d.setIsDefault(true);
			}
			commonDao.deleteObject(template);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public MessageTemplate loadMessageTemplate(Integer messageTemplateId) {
		return commonDao.getObject(messageTemplateId,MessageTemplate.class);
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<File> getFileList(String recurringUid) {
		return commonDao.findObjectsByQuery("select f.id.file from RPersonalReportFile f where f.id.recurringPersonalReport.uid=?", recurringUid,0);
	}
}
