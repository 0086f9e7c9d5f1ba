/*
 * Lists, counts and updates temporary tasks for a user under four views chosen by the flag strings
 * myTask, complete, acceptance and meAssigned. listTempTaskByUserId pages each view and
 * countTempTasks counts it for the tree menu that listTempTaskTree builds, with both repeating the
 * same filters. Single add and delete go through TempTaskDao, while queries and updates use
 * CommonDao. Assignee and status changes stamp updateTime before saving.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.dao.CommonDao;
import com.torleto.dao.TempTaskDao;
import com.torleto.domain.TempTask;
import com.torleto.domain.User;
import com.torleto.plan.domain.STaskStatus;
import com.torleto.service.TempTaskService;
import com.torleto.utils.DateUtil;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

@Service("tempTaskService")
public class TempTaskServiceImpl implements TempTaskService {
	/**
	 * Used by addBatchTempTask to record batch-save failures.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(TempTaskService.class, "临时任务");
	@Resource
	private CommonDao commonDao;
	@Resource
	private TempTaskDao tempTaskDao;

	@Override
	public JsonPage listTempTaskByUserId(Integer userid, String flag,
			JsonPage jsonpage) throws Exception {
		String sort = jsonpage.getSort();
		String dir = jsonpage.getDir();
		
		// The sort name is concatenated into the order by clause, so it must look like an
		// identifier or dotted path. A blank or non-matching value, such as "title;x", falls back
		// to createTime descending.
		if(StringUtils.isBlank(sort ) || !sort.matches("[A-Za-z_][A-Za-z0-9_.]*")){
			dir = "desc";
			sort = "createTime";
		}
		// Any direction other than "desc", compared case-insensitively, becomes "asc".
		dir = "desc".equalsIgnoreCase(dir) ? "desc" : "asc";
		
		List<?> list = null;
		// myTask shows open tasks (status 1) the user processes whose project is absent or not
		// deleted. The cross join with Project needs distinct in both the list and the count. An
		// unrecognised flag returns the page unchanged.
		if(flag.equals("myTask")){
			String hql = "select distinct t from TempTask t,Project p"+
						" where t.userByProcessorId.id = "+userid+
						" and t.STaskStatus.id = 1 and (t.project is null or (t.project = p and p.isDeleted=0))"+
						" order by t."+sort+" "+dir;
			list = commonDao.findObjectByPaging(jsonpage.getStart(), jsonpage.getLimit(), hql);
			jsonpage.setRoot(list);
			jsonpage.setTotalProperty(commonDao.getResultCountByHql(
								"select count(distinct t.uid) from TempTask t,Project p"+
								" where t.userByProcessorId.id = ?"+
								" and t.STaskStatus.id = 1 and (t.project is null or (t.project = p and p.isDeleted=0))",
								userid));
			return jsonpage;
		}else if(flag.equals("complete")){
			// complete means tasks the user processed with status 4 or 5. acceptance means tasks
			// the user created with status 4. meAssigned means tasks the user created with type 3
			// or 5.
			String hql = "from TempTask t where t.userByProcessorId.id = ?"  +
						 " and (t.STaskStatus.id = 4 or  t.STaskStatus.id = 5)" +
						 " order by t."+sort+" "+dir;
			return commonDao.getPageByHql(hql,userid,jsonpage.getLimit(),jsonpage.getStart());
			
		}else if(flag.equals("acceptance")){
			String hql = "from TempTask t where t.userByCreatorId.id = ?"  +
			 " and t.STaskStatus.id = 4" +
				 " order by t."+sort+" "+dir;
			return commonDao.getPageByHql(hql,userid,jsonpage.getLimit(),jsonpage.getStart());
		}else if(flag.equals("meAssigned")){
			String hql = "from TempTask t where t.userByCreatorId.id = ?"  +
						 " and (t.STemptaskType.id =3 or t.STemptaskType.id =5) " +
						 " order by t."+sort+" "+dir;
			return commonDao.getPageByHql(hql,userid,jsonpage.getLimit(),jsonpage.getStart());
		}
		
		return jsonpage;
	}
	
	@Override
	public Boolean isNeedRefreshTempTask(Integer userid, Date date, long count) throws Exception{
		// Returns true when any task the user created or processes changed after date, or when the
		// user's current task total is below count, for example 11 now against 12 seen before.
		long c1 = commonDao.getResultCountByHql("select count(uid) from TempTask t where t.userByCreatorId.id = ? " +
									"and t.updateTime > ?", userid, date);
		long c2 = commonDao.getResultCountByHql("select count(uid) from TempTask t where t.userByProcessorId.id = ? " +
									"and t.updateTime > ?", userid, date);
		long total = c1 + c2;
		long t = this.getTempTaskCountOfUser(userid);
		if(total > 0 || t<count ){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public int addTempTask(TempTask tt) throws Exception {
		return tempTaskDao.addTempTask(tt);
	}

	@Override
	public JsonPage listTempTaskUser(User user) throws Exception {
		List<?> list = commonDao.findObjectsByQuery("from User u where u.person.unit.id = (select p.unit.id from Person p where p.id = ?)", 
								user.getPerson().getId(), Integer.MAX_VALUE);
		JsonPage userPage = new JsonPage();
		userPage.setRoot(list);
		return userPage;
	}
	
	@Override
	public void modifyTempTaskUser(Integer taskId, Integer userId )
			throws RuntimeException {
		try {
			// Replaces the processor with a User that carries only the id, and stamps updateTime
			// from DateUtil. Any failure is wrapped in a RuntimeException.
			TempTask tw = getTempTask(taskId);
			tw.setUpdateTime(DateUtil.getDate());
			User u = new User();
			u.setId(userId);
			tw.setUserByProcessorId(u);
			commonDao.updateObject(tw);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void modifyTempTaskStatus(Integer taskId, Short statusId)
			throws RuntimeException {
		try {
			// The status is set through an STaskStatus carrying only the id, and updateTime is
			// stamped with the current time before the update.
			TempTask tw = getTempTask(taskId);
			tw.setUpdateTime(new Date());
			STaskStatus s = new STaskStatus();
			s.setId(statusId);
			tw.setSTaskStatus(s);
			commonDao.updateObject(tw);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void modifyTempTask(TempTask tw)
			throws RuntimeException {
			tw.setUpdateTime(new Date());
			commonDao.updateObject(tw);
	}
	
	@Override
	public TempTask getTempTask(Integer id) throws Exception {
		return commonDao.getObject(id, TempTask.class);
	}

	@Override
	public int deleteTempTask(Integer id) throws Exception {
		return tempTaskDao.deleteTempTask(id);
	}
	
	/* (non-Javadoc)
	 * @see com.torleto.service.TempTaskService#listTempTaskTree(java.lang.Integer)
	 */
	public JsonPage listTempTaskTree(Integer id) throws Exception{
		// Builds four top-level nodes whose ids are the flag strings that listTempTaskByUserId
		// accepts. Each label shows its count from countTempTasks inside blue font markup.
		JsonPage userPage = new JsonPage();
		ExtJsonTree uncomplete;
		int myTaskCount = countTempTasks(id, "myTask");
		uncomplete = new ExtJsonTree("myTask", "待处理<font style='color: blue;'>(" + myTaskCount + "项)</font>", "uncomplete",true);
		userPage.getRoot().add(uncomplete);
		ExtJsonTree complete;
		int completeCount = countTempTasks(id, "complete");
		complete = new ExtJsonTree("complete", "已完成<font style='color: blue;'>(" + completeCount + "项)</font>", "mine_finish",true);
		userPage.getRoot().add(complete);
		ExtJsonTree acceptance;
		int acceptanceCount = countTempTasks(id, "acceptance");
		acceptance = new ExtJsonTree("acceptance", "待验收<font style='color: blue;'>(" + acceptanceCount +"项)</font>", "wait_check",true);
		userPage.getRoot().add(acceptance);
		ExtJsonTree assigned;
		int meAssignedCount = countTempTasks(id, "meAssigned");
		assigned = new ExtJsonTree("meAssigned", "我分配的任务<font style='color: blue;'>(" + meAssignedCount + "项)</font>", "mine_uncomplete",true);
		userPage.getRoot().add(assigned);
		return userPage;
	}
	
	private int countTempTasks(Integer userId, String flag) throws Exception{
		// Each count is cast to int. An unrecognised flag returns 0.
		int count = 0;
		//待处理
		if(flag.equals("myTask")){
			count = (int) commonDao.getResultCountByHql("select count(distinct t.uid) from TempTask t,Project p"+
					" where t.userByProcessorId.id = ?"+
					" and t.STaskStatus.id = 1 and (t.project is null or (t.project = p and p.isDeleted=0))", userId);
		}
		//已完成
		else if(flag.equals("complete")){
			count = (int) commonDao.getResultCountByHql("select count(t.uid) from TempTask t " +
								"where t.userByProcessorId.id = ? " +
								"and (t.STaskStatus.id = 4 or t.STaskStatus.id = 5) ", userId);
		}
		//待验收
		else if(flag.equals("acceptance")){
			count = (int) commonDao.getResultCountByHql("select count(t.uid) from TempTask t where t.userByCreatorId.id = ? and t.STaskStatus.id = 4", userId);
		}
		//我分配的任务
		else if(flag.equals("meAssigned")){
			count = (int) commonDao.getResultCountByHql("select count(t.uid) from TempTask t " +
								"where t.userByCreatorId.id = ? " +
								"and (t.STemptaskType.id =3 or t.STemptaskType.id =5) ", userId);
		}
		return count;
	}

	public int addBatchTempTask(List<TempTask> list) throws Exception{
		// Returns 0 when batchSave succeeds and 1 when it throws. The error is logged and not
		// rethrown, so -1 serves only as the starting value.
		int flag = -1;
		
		try {
			commonDao.batchSave(list);
			flag = 0;
		} catch (Exception e) {
			flag = 1;
			logger.error("批量添加临时任务时出现错误", e);
		}
		
		return flag;
	}
	
	public long getTempTaskCountOfUser(Integer userid )throws Exception{
		// A task the user both created and processes is counted in both sums.
		long c1 = commonDao.getResultCountByHql("select count(uid) from TempTask t where t.userByCreatorId.id = ?", userid);
		long c2 = commonDao.getResultCountByHql("select count(uid) from TempTask t where t.userByProcessorId.id = ?", userid);
		return c1 + c2;
	}
	
	public void deleteTempTaskIfExist(Integer id) throws Exception{
		// Deletion runs only when the task is found, so a missing id does nothing.
		TempTask tempTask = getTempTask(id);
		if( tempTask != null){
			deleteTempTask(id);
		}
	}
}
