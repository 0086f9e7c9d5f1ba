package com.torleto.projectMonitor.service.impl;
import com.torleto.dao.CommonDao;
import com.torleto.projectMonitor.beans.TestGroupReportBean;
import com.torleto.projectMonitor.beans.TestUnitGroupBean;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.service.ProjectSearchAnalysisService;
import com.torleto.utils.DateUtil;
import com.torleto.utils.WarningUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;

/**
 * Builds per-unit test analysis reports whose cells are HTML fragments with onclick handlers.
 */
@Service("ProjectSearchAnalysisService")
public class ProjectSearchAnalysisServiceImpl implements ProjectSearchAnalysisService{

	@Resource
	private CommonDao commonDao; 
	
	/**
	 * Adds one TestUnitGroupBean for the unit to beanList only when activities match the project
	 * and date range and the case query returns rows for them. Otherwise beanList is left
	 * unchanged.
	 */
	private void addUnitActivityReport(ProjectMonitorBUnits unit, Date startTime, Date endTime,
			Integer projectId, List<TestUnitGroupBean> beanList) {
		// Dates are compared as yyyy-MM-dd strings, so bounds are inclusive by day. The bound
		// values must use the same form for string order to match date order.
		String hql = "SELECT p.id.activityUid FROM ProjectMonitorTestActivity p " +
				"WHERE (DATE_FORMAT(p.startTime,'%Y-%m-%d') >=? " +
				"AND DATE_FORMAT(p.startTime,'%Y-%m-%d') <=?) " + 
				"OR ( DATE_FORMAT(p.dueTime,'%Y-%m-%d') >=? " +
				"AND DATE_FORMAT(p.dueTime,'%Y-%m-%d') <=? ) " + 
				"AND p.id.projectMonitorBUnits.BUnitId=? " +
				"AND p.id.project.id=?";
		Object[] values ={DateUtil.format(startTime),
				DateUtil.format(endTime),DateUtil.format(startTime),
				DateUtil.format(endTime),unit.getBUnitId(),projectId};
		List<String> activityUids = commonDao.findObjectsByQuery(hql, values, 0);
		// Stops before the native queries, because IN (:activityUids) cannot take an empty list.
		if (activityUids.isEmpty()) {
			return;
		}
		
		StringBuilder activityReportSQL = new StringBuilder();
		activityReportSQL.append(" SELECT ta.name AS activityName,");
		activityReportSQL.append(" SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) ticketCount1,");
		activityReportSQL.append(" SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) ticketCount2,");
		activityReportSQL.append(" SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) ticketCount3,");
		
		activityReportSQL.append(" SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) ticketCount4,");
		activityReportSQL.append(" COUNT(t.ticket_uid) AS improveCount ,ta.activity_uid AS activityUid ");
		activityReportSQL.append(" FROM project_monitor_activity_stage tas");
		// Every join matches on a composite key that includes b_unit_id and project_id, so joined
		// rows never mix units or projects.
		activityReportSQL.append(" LEFT JOIN project_monitor_test_activity ta ON (tas.activity_uid,tas.b_unit_id,tas.project_id)= (ta.activity_uid,ta.b_unit_id,ta.project_id)");
		activityReportSQL.append(" LEFT JOIN project_monitor_test_desc tds ON (tds.test_desc_uid,tds.b_unit_id,tds.project_id) = (tas.test_desc_uid,tas.b_unit_id,tas.project_id)");
		activityReportSQL.append(" LEFT JOIN project_monitor_case_result td ON (td.test_desc_uid,td.b_unit_id,td.project_id) = (tds.test_desc_uid,tds.b_unit_id,tds.project_id)");
		activityReportSQL.append(" LEFT JOIN r_project_monitor_case_ticket rt ON (rt.desc_case_uid,rt.b_unit_id,rt.project_id,rt.test_desc_uid) = (td.desc_case_uid,td.b_unit_id,td.project_id,td.test_desc_uid)");
		activityReportSQL.append(" LEFT JOIN project_monitor_test_ticket t  ON (t.ticket_uid,t.b_unit_id,t.project_id) = (rt.ticket_uid,rt.b_unit_id,rt.project_id)");
		
		// The born_time conditions below filter the ticket table inside WHERE, so an activity with
		// no ticket in range gets no row here. buildUnitGroupBean later fills zeros for it from
		// the second query.
		activityReportSQL.append(" WHERE ta.b_unit_id=:bUnitId AND ta.project_id=:projectId AND ta.activity_uid in (:activityUids)");
		
		// 起始时间过滤
		if (startTime != null) {
        activityReportSQL.append("  and DATE_FORMAT(t.born_time,'%Y-%m-%d') >=:startTime");
		}
		// 截止时间时间过滤
		if (endTime != null) {
        activityReportSQL.append("  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime");
		}
		// Grouped per activity, and each ticketCountN counts tickets of severity N.
		activityReportSQL.append("  GROUP BY ta.activity_uid ORDER BY ta.ord desc,tas.ord asc");
		
		SQLQuery query = commonDao.findObjectsBySQL(activityReportSQL.toString());
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("bUnitId", unit.getBUnitId());
		paramMap.put("projectId", unit.getProjectId());
		// Passed as an array so setProperties binds it as a parameter list for the IN clause.
		paramMap.put("activityUids", activityUids.toArray());
		paramMap.put("startTime", DateUtil.format(startTime) );
		paramMap.put("endTime", DateUtil.format(endTime));
		query.setProperties(paramMap);
		query.addScalar("activityName", Hibernate.STRING);
		query.addScalar("ticketCount1", Hibernate.INTEGER);
		query.addScalar("ticketCount2", Hibernate.INTEGER);
		query.addScalar("ticketCount3", Hibernate.INTEGER);
		query.addScalar("ticketCount4", Hibernate.INTEGER);
		query.addScalar("improveCount", Hibernate.INTEGER);
		query.addScalar("activityUid", Hibernate.STRING);
		query.setResultTransformer(Transformers.aliasToBean(TestGroupReportBean.class));
		
		List<TestGroupReportBean> acReportList = WarningUtil.getListByCast(query.list());
		Map<String,TestGroupReportBean> reportMap = new HashMap<String,TestGroupReportBean>();
		
		// Keyed by activity name, so when two activities share a name only the last row read is
		// kept.
		for (TestGroupReportBean bean: acReportList) {
			reportMap.put(bean.getActivityName(), bean);
		}		
			// Status 2 counts as accepted and status 1 or 2 as tested, so for each row acceptCount
			// never exceeds testedCount. With no addScalar calls, MySQL returns these sums as
			// BigDecimal, and activity_uid is the fourth column.
			StringBuilder sb = new StringBuilder("SELECT ta.name,SUM(CASE " +
					" WHEN td.status_id = 2 THEN 1 ELSE 0 END) AS acceptCount, ");
			sb.append("SUM(CASE WHEN td.status_id=1 OR td.status_id = 2 THEN 1 " + 
					"ELSE 0 END) AS testedCount ,ta.activity_uid ");
			sb.append(" FROM project_monitor_activity_stage tas ");
			
			sb.append(" LEFT JOIN project_monitor_test_activity ta ON (tas.activity_uid,tas.b_unit_id,tas.project_id)= (ta.activity_uid,ta.b_unit_id,ta.project_id) ");
			sb.append(" LEFT JOIN project_monitor_test_desc tds ON (tds.test_desc_uid,tds.b_unit_id,tds.project_id) = (tas.test_desc_uid,tas.b_unit_id,tas.project_id) ");
			sb.append(" LEFT JOIN project_monitor_case_result td ON (td.test_desc_uid,td.b_unit_id,td.project_id) = (tds.test_desc_uid,tds.b_unit_id,tds.project_id) ");
			
			
			sb.append(" WHERE ta.b_unit_id=:bUnitId AND ta.project_id=:projectId ");
			sb.append(" AND ta.activity_uid in (:activityUids)");
			sb.append("GROUP BY ta.activity_uid");
			// Reuses paramMap. setProperties binds only the names this query declares, so
			// startTime and endTime are not bound here.
			query = (SQLQuery)commonDao.findObjectsBySQL(sb.toString()).setProperties(paramMap);
			
			List<Object[]> testedList = WarningUtil.getListByCast(query.list());

			TestUnitGroupBean unitGroupBean=buildUnitGroupBean(testedList, unit.getBUnitId(), reportMap, false);

		// A unit with no activity rows adds nothing to beanList.
		if(!unitGroupBean.getBeanList().isEmpty()){
			unitGroupBean.setUnitName(unit.getUnitName());
			unitGroupBean.setUnitId(unit.getBUnitId());
			beanList.add(unitGroupBean);
			}
		
	}
	
	
	
	
	
	/**
	 * Merges the case counts in testedList with the ticket counts in acReportMap and renders each
	 * cell as HTML links. Rows with no entry in the map get zero ticket cells with no handler.
	 * isDesign selects designer handlers keyed by the person name plus "unGroup" totals. Otherwise
	 * it uses activity handlers keyed by obj[3] plus "GROUP" totals.
	 */
	private static TestUnitGroupBean buildUnitGroupBean(List<Object[]> testedList,int buId,
			Map<String,TestGroupReportBean> acReportMap, boolean isDesign) {
		long testedTotal = 0;
		long improveTotal = 0;
		long acceptTotal = 0;
		TestUnitGroupBean result = new TestUnitGroupBean();
		List<TestGroupReportBean> beanList = new ArrayList<TestGroupReportBean>();
		
		// 进行合并
		for (Object[] obj : testedList) {
			String testPerson = (String) obj[0];
			String personArg = jsString(testPerson);
			TestGroupReportBean improveBean = null;
			// 统计异常信息
			if (acReportMap.containsKey(testPerson)) {
				improveBean = acReportMap.get(testPerson);
				long zmCount = improveBean.getTicketCount1().intValue();
				long yzCount = improveBean.getTicketCount2().intValue();
				long ybCount = improveBean.getTicketCount3().intValue();
				long qwCount = improveBean.getTicketCount4().intValue();
				improveTotal+=improveBean.getImproveCount();
				long improveHj = 0;
				// improveHj adds only severities 1 to 4, while improveTotal adds improveCount,
				// which counts every joined ticket. The two differ when a ticket has some other
				// severity.
				improveHj += zmCount + yzCount + ybCount + qwCount;
				// 计算执行统计数
				BigDecimal acceptCount = (BigDecimal) obj[1];
				BigDecimal testedCount = (BigDecimal) obj[2];
				
				int accept = acceptCount.intValue();
				int tested = testedCount.intValue();
				improveBean.setAcceptCount(accept);
				improveBean.setTestedCount(tested);

				// 生成用例信息超链接
				String testNumUrl = "";
				String passNumUrl = "";
				// 致命
				String zmTicketCountUrl = "";
				// 严重
				String yzTicketCountUrl = "";
				// 一般
				String ybTicketCountUrl = "";
				// 轻微
				String qwTicketCountUrl = "";
				// 合计异常
				String hjTicketCountUrl = "";
				if (isDesign) {
					// 设计人员
					testNumUrl = new StringBuilder(
							"<a style='cursor: pointer;' onclick='showCaseExecuteByDesigner(").append(buId)
							.append(",\"").append(personArg).append("\"").append(",\"TEST\")'>").append(tested)
							.append("</a>").toString();
					passNumUrl = new StringBuilder(
							"<a style='cursor: pointer;' onclick='showCaseExecuteByDesigner(").append(buId)
							.append(",\"").append(personArg).append("\"").append(",\"PAST\")'>").append(accept)
							.append("</a>").toString();
					// 致命
					zmTicketCountUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showTicketByDesigner("
							).append(buId).append(",\"").append(personArg).append("\"").append(",\"ZM\")'>")
							.append(zmCount).append("</a>").toString();
					// 严重
					yzTicketCountUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showTicketByDesigner("
							).append(buId).append(",\"").append(personArg).append("\"").append(",\"YZ\")'>")
							.append(yzCount).append("</a>").toString();
					// 一般
					ybTicketCountUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showTicketByDesigner("
							).append(buId).append(",\"").append(personArg).append("\"").append(",\"YB\")'>")
							.append(ybCount).append("</a>").toString();
					// 轻微
					qwTicketCountUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showTicketByDesigner("
							).append(buId).append(",\"").append(personArg).append("\"").append(",\"QW\")'>")
							.append(qwCount).append("</a>").toString();
					// 合计
					hjTicketCountUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showTicketByDesigner("
							).append(buId).append(",\"").append(personArg).append("\"").append(",\"HJ\")'>")
							.append(improveHj).append("</a>").toString();
				} else {
					// 测试活动
					String activityUid = jsString((String)obj[3]);
					testNumUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showCaseExecuteByActivity("
							).append(buId).append(",\"").append(activityUid).append("\"")
							.append(",\"TEST\")'>" 
							).append(tested).append("</a>").toString();
					passNumUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showCaseExecuteByActivity("
							).append(buId).append(",\"").append(activityUid).append("\"")
							.append(",\"PAST\")'>" 
							).append(accept).append("</a>").toString();
					// 致命
					zmTicketCountUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showTicketByActivity("
							).append(buId).append(",\"").append(activityUid).append("\"")
							.append(",\"ZM\")'>").append(zmCount).append("</a>").toString();
					// 严重
					yzTicketCountUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showTicketByActivity("
							).append(buId).append(",\"").append(activityUid).append("\"")
							.append(",\"YZ\")'>").append(yzCount).append("</a>").toString();
					// 一般
					ybTicketCountUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showTicketByActivity("
							).append(buId).append(",\"").append(activityUid).append("\"")
							.append(",\"YB\")'>").append(ybCount).append("</a>").toString();
					// 轻微
					qwTicketCountUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showTicketByActivity("
							).append(buId).append(",\"").append(activityUid).append("\"")
							.append(",\"QW\")'>").append(qwCount).append("</a>").toString();
					
					// 合计
					hjTicketCountUrl = new StringBuilder("<a style='cursor: pointer;' onclick='showTicketByActivity("
							).append(buId).append(",\"").append(activityUid).append("\"")
							.append(",\"HJ\")'>").append(improveHj).append("</a>").toString();

				}

				// Displays "tested \ accepted"; the Java literal "\\" is a single backslash.
				String allCaseUrl = new StringBuilder(testNumUrl).append(" \\ ").append(passNumUrl).toString();
				testedTotal += tested;
				acceptTotal += accept;
				improveBean.setCaseSumLinkUrl(allCaseUrl);
				improveBean.setZmTicketLinkUrl(zmTicketCountUrl);
				improveBean.setYzTicketLinkUrl(yzTicketCountUrl);
				improveBean.setYbTicketLinkUrl(ybTicketCountUrl);
				improveBean.setQwTicketLinkUrl(qwTicketCountUrl);
				improveBean.setHjTicketLinkUrl(hjTicketCountUrl);
				// The bean taken from reportMap receives the counts and links itself, so
				// acReportMap entries are changed in place.
				beanList.add(improveBean);
			} else {
				TestGroupReportBean bean = new TestGroupReportBean();
				// 计算执行统计数
				BigDecimal acceptCount = (BigDecimal) obj[1];
				BigDecimal testedCount = (BigDecimal) obj[2];
				
				int accept = acceptCount.intValue();
				int tested = testedCount.intValue();
				bean.setAcceptCount(accept);
				bean.setTestedCount(tested);
				
				String testNumUrl = "";
				String passNumUrl = "";
				if (isDesign) {
					// 设计人员
					bean.setTestPersonName(testPerson);
					testNumUrl = new StringBuilder(
							"<a style='cursor: pointer;' onclick='showCaseExecuteByDesigner("
									).append(buId).append(",\"").append(personArg).append("\"").append(",\"TEST\")'>"
											).append(tested).append("</a>").toString();
					passNumUrl = new StringBuilder(
							"<a style='cursor: pointer;' onclick='showCaseExecuteByDesigner("
									).append(buId).append(",\"").append(personArg).append("\"").append(",\"PAST\")'>"
											).append(accept).append("</a>").toString();
				} else {
					// 测试活动
					bean.setActivityName(testPerson);
					String activityUid = jsString((String)obj[3]);
					testNumUrl = new StringBuilder(
							"<a style='cursor: pointer;' onclick='showCaseExecuteByActivity("
									).append(buId).append(",\"").append(activityUid).append("\"").append(",\"TEST\")'>"
											).append(tested).append("</a>").toString();
					passNumUrl = new StringBuilder(
							"<a style='cursor: pointer;' onclick='showCaseExecuteByActivity("
									).append(buId).append(",\"").append(activityUid).append("\"").append(",\"PAST\")'>"
											).append(accept).append("</a>").toString();
				}

				String allCaseUrl = new StringBuilder(testNumUrl).append(" \\ ").append(passNumUrl).toString();
				testedTotal += tested;
				acceptTotal += accept;
				bean.setCaseSumLinkUrl(allCaseUrl);

				// 无异常记录时各项均为 0
				String zmTicketCountUrl = new StringBuilder("<a style='cursor: pointer;'>"
						).append(0).append("</a>").toString();
				// 严重
				String yzTicketCountUrl = new StringBuilder("<a style='cursor: pointer;'>").
						append(0).append("</a>").toString();
				// 一般
				String ybTicketCountUrl = new StringBuilder("<a style='cursor: pointer;'>").
						append(0).append("</a>").toString();
				// 轻微
				String qwTicketCountUrl = new StringBuilder("<a style='cursor: pointer;'>").
						append(0).append("</a>").toString();
				// 合计
				String hjTicketCountUrl = new StringBuilder("<a style='cursor: pointer;'>").
						append(0).append("</a>").toString();
				bean.setZmTicketLinkUrl(zmTicketCountUrl);
				bean.setYzTicketLinkUrl(yzTicketCountUrl);
				bean.setYbTicketLinkUrl(ybTicketCountUrl);
				bean.setQwTicketLinkUrl(qwTicketCountUrl);
				bean.setHjTicketLinkUrl(hjTicketCountUrl);
				beanList.add(bean);
			}
		} 

	// Totals are built after the loop, so they cover every row of testedList, both matched and
	// unmatched.
	if(isDesign){
		//异常合计链接
		String improveUrl = new StringBuilder(
				"<a style='cursor: pointer;' onclick='showCountTicketInfo(").append(buId)
				.append(",\"").append("ALL").append("\"").append(",\"unGroup\")'>")
				.append(improveTotal).append("</a>").toString();
		result.setFindTicketCount(new StringBuilder("<span style='font-size:16px;'><b>"
				).append(improveUrl).append("</b></span>").toString());
		result.setBeanList(beanList);
		// 测试用例统计
		String testlUrl = new StringBuilder(
				"<a style='cursor: pointer;' onclick='showTestCaseInfo(").append(buId)
				.append(",\"").append("TEST").append("\"").append(",\"unGroup\")'>")
				.append(testedTotal).append("</a>").toString();
		String passUrl = new StringBuilder(
				"<a style='cursor: pointer;' onclick='showTestCaseInfo(").append(buId)
				.append(",\"").append("PAST").append("\"").append(",\"unGroup\")'>")
				.append(acceptTotal).append("</a>").toString();
		result.setTestCaseCount(new StringBuilder("<span style='font-size:16px;'><b>"
				).append(testlUrl).append(" \\ ").append(passUrl).append("</b></span>").toString());
	
		}else
		{
			//异常合计链接
			String improveUrl = new StringBuilder(
					"<a style='cursor: pointer;' onclick='showCountTicketInfo(").append(buId)
					.append(",\"").append("ALL").append("\"").append(",\"GROUP\")'>")
					.append(improveTotal).append("</a>").toString();
			result.setFindTicketCount(new StringBuilder("<span style='font-size:16px;'><b>"
					).append(improveUrl).append("</b></span>").toString());
			result.setBeanList(beanList);
			// 测试用例统计
			String testlUrl = new StringBuilder(
					"<a style='cursor: pointer;' onclick='showTestCaseInfo(").append(buId)
					.append(",\"").append("TEST").append("\"").append(",\"GROUP\")'>")
					.append(testedTotal).append("</a>").toString();
			String passUrl = new StringBuilder(
					"<a style='cursor: pointer;' onclick='showTestCaseInfo(").append(buId)
					.append(",\"").append("PAST").append("\"").append(",\"GROUP\")'>")
					.append(acceptTotal).append("</a>").toString();
			result.setTestCaseCount(new StringBuilder("<span style='font-size:16px;'><b>"
					).append(testlUrl).append(" \\ ").append(passUrl).append("</b></span>").toString());
			
		}
		
		return result;
	}

	/**
	 * Returns null for null input, and StringBuilder.append then writes the text "null" into the
	 * link.
	 */
	private static String jsString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
					|| c == '&' || c == '/' || c == 0x2028 || c == 0x2029) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
