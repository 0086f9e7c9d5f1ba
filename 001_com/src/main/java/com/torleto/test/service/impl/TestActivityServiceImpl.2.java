package com.torleto.test.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.test.beans.ActivityStatisticBean;
import com.torleto.test.beans.TestCountReportBean;
import com.torleto.test.domain.STestCaseStatus;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestsActivity;
import com.torleto.test.service.TestActivityService;
import com.torleto.ticket.beans.TicketReportBean;
import com.torleto.ticket.domain.Ticket;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;

@Service("testActivityService")
public class TestActivityServiceImpl extends CommonMethodInvoker implements TestActivityService
{
	@Resource
	private CommonDao commonDao;

    @Override
	@SuppressWarnings("unchecked")
	public List<TestCountReportBean> loadActivityTestCaseStatistic(String testActivityIds) throws Exception{
		String hql="select ta.name from TestsActivity ta where ta.uid in(:uids)";
		Map<String,Object> param=new HashMap<String,Object>();
		// testActivityIds is a comma-separated uid list. The same param map is reused by both SQL
		// queries.
		param.put("uids", testActivityIds.split(","));
		List<String> activityNames=commonDao.findObjectsByQueryNamedParam(hql,  param, Integer.MAX_VALUE);
		if(activityNames.isEmpty()){
			// Returns null, not an empty list, when no activity matches the given uids.
			return null;
		}
		// Ticket counts come from LEFT JOIN rows, one per step and ticket link, so a ticket linked
		// to two steps is counted twice. A stage with no cases or tickets still yields one row,
		// and its CASE sums are 0 rather than null. Type 1 is split by severity 1 to 4. Any other
		// type counts as improvement. Status 3 is left out of every leave count.
		StringBuilder sb=new StringBuilder()
											.append("SELECT {ta.*}, ")
											.append("tas.stage_uid AS stageUid,")
											.append("tas.stage_name AS stageName,")
											.append("tas.start_time    AS startTime,")
											.append("tas.due_time      AS dueTime,")
											.append(" SUM(CASE WHEN t.severity_id=1 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount1,")
											.append(" SUM(CASE WHEN t.severity_id=1 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount1,")
											.append(" SUM(CASE WHEN t.severity_id=2 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount2,")
											.append(" SUM(CASE WHEN t.severity_id=2 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount2,")
											.append(" SUM(CASE WHEN t.severity_id=3 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount3,")
											.append(" SUM(CASE WHEN t.severity_id=3 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount3,")
											.append(" SUM(CASE WHEN t.severity_id=4 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount4,")
											.append(" SUM(CASE WHEN t.severity_id=4 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount4,")
											.append(" SUM(CASE WHEN t.type_id!=1 THEN 1 ELSE 0 END) AS improveCount,")
											.append(" SUM(CASE WHEN t.type_id!=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS improveLeaveCount")
											.append(" FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid)")
											.append(" LEFT JOIN test_desc_section tds")
											.append(" ON tds.test_desc_uid = tas.test_desc_uid")
											.append(" LEFT JOIN test_description_case_result td") 
											.append(" ON td.test_desc_uid = tds.test_desc_uid AND td.section_uid=tds.section_uid") 
											.append(" LEFT JOIN test_desc_step_result tdsr")
											.append(" ON tdsr.test_desc_uid = td.test_desc_uid")
											.append(" AND tdsr.desc_case_uid = td.desc_case_uid")
											.append(" LEFT JOIN r_test_desc_step_ticket rt")
											.append(" ON rt.step_uid = tdsr.step_uid")
											.append(" AND rt.desc_case_uid = tdsr.desc_case_uid")
											.append(" AND rt.test_desc_uid = tdsr.test_desc_uid")
											.append(" LEFT JOIN ticket t")
											.append(" ON t.uid = rt.ticket_uid")
											.append(" WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0")
											.append(" GROUP BY tas.stage_uid")
											.append(" ORDER BY ta.ord desc,tas.ord asc");
		SQLQuery query=commonDao.findObjectsBySQL(sb.toString());
		query.setProperties(param);
		// The "ta" alias must match {ta.*} in the SQL. aliasToBean fills ActivityStatisticBean by
		// alias name, so each scalar alias needs a matching property on the bean.
		query.addEntity("ta", TestsActivity.class);
		query.addScalar("stageUid", Hibernate.STRING);
		query.addScalar("stageName", Hibernate.STRING);
		query.addScalar("startTime",Hibernate.DATE);
		query.addScalar("dueTime",Hibernate.DATE);
		query.addScalar("ticketCount1",Hibernate.INTEGER);
		query.addScalar("ticketCount2",Hibernate.INTEGER);
		query.addScalar("ticketCount3",Hibernate.INTEGER);
		query.addScalar("ticketCount4",Hibernate.INTEGER);
		query.addScalar("leaveCount1",Hibernate.INTEGER);
		query.addScalar("leaveCount2",Hibernate.INTEGER);
		query.addScalar("leaveCount3",Hibernate.INTEGER);
		query.addScalar("leaveCount4",Hibernate.INTEGER);
		query.addScalar("improveCount",Hibernate.INTEGER);
		query.addScalar("improveLeaveCount",Hibernate.INTEGER);
		query.setResultTransformer(Transformers.aliasToBean(ActivityStatisticBean.class));
		List<ActivityStatisticBean> stages=WarningUtil.getListByCast(query.list());
		SQLQuery query2=commonDao.findObjectsBySQL("SELECT tas.test_desc_uid,COUNT(td.desc_case_uid) caseCount,SUM(CASE " +
				" WHEN td.status_id = 2 THEN 1 ELSE 0 END) AS acceptCount," +
				"SUM(CASE WHEN td.status_id=1 OR td.status_id=2 THEN 1 ELSE 0 END) AS testedCount " +
				"FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid) " +
				" LEFT JOIN test_desc_section tds ON tds.test_desc_uid = tas.test_desc_uid" +
				" LEFT JOIN test_description_case_result td ON td.test_desc_uid = tds.test_desc_uid " +
				"AND td.section_uid = tds.section_uid " +
				"WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0 " +
				"GROUP BY tas.stage_uid " +
				"ORDER BY ta.ord desc, tas.ord asc");
		query2.setProperties(param);
		return buildTestCountReport(stages, WarningUtil.getListByCast(query2.list()));
	}

	private List<TestCountReportBean> buildTestCountReport(List<ActivityStatisticBean> sbs, List<Object[]> objectBeans){
		List<TestCountReportBean> tcs=new ArrayList<TestCountReportBean>();
		Map<TestsActivity,List<ActivityStatisticBean>> map=new HashMap<TestsActivity, List<ActivityStatisticBean>>();
		Map<TestsActivity,List<ActivityStatisticBean>> result=new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		for(int i=0;i<sbs.size();i++){
			ActivityStatisticBean as=sbs.get(i);
			// Row i of query2 is paired with row i of the stage query. Both group by tas.stage_uid
			// over the same stages with the same ORDER BY, so the same index must mean the same
			// stage. If either query's joins, WHERE or ORDER BY change on their own, counts land
			// on the wrong stage. A shorter query2 result throws IndexOutOfBoundsException.
			Object[] o=objectBeans.get(i);
			// o[0] is test_desc_uid, and columns 1 to 3 are caseCount, acceptCount and
			// testedCount, in query2's select order.
			if(o.length>1){
				as.setCaseCount(Integer.valueOf(o[1].toString()));
			}
			if(o.length>2){
				as.setAcceptCount(Integer.valueOf(o[2].toString()));
			}
			if(o.length>3){
				as.setTestedCount(Integer.valueOf(o[3].toString()));
			}
			//计算接受率
			if(as.getTestedCount()>0){//测试过的用例数量
				// Accepted over tested cases, as a percent with two decimals. Example: 7/9 =
				// 0.7777778, times 100 and rounded HALF_UP gives 77.78. The scale step also
				// removes the float noise that new BigDecimal carries.
				Float f=(float)as.getAcceptCount()/as.getTestedCount();
				BigDecimal bb=new BigDecimal(f*100);
				bb=bb.setScale(2, BigDecimal.ROUND_HALF_UP);
				as.setAcceptPercent(Float.parseFloat(bb.toString()));
			}
			// The ticket total covers type-1 tickets only. Improvement counts are not included.
			as.setTicketSumNum(as.getTicketCount1()+as.getTicketCount2()+as.getTicketCount3()+as.getTicketCount4());
			//计算测试进度
			if(as.getCaseCount()>0){//用例总数
				Float f=(float)as.getTestedCount()/as.getCaseCount();
				BigDecimal bb=new BigDecimal(f*100);
				bb=bb.setScale(2, BigDecimal.ROUND_HALF_UP);
				as.setTestedPercent(Float.parseFloat(bb.toString()));
			}
			if(map.containsKey(as.getTa())){
				List<ActivityStatisticBean> stages=map.get(as.getTa());
				stages.add(as);
				map.put(as.getTa(), stages);
			}else {
				List<ActivityStatisticBean> stages=new ArrayList<ActivityStatisticBean>();
				stages.add(as);
				map.put(as.getTa(), stages);
			}
		}
		//对计划进行排序
		List<TestsActivity> ts=new ArrayList<TestsActivity>();
		CollectionUtils.addAll(ts, map.keySet().toArray());

		// The HashMap drops the SQL order, so activities end up in ascending ord order here, not
		// the SQL's descending order. Activities with equal ord keep the HashMap's order.
		Collections.sort(ts, new Comparator<TestsActivity>(){

			@Override
			public int compare(TestsActivity arg0, TestsActivity arg1) {
				if(arg0.getOrd()>arg1.getOrd())
					return 1;
				else if(arg0.getOrd()==arg1.getOrd())
					return 0;
				else
					return -1;
			}});
		for(int i=0;i<ts.size();i++){
			TestsActivity key=ts.get(i);
			result.put(key, map.get(key));
		}
		// Builds one total row per activity by summing the stage counters. Percentages are
		// recomputed from the sums, not averaged. Stages at 1/2 and 3/4 give a total of 4/6 =
		// 66.67, not 62.5.
		for(Map.Entry<TestsActivity, List<ActivityStatisticBean>> entry:result.entrySet()){
			ActivityStatisticBean ss=new ActivityStatisticBean();
			List<ActivityStatisticBean> stages=entry.getValue();
			for(int i=0;i<stages.size();i++){
				ActivityStatisticBean as=stages.get(i);
				ss.setAcceptCount(ss.getAcceptCount()+as.getAcceptCount());
				ss.setCaseCount(ss.getCaseCount()+as.getCaseCount());
				ss.setTestedCount(ss.getTestedCount()+as.getTestedCount());
				ss.setImproveCount(ss.getImproveCount()+as.getImproveCount());
				ss.setImproveLeaveCount(ss.getImproveLeaveCount()+as.getImproveLeaveCount());
				ss.setLeaveCount1(ss.getLeaveCount1()+as.getLeaveCount1());
				ss.setLeaveCount2(ss.getLeaveCount2()+as.getLeaveCount2());
				ss.setLeaveCount3(ss.getLeaveCount3()+as.getLeaveCount3());
				ss.setLeaveCount4(ss.getLeaveCount4()+as.getLeaveCount4());
				ss.setTicketCount1(ss.getTicketCount1()+as.getTicketCount1());
				ss.setTicketCount2(ss.getTicketCount2()+as.getTicketCount2());
				ss.setTicketCount3(ss.getTicketCount3()+as.getTicketCount3());
				ss.setTicketCount4(ss.getTicketCount4()+as.getTicketCount4());
			}
			ss.setTicketSumNum(ss.getTicketCount1()+ss.getTicketCount2()+ss.getTicketCount3()+ss.getTicketCount4());
			//接受率
			if(ss.getTestedCount()>0){
				Float f=(float)ss.getAcceptCount()/ss.getTestedCount();
				BigDecimal bb=new BigDecimal(f*100);
				bb=bb.setScale(2, BigDecimal.ROUND_HALF_UP);
				ss.setAcceptPercent(Float.parseFloat(bb.toString()));
			}
			//测试用例过完率
			if(ss.getCaseCount()>0){
				Float f=(float)ss.getTestedCount()/ss.getCaseCount();
				BigDecimal bb=new BigDecimal(f*100);
				bb=bb.setScale(2, BigDecimal.ROUND_HALF_UP);
				ss.setTestedPercent(Float.parseFloat(bb.toString()));
			}
			// The total row is appended last, so rows is the stage count plus one.
			stages.add(ss);
			{//测试计划实体
				TestCountReportBean tc=new TestCountReportBean();
				tc.setActivityName(entry.getKey().getName());
				tc.setRows(stages.size());
				tc.setBeans(stages);
				tcs.add(tc);
			}
		}
		return tcs;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object[] loadActivityTicketStatistic(String activityUid,
			String priorityIds, String severityIds, String statusIds,
			String typeIds, String moduleUids, String stageUid) throws Exception {
		List<String> names=commonDao.findObjectsByQuery("select ta.name from TestsActivity ta where ta.uid=?", activityUid, Integer.MAX_VALUE);
		if(names.isEmpty()){
			// Returns null for an unknown activity. Otherwise returns the activity name, the
			// report rows and the counters.
			return null;
		}
		String sql="select rt.id.ticket,tas.name,rt.id.testDescStepResult.id.testDescriptionCaseResult.identifier FROM RTestDescStepTicket rt,TestActivityStage tas WHERE rt.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid = tas.testDesc.testDescUid and tas.id.testActivity.uid=:activityUid";
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("activityUid", activityUid);
		if(StringUtils.isNotBlank(stageUid)){
			sql+=" AND tas.id.stageUid IN(:stageUid) ";
			// Bound as one string, so the IN matches exactly one stage.
			map.put("stageUid", stageUid);
		}
		if(StringUtils.isNotBlank(priorityIds)){
			sql+=" AND rt.id.ticket.STicketPriority.id IN(:priorityIds)  ";
			// Filter values are "@"-separated and converted to Short to match the id types.
			map.put("priorityIds", CommonTools.stringToObjectArr(priorityIds, "@", Short.class));
		}
		if(StringUtils.isNotBlank(typeIds)){
			sql+=" AND rt.id.ticket.STicketType.id IN(:typeIds) ";
			map.put("typeIds", CommonTools.stringToObjectArr(typeIds, "@", Short.class));
		}
		if(StringUtils.isNotBlank(statusIds)){
			sql+=" AND rt.id.ticket.STicketStatus.id IN (:statusIds) ";
			map.put("statusIds", CommonTools.stringToObjectArr(statusIds, "@", Short.class));
		}
		if(StringUtils.isNotBlank(severityIds)){
			sql+=" AND rt.id.ticket.STicketSeverity.id IN(:sercerityIds) ";
			map.put("sercerityIds", CommonTools.stringToObjectArr(severityIds, "@", Short.class));
		}
		if(StringUtils.isNotBlank(moduleUids)){
			sql+="  AND rt.id.ticket.product.productUid IN(:moduleUids) ";
			// Module uids are "@"-separated and bound as plain strings.
			map.put("moduleUids", moduleUids.split("@"));
		}

		// Sorting by stage ord first keeps each stage's tickets together, which buildTicketReport
		// needs for its runs.
		sql+=" ORDER BY tas.ord ASC,rt.id.ticket.STicketStatus.id ASC ";

		List<Object[]> tds=commonDao.findObjectsByQueryNamedParam(sql, map, Integer.MAX_VALUE);
		Integer[] statistic=new Integer[]{0,0,0,0};
		statistic[0]=tds.size();
		 return new Object[]{names.get(0),buildTicketReport(tds,statistic),statistic};
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object[] loadStageTestCaseStatistic(String stageUid,String testDescUid)
			throws Exception {
		List<Object[]> names=commonDao.findObjectsByQuery("select tas.id.testActivity.name,tas.name from TestActivityStage tas where tas.id.stageUid=?", stageUid, Integer.MAX_VALUE);
		if(names.isEmpty()){
			// Returns null when no stage matches. names.get(0) holds the activity name and the
			// stage name.
			return null;
		}
		List<TestDescriptionCaseResult> tdcrs=commonDao.findObjectsByQuery("from TestDescriptionCaseResult tdc where tdc.id.testDescUid =?", testDescUid, Integer.MAX_VALUE);
		// i[0] is the total number of cases and i[3] holds cases with no status. Other statuses
		// are counted in the slot equal to their id, so the id must lie between 1 and 3.
		Integer[] i=new Integer[]{0,0,0,0};
		i[0]=tdcrs.size();
		for(TestDescriptionCaseResult tcd:tdcrs){
			if(tcd.getSTestCaseStatus()==null){
				i[3]+=1;
				// Cases with no status get a placeholder status, so every returned result carries
				// a status name.
				tcd.setSTestCaseStatus(new STestCaseStatus("未测完"));
			}else {
				int id=tcd.getSTestCaseStatus().getId();
				i[id]++;
			}

		}
		return new Object[]{names.get(0),tdcrs,i};
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public Object[] loadStageTicketStatistic(String stageUid,String testDescUid)
			throws Exception {
		List<Object[]> names=commonDao.findObjectsByQuery("select tas.id.testActivity.name,tas.name from TestActivityStage tas where tas.id.stageUid=?", stageUid, Integer.MAX_VALUE);
		if(names.isEmpty()){
			return null;
		}
		List tds=commonDao.findObjectsByQuery("select rt.id.ticket FROM RTestDescStepTicket rt WHERE rt.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid =? order by rt.id.ticket.STicketStatus.id ASC", testDescUid, Integer.MAX_VALUE);
		Integer[] statistic=new Integer[]{0,0,0,0};
		statistic[0]=tds.size();
		 return new Object[]{names.get(0),buildTicketReport(tds,statistic),statistic};
	}
	
	/**
	 * Rows must come grouped by stage name in v[1]. The first row of each run gets the stage name
	 * and the run length. For stages A, A, B, row 0 gets A with 2 and row 2 gets B with 1. Other
	 * rows keep no unit name.
	 */
	private static List<TicketReportBean> buildTicketReport(List<Object[]> tis,Integer[] statistic){
		List<TicketReportBean> rs=new ArrayList<TicketReportBean>();
		if(tis.isEmpty()){
			return rs;
		}
		String localTestCaseStage=tis.get(0)[1].toString();
		int index=0;
		for(int i=0;i<tis.size();i++){
			Object[] v=tis.get(i);
			String stageName=v[1].toString();
			if(!localTestCaseStage.equals(stageName)&&rs.size()>index){
				rs.get(index).setUnitName(localTestCaseStage);
				rs.get(index).setSourceUnitId(i-index);
				v[1].toString();
				localTestCaseStage=stageName;
				index=i;
			}
			Ticket ti=(Ticket)v[0];
			TicketReportBean tr=new TicketReportBean();
			tr.setBornTime(ti.getBornTime());
			tr.setDisposeTime(ti.getDisposeTime());
			if(ti.getProduct()!=null){
				tr.setModuleName(ti.getProduct().getName());
				tr.setModuleTag(ti.getProduct().getTag());
			}
			if(ti.getPersonByReporterId()!=null){
				tr.setPersonByReporterName(ti.getPersonByReporterId().getName());
			}
			tr.setProblemDesc(ti.getProblemDesc());
			tr.setSticketPriorityName(ti.getSTicketPriority().getName());
			tr.setSticketSeverityName(ti.getSTicketSeverity().getName());
			tr.setSticketStatusName(ti.getSTicketStatus().getName());
			tr.setSticketTypeName(ti.getSTicketType().getName());
			// statistic[0] holds the total, and slots 1 to 3 are counted by ticket type id. A type
			// id outside 1 to 3 throws ArrayIndexOutOfBoundsException.
			statistic[ti.getSTicketType().getId()]++;
			tr.setTag(ti.getTag());
			tr.setTitle(ti.getTitle());
			if(v.length>3){
				tr.setTag(v[2].toString());
			}
			rs.add(tr);
		}
		// Closes the last run, which the loop never closes because no later stage name follows it.
		if(rs.size()>index){
			rs.get(index).setUnitName(localTestCaseStage);
			rs.get(index).setSourceUnitId(tis.size()-index);
		}
		return rs;
	}

	@Override
	public boolean checkActivityName(String name,Integer projectId) throws RuntimeException
	{
		try
		{
			// True when a non-deleted activity with this name exists in the project. Checked
			// exceptions are rethrown unchecked.
			TestsActivity obj = (TestsActivity) commonDao.uniqueResultHQL("from TestsActivity t where t.name=? and t.project.id=? and t.deleted is false", name,projectId);
			if(null == obj)
				return false;
			else
				return true;
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean checkActivityStageName(String name,String activityUid) throws RuntimeException
	{
		try
		{
			// Same check for a stage name within one activity.
			TestActivityStage obj = (TestActivityStage) commonDao.uniqueResultHQL("from TestActivityStage t where t.name=? and t.id.testActivity.uid=? and t.deleted is false", name,activityUid);
			if(null == obj)
				return false;
			else
				return true;
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

}
