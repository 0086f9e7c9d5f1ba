package com.torleto.projectMonitor.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.projectMonitor.beans.MemorabiliaGroupByTypeBean;
import com.torleto.projectMonitor.beans.SmemorabiliaTypeBean;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseResult;
import com.torleto.projectMonitor.domain.ProjectMonitorMemorabilia;
import com.torleto.projectMonitor.domain.ProjectMonitorTestTicket;
import com.torleto.projectMonitor.domain.RMonitorMemorabiliaFile;
import com.torleto.projectMonitor.service.ProjectSearchAnalysisService;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.WarningUtil;

import java.lang.reflect.InvocationTargetException;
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
public class ProjectSearchAnalysisServiceImpl implements ProjectSearchAnalysisService {
	@Resource
	private CommonDao commonDao;
	
	private static String escapeScriptAttribute(String value) {
		if (value == null) {
			return null;
		}
		// JavaScript escaping must run before HTML escaping. The browser decodes HTML entities in
		// the attribute first, then runs the script, which then sees the backslash escapes.
		// escapeHtml leaves apostrophes alone, and the attribute is single-quoted, so they are
		// encoded by hand.
		return StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(value)).replace("'", "&#39;");
	}
	

	@Override
	public List<ProjectMonitorCaseResult> showPersonGroupCase(int projectId,
			int unitId, Date startTime, Date endTime, String personName,
			String dateType) throws Exception {
		List<ProjectMonitorCaseResult> list;
		String str = "FROM ProjectMonitorCaseResult p WHERE";
		Object[] paramValues = null;
		String sTime = DateUtil.format(startTime, "yyyy-MM-dd");
		String eTime = DateUtil.format(endTime, "yyyy-MM-dd");
		// This reads each char of personName as one ISO-8859-1 byte and decodes those bytes as
		// UTF-8. Chars above 0xFF become '?' first, and a null name throws.
		String designerName = new String(personName.getBytes("ISO-8859-1"),
				"utf-8");
		// The literal "NULL" selects cases with no designer. The name is then left out of
		// paramValues so the remaining values still line up with the '?' markers.
		if("NULL".equals(designerName)){
			str += " p.designerName IS NULL ";
			paramValues = new Object[] {unitId,projectId, sTime, eTime };
		}else{
			str += " p.designerName=? ";
			paramValues = new Object[] { designerName, unitId, projectId,
					sTime, eTime };
		}
		str += "  AND p.id.projectMonitorTestDesc.id.projectMonitorBUnits.BUnitId=? "
				+ "AND p.id.projectMonitorTestDesc.id.project.id=?";
		// Only "ADD" filters on designDate. Any other value, null included, filters on modifyDate.
		if ("ADD".equals(dateType)) {
			// Only the day part is compared, as zero-padded text whose order matches date order.
			// Both bounds are inclusive, so a row from late on the end day still matches.
			str += " AND ( DATE_FORMAT(p.designDate,'%Y-%m-%d') >=? "
					+ "AND  DATE_FORMAT(p.designDate,'%Y-%m-%d') <=?)";
		} else {
			str += " AND ( DATE_FORMAT(p.modifyDate,'%Y-%m-%d') >=? "
					+ "AND  DATE_FORMAT(p.modifyDate,'%Y-%m-%d') <=?)";
		}
		list = commonDao.findObjectsByQuery(str, paramValues, 0);
		if (!list.isEmpty()) {
			populateCaseResults(list, unitId, projectId);
		}
		return list;
	}

	@Override
	public List<ProjectMonitorCaseResult> showCaseExecuteByActivity(
			int projectId, int unitId, Date startTime, 
			Date endTime,String activityUid,String dateType)throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM project_monitor_case_result p   ");
		sql.append("LEFT JOIN project_monitor_test_desc tds ");
		sql.append("ON (p.test_desc_uid,p.b_unit_id,p.project_id) = (tds.test_desc_uid,tds.b_unit_id,tds.project_id) ");
		sql.append(" LEFT JOIN project_monitor_activity_stage tas ");
		sql.append("ON (tds.test_desc_uid,tds.b_unit_id,tds.project_id) = (tas.test_desc_uid,tas.b_unit_id,tas.project_id) ");
		sql.append(" LEFT JOIN project_monitor_test_activity pa ");
		sql.append("ON (pa.activity_uid,pa.b_unit_id,pa.project_id) = (tas.activity_uid,tas.b_unit_id,tas.project_id) ");
		// Because of the WHERE on pa.activity_uid, rows with no matching activity are dropped, so
		// these LEFT JOINs behave like inner joins.
		sql.append("WHERE  p.project_id=:projectId AND p.b_unit_id=:unitId AND pa.activity_uid =:activityUid");
		// "PAST" keeps status 2 only. Any other value, null included, keeps statuses 1 and 2.
		if("PAST".equals(dateType)){
			sql.append(" AND p.status_id = 2");
		}else{
			sql.append(" AND (p.status_id=1 OR p.status_id = 2)");
		}
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("unitId", unitId);
		params.put("projectId", projectId);
		params.put("activityUid", activityUid);
		SQLQuery query = commonDao.findObjectsBySQL(sql.toString());
		query.setProperties(params);
		query.addEntity(ProjectMonitorCaseResult.class);
		List<ProjectMonitorCaseResult> list = WarningUtil.getListByCast(query.list());
		if (!list.isEmpty()) {
			populateCaseResults(list, unitId, projectId);
		}
		return list;
	}

	@Override
	public List<ProjectMonitorCaseResult> showCaseExecuteByDesigner(
			int projectId, int unitId, Date startTime, 
			Date endTime, String personName,String dateType) throws Exception {
		// The person name gets the same Latin-1-to-UTF-8 re-decoding as in showPersonGroupCase,
		// with the same loss of chars above 0xFF.
		String testPersonName = new String(personName.getBytes("ISO-8859-1"),
				"utf-8");
		String sTime = DateUtil.format(startTime, "yyyy-MM-dd");
		String eTime = DateUtil.format(endTime, "yyyy-MM-dd");
		String str = "FROM ProjectMonitorCaseResult p WHERE "
				+ "p.id.projectMonitorTestDesc.id.projectMonitorBUnits.BUnitId=?"
				+ " AND p.id.projectMonitorTestDesc.id.project.id=? AND p.testPersonName=? " +
						" AND ( DATE_FORMAT(p.designDate,'%Y-%m-%d') >=? AND  DATE_FORMAT(p.designDate,'%Y-%m-%d') <=?)";
		if("PAST".equals(dateType)){
			str += " AND  p.statusId = 2";
		}else{
			str += " AND (p.statusId=1 OR p.statusId = 2)";
		}
		Object[] paramValues = new Object[] { unitId, projectId,testPersonName, sTime,eTime};
		List<ProjectMonitorCaseResult> list = commonDao.findObjectsByQuery(str, paramValues, 0);
		if (!list.isEmpty()) {
			populateCaseResults(list, unitId, projectId);
		}
		return list;		
	}

	@Override
	public JsonPage showTicketByActivity(int projectId, int unitId,
			Date startTime, Date endTime, String activityUid, String severityId) throws Exception {
		Map<String,Object> params = new HashMap<String, Object>();
		JsonPage page = new JsonPage();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT *  FROM project_monitor_test_ticket t   ");
		sql.append("LEFT JOIN r_project_monitor_case_ticket rt ");
		sql.append("ON (t.ticket_uid,t.b_unit_id,t.project_id) = (rt.ticket_uid,rt.b_unit_id,rt.project_id) ");
		sql.append(" LEFT JOIN project_monitor_case_result p ");
		sql.append(" ON (rt.desc_case_uid,rt.b_unit_id,rt.project_id,rt.test_desc_uid) = " +
				"(p.desc_case_uid,p.b_unit_id,p.project_id,p.test_desc_uid) ");
		sql.append(" LEFT JOIN project_monitor_test_desc tds ");
		sql.append("ON (p.test_desc_uid,p.b_unit_id,p.project_id) = (tds.test_desc_uid,tds.b_unit_id,tds.project_id) ");
		sql.append(" LEFT JOIN project_monitor_activity_stage tas ");
		sql.append("ON (tds.test_desc_uid,tds.b_unit_id,tds.project_id) = (tas.test_desc_uid,tas.b_unit_id,tas.project_id) ");
		sql.append(" LEFT JOIN project_monitor_test_activity pa ");
		sql.append("ON (pa.activity_uid,pa.b_unit_id,pa.project_id) = (tas.activity_uid,tas.b_unit_id,tas.project_id) ");
		sql.append("WHERE t.project_id =:projectId AND t.b_unit_id =:unitId ");
		sql.append(" AND ( DATE_FORMAT(t.born_time,'%Y-%m-%d') >=:startTime ");
		sql.append(" AND DATE_FORMAT(t.born_time,'%Y-%m-%d')<=:endTime) AND pa.activity_uid =:activityUid");
		// Only these four codes add a severity filter. Any other code, or null, returns all
		// severities.
		if("ZM".equals(severityId)){
			sql.append(" AND  t.severity_id = 1");
		}else if("YZ".equals(severityId)){
			sql.append(" AND  t.severity_id = 2");
		}else if("YB".equals(severityId)){
			sql.append(" AND  t.severity_id = 3");
		}else if("QW".equals(severityId)){
			sql.append(" AND  t.severity_id = 4");
		}
		params.put("projectId", projectId);
		params.put("unitId", unitId);
		params.put("endTime", DateUtil.format(endTime, "yyyy-MM-dd"));
		params.put("startTime", DateUtil.format(startTime, "yyyy-MM-dd"));
		params.put("activityUid", activityUid);
		SQLQuery query = commonDao.findObjectsBySQL(sql.toString());
		query.setProperties(params);
		query.addEntity(ProjectMonitorTestTicket.class);
		List<ProjectMonitorTestTicket> list = WarningUtil.getListByCast(query.list());
		List<ProjectMonitorTestTicket> listResult = new ArrayList<ProjectMonitorTestTicket>();
		// The joins give one row per linked case and stage, so a ticket can repeat. The map keeps
		// the first row per ticketUid. The uid alone is enough because unit and project are fixed
		// by the WHERE.
		Map<String, ProjectMonitorTestTicket> map = new HashMap<String, ProjectMonitorTestTicket>();
		if (!list.isEmpty()) {
			for (ProjectMonitorTestTicket ticketVo : list) {
				String ticketUid = ticketVo.getId().getTicketUid();
				if (!map.containsKey(ticketUid)) {
					listResult.add(ticketVo);
					map.put(ticketUid, ticketVo);
				}
			}
		}
		page.setRoot(listResult);	
		return page;
	}

	@Override
	public JsonPage showTicketByDesigner(int projectId, int unitId,
			Date startTime, Date endTime, String reporter, String severity)
			throws Exception {
		String sTime = DateUtil.format(startTime, "yyyy-MM-dd");
		String eTime = DateUtil.format(endTime, "yyyy-MM-dd");
		String str = "FROM ProjectMonitorTestTicket p WHERE "
				+ "p.id.projectMonitorBUnits.BUnitId=?"
				+ " AND p.id.project.id=? AND p.reporter=? " + " AND ( DATE_FORMAT(p.bornTime,'%Y-%m-%d') >=? "
				+ "AND  DATE_FORMAT(p.bornTime,'%Y-%m-%d') <=?)";
		if("ZM".equals(severity)){
			str += " AND  p.severityId = 1";
		}else if("YZ".equals(severity)){
			str += " AND  p.severityId = 2";
		}else if("YB".equals(severity)){
			str += " AND  p.severityId = 3";
		}else if("QW".equals(severity)){
			str += " AND  p.severityId = 4";
		}
		// The array order must follow the '?' order: unit, project, reporter, start, end.
		List<ProjectMonitorTestTicket> list = commonDao.findObjectsByQuery(str, new Object[] { unitId, projectId,reporter,sTime,eTime}, 0);
		List<ProjectMonitorTestTicket> listTickets = new ArrayList<ProjectMonitorTestTicket>();
		if(!list.isEmpty()){
			for(ProjectMonitorTestTicket ptVo:list){
				String ticketUid = ptVo.getId().getTicketUid();
				// One extra query runs per ticket to collect the names of its linked descriptions.
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT t.name AS NAME FROM r_project_monitor_case_ticket r ");
				sql.append(" LEFT JOIN project_monitor_test_desc t ");
				sql.append("ON (t.test_desc_uid,t.b_unit_id,t.project_id )=( r.test_desc_uid,r.b_unit_id,r.project_id) ");
				sql.append("WHERE  r.b_unit_id=:unitId AND r.project_id=:projectId AND r.ticket_uid =:ticketUid");
				SQLQuery query = commonDao.findObjectsBySQL(sql.toString());
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("projectId", projectId);
				params.put("unitId", unitId);
				params.put("ticketUid", ticketUid);
				query.setProperties(params);
				query.addScalar("NAME", Hibernate.STRING);
				List<String> nameList = query.list();
				// A ticket with no linked description rows is left out of the result. A ticket
				// with several gets one entry per name.
				if (!nameList.isEmpty()){
					for (String name : nameList) { 
						ptVo.setDescName(name);
						// ptVo is changed on every pass, so each entry needs its own copy. Adding
						// ptVo itself would leave every entry with the last name.
						ProjectMonitorTestTicket bUnit = (ProjectMonitorTestTicket) BeansUtil.copyProperties(ptVo, 
								ProjectMonitorTestTicket.class);
						listTickets.add(bUnit);
					}
				}
			}
		}
		JsonPage page = new JsonPage();
		page.setRoot(listTickets);
		return page;
	}
	
	
	@SuppressWarnings("rawtypes")
	private List<MemorabiliaGroupByTypeBean> groupMemorabiliaByType(String unitIds,
			Date startTime, Date endTime,Integer projectId)
			throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		String sTime = DateUtil.format(startTime, "yyyy-MM-dd");
		String eTime = DateUtil.format(endTime, "yyyy-MM-dd");
		String str = "FROM ProjectMonitorBUnits p WHERE "
				+ "p.projectId=:projectId ";
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("projectId", projectId);
		List<MemorabiliaGroupByTypeBean> groupResultSet =new ArrayList<MemorabiliaGroupByTypeBean>();
		// unitIds is an '@'-separated list of integer ids. When it is blank, every unit of the
		// project is counted.
		if(StringUtils.isNotBlank(unitIds)){
			str += "AND p.BUnitId in(:unitIds)";
			params.put("unitIds", CommonTools.stringToObjectArr(unitIds, "@", Integer.class));
		}
		List<ProjectMonitorBUnits> ugList = commonDao.findObjectsByQueryNamedParam(str, params, 0);
		if (ugList.isEmpty()) {
			return groupResultSet;
		}else{
			for (ProjectMonitorBUnits projectMonitorBUnits : ugList) {
				Integer unitId= projectMonitorBUnits.getBUnitId();
				long sum =0;
				SmemorabiliaTypeBean bean =null;
				MemorabiliaGroupByTypeBean resultModel=new MemorabiliaGroupByTypeBean();
				List<SmemorabiliaTypeBean> list=new ArrayList<SmemorabiliaTypeBean>();
				resultModel.setUnitName(projectMonitorBUnits.getUnitName());
				StringBuilder sql=new StringBuilder();
				sql.append("SELECT COUNT(p.monitor_memorabilia_id) AS NUM ,");
				sql.append("p.type_name AS typeName,p.type_id AS typeId");
				sql.append(" FROM project_monitor_memorabilia  p ");
				sql.append("WHERE DATE_FORMAT(p.memo_date,'%Y-%m-%d')>=:startTime ");
				sql.append("AND DATE_FORMAT(p.memo_date,'%Y-%m-%d')<=:endTime ");
				sql.append(" AND p.b_unit_id=:unitId AND p.project_id=:projectId ");
				sql.append("GROUP BY  p.type_name");
				SQLQuery query=commonDao.findObjectsBySQL(sql.toString());
				// params is reused for each unit's count query. The unit list query has already
				// run at this point.
				params= new HashMap<String, Object>();
				params.put("startTime", sTime);
				params.put("projectId", projectId);
				params.put("unitId", projectMonitorBUnits.getBUnitId());
				params.put("endTime", eTime);
				query.setProperties(params);
				// NUM is read as INTEGER so the cast to Integer below holds. The running total is
				// a long.
				query.addScalar("NUM", Hibernate.INTEGER);
				query.addScalar("typeName", Hibernate.STRING);
				query.addScalar("typeId", Hibernate.INTEGER);
				@SuppressWarnings("unchecked")
				List<Object[]> typeList = query.list();
				if(!typeList.isEmpty()){
					String typeName="";
					for (Object[] objects : typeList) {
						bean=new SmemorabiliaTypeBean();
						Integer num=(Integer) objects[0];
						typeName=(String) objects[1];
						bean.setTypeName(typeName);
						// The type name sits in a double-quoted JS string inside a single-quoted
						// onclick. For unit 7 and name a"b this emits
						// showTypeEvents(7,"a\&quot;b"), which the browser turns back into a"b. A
						// null name prints as the text null.
						bean.setCountLinkUrl("<a style='cursor: pointer;' onclick='showTypeEvents(" +unitId+ ","+"\""+escapeScriptAttribute(typeName)+"\")'>"+num+"</a>");
						list.add(bean);
						sum+=num;
					}
				}			
				// Units with no memorabilia in the range are left out of the result, not added
				// with a zero total.
				if(!list.isEmpty()){
					// The bold total is the sum of the per-type counts shown next to it.
					resultModel.setCountLinkUrl("<a style='font-size:16px;cursor: pointer;' onclick='showAllEvents("+unitId+")'><b>"+sum+"</b></a>");
					resultModel.setList(list);
					groupResultSet.add(resultModel);
				}
			}
			return groupResultSet;
		}
	}
	
	

	@Override
	public List<ProjectMonitorMemorabilia> showAllEvents(Integer projectId,
			int unitId, Date startTime, Date endTime) throws Exception {
		// Dates are compared by day part only and both ends are inclusive, as in the other
		// filters.
		String sTime = DateUtil.format(startTime, "yyyy-MM-dd");
		String eTime = DateUtil.format(endTime, "yyyy-MM-dd");
		String str="FROM ProjectMonitorMemorabilia p WHERE p.id.projectMonitorBUnits.BUnitId=?"
				+ " AND p.id.project.id=? AND  DATE_FORMAT(p.memoDate,'%Y-%m-%d')>=? AND DATE_FORMAT(p.memoDate,'%Y-%m-%d') <=? ORDER BY p.memoDate DESC";
		List<ProjectMonitorMemorabilia> ugList=commonDao.findObjectsByQuery(str,
				new Object[]{unitId,projectId,sTime,eTime},0);
		// An empty match returns null, not an empty list, so callers must check for null.
		if(ugList.isEmpty()){
			return null;
		}else{
			for (ProjectMonitorMemorabilia pMonitorUsers : ugList) {
				// The files are looked up by the full memorabilia key: id, project and unit.
				List<RMonitorMemorabiliaFile> lf=commonDao.findObjectsByQuery("from RMonitorMemorabiliaFile rmm where rmm.id.projectMonitorMemorabilia.id.monitorMemorabiliaId=? and rmm.id.projectMonitorMemorabilia.id.project.id=? and rmm.id.projectMonitorMemorabilia.id.projectMonitorBUnits.BUnitId=?",
						new Object[]{pMonitorUsers.getId().getMonitorMemorabiliaId(),
						pMonitorUsers.getId().getProject().getId(),
						pMonitorUsers.getId().getProjectMonitorBUnits().getBUnitId()},0);
				// fileName is set only for entries that have files. The links are numbered from 1,
				// and each label is the escaped name, a dot, and the escaped suffix.
				if(lf.size()>0){
					StringBuffer sb= new StringBuffer();
					for(int fi=0;fi<lf.size();fi++){
						File f = lf.get(fi).getId().getFile();
						sb.append(fi+1);
						sb.append(".<a  href='#'onclick='downEventsFile(\"");
						sb.append(f.getId());
						sb.append("\")' style='cursor: pointer;'>");
						sb.append(StringEscapeUtils.escapeHtml(f.getName()));
						sb.append(".");
						sb.append(StringEscapeUtils.escapeHtml(f.getSuffix()));
						sb.append("</a><br/>");
					}
					pMonitorUsers.setFileName(sb.toString());
				}
			}
		}
		return ugList;
	}

	@Override
	public List<ProjectMonitorMemorabilia> showTypeEvents(Integer projectId,
			int unitId, Date startTime, Date endTime, String typeName)
			throws Exception {
		String sTime = DateUtil.format(startTime, "yyyy-MM-dd");
		String eTime = DateUtil.format(endTime, "yyyy-MM-dd");
		// The type name is re-decoded from Latin-1 bytes as UTF-8 before it is matched exactly
		// against typeName.
		String typeNames = new String(typeName.getBytes("ISO-8859-1"),
				"utf-8");
		String str="FROM ProjectMonitorMemorabilia p WHERE p.id.projectMonitorBUnits.BUnitId=?"
				+ " AND p.id.project.id=? AND  DATE_FORMAT(p.memoDate,'%Y-%m-%d')>=? AND DATE_FORMAT(p.memoDate,'%Y-%m-%d') <=?  AND p.typeName=? ORDER BY p.memoDate DESC";
		List<ProjectMonitorMemorabilia> ugList=commonDao.findObjectsByQuery(str,
				new Object[]{unitId,projectId,sTime,eTime,typeNames},0);
		// As in showAllEvents, no match returns null.
		if(ugList.isEmpty()){
			return null;
		}else{
			for (ProjectMonitorMemorabilia pMonitorUsers : ugList) {
				List<RMonitorMemorabiliaFile> lf=commonDao.findObjectsByQuery("from RMonitorMemorabiliaFile rmm where rmm.id.projectMonitorMemorabilia.id.monitorMemorabiliaId=? and rmm.id.projectMonitorMemorabilia.id.project.id=? and rmm.id.projectMonitorMemorabilia.id.projectMonitorBUnits.BUnitId=?",
						new Object[]{pMonitorUsers.getId().getMonitorMemorabiliaId(),
						pMonitorUsers.getId().getProject().getId(),
						pMonitorUsers.getId().getProjectMonitorBUnits().getBUnitId()},0);
				if(lf.size()>0){
					StringBuffer sb= new StringBuffer();
					for(int fi=0;fi<lf.size();fi++){
						File f = lf.get(fi).getId().getFile();
						sb.append(fi+1);
						sb.append(".<a href='#' onclick='downEventsFile(\"");
						sb.append(f.getId());
						sb.append("\")' style='cursor: pointer;'>");
						sb.append(StringEscapeUtils.escapeHtml(f.getName()));
						sb.append(".");
						sb.append(StringEscapeUtils.escapeHtml(f.getSuffix()));
						sb.append("</a><br/>");
					}
					pMonitorUsers.setFileName(sb.toString());
				}
			}
		}
	return ugList;
	}

}
