package com.torleto.projectMonitor.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseResult;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseStep;
import com.torleto.projectMonitor.domain.ProjectMonitorTestTicket;
import com.torleto.projectMonitor.service.ProjectSearchAnalysisService;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("ProjectSearchAnalysisService")
public class ProjectSearchAnalysisServiceImpl implements
		ProjectSearchAnalysisService {

	@Resource
	private CommonDao commonDao;

	/**
	* 方法摘要：将测试用例步骤拼接到用例的属性StepBuffer中
	* 返回类型：void
	 */
	private void fillCaseStepBuffers(List<ProjectMonitorCaseResult>results,int unitId,int projectId){
		// The four values bind to the ? markers in order: case uid, desc uid, unit, project.
		// Reordering either side silently mismatches the filter.
		String hql = "FROM ProjectMonitorCaseStep p WHERE " +
		"p.id.projectMonitorCaseResult.id.descCaseUid=? "
		+ " AND p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.testDescUid=?" +
		" AND p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.projectMonitorBUnits" +
		".BUnitId=? AND  p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.project.id=?";

		// One step query runs per case, so a list of N cases costs N extra queries.
		for(ProjectMonitorCaseResult caseResult : results){
			String testDescUid=caseResult.getId()
					.getProjectMonitorTestDesc().getId().getTestDescUid();
			String descCaseUid=caseResult.getId().getDescCaseUid();
			Object[]values={descCaseUid,testDescUid,unitId,projectId};
			List cks=commonDao.findObjectsByQuery(hql,values,
					0) ;
			// A case with no steps is not touched, so its stepBuffer keeps whatever value it
			// already had.
			if(!cks.isEmpty()){
				StringBuffer sb=new StringBuffer();
				// Steps are numbered from 1 in the order the query returns them. The HQL has no
				// ORDER BY.
				for(int i=0;i<cks.size();i++){
					ProjectMonitorCaseStep ck = (ProjectMonitorCaseStep)cks.get(i);
					sb.append("<b>"+"步骤 "+(i+1)+" :"+"</b>");
					sb.append("<b><br/>测试追踪：</b>");
					if (StringUtils.isNotBlank(ck.getRefRequirements())) {
						// Field text is HTML-escaped because the buffer is assembled as HTML
						// markup around it.
						sb.append(StringEscapeUtils.escapeHtml(ck.getRefRequirements()));
					} else {
						// A blank or null field shows " / " so every step always lists all nine
						// labels.
						sb.append(" / ");
					}
					sb.append("<b><br/>前提和约束：</b>");
					if (StringUtils.isNotBlank(ck.getPreconditionRestriction())) {
						sb.append(StringEscapeUtils.escapeHtml(ck.getPreconditionRestriction()));
					} else {
						sb.append(" / ");
					}
					sb.append("<b><br/>测试目的：</b>");
					if (StringUtils.isNotBlank(ck.getTestPurpose())) {
						sb.append(StringEscapeUtils.escapeHtml(ck.getTestPurpose()));
					} else {
						sb.append(" / ");
					}
					sb.append("<b><br/>测试输入：</b>");
					if (StringUtils.isNotBlank(ck.getInput())) {
						sb.append(StringEscapeUtils.escapeHtml(ck.getInput()));
					} else {
						sb.append(" / ");
					}
					sb.append("<b><br/>操作说明：</b>");
					if (StringUtils.isNotBlank(ck.getOperation())) {
						sb.append(StringEscapeUtils.escapeHtml(ck.getOperation()));
					} else {
						sb.append(" / ");
					}
					sb.append("<b><br/>预期结果：</b>");
					if (StringUtils.isNotBlank(ck.getExpectedResult())) {
						sb.append(StringEscapeUtils.escapeHtml(ck.getExpectedResult()));
					} else {
						sb.append(" / ");
					}
					sb.append("<b><br/>实测结果：</b>");
					if (StringUtils.isNotBlank(ck.getResult())) {
						sb.append(StringEscapeUtils.escapeHtml(ck.getResult()));
					} else {
						sb.append(" / ");
					}
					sb.append("<b><br/>评估标准：</b>");
					if (StringUtils.isNotBlank(ck.getEvaluateStd())) {
						sb.append(StringEscapeUtils.escapeHtml(ck.getEvaluateStd()));
					} else {
						sb.append(" / ");
					}
					sb.append("<b><br/>备注</b>");
					if (StringUtils.isNotBlank(ck.getComm())) {
						sb.append(StringEscapeUtils.escapeHtml(ck.getComm()));
					} else {
						sb.append(" / ");
					}
					sb.append("<br/><br/><br/>");
				}
				caseResult.setStepBuffer(sb.toString());
			}
		}
	}
	
	/**
	 * Reports cases that were added or modified within the inclusive day range for one project and
	 * unit.
	 */
	@Override
	public List<Object[]> showCaseInfoReport(Integer projectId, int unitId,
			Date startDate, Date endDate, String reportType) throws Exception {
		//新增
		String addSql = "SELECT {p.*},'新增' AS type FROM project_monitor_case_result p "
	            + "WHERE  DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate " +
	            		"AND  DATE_FORMAT(p.design_date,'%Y-%m-%d') <=:endDate" +
	            		" AND p.project_id=:projectId AND p.b_unit_id=:unitId ";

		// Dates are passed as yyyy-MM-dd strings and compared against DATE_FORMAT output. The
		// fixed-width, zero-padded form makes string order match day order, and dropping the time
		// part makes the end day count in full.
		Map addValues = new HashMap();
		addValues.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
		addValues.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
		addValues.put("unitId",unitId);
		addValues.put("projectId",projectId);
		
		SQLQuery addSq = this.commonDao.findObjectsBySQL(addSql);
		addSq.setProperties(addValues);
		addSq.addEntity("p", ProjectMonitorCaseResult.class);
		addSq.addScalar("type",Hibernate.STRING);
		List addList = WarningUtil.getListByCast(addSq.list());
		
		if(!addList.isEmpty()){
			fillReportRowStepBuffers(addList,unitId,projectId.intValue());
		}

		//修改
		String modifySql = "SELECT {p.*},'修改' AS type FROM project_monitor_case_result p "
		            + "WHERE  DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:startDate " +
		            		"AND  DATE_FORMAT(p.modify_date,'%Y-%m-%d') <=:endDate  " +
		            		"AND DATE_FORMAT(p.design_date,'%Y-%m-%d')  != DATE_FORMAT(p.modify_date,'%Y-%m-%d') " +
		            		"AND p.project_id=:projectId AND " +
				            "p.b_unit_id=:unitId ";
		// The modify query skips rows whose design day equals their modify day. A case created and
		// edited on the same day is therefore counted only as 新增, never in both lists.
		Map modifyValues = new HashMap();
		modifyValues.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
		modifyValues.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
		modifyValues.put("unitId",unitId);
		modifyValues.put("projectId",projectId);

		SQLQuery modifySq = this.commonDao.findObjectsBySQL(modifySql);
		modifySq.setProperties(modifyValues);
		modifySq.addEntity("p", ProjectMonitorCaseResult.class);
		modifySq.addScalar("type",Hibernate.STRING);
		List modifyList = WarningUtil.getListByCast(modifySq.list());
		if(!modifyList.isEmpty()){
			fillReportRowStepBuffers(modifyList,unitId,projectId.intValue());
		}
		// Both queries always run, whatever reportType is.
		List<Object[]> result = new ArrayList<Object[]>();
		result.addAll(addList);
		result.addAll(modifyList);
		// "ALL" returns additions followed by modifications, and "ADD" returns additions only. Any
		// other value, including null, returns modifications only.
		if("ALL".equals(reportType)){
			return result;
		}else if("ADD".equals(reportType)){
			return addList;
		}else {
			return modifyList;
		}
	}
	
	@Override
	public List<ProjectMonitorCaseResult> showTestCaseInfo(Integer projectId, int unitId,
			Date startDate, Date endDate, String reportType,String groupType) throws Exception {
		List<String> uids = null;
		// In "GROUP" mode the matching activity uids replace the date filter on cases. If no
		// activity matches, the date filter is used instead.
		if("GROUP".equals(groupType)){
			String hql = "SELECT p.id.activityUid FROM ProjectMonitorTestActivity p WHERE " +
			"(DATE_FORMAT(p.startTime,'%Y-%m-%d') >=? AND DATE_FORMAT(p.startTime,'%Y-%m-%d') <=?) "
			+ "OR ( DATE_FORMAT(p.dueTime,'%Y-%m-%d') >=? AND " +
			"DATE_FORMAT(p.dueTime,'%Y-%m-%d') <=? ) AND p.id.projectMonitorBUnits.BUnitId=? " +
			"AND p.id.project.id=?";
			Object[] values = {DateUtil.format(startDate), DateUtil.format(endDate),
			DateUtil.format(startDate), DateUtil.format(endDate), unitId,projectId};
		
			uids = this.commonDao.findObjectsByQuery(hql, values, 0);
		}
		

		// "TEST" keeps cases with status 1 or 2. The other branch keeps status 2 only.
		if("TEST".equals(reportType)){
			String sql;
			Map params = new HashMap();
			// The empty check also keeps an empty IN () list out of the SQL.
			if(uids!=null&&!uids.isEmpty()){
				sql = "SELECT {p.*} FROM project_monitor_case_result p  " +
							" LEFT JOIN project_monitor_test_desc tds ON " +
							"(p.test_desc_uid,p.b_unit_id,p.project_id) = " +
							"(tds.test_desc_uid,tds.b_unit_id,tds.project_id) " +
							" LEFT JOIN project_monitor_activity_stage tas ON " +
							"(tds.test_desc_uid,tds.b_unit_id,tds.project_id) = " +
							"(tas.test_desc_uid,tas.b_unit_id,tas.project_id) " +
							" LEFT JOIN project_monitor_test_activity pa ON " +
							"(pa.activity_uid,pa.b_unit_id,pa.project_id) = " +
							"(tas.activity_uid,tas.b_unit_id,tas.project_id) " +
							"WHERE ( p.status_id=1 OR p.status_id = 2) AND p.project_id=:projectId AND " +
							"p.b_unit_id=:unitId AND pa.activity_uid in (:activityUids)";
				
				params.put("unitId", unitId);
				params.put("projectId", projectId);
				// setProperties expands an array value into the IN list.
				params.put("activityUids", uids.toArray());
			}else{
				sql = "SELECT {p.*} FROM project_monitor_case_result p "
					+ "WHERE (( DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate AND" +
							" DATE_FORMAT(p.design_date,'%Y-%m-%d')<=:endDate ) " +
							"OR ( DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:startDate1 AND" +
							" DATE_FORMAT(p.modify_date,'%Y-%m-%d')<=:endDate1 )) AND " +
							"( p.status_id=1 OR p.status_id = 2) AND p.project_id=:projectId AND " +
				            "p.b_unit_id=:unitId ";
				
				params.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
				params.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
				// startDate1 and endDate1 carry the same values as startDate and endDate. They
				// exist only so each named parameter appears under its own name.
				params.put("startDate1", DateUtil.format(startDate, "yyyy-MM-dd"));
				params.put("endDate1", DateUtil.format(endDate, "yyyy-MM-dd"));
				params.put("unitId", unitId);
				params.put("projectId",projectId);
			}

			SQLQuery sq = this.commonDao.findObjectsBySQL(sql);
			sq.setProperties(params);
			sq.addEntity("p", ProjectMonitorCaseResult.class);
			List list = WarningUtil.getListByCast(sq.list());
			if(!list.isEmpty()){
				fillCaseStepBuffers(list,unitId,projectId);
			}
			return list;
		}else {
			String sql;
			
			Map params = new HashMap();
			
			if(uids!=null&&!uids.isEmpty()){
				sql = "SELECT * FROM project_monitor_case_result p  " +
							" LEFT JOIN project_monitor_test_desc tds ON " +
							"(p.test_desc_uid,p.b_unit_id,p.project_id) = " +
							"(tds.test_desc_uid,tds.b_unit_id,tds.project_id) " +
							" LEFT JOIN project_monitor_activity_stage tas ON " +
							"(tds.test_desc_uid,tds.b_unit_id,tds.project_id) = " +
							"(tas.test_desc_uid,tas.b_unit_id,tas.project_id) " +
							" LEFT JOIN project_monitor_test_activity pa ON " +
							"(pa.activity_uid,pa.b_unit_id,pa.project_id) = " +
							"(tas.activity_uid,tas.b_unit_id,tas.project_id) " +
							"WHERE p.status_id = 2 AND p.project_id=:projectId AND " +
							"p.b_unit_id=:unitId AND pa.activity_uid in (:activityUids)";
				
				params.put("unitId", unitId);
				params.put("projectId", projectId);
				params.put("activityUids", uids.toArray());
			}else{
				sql = "SELECT * FROM project_monitor_case_result p "
			            	+ "WHERE (( DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate AND" +
							" DATE_FORMAT(p.design_date,'%Y-%m-%d')<=:endDate ) " +
							"OR ( DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:startDate1 AND" +
							" DATE_FORMAT(p.modify_date,'%Y-%m-%d')<=:endDate1 )) AND " +
							"p.status_id = 2 AND p.project_id=:projectId AND " +
				            	"p.b_unit_id=:unitId ";
				
				params.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
				params.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
				params.put("startDate1", DateUtil.format(startDate, "yyyy-MM-dd"));
				params.put("endDate1", DateUtil.format(endDate, "yyyy-MM-dd"));
				params.put("unitId", unitId);
				params.put("projectId",projectId);
			}

			SQLQuery sq = this.commonDao.findObjectsBySQL(sql);
			sq.setProperties(params);
			sq.addEntity("p", ProjectMonitorCaseResult.class);
			List list = WarningUtil.getListByCast(sq.list());
			if(!list.isEmpty()){
				fillCaseStepBuffers(list,unitId,projectId);
			}
			return list;
		}
	}

	/**
	 * Returns tickets born within the day range, with one entry per distinct ticket and desc name
	 * pair.
	 */
	@Override
	public JsonPage showCountTicketInfo(Integer projectId, int unitId,
			Date startDate, Date endDate,String reportType,String groupType) throws Exception{

		List<String> uids = null;
		if("GROUP".equals(groupType)){
			String hql = "SELECT p.id.activityUid FROM ProjectMonitorTestActivity p WHERE " +
				"(DATE_FORMAT(p.startTime,'%Y-%m-%d') >=? AND DATE_FORMAT(p.startTime,'%Y-%m-%d') <=?) " +
				"OR ( DATE_FORMAT(p.dueTime,'%Y-%m-%d') >=? AND DATE_FORMAT(p.dueTime,'%Y-%m-%d') <=? ) " +
				"AND p.id.projectMonitorBUnits.BUnitId=? AND p.id.project.id=?";
				Object[] values = {DateUtil.format(startDate, "yyyy-MM-dd"), DateUtil.format(endDate, "yyyy-MM-dd"),
					DateUtil.format(startDate, "yyyy-MM-dd"), DateUtil.format(endDate, "yyyy-MM-dd"),
					unitId,projectId};
		
				uids = this.commonDao.findObjectsByQuery(hql, values, 0);
		}
		
		String sql;
		Map params = new HashMap();
		// With activity uids, tickets are limited to those linked through cases to a matching
		// activity. Otherwise only the ticket's own project, unit and born day are used.
		if(uids!=null&&!uids.isEmpty()){
			sql = "SELECT *" +
					"  FROM project_monitor_test_ticket t  " +
					" LEFT JOIN r_project_monitor_case_ticket rt ON " +
					"(t.ticket_uid,t.b_unit_id,t.project_id) = " +
					"(rt.ticket_uid,rt.b_unit_id,rt.project_id) " +
					" LEFT JOIN project_monitor_case_result p  ON " +
					"(rt.desc_case_uid,rt.b_unit_id,rt.project_id,rt.test_desc_uid) = " +
					"(p.desc_case_uid,p.b_unit_id,p.project_id,p.test_desc_uid) " +
					" LEFT JOIN project_monitor_test_desc tds ON " +
					"(p.test_desc_uid,p.b_unit_id,p.project_id) = " +
					"(tds.test_desc_uid,tds.b_unit_id,tds.project_id) " +
					" LEFT JOIN project_monitor_activity_stage tas ON " +
					"(tds.test_desc_uid,tds.b_unit_id,tds.project_id) = " +
					"(tas.test_desc_uid,tas.b_unit_id,tas.project_id) " +
					" LEFT JOIN project_monitor_test_activity pa ON " +
					"(pa.activity_uid,pa.b_unit_id,pa.project_id) = " +
					"(tas.activity_uid,tas.b_unit_id,tas.project_id)" +
					" WHERE t.project_id =:projectId AND t.b_unit_id =:unitId " +
					" AND ( DATE_FORMAT(t.born_time,'%Y-%m-%d') >=:startTime " +
					" AND DATE_FORMAT(t.born_time,'%Y-%m-%d')<=:endTime) " +
					"AND pa.activity_uid in(:activityUids)";
			
			params.put("projectId", projectId);
			params.put("unitId", unitId);
			params.put("endTime", DateUtil.format(endDate, "yyyy-MM-dd"));
			params.put("startTime", DateUtil.format(startDate, "yyyy-MM-dd"));
			params.put("activityUids", uids.toArray());
		}else{
			sql = "SELECT *" +
					"  FROM project_monitor_test_ticket t " +
					" WHERE t.project_id =:projectId AND t.b_unit_id =:unitId " +
					" AND ( DATE_FORMAT(t.born_time,'%Y-%m-%d') >=:startTime " +
					" AND DATE_FORMAT(t.born_time,'%Y-%m-%d')<=:endTime)";
			
			params.put("projectId", projectId);
			params.put("unitId", unitId);
			params.put("endTime", DateUtil.format(endDate, "yyyy-MM-dd"));
			params.put("startTime", DateUtil.format(startDate, "yyyy-MM-dd"));
		}

		SQLQuery sq = this.commonDao.findObjectsBySQL(sql);
		sq.setProperties(params);
		sq.addEntity(ProjectMonitorTestTicket.class);
		List list = WarningUtil.getListByCast(sq.list());
		List newlist = new ArrayList();
		if(!list.isEmpty()){
			// Keyed by "ticketUid,descName". This collapses repeats caused by the joins and by
			// several linked cases sharing one desc.
			Map tickets = new HashMap();
			for(int i=0;i<list.size();i++){
				ProjectMonitorTestTicket ticket = (ProjectMonitorTestTicket)list.get(i);
				String ticketUid = ticket.getId().getTicketUid();
				
				SQLQuery s = this.commonDao.findObjectsBySQL("SELECT t.name AS NAME " +
						"FROM r_project_monitor_case_ticket r " +
						" LEFT JOIN project_monitor_test_desc t ON " +
						"(t.test_desc_uid,t.b_unit_id,t.project_id )=" +
						"( r.test_desc_uid,r.b_unit_id,r.project_id) " +
						"WHERE  r.b_unit_id=:unitId AND r.project_id=:projectId " +
						"AND r.ticket_uid =:ticketUid");
				Map values = new HashMap();
				values.put("projectId", projectId);
				values.put("unitId",unitId);
				values.put("ticketUid", ticketUid);
				s.setProperties(values);
				s.addScalar("NAME",Hibernate.STRING);

				// A ticket with no row in r_project_monitor_case_ticket yields an empty list here
				// and is left out of the result.
				List lis = s.list();
				if(!lis.isEmpty()){
					for(Object obj:lis){
						// The name is set on the loaded ticket before copying, so the copy carries
						// it. For example, a ticket linked to two cases under desc A and one under
						// desc B gives three rows and two entries, A and B.
						ticket.setDescName((String)obj);
						ProjectMonitorTestTicket t = (ProjectMonitorTestTicket)BeansUtil
												.copyProperties(ticket,
												ProjectMonitorTestTicket.class);
						
						if(!tickets.containsKey(ticketUid+","+obj)){
							newlist.add(t);
							tickets.put(ticketUid+","+obj, t);
						}
					}
				}
			}
		}
		JsonPage page = new JsonPage();
		page.setRoot(newlist);
		return page;
	}
	
	/**
	 * Returns cases of one desc whose design day ("ADD") or modify day (any other reportType)
	 * falls within the inclusive range.
	 */
	@Override
	public List<ProjectMonitorCaseResult> showDescGroupCase(int projectId, int unitId,
			Date startDate, Date endDate, String testDescUid,
			String reportType) throws Exception{
		
		String hql = "FROM ProjectMonitorCaseResult p " +
				"WHERE p.id.projectMonitorTestDesc.id.testDescUid=? AND " +
				"p.id.projectMonitorTestDesc.id.projectMonitorBUnits.BUnitId=? " +
				"AND p.id.projectMonitorTestDesc.id.project.id=?";

		if("ADD".equals(reportType)){
			 hql+=" AND ( DATE_FORMAT(p.designDate,'%Y-%m-%d') >=? " +
			 		"AND  DATE_FORMAT(p.designDate,'%Y-%m-%d') <=?)";
		}else{
			hql+=" AND ( DATE_FORMAT(p.modifyDate,'%Y-%m-%d') >=? " +
			 		"AND  DATE_FORMAT(p.modifyDate,'%Y-%m-%d') <=?)";
		}
		String sta = DateUtil.format(startDate, "yyyy-MM-dd");
		String end = DateUtil.format(endDate, "yyyy-MM-dd");
		// The dates are appended after the three fixed conditions, so they must stay last in this
		// array.
		Object[] values = {testDescUid, unitId,projectId,sta,end};

		List findList = this.commonDao.findObjectsByQuery(hql, values, 0) ;
		if(!findList.isEmpty()){
			fillCaseStepBuffers(findList,unitId,projectId);
		}
		return findList;
	}
	
}
