/*
 * Builds read-only monitoring reports for one project: briefs, memorabilia, teams, tickets,
 * version-control commit logs, monthly plans, milestone tasks and test-case statistics. Each
 * public method assembles HQL or native SQL through commonDao, usually narrowing by an
 * '@'-separated list of unit ids and by days compared as DATE_FORMAT strings, then regroups the
 * rows per unit into beans, JFreeChart category datasets or JsonPage wrappers. Many results carry
 * ready-made HTML anchors whose onclick calls pass codes such as TEST, PAST, ADD, NULL or GROUP,
 * and the drill-down methods further down test for those same codes. The only shared state is the
 * injected DAO; sorting, escaping, link-building and step-text helpers are private.
 */
package com.torleto.projectMonitor.service.impl;
import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.projectMonitor.beans.MemorabiliaGroupByTypeBean;
import com.torleto.projectMonitor.beans.MonitorPlanBena;
import com.torleto.projectMonitor.beans.ProjectMonitorReportBean;
import com.torleto.projectMonitor.beans.ProjectMonitorSvnLogBean;
import com.torleto.projectMonitor.beans.ShowMonitorPlanBean;
import com.torleto.projectMonitor.beans.ShowProjectNodesBean;
import com.torleto.projectMonitor.beans.ShowTestBean;
import com.torleto.projectMonitor.beans.ShowTestSubBean;
import com.torleto.projectMonitor.beans.ShowTicketBean;
import com.torleto.projectMonitor.beans.SmemorabiliaTypeBean;
import com.torleto.projectMonitor.beans.TestGroupReportBean;
import com.torleto.projectMonitor.beans.TestUnitGroupBean;
import com.torleto.projectMonitor.beans.TicketCountBean;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.domain.ProjectMonitorBrief;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseResult;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseStep;
import com.torleto.projectMonitor.domain.ProjectMonitorMemorabilia;
import com.torleto.projectMonitor.domain.ProjectMonitorPlan;
import com.torleto.projectMonitor.domain.ProjectMonitorSvnConfigLog;
import com.torleto.projectMonitor.domain.ProjectMonitorTask;
import com.torleto.projectMonitor.domain.ProjectMonitorTeam;
import com.torleto.projectMonitor.domain.ProjectMonitorTestTicket;
import com.torleto.projectMonitor.domain.ProjectMonitorTicket;
import com.torleto.projectMonitor.domain.RMonitorMemorabiliaFile;
import com.torleto.projectMonitor.domain.RProjectMonitorTaskFile;
import com.torleto.projectMonitor.service.ProjectSearchAnalysisService;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.Utils;
import com.torleto.utils.WarningUtil;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.jfree.data.category.DefaultCategoryDataset;
import org.springframework.stereotype.Service;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Resource;

/**
 * Registered as a Spring service under the bean name ProjectSearchAnalysisService. Apart from the
 * injected DAO it keeps no fields, so every method builds its queries, parameter maps and result
 * beans in locals and returns them without touching shared data.
 */
@Service("ProjectSearchAnalysisService")
public class ProjectSearchAnalysisServiceImpl implements
		ProjectSearchAnalysisService {

	/**
	 * Every query in this class goes through this DAO: findObjectsBySQL hands back a Hibernate
	 * SQLQuery that the caller finishes with setProperties, addEntity or addScalar, while
	 * findObjectsByQuery and findObjectsByQueryNamedParam run HQL with positional or named
	 * parameters and return the list directly.
	 */
	@Resource
	private CommonDao			commonDao;

	/**
	 * <b>快报统计分析</b>
	 */
	@Override
	public List<ProjectMonitorReportBean> getSearchAnalysisBriefData(String unitIdList, Short reportTypeId, Date startTime, Date endTime, Integer projectId) throws Exception {
		// One parameter map serves both the row query and the distinct-unit query below. Because
		// the second query is built from the same HQL text, both see exactly the same project,
		// report type, unit and time filters.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("reportTypeId", reportTypeId);
		params.put("projectId", projectId);
		// Only briefs of the requested report type whose bunitBriefs flag is true are read; the
		// report type and its batch are reached through the brief's projectMonitorBatch
		// association.
		String hql = "from ProjectMonitorBrief pmb where pmb.id.project.id=:projectId and pmb.projectMonitorBatch.SProjectMonitorReportType.id=:reportTypeId and pmb.bunitBriefs=true";

		if (StringUtils.isNotBlank(unitIdList)) {
			hql += "  and pmb.projectMonitorBUnits.BUnitId in(:unitIds)";
			// The unit filter is an '@'-separated string; for example "3@7" becomes an Integer
			// array {3, 7} bound to the in-list. A null or blank string skips the filter, so every
			// unit of the project is included.
			Object[] unitIds = CommonTools.stringToObjectArr(unitIdList, "@", Integer.class);
			params.put("unitIds", unitIds);
		}
		// Unlike the memorabilia and team queries, the batch reportTime is compared as a full
		// Date, not as a formatted day string, so the time of day in startTime and endTime matters
		// here.
		if (startTime != null) {
			params.put("startTime", startTime);
			hql += "  and pmb.projectMonitorBatch.reportTime >=:startTime";
		}
		if (endTime != null) {
			params.put("endTime", endTime);
			hql += "  and pmb.projectMonitorBatch.reportTime <=:endTime";
		}
		// Sorting by report time means each unit's bean list below, which is filled by walking
		// briefList in order, stays chronological.
		hql += " order by pmb.projectMonitorBatch.reportTime";
		List<ProjectMonitorBrief> briefList = (List<ProjectMonitorBrief>) commonDao.findObjectsByQueryNamedParam(hql, params, 0);

		// The distinct-unit query is made by prefixing a select clause to the complete "from ...
		// order by" text already built, so no filter has to be repeated and the same map binds all
		// named parameters.
		hql = "select DISTINCT(pmb.projectMonitorBUnits.BUnitId) " + hql;
		List<Integer> unitIdList2 = (List<Integer>) commonDao.findObjectsByQueryNamedParam(hql, params, 0);

		List<ProjectMonitorReportBean> briefBeanList = new ArrayList<ProjectMonitorReportBean>();
		// For each distinct unit the whole brief list is scanned once, so the work is units times
		// briefs. rows ends up as the number of briefs for that unit, and the unit name is taken
		// from the last matching brief.
		for (Integer unitId : unitIdList2) {
			ProjectMonitorReportBean bean = new ProjectMonitorReportBean();
			int rows = 0;
			List<ProjectMonitorBrief> briefList2 = new ArrayList<ProjectMonitorBrief>();
			for (ProjectMonitorBrief brief : briefList) {
				// Briefs without a unit are skipped by the null check, so they never reach any
				// group even though the HQL loaded them.
				if (brief.getProjectMonitorBUnits() != null && brief.getProjectMonitorBUnits().getBUnitId().equals(unitId)) {
					rows++;
					bean.setUnitName(brief.getProjectMonitorBUnits().getUnitName());
					briefList2.add(brief);
				}
			}
			bean.setRows(rows);
			bean.setBeans(briefList2);
			bean.setUnitId(unitId);
			briefBeanList.add(bean);
		}
		// The distinct query's order is not relied on; the groups are sorted by unit id ascending
		// before returning.
		sortReportBeans(briefBeanList);
		return briefBeanList;
	}

	/**
	 * <b>获取播报统计分析</b>
	 */
	@Override
	public Object[] getSearchAnalysisMemorabiliaData(String unitIdList, Date startTime, Date endTime, Integer projectId) throws Exception {
		// Both bounds are turned into yyyy-MM-dd strings once and later compared with DATE_FORMAT
		// of memoDate, so a memo at any time on the start or end day falls inside the range.
		String startTime2 = DateUtil.format(startTime, "yyyy-MM-dd");
		String endTime2 = DateUtil.format(endTime, "yyyy-MM-dd");
		Map<String, Object> params = new HashMap<String, Object>();
		String hql = "from ProjectMonitorMemorabilia pmm where pmm.id.project.id=:projectId";
		params.put("projectId", projectId);
		if (StringUtils.isNotBlank(unitIdList)) {
			hql += "  and pmm.id.projectMonitorBUnits.BUnitId in(:unitIds)";
			Object[] unitIds = CommonTools.stringToObjectArr(unitIdList, "@", Integer.class);
			params.put("unitIds", unitIds);
		}
		if (startTime != null) {
			params.put("startTime", startTime2);
			hql += "  and DATE_FORMAT(pmm.memoDate,'%Y-%m-%d') >=:startTime";
		}
		if (endTime != null) {
			params.put("endTime", endTime2);
			hql += "  and DATE_FORMAT(pmm.memoDate,'%Y-%m-%d') <=:endTime";
		}
		hql += " order by pmm.memoDate";
		// Memorabilia come back ordered by memoDate, which keeps each unit's group below in date
		// order.
		List<ProjectMonitorMemorabilia> memoList = (List<ProjectMonitorMemorabilia>) commonDao.findObjectsByQueryNamedParam(hql, params, 0);

		// 给大事记添加事物关联文件字段
		for (ProjectMonitorMemorabilia monitorMemorabilia : memoList) {
			// One extra query per memorabilia row loads its file links through the composite key
			// (memo id, project id, unit id); a page with N memos therefore issues N additional
			// queries.
			List<RMonitorMemorabiliaFile> relationList = (List<RMonitorMemorabiliaFile>) commonDao.findObjectsByQuery("from RMonitorMemorabiliaFile rmm where rmm.id.projectMonitorMemorabilia.id.monitorMemorabiliaId=? and rmm.id.projectMonitorMemorabilia.id.project.id=? and rmm.id.projectMonitorMemorabilia.id.projectMonitorBUnits.BUnitId=?", new Object[] {
					monitorMemorabilia.getId().getMonitorMemorabiliaId(), monitorMemorabilia.getId().getProject().getId(), monitorMemorabilia.getId().getProjectMonitorBUnits().getBUnitId() }, 0);
			if (relationList.size() > 0) {
				StringBuffer fileNamesBuffer = new StringBuffer();
				for (int i = 0; i < relationList.size(); i++) {
					File file = relationList.get(i).getId().getFile();
					// Each file becomes a numbered anchor, e.g. two files give "1.<a
					// ...>name.ext</a><br/>2.<a ...>...". The name and suffix are HTML-escaped
					// before they are written into the markup.
					fileNamesBuffer.append(i + 1).append(".<a onclick='downEventsFile(\"").append(file.getId()).append("\")' style='cursor: pointer;'>").append(StringEscapeUtils.escapeHtml(file.getName())).append(".").append(StringEscapeUtils.escapeHtml(file.getSuffix())).append("</a><br/>");
				}
				// fileName is only overwritten when at least one file is linked; memos without
				// files keep whatever value the entity already had.
				monitorMemorabilia.setFileName(fileNamesBuffer.toString());
			}
		}
		// Same prefix trick as for briefs: the existing HQL, including its order by, gets a
		// distinct-unit select in front and reuses the same parameter map.
		hql = "select DISTINCT(pmm.id.projectMonitorBUnits.BUnitId) " + hql;
		List<Integer> unitIdList2 = (List<Integer>) commonDao.findObjectsByQueryNamedParam(hql, params, 0);

		List<ProjectMonitorReportBean> memoBeanList = new ArrayList<ProjectMonitorReportBean>();
		for (Integer unitId : unitIdList2) {
			ProjectMonitorReportBean bean = new ProjectMonitorReportBean();
			int rows = 0;
			List<ProjectMonitorMemorabilia> memoList2 = new ArrayList<ProjectMonitorMemorabilia>();
			for (ProjectMonitorMemorabilia memo : memoList) {
				// Grouping reads the unit from the memorabilia's composite id, and each group's
				// unit name comes from the last matching memo.
				if (memo.getId().getProjectMonitorBUnits().getBUnitId().equals(unitId)) {
					rows++;
					bean.setUnitName(memo.getId().getProjectMonitorBUnits().getUnitName());
					memoList2.add(memo);
				}
			}
			bean.setRows(rows);
			bean.setBeans(memoList2);
			memoBeanList.add(bean);
			bean.setUnitId(unitId);
		}
		sortReportBeans(memoBeanList);
		// The per-type summary runs its own unit and memorabilia queries with the same unit, time
		// and project inputs. The returned array is always two elements: index 0 the per-unit
		// lists, index 1 the per-type summary.
		List<?> memoGroupByTypeBeanList = groupMemorabiliaByType(unitIdList, startTime, endTime, projectId);
		return new Object[] { memoBeanList, memoGroupByTypeBeanList };
	}

	/**
	 * Sorts in place by unit id ascending through Integer.compareTo; a bean with a null unit id
	 * would throw NullPointerException, which cannot happen here because every caller sets the id
	 * from a query result.
	 */
	private void sortReportBeans(List<ProjectMonitorReportBean> briefBeanList) {
		Collections.sort(briefBeanList, new Comparator<ProjectMonitorReportBean>() {
			@Override
			public int compare(ProjectMonitorReportBean o1, ProjectMonitorReportBean o2) {
				return o1.getUnitId().compareTo(o2.getUnitId());
			}
		});
	}

	/**
	 * <b>根据条件查询队伍列表并设置查询结果集合中对象的一些属性</b>
	 */
	@Override
	public List<ProjectMonitorReportBean> getSearchAnalysisTeamData(String unitIdList, Date startTime, Date endTime, Integer projectId) throws Exception {
		// The variable named hql actually holds native SQL against the project_monitor_team table.
		// It starts with FROM so that it can be prefixed twice: with SELECT * for the entity load
		// and with SELECT DISTINCT for the unit list.
		Map<String, Object> params = new HashMap<String, Object>();
		String hql = " FROM project_monitor_team pt WHERE pt.project_id=:projectId";
		params.put("projectId", projectId);
		if (StringUtils.isNotBlank(unitIdList)) {
			hql += " AND pt.b_unit_id in(:unitIds)";
			Object[] unitIds = CommonTools.stringToObjectArr(unitIdList, "@", Integer.class);
			params.put("unitIds", unitIds);
		}
		if (null != startTime) {
			// The one-argument DateUtil.format result is compared with
			// DATE_FORMAT(...,'%Y-%m-%d'), so it has to produce the same year-month-day layout for
			// the string comparison to select the intended days.
			params.put("startTime", DateUtil.format(startTime));
			hql += " AND DATE_FORMAT(pt.acquisition_time,'%Y-%m-%d') >=:startTime";
		}
		if (null != endTime) {
			params.put("endTime", DateUtil.format(endTime));
			hql += " AND DATE_FORMAT(pt.acquisition_time,'%Y-%m-%d')<=:endTime";
		}
		SQLQuery sqlQuery = commonDao.findObjectsBySQL("SELECT *" + hql);
		// addEntity maps each row of SELECT * onto ProjectMonitorTeam, so the column names of the
		// table must match the entity mapping.
		sqlQuery.addEntity(ProjectMonitorTeam.class);
		sqlQuery.setProperties(params);
		// getListByCast only changes the static element type of the raw Hibernate list; the
		// elements themselves are whatever the query produced.
		List<ProjectMonitorTeam> teamList = WarningUtil.getListByCast(sqlQuery.list());

		// 处理一次团队信息
		for (ProjectMonitorTeam projectMonitorTeam : teamList) {
			// The stored teamInformation value is XML; it is replaced on the loaded object by the
			// readable "name（role）,..." text built by resolveTeamInformation. Malformed XML makes
			// the whole method throw a DocumentException.
			projectMonitorTeam.setTeamInformation(resolveTeamInformation(projectMonitorTeam.getTeamInformation()));
		}

		hql = "SELECT DISTINCT(pt.b_unit_id) " + hql;
		// Second native query for the distinct unit ids, built from the same FROM and WHERE text;
		// setProperties is called again because each SQLQuery binds its own parameters.
		sqlQuery = commonDao.findObjectsBySQL(hql);
		sqlQuery.setProperties(params);
		List<Integer> unitIdList2 = WarningUtil.getListByCast(sqlQuery.list());

		List<ProjectMonitorReportBean> teamBeanList = new ArrayList<ProjectMonitorReportBean>();
		for (Integer unitId : unitIdList2) {
			ProjectMonitorReportBean bean = new ProjectMonitorReportBean();
			int rows = 0;
			List<ProjectMonitorTeam> teamList2 = new ArrayList<ProjectMonitorTeam>();
			for (ProjectMonitorTeam team : teamList) {
				// The unit id from the distinct query is compared with equals against the entity's
				// Integer unit id, so both must be Integer for a team to land in its group.
				if (team.getProjectMonitorBUnits().getBUnitId().equals(unitId)) {
					rows++;
					bean.setUnitName(team.getProjectMonitorBUnits().getUnitName());
					teamList2.add(team);
				}
			}
			bean.setRows(rows);
			bean.setBeans(teamList2);
			bean.setUnitId(unitId);
			teamBeanList.add(bean);
		}
		sortReportBeans(teamBeanList);
		return teamBeanList;
	}







	
	/**
	 * 获取项目下所有单元的新发现缺陷/已解决缺陷/系统遗留缺陷
	 * @param buIds 单元id集合
	 * @param beginDate   开始时间
	 * @param endDate 	         结束时间
	 * @param projectId 项目id
	 * @return List<ShowTicketBean>
	 */
	@Override
	public List<ShowTicketBean> getSearchAnalysisTicketData(String buIds,Date beginDate,Date endDate,Integer projectId) throws Exception {
		// Three aggregate queries produce per-unit ticket counts, one row per unit with five
		// severity buckets: severity_id 1 to 4 individually and everything above 4 in count5.
		// valueMap is shared by all three; Hibernate's setProperties(Map) binds only the names
		// each query actually contains, so extra entries are ignored.
		Map<String, Object> valueMap = new HashMap<String, Object>();
		// First query, labelled 新发现: tickets of the project whose born day lies within the
		// optional begin and end bounds.
		String ticketCountSql = "SELECT t.b_unit_id unitId,pb.unit_name unitName," +
				"'新发现' AS ticketType," +
				"SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) count1," +
				"SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) count2," +
				"SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) count3," +
				"SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) count4," +
				"SUM(CASE WHEN t.severity_id >4 THEN 1 ELSE 0 END) count5 " +
				"FROM project_monitor_ticket t LEFT JOIN project_monitor_b_units pb ON (t.b_unit_id = pb.b_unit_id) " +
				" WHERE t.project_id =:projectId ";
		valueMap.put("projectId", projectId);
		if(StringUtils.isNotBlank(buIds)) {
			ticketCountSql += "  AND t.b_unit_id IN(:unitIds)";
			valueMap.put("unitIds" , CommonTools.stringToObjectArr(buIds,"@",Integer.class));
		}
		if(beginDate != null ) {
			valueMap.put("startTime", DateUtil.format(beginDate));
			ticketCountSql += "  and DATE_FORMAT(t.born_time,'%Y-%m-%d') >=:startTime";
		}
		if(endDate != null) {
			valueMap.put("endTime", DateUtil.format(endDate));
			ticketCountSql += "  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime" ;
		}
		// Grouping is by unit id only; unitName comes from the left-joined unit table and is null
		// for a ticket whose unit row is missing.
		ticketCountSql+=" " +
				"GROUP BY t. b_unit_id ";
		SQLQuery exsistQuery = commonDao.findObjectsBySQL(ticketCountSql);
		exsistQuery.setProperties(valueMap);
		// aliasToBean fills TicketCountBean through setters named after the column aliases; the
		// addScalar calls that follow fix each alias's Java type, so the counts arrive as Integer.
		exsistQuery.setResultTransformer(Transformers.aliasToBean(TicketCountBean.class));
		exsistQuery.addScalar("unitId", Hibernate.INTEGER);
		exsistQuery.addScalar("unitName", Hibernate.STRING);
		exsistQuery.addScalar("ticketType", Hibernate.STRING);
		exsistQuery.addScalar("count1", Hibernate.INTEGER);
		exsistQuery.addScalar("count2", Hibernate.INTEGER);
		exsistQuery.addScalar("count3", Hibernate.INTEGER);
		exsistQuery.addScalar("count4", Hibernate.INTEGER);
		exsistQuery.addScalar("count5", Hibernate.INTEGER);
		List<TicketCountBean> newList = WarningUtil.getListByCast(exsistQuery.list());
		
		// Second query, labelled 已解决: tickets with status_id 3 born on or before the end day; when
		// endDate is given they must also have a dispose day between the start and end days.
		String ticketCountSql2 = "SELECT t.b_unit_id unitId,pb.unit_name unitName," +
				"'已解决' AS ticketType," +
				"SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) count1," +
				"SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) count2," +
				"SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) count3," +
				"SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) count4," +
				"SUM(CASE WHEN t.severity_id >4 THEN 1 ELSE 0 END) count5 " +
				"FROM project_monitor_ticket t LEFT JOIN project_monitor_b_units pb ON (t.b_unit_id = pb.b_unit_id) " +
				" WHERE t.project_id =:projectId AND t.status_id=3 ";
		valueMap.put("projectId", projectId);
		if(StringUtils.isNotBlank(buIds)) {
			ticketCountSql2 += "  AND t.b_unit_id IN(:unitIds)";
			valueMap.put("unitIds" , CommonTools.stringToObjectArr(buIds,"@",Integer.class));
		}
		ticketCountSql2+="  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime" ;
		if(endDate != null) {
			valueMap.put("endTime", DateUtil.format(endDate));
			valueMap.put("startTime", DateUtil.format(beginDate));
			ticketCountSql2+="  and DATE_FORMAT(t.dispose_time,'%Y-%m-%d') <=:endTime and DATE_FORMAT(t.dispose_time,'%Y-%m-%d') >=:startTime " ;
		}

		ticketCountSql2+=" " +
				"GROUP BY t. b_unit_id ";
		SQLQuery exsistQuery2 = commonDao.findObjectsBySQL(ticketCountSql2);
		exsistQuery2.setProperties(valueMap);
		exsistQuery2.setResultTransformer(Transformers.aliasToBean(TicketCountBean.class));
		exsistQuery2.addScalar("unitId", Hibernate.INTEGER);
		exsistQuery2.addScalar("unitName", Hibernate.STRING);
		exsistQuery2.addScalar("ticketType", Hibernate.STRING);
		exsistQuery2.addScalar("count1", Hibernate.INTEGER);
		exsistQuery2.addScalar("count2", Hibernate.INTEGER);
		exsistQuery2.addScalar("count3", Hibernate.INTEGER);
		exsistQuery2.addScalar("count4", Hibernate.INTEGER);
		exsistQuery2.addScalar("count5", Hibernate.INTEGER);
		List<TicketCountBean> closeeList = WarningUtil.getListByCast(exsistQuery2.list());
		
		// Third query, labelled 遗留: tickets born on or before the end day whose status_id is not
		// 3, with no lower bound on the born day.
		String ticketCountSql3 = "SELECT t.b_unit_id unitId,pb.unit_name unitName," +
				"'遗留' AS ticketType," +
				"SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) count1," +
				"SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) count2," +
				"SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) count3," +
				"SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) count4," +
				"SUM(CASE WHEN t.severity_id >4 THEN 1 ELSE 0 END) count5 " +
				"FROM project_monitor_ticket t LEFT JOIN project_monitor_b_units pb ON (t.b_unit_id = pb.b_unit_id) " +
				" WHERE t.project_id =:projectId ";
		valueMap.put("projectId", projectId);
		if(StringUtils.isNotBlank(buIds)) {
			ticketCountSql3 += "  AND t.b_unit_id IN(:unitIds)";
			valueMap.put("unitIds" , CommonTools.stringToObjectArr(buIds,"@",Integer.class));
		}
		ticketCountSql3+="  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime " +
				" AND t.status_id != 3";
		valueMap.put("endTime", DateUtil.format(endDate));
		ticketCountSql3+=" " +
				"GROUP BY t. b_unit_id ";
		SQLQuery exsistQuery3 = commonDao.findObjectsBySQL(ticketCountSql3);
		exsistQuery3.setProperties(valueMap);
		exsistQuery3.setResultTransformer(Transformers.aliasToBean(TicketCountBean.class));
		exsistQuery3.addScalar("unitId", Hibernate.INTEGER);
		exsistQuery3.addScalar("unitName", Hibernate.STRING);
		exsistQuery3.addScalar("ticketType", Hibernate.STRING);
		exsistQuery3.addScalar("count1", Hibernate.INTEGER);
		exsistQuery3.addScalar("count2", Hibernate.INTEGER);
		exsistQuery3.addScalar("count3", Hibernate.INTEGER);
		exsistQuery3.addScalar("count4", Hibernate.INTEGER);
		exsistQuery3.addScalar("count5", Hibernate.INTEGER);
		List<TicketCountBean> legacyList = WarningUtil.getListByCast(exsistQuery3.list());
		// showMap gives each unit one ShowTicketBean whose list always holds exactly three
		// TicketCountBean rows in a fixed order: index 0 新发现, index 1 已解决, index 2 遗留. Whichever
		// query first mentions a unit creates all three rows, which lets the later merges address
		// rows by position.
		Map<Integer,ShowTicketBean> showMap = new HashMap<Integer, ShowTicketBean>();
		//新发现缺陷
		if(!newList.isEmpty()){
			for (TicketCountBean bean : newList) {
				Integer unitId = bean.getUnitId();
				ShowTicketBean bb = new ShowTicketBean();
				bb.setUnitId(unitId);
				bb.setUnitName(bean.getUnitName());
				List<TicketCountBean> list = new ArrayList<TicketCountBean>();
				// Each count becomes an anchor calling openTicketInfoForType(unitName, category,
				// unitId, bucket), where the category is new, close or legacy and the bucket is 1
				// to 5. The unit name goes through escapeForOnclick because it sits in a
				// double-quoted JS string inside a single-quoted attribute.
				bean.setCountLink1("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
						"\",\"new\","+unitId+",1)'>" + bean.getCount1() + "</a>");
				bean.setCountLink2("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
						"\",\"new\","+unitId+",2)'>" + bean.getCount2() + "</a>");
				bean.setCountLink3("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
						"\",\"new\","+unitId+",3)'>" + bean.getCount3() + "</a>");
				bean.setCountLink4("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
						"\",\"new\","+unitId+",4)'>" + bean.getCount4() + "</a>");
				bean.setCountLink5("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
						"\",\"new\","+unitId+",5)'>" + bean.getCount5() + "</a>");
				list.add(bean);

				// Placeholder rows get explicit zero counts because the sorting comparator adds
				// the five counts as Integers; a null count would throw during unboxing. Their
				// link fields stay unset until a later query fills them.
				TicketCountBean ticket1 = new TicketCountBean();
				ticket1.setCount1(0);
				ticket1.setCount2(0);
				ticket1.setCount3(0);
				ticket1.setCount4(0);
				ticket1.setCount5(0);
				ticket1.setTicketType("已解决");
				list.add(ticket1);

				TicketCountBean ticket2 = new TicketCountBean();
				ticket2.setCount1(0);
				ticket2.setCount2(0);
				ticket2.setCount3(0);
				ticket2.setCount4(0);
				ticket2.setCount5(0);
				ticket2.setTicketType("遗留");
				list.add(ticket2);

				bb.setList(list);
				showMap.put(unitId,bb);

			}
		}
		//已解决缺陷
		if(!closeeList.isEmpty()){
			for (TicketCountBean bean : closeeList) {
				Integer unitId = bean.getUnitId();
				if(showMap.containsKey(unitId)){
					ShowTicketBean bb = showMap.get(unitId);
					List<TicketCountBean> list = bb.getList();
					// Position 1 is the 已解决 placeholder made when the unit appeared among the new
					// tickets; its counts and links are overwritten with this unit's resolved
					// figures.
					TicketCountBean newBean = list.get(1);
					newBean.setCount1(bean.getCount1());
					newBean.setCount2(bean.getCount2());
					newBean.setCount3(bean.getCount3());
					newBean.setCount4(bean.getCount4());
					newBean.setCount5(bean.getCount5());
					newBean.setCountLink1("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",1)'>" + bean.getCount1() + "</a>");
					newBean.setCountLink2("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",2)'>" + bean.getCount2() + "</a>");
					newBean.setCountLink3("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",3)'>" + bean.getCount3() + "</a>");
					newBean.setCountLink4("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",4)'>" + bean.getCount4() + "</a>");
					newBean.setCountLink5("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",5)'>" + bean.getCount5() + "</a>");
				} else {
					// A unit with resolved tickets but no new ones gets a fresh three-row list
					// with a zero 新发现 row first, the query bean itself in the middle and a zero 遗留
					// row last, keeping the fixed positions.
					List<TicketCountBean> list = new ArrayList<TicketCountBean>();
					TicketCountBean ticket1 = new TicketCountBean();
					ticket1.setCount1(0);
					ticket1.setCount2(0);
					ticket1.setCount3(0);
					ticket1.setCount4(0);
					ticket1.setCount5(0);
					ticket1.setTicketType("新发现");
					list.add(ticket1);
					ShowTicketBean ticket = new ShowTicketBean();
					ticket.setUnitId(unitId);
					ticket.setUnitName(bean.getUnitName());
					bean.setCountLink1("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",1)'>" + bean.getCount1() + "</a>");
					bean.setCountLink2("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",2)'>" + bean.getCount2() + "</a>");
					bean.setCountLink3("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",3)'>" + bean.getCount3() + "</a>");
					bean.setCountLink4("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",4)'>" + bean.getCount4() + "</a>");
					bean.setCountLink5("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",5)'>" + bean.getCount5() + "</a>");
					list.add(bean);
					TicketCountBean ticket2 = new TicketCountBean();
					ticket2.setCount1(0);
					ticket2.setCount2(0);
					ticket2.setCount3(0);
					ticket2.setCount4(0);
					ticket2.setCount5(0);
					ticket2.setTicketType("遗留");
					list.add(ticket2);
					ticket.setList(list);
					showMap.put(unitId,ticket);
				}
			}
		}
		//遗留缺陷
		if(!legacyList.isEmpty()){
			for (TicketCountBean bean : legacyList) {
				Integer unitId = bean.getUnitId();
				if(showMap.containsKey(unitId)){
					ShowTicketBean bb = showMap.get(unitId);
					List<TicketCountBean> list = bb.getList();
					// Position 2 is always the 遗留 row, whether the unit was created by the new or
					// the resolved branch.
					TicketCountBean newBean = list.get(2);
					newBean.setCount1(bean.getCount1());
					newBean.setCount2(bean.getCount2());
					newBean.setCount3(bean.getCount3());
					newBean.setCount4(bean.getCount4());
					newBean.setCount5(bean.getCount5());
					newBean.setCountLink1("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",1)'>" + bean.getCount1() + "</a>");
					newBean.setCountLink2("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",2)'>" + bean.getCount2() + "</a>");
					newBean.setCountLink3("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",3)'>" + bean.getCount3() + "</a>");
					newBean.setCountLink4("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",4)'>" + bean.getCount4() + "</a>");
					newBean.setCountLink5("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",5)'>" + bean.getCount5() + "</a>");
				} else {
					// A unit that appears only among legacy tickets gets zero rows for positions 0
					// and 1 and the query bean at position 2.
					List<TicketCountBean> list = new ArrayList<TicketCountBean>();
					TicketCountBean ticket1 = new TicketCountBean();
					ticket1.setCount1(0);
					ticket1.setCount2(0);
					ticket1.setCount3(0);
					ticket1.setCount4(0);
					ticket1.setCount5(0);
					ticket1.setTicketType("新发现");
					list.add(ticket1);
					TicketCountBean ticket2 = new TicketCountBean();
					ticket2.setCount1(0);
					ticket2.setCount2(0);
					ticket2.setCount3(0);
					ticket2.setCount4(0);
					ticket2.setCount5(0);
					ticket2.setTicketType("已解决");
					list.add(ticket2);
					ShowTicketBean ticket = new ShowTicketBean();
					ticket.setUnitId(unitId);
					ticket.setUnitName(bean.getUnitName());
					bean.setCountLink1("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",1)'>" + bean.getCount1() + "</a>");
					bean.setCountLink2("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",2)'>" + bean.getCount2() + "</a>");
					bean.setCountLink3("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",3)'>" + bean.getCount3() + "</a>");
					bean.setCountLink4("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",4)'>" + bean.getCount4() + "</a>");
					bean.setCountLink5("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",5)'>" + bean.getCount5() + "</a>");
					list.add(bean);
					ticket.setList(list);
					showMap.put(unitId,ticket);
				}
			}
		}

		List<ShowTicketBean> showList = new ArrayList<ShowTicketBean>();
		// HashMap iteration order is arbitrary, so the list is only put in a defined order by the
		// sort that follows.
		for (Integer unitId:showMap.keySet()) {
			ShowTicketBean bean = showMap.get(unitId);
			bean.setUnitId(unitId);
			showList.add(bean);
		}
		//根据记录数量进行排序
		Collections.sort(showList, new Comparator<ShowTicketBean>(){
			@Override
			public int compare(ShowTicketBean s1, ShowTicketBean s2) {
				if(s1.getList() == null && s2.getList()==null){
					return 0;
				}else if(s1.getList() == null && s2.getList()!=null){
					return -1;
				}else if(s1.getList() != null && s2.getList()==null){
					return 1;
				}else{
					int result1 = 0,result2 = 0;
					for(int i=0;i<s1.getList().size();i++){
						TicketCountBean tt = s1.getList().get(i);
						result1 += tt.getCount1()+tt.getCount2()+tt.getCount3()+tt.getCount4()+tt.getCount5();
					}
					for(int j=0;j<s2.getList().size();j++){
						TicketCountBean tt = s2.getList().get(j);
						result2 += tt.getCount1()+tt.getCount2()+tt.getCount3()+tt.getCount4()+tt.getCount5();
					}
					return result2-result1;
				}
			}
		});
		return showList;
	}

	/**
	 * Parses the team XML with dom4j and reads each teamInformation child of the root, taking its
	 * personName and roles texts. Entries with a blank name or the literal text "null" are
	 * skipped; a blank or "null" role is left out. For children (A, dev) and (B, no role) the
	 * result is "A（dev）,B". No usable entries give "", and malformed XML throws DocumentException.
	 */
	public String resolveTeamInformation(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		// external entities and DTDs resolve to nothing
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document document = reader.read(new StringReader(text));
		Element root = document.getRootElement();
		List<?> elements = root.elements("teamInformation");
		StringBuffer name = new StringBuffer();
		for (int i = 0; i < elements.size(); i++) {
			String personName = ((Element) elements.get(i)).elementText("personName");
			String roles = ((Element) elements.get(i)).elementText("roles");
			if(StringUtils.isNotBlank(personName) && !personName.equals("null")){
				if(StringUtils.isNotBlank(roles) && !roles.equals("null")){
					name.append(personName).append("（").append(roles).append("）");
				}else{
					name.append(personName);
				}
				name.append(",");
			}
		}
		// Without this check the substring below would be called with end index -1 and throw.
		if(name.length() == 0){
			return "";
		}
		// Every appended name is followed by a comma, so the last character is always the trailing
		// comma that gets cut off here.
		return name.substring(0, name.length()-1);
	}

	/**
	 * String.valueOf turns a null name into the text null. Worked case: a'b becomes a\'b after
	 * JavaScript escaping, HTML escaping leaves it unchanged, and the quote replacement gives
	 * a\&#39;b; the browser decodes the attribute back to a\'b, and the script reads the string
	 * a'b.
	 */
	private static String escapeForOnclick(String value) {
		String js = StringEscapeUtils.escapeJavaScript(String.valueOf(value));
		// JavaScript escaping comes first because the browser HTML-decodes the attribute before it
		// runs the script. The single quote is encoded as &#39; since the onclick attribute is
		// delimited by single quotes.
		return StringEscapeUtils.escapeHtml(js).replace("'", "&#39;");
	}





	/**
	 * Returns the tickets behind one unit's 已解决 and 遗留 figures for the given range, wrapped as the
	 * root of a JsonPage without paging.
	 */
	@Override
	public JsonPage showMonitorTickectReport(Integer projectId, int unitId,
			Date startTime, Date endTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		String sql = "SELECT * FROM project_monitor_ticket t WHERE t.project_id =:projectId ";
		params.put("projectId", projectId);
		params.put("unitId", unitId);
		params.put("startTime", DateUtil.format(startTime));
		params.put("endTime", DateUtil.format(endTime));
		// First group: tickets of the unit whose status_id is not 3 and whose born day is on or
		// before the end day, the same rule as the legacy count.
		sql+="  AND (DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime AND t.status_id != 3 AND t.b_unit_id =:unitId)";
		// Second group: tickets of the unit with status_id 3 whose dispose day lies between the
		// start and end days, the same rule as the resolved count.
		sql+=" OR ( DATE_FORMAT(t.dispose_time,'%Y-%m-%d') <=:endTime and DATE_FORMAT(t.dispose_time,'%Y-%m-%d') >=:startTime AND t.status_id = 3 AND t.b_unit_id =:unitId)";
		SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql);
		sqlQuery.setProperties(params);
		sqlQuery.addEntity(ProjectMonitorTicket.class);
		List<ProjectMonitorTicket> list =  WarningUtil.getListByCast(sqlQuery.list());
		JsonPage jp = new JsonPage();
		jp.setRoot(list);
		return jp;
	}

	@Override
    @SuppressWarnings("unchecked")
    public List<ProjectMonitorReportBean> getSearchAnalysisSvnLogData(String unitIds, Date startTime,
            Date endTime, Integer projectId) throws Exception {
	    // Commit statistics per unit and author: the sums of the add, modify, delete and replace
	    // counts plus commitCount, the number of log rows for that author. A second HQL query
	    // lists the distinct units with the same filters, and each unit's group ends with a totals
	    // row.
	    Map<String, Object> params = new HashMap<String, Object>();
	    // --------------------------拼接SQL------------------
	    String sql = "SELECT p.b_unit_id unitId,u.unit_name unitName, p.author author, SUM(p.add_count) addCount ,SUM(p.modify_count) modCount ,SUM(p.delete_count) delCount,SUM(p.replace_count) repCount,COUNT(p.author) commitCount FROM project_monitor_svn_config_log p LEFT JOIN project_monitor_b_units u ON (p.b_unit_id = u.b_unit_id) WHERE p.project_id=:projectId  ";
	    params.put("projectId", projectId);
	    if (StringUtils.isNotBlank(unitIds)) {
	        sql += "  AND p.b_unit_id IN(:unitIds)";
	        params.put("unitIds", CommonTools
	                .stringToObjectArr(unitIds, "@", Integer.class));
	    }
	    if (startTime != null) {
	        params.put("startTime", DateUtil.format(startTime));
	        sql += "  and DATE_FORMAT(p.operate_date,'%Y-%m-%d') >=:startTime";
	    }
	    if (endTime != null) {
	        params.put("endTime", DateUtil.format(endTime));
	        sql += "  and DATE_FORMAT(p.operate_date,'%Y-%m-%d') <=:endTime";
	    }
	    // Grouping by unit and author gives one bean per author per unit; the totals per unit are
	    // then computed in Java, not in SQL.
	    sql += " GROUP BY p.b_unit_id, p.author";
	    SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql);
	    sqlQuery.setProperties(params);
	    sqlQuery.setResultTransformer(Transformers
	            .aliasToBean(ProjectMonitorSvnLogBean.class));
	    // ------------------定义数据存放对象类型-------------
	    sqlQuery.addScalar("unitId", Hibernate.INTEGER);
	    sqlQuery.addScalar("unitName", Hibernate.STRING);
	    sqlQuery.addScalar("author", Hibernate.STRING);
	    sqlQuery.addScalar("addCount", Hibernate.INTEGER);
	    sqlQuery.addScalar("modCount", Hibernate.INTEGER);
	    sqlQuery.addScalar("delCount", Hibernate.INTEGER);
	    sqlQuery.addScalar("repCount", Hibernate.INTEGER);
	    sqlQuery.addScalar("commitCount", Hibernate.INTEGER);
	    List<ProjectMonitorSvnLogBean> list = WarningUtil.getListByCast(sqlQuery.list());
	    // HQL version of the distinct-unit lookup on the mapped ProjectMonitorSvnConfigLog entity;
	    // the parameter map from the SQL query is reused with the same keys.
	    String sql2 = "select DISTINCT(pc.id.projectMonitorBUnits.BUnitId)  from ProjectMonitorSvnConfigLog pc where pc.id.project.id=:projectId ";
	    params.put("projectId", projectId);
	    if (StringUtils.isNotBlank(unitIds)) {
	        sql2 += "  and pc.id.projectMonitorBUnits.BUnitId in(:unitIds)";
	        params.put("unitIds", CommonTools
	                .stringToObjectArr(unitIds, "@", Integer.class));
	    }
	    if (startTime != null) {
	        params.put("startTime", DateUtil.format(startTime));
	        sql2 += "  and  DATE_FORMAT(pc.operateDate,'%Y-%m-%d') >=:startTime";
	    }
	    if (endTime != null) {
	        params.put("endTime", DateUtil.format(endTime));
	        sql2 += "  and DATE_FORMAT(pc.operateDate,'%Y-%m-%d') <=:endTime";
	    }
	    List<Integer> bunit = commonDao
	            .findObjectsByQueryNamedParam(sql2, params, 0);
	    // ----------------------定义数据存放容器对象--------**-----------
	    List<ProjectMonitorReportBean> groups = new ArrayList<ProjectMonitorReportBean>();
	    for (Integer buId : bunit) {
	        ProjectMonitorReportBean rportBean = new ProjectMonitorReportBean();
	        int rows = 0;
	        int addCount = 0;
	        int modCount = 0;
	        int delCount = 0;
	        int repCount = 0;
	        int commitCount = 0;
	        List<ProjectMonitorSvnLogBean> beans = new ArrayList<ProjectMonitorSvnLogBean>();
	        // Author rows whose unit id is null are skipped by the null check, so they never reach
	        // a group.
	        for (ProjectMonitorSvnLogBean obj : list) {
	            // 按施工单位ID分组
	            if (obj.getUnitId() != null && obj.getUnitId().equals(buId)) {
	                rows++;
	                rportBean.setUnitName(obj.getUnitName());
	                // The sums unbox the Integer fields, so each aggregated column must come back
	                // non-null for these additions to work.
	                addCount +=obj.getAddCount();
	                modCount +=obj.getModCount();
	                delCount +=obj.getDelCount();
	                repCount +=obj.getRepCount();
	                commitCount +=obj.getCommitCount();
	                beans.add(obj);
	            }
	        }
	        // 插入该单位的合计行
            ProjectMonitorSvnLogBean bean = new ProjectMonitorSvnLogBean();
            bean.setAddCount(addCount);
            bean.setModCount(modCount);
            bean.setDelCount(delCount);
            bean.setRepCount(repCount);
            bean.setCommitCount(commitCount);
            beans.add(bean);
	        rportBean.setRows(rows);
	        rportBean.setBeans(beans);
	        rportBean.setUnitId(buId);
	        groups.add(rportBean);
	    }
	    sortReportBeans(groups);
	    return groups;

	}

	@Override
	public Object[] getSearchAnalysisPlanData(String unitIds, Date startTime,
            Date endTime, Integer projectId)  throws Exception{
	    List<ShowMonitorPlanBean> resultList = new ArrayList<ShowMonitorPlanBean>();
        Map<String, Object> params = new HashMap<String, Object>();

        
        // Builds planTimes, the list of yyyy-MM month keys from the start month to the end month
        // inclusive. Both dates must be non-null because Calendar.setTime and Date.before
        // dereference them. If startTime is after endTime in a later month, the list holds only
        // the start month.
        Calendar scalendar = Calendar.getInstance();
        scalendar.setTime(startTime);
        List<String> planTimes = new ArrayList<String>();
        planTimes.add(DateUtil.format(startTime, "yyyy-MM"));
        // Trace for a start in month M and an end in month M+2: M is added first; the loop then
        // adds M+1 and M+2, because a step that lands after endTime is still kept while it is in
        // the same month as endTime. The next step reaches M+3, which is not added, and the loop
        // ends since that date is neither before endTime nor in its month.
        while (startTime.before(endTime) || DateUtil.format(startTime, "yyyy-MM").equals(DateUtil.format(endTime, "yyyy-MM"))) {
            scalendar.add(Calendar.MONTH, 1);
            // Only the local reference is moved forward; getTime returns a new Date, so the
            // caller's startTime object is not changed.
            startTime = scalendar.getTime();
            if (startTime.after(endTime)) {
                if (DateUtil.format(startTime, "yyyy-MM").equals(DateUtil.format(endTime, "yyyy-MM"))) {                    
                    planTimes.add(DateUtil.format(startTime, "yyyy-MM"));
                }
            } else {
                planTimes.add(DateUtil.format(startTime, "yyyy-MM"));
            }
        }
	    String sql = "FROM ProjectMonitorPlan pmp ";
        sql += "WHERE DATE_FORMAT(pmp.planTime,'%Y-%m') in(:planTime) ";
        sql += "AND pmp.id.project.id=:projectId ";
        params.put("projectId", projectId);
        // The month keys are bound as an array to the in-list compared with
        // DATE_FORMAT(planTime,'%Y-%m'), so only plans dated in one of those months are loaded.
        params.put("planTime", planTimes.toArray());

	    if (StringUtils.isNotBlank(unitIds)) {
            sql += " AND pmp.id.projectMonitorBUnits.BUnitId in(:unitIds)";
            // Here the unit ids come from Utils.toIntegerArray on the split string rather than
            // CommonTools.stringToObjectArr, but the input is the same '@'-separated list.
            params.put("unitIds", Utils.toIntegerArray(unitIds.split("@")));
            
        }
        sql += " ORDER BY pmp.id.projectMonitorBUnits.BUnitId";
        List<ProjectMonitorPlan> bunit = commonDao.findObjectsByQueryNamedParam(sql, params, 0);
        
        // ----------------------定义数据存放容器对象-------------
        Map<String, List<MonitorPlanBena>> planMap = new HashMap<String, List<MonitorPlanBena>>(); 
        if(!bunit.isEmpty()){
            for(ProjectMonitorPlan pmp : bunit){
                String key = pmp.getId().getProjectMonitorBUnits().getUnitName();
                if(!planMap.containsKey(key)){
                    planMap.put(key, new ArrayList<MonitorPlanBena>());
                }
            }
            // ----------------------匹配所有时间段数据，替补空数据--------------
            for (String unitName : planMap.keySet()) {
                List<MonitorPlanBena> planBeanList = planMap.get(unitName);
                // Every unit gets exactly one MonitorPlanBena per month in planTimes, in month
                // order: either the combined plan for that month or a bean whose plan is null.
                for(int i = 0; i < planTimes.size(); i++){
                    String planTime = planTimes.get(i);
                    
                    boolean isAdd = true;
                    StringBuffer planContent = new StringBuffer();
                    StringBuffer planChanges = new StringBuffer();
                    StringBuffer planProgress = new StringBuffer();
                    ProjectMonitorPlan projectMonitorPlan = null;
                    for (ProjectMonitorPlan pmp : bunit) {
                        String uName = pmp.getId().getProjectMonitorBUnits().getUnitName();
                        String planMonth = DateUtil.format(pmp.getPlanTime(), "yyyy-MM");
                        // All plans of this unit in this month are merged; each field gets a
                        // "<br>" after it, and a null field is written as the text null by
                        // StringBuffer.append.
                        if(uName.equals(unitName) && planMonth.equals(planTime)){
                            projectMonitorPlan = pmp;
                            planContent.append(pmp.getPlanContent()).append("<br>");
                            planChanges.append(pmp.getPlanChanges()).append("<br>");
                            planProgress.append(pmp.getPlanProgress()).append("<br>");
                            isAdd = false;
                        }
                    }
                    // The merged texts are written back into the last matching plan entity, which
                    // then stands for the whole month; planContent is never empty after a match,
                    // so this branch runs exactly when isAdd is false.
                    if(planContent.length() >0 && projectMonitorPlan != null){
                        projectMonitorPlan.setPlanContent(planContent.toString());
                        projectMonitorPlan.setPlanChanges(planChanges.toString());
                        projectMonitorPlan.setPlanProgress(planProgress.toString());
                        MonitorPlanBena planBean = new MonitorPlanBena();
                        planBean.setDate(planTime);
                        planBean.setPlan(projectMonitorPlan);
                        planBeanList.add(planBean);
                    }
                    if(isAdd){
                        MonitorPlanBena planBean = new MonitorPlanBena();
                        planBean.setDate(planTime);
                        planBean.setPlan(null);
                        planBeanList.add(planBean);
                    }
                    
                }
            }
            
            // ----------------------组装结果数组--------------
            for (String unitName : planMap.keySet()) {
                List<MonitorPlanBena> planBeanList = planMap.get(unitName);
                ShowMonitorPlanBean showBean = new ShowMonitorPlanBean();
                showBean.setBeanList(planBeanList);
                showBean.setUnitName(unitName);
                resultList.add(showBean);
            }

        }
	    // Returns two elements: the per-unit month lists and planTimes. planTimes is filled even
	    // when no plans were found, so the caller can still draw the month columns over an empty
	    // list.
	    return new Object[]{resultList,planTimes};
	}	

	/**
	 * Returns every commit log row of one unit within the optional day range, ordered by
	 * configuration item, author and version, together with the unit's name loaded by primary key
	 * as a two-element array.
	 */
	@Override
	public Object[] showReportByUnit(Integer projectId, int unitId, Date startTime, Date endTime) {
		String sql = "SELECT * FROM project_monitor_svn_config_log pl WHERE pl.project_id=:projectId AND pl.b_unit_id=:unitId";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("projectId",projectId);
		params.put("unitId", unitId);
		if (startTime != null) {
			params.put("startTime", DateUtil.format(startTime));
			sql += "  AND DATE_FORMAT(pl.operate_date,'%Y-%m-%d') >=:startTime";
		}
		if (endTime != null) {
			params.put("endTime", DateUtil.format(endTime));
			sql += "  AND DATE_FORMAT(pl.operate_date,'%Y-%m-%d') <=:endTime";
		}
		sql+=" ORDER BY  pl.configuration_item, pl.author,pl.configuration_version";
		SQLQuery sqlQuery= commonDao.findObjectsBySQL(sql);
		sqlQuery.setProperties(params);
        sqlQuery.addEntity(ProjectMonitorSvnConfigLog.class);
        List<ProjectMonitorSvnConfigLog> list =  WarningUtil.getListByCast(sqlQuery.list());
        ProjectMonitorBUnits unit = commonDao.getObject(unitId, ProjectMonitorBUnits.class);
		return new Object[]{list,unit.getUnitName()};
	}
	
	@Override
    public List<Integer> getBunitIdList(Integer projectId)
            throws Exception {
        // Ids of every unit defined for the project, read from the unit table rather than from any
        // report data.
        List<Integer> bunit = commonDao
                .findObjectsByQuery("SELECT pb.BUnitId FROM ProjectMonitorBUnits pb WHERE pb.projectId=?", projectId, 0);
        return bunit;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public DefaultCategoryDataset getLogReportPieData(Integer projectId, String unitIds, Date startTime,
            Date endTime) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        // --------------------------拼接SQL------------------
        String sql = "SELECT u.unit_name unitName, COUNT(p.author) commitCount FROM project_monitor_svn_config_log p LEFT JOIN project_monitor_b_units u ON (p.b_unit_id = u.b_unit_id) WHERE p.project_id=:projectId  ";
        params.put("projectId", projectId);
        if (StringUtils.isNotBlank(unitIds)) {
            sql += "  AND p.b_unit_id IN(:unitIds)";
            params.put("unitIds", CommonTools
                    .stringToObjectArr(unitIds, "@", Integer.class));
        }
        if (startTime != null) {
            params.put("startTime", DateUtil.format(startTime));
            sql += "  and DATE_FORMAT(p.operate_date,'%Y-%m-%d') >=:startTime";
        }
        if (endTime != null) {
            params.put("endTime", DateUtil.format(endTime));
            sql += "  and DATE_FORMAT(p.operate_date,'%Y-%m-%d') <=:endTime";
        }
        sql += " GROUP BY p.b_unit_id";
        SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql);
        sqlQuery.setProperties(params);
        sqlQuery.setResultTransformer(Transformers
                .aliasToBean(ProjectMonitorSvnLogBean.class));
        // ------------------定义数据存放对象类型-------------
        sqlQuery.addScalar("unitName", Hibernate.STRING);
        sqlQuery.addScalar("commitCount", Hibernate.INTEGER);
        List<ProjectMonitorSvnLogBean> list = WarningUtil.getListByCast(sqlQuery.list());
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();      
        if(!list.isEmpty()){
            for (int i = 0; i < list.size(); i++) {                
                ProjectMonitorSvnLogBean res = list.get(i);
                // The row key combines name and count, so the legend shows it; for example unit A
                // with 12 rows stores 12 under row "A(12)" and column "A". String.valueOf writes a
                // null name as null in the row key.
                dataset.setValue(res.getCommitCount(), new StringBuilder(String.valueOf(res.getUnitName()))
                .append("(").append(res.getCommitCount()).append(")")
                .toString(), res.getUnitName());
            }
            // The same dataset object is returned whether or not rows were found; without rows it
            // is simply empty.
            return dataset;
        }
        return dataset;
    }

    @Override
    public Object[] showReportByAuthor(Integer projectId, int unitId, Date startTime,
            Date endTime, String author) throws Exception {
        String sql = "SELECT * FROM project_monitor_svn_config_log pl WHERE pl.project_id=:projectId AND pl.b_unit_id=:unitId AND pl.author=:author";
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("projectId",projectId);
        params.put("unitId", unitId);
        params.put("author", author);

        if (startTime != null) {
            params.put("startTime", DateUtil.format(startTime));
            sql += "  AND DATE_FORMAT(pl.operate_date,'%Y-%m-%d') >=:startTime";
        }
        if (endTime != null) {
            params.put("endTime", DateUtil.format(endTime));
            sql += "  AND DATE_FORMAT(pl.operate_date,'%Y-%m-%d') <=:endTime";
        }
        sql+=" ORDER BY pl.configuration_item,pl.configuration_version, pl.author,pl.operate_date DESC";
        SQLQuery sqlQuery= commonDao.findObjectsBySQL(sql);
        sqlQuery.setProperties(params);
        sqlQuery.addEntity(ProjectMonitorSvnConfigLog.class);
        List<ProjectMonitorSvnConfigLog> list =  WarningUtil.getListByCast(sqlQuery.list());
        ProjectMonitorBUnits unit = commonDao.getObject(unitId, ProjectMonitorBUnits.class);
        return new Object[]{list,unit.getUnitName(),author};
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public DefaultCategoryDataset getLogReportSeriesData(Integer projectId, String unitIds, Date startTime,
            Date endTime) throws Exception {
        // Builds one series per unit with a commit count for every month from the start month to
        // the end month, writing zero where a unit has no commits. The query rows must be ordered
        // by unit name and then month, because startTime is reused as a month cursor that only
        // moves forward within a unit.
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        String unitName = "";
        Map<String, Object> params = new HashMap<String, Object>();
        // --------------------------拼接SQL------------------
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT DATE_FORMAT(pl.operate_date,'%Y-%m') commit_month,");
        sql.append(" COUNT(pl.configuration_version) commit_num  ,pb.unit_name unitName");
        sql.append(" FROM project_monitor_svn_config_log pl LEFT JOIN project_monitor_b_units pb");
        sql.append(" ON (pl.b_unit_id = pb.b_unit_id)  WHERE pl.project_id =:projectId");
        if (StringUtils.isNotBlank(unitIds)) {
            sql.append(" AND pl.b_unit_id in(:unitIds) ");
            params.put("unitIds", CommonTools.stringToObjectArr(unitIds, "@", Integer.class));
        }
        // The bounds are bound unconditionally and compared at month granularity, so both dates
        // must be non-null; every commit in the start or end month counts.
        sql.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m') >=:startTime");
        sql.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m') <=:endTime");
        sql.append(" GROUP BY pb.unit_name,commit_month");
        sql.append(" ORDER BY pb.unit_name,commit_month");
        
        params.put("projectId", projectId);
        params.put("startTime", DateUtil.format(startTime,"yyyy-MM"));
        params.put("endTime", DateUtil.format(endTime,"yyyy-MM"));        
        
        SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql.toString());
        sqlQuery.setProperties(params);
        sqlQuery.addScalar("commit_month", Hibernate.STRING);
        sqlQuery.addScalar("commit_num", Hibernate.INTEGER);
        sqlQuery.addScalar("unitName", Hibernate.STRING);
        
        // Each row is [month text, count, unit name], typed by the addScalar calls above.
        List<Object[]> list =  WarningUtil.getListByCast(sqlQuery.list());
        if(!list.isEmpty()){
            DateFormat df = new SimpleDateFormat("yyyy-MM"); 
            // The cursor's original value is kept so that every unit after the first can restart
            // from the same starting point.
            Date seriesStart = startTime;
            for (int i = 0; i < list.size(); i++) {
                Object[] res = list.get(i);
                String commit_month = (String)res[0];
                int commit_num = (Integer)res[1];
                String rowUnitName = (String)res[2];
                // A new unit first gives its predecessor zeros for the remaining months, then
                // restarts the month cursor.
                if (i > 0 && !StringUtils.equals(rowUnitName, unitName)) {
                    while (startTime.before(endTime)) {
                        dataset.setValue(0, unitName, DateUtil.format(startTime,"yyyy-MM"));
                        Calendar c = Calendar.getInstance();
                        c.setTime(startTime);
                        c.add(Calendar.MONTH, 1);
                        startTime = c.getTime();
                    }
                    startTime = seriesStart;
                }
                unitName = rowUnitName;
                Date date = df.parse(commit_month);
                // A parsed month is the first of that month at midnight. Trace with startTime in
                // the middle of month M and the first row in M+2: zeros go to M and M+1, the
                // cursor reaches the middle of M+2, which is not before the first of M+2, so the
                // loop stops and M+2 gets the real count.
                while (date.after(startTime)) {
                    dataset.setValue(0, unitName, DateUtil.format(startTime,"yyyy-MM"));
                    Calendar c = Calendar.getInstance();
                    c.setTime(startTime);
                    c.add(Calendar.MONTH, 1);
                    startTime = c.getTime();
                }
                dataset.setValue(commit_num, unitName, commit_month);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.MONTH, 1);
                // After a row the cursor jumps to the first of the following month, so the next
                // row's gap is filled from there.
                startTime = c.getTime();
            }            
          // Months after the last row get zeros while the cursor is strictly before endTime.
          // Because the first series writes every month from the start onward in order, the
          // dataset's column keys are created in month order for all series.
          while (startTime.before(endTime)) {
              dataset.setValue(0, unitName, DateUtil.format(startTime,"yyyy-MM"));
              Calendar c = Calendar.getInstance();
              c.setTime(startTime);
              c.add(Calendar.MONTH, 1);
              startTime = c.getTime();
          }                                                                                    
          return dataset;
        }
        return dataset;
    }





	/**
	 * 获取各个合作单位提交日志按日统计的报表数据
	 * @param projectId
	 * @param unitIds
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws Exception
	 */
	@Override
	public DefaultCategoryDataset getUnitReportDataByDay(Integer projectId, String unitIds, Date startTime, Date endTime) throws Exception {
		// Same cursor scheme as the monthly series, but per day and per unit. Any exception,
		// including a failed date parse, is caught and printed, and the dataset filled up to that
		// point is returned.
		DefaultCategoryDataset data  = new DefaultCategoryDataset();
		String series = "";
		try{
			Map<String,Object> paramsMap = new HashMap<String,Object>();
			//选出每个单位按日统计的日志数据
			StringBuffer hql = new StringBuffer();
			hql.append( " SELECT DATE_FORMAT(pl.operate_date,'%Y-%m-%d') commit_month,");
			hql.append( " COUNT(pl.configuration_version) commit_num  ,pb.unit_name unitName" );

			hql.append( " FROM project_monitor_svn_config_log pl LEFT JOIN project_monitor_b_units pb" );
			hql.append( " ON (pl.b_unit_id = pb.b_unit_id)  WHERE pl.project_id =:projectId" );
			//unitIds过滤
			if(StringUtils.isNotBlank(unitIds)){
				hql.append(" AND pl.b_unit_id in(:unitIds) ") ;
				paramsMap.put("unitIds", CommonTools.stringToObjectArr(unitIds, "@",Integer.class));
			}
			hql.append( " AND  DATE_FORMAT(pl.operate_date,'%Y-%m-%d') >=:startTime" );
			hql.append( " AND  DATE_FORMAT(pl.operate_date,'%Y-%m-%d') <=:endTime" );
			hql.append( " GROUP BY pb.unit_name,commit_month" );
			hql.append( " ORDER BY pb.unit_name,commit_month" );
			paramsMap.put("projectId",projectId);
			// Both dates are formatted unconditionally, so callers must pass non-null bounds; the
			// query compares whole days.
			paramsMap.put("startTime",DateUtil.format(startTime,"yyyy-MM-dd"));
			paramsMap.put("endTime",DateUtil.format(endTime,"yyyy-MM-dd"));
			SQLQuery query = commonDao.findObjectsBySQL(hql.toString());
			query.setProperties(paramsMap);
			query.addScalar("commit_month",Hibernate.STRING);
			query.addScalar("commit_num",Hibernate.INTEGER);
			query.addScalar("unitName",Hibernate.STRING);
			List<Object[]> activeunitReportList = WarningUtil.getListByCast(query.list());
			//填充这部分数据
			if(!activeunitReportList.isEmpty()){
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date seriesStart = startTime;
				for (int k = 0; k < activeunitReportList.size(); k++) {

					Object[] activeunitReporObjects = activeunitReportList.get(k);
					String commitDate = (String)activeunitReporObjects[0];
					int num =(Integer)activeunitReporObjects[1];
					String rowSeries = (String)activeunitReporObjects[2];
					// A new unit first gives its predecessor zeros for the remaining days, then
					// restarts the day cursor.
					if(k > 0 && !StringUtils.equals(rowSeries, series)){
						Calendar unitEnd = Calendar.getInstance();
						unitEnd.setTime(endTime);
						unitEnd.add(Calendar.DATE, 1);
						while(startTime.before(unitEnd.getTime())){
							data.setValue(0,series,DateUtil.format(startTime,"yyyy-MM-dd"));
							Calendar calander = Calendar.getInstance();
							calander.setTime(startTime);
							calander.add(Calendar.DATE, 1);
							startTime = calander.getTime();
						}
						startTime = seriesStart;
					}
					series = rowSeries;
					// Trace with start on day D and end on day D+2, both at midnight, and one row
					// of 4 on D+1: D gets 0, D+1 gets 4, the cursor moves to D+2, and the tail
					// fill against D+3 gives D+2 a 0.
					Date temDate = df.parse(commitDate);
					while(temDate.after(startTime)){
						data.setValue(0,series,DateUtil.format(startTime,"yyyy-MM-dd"));
						//更新日期
						Calendar calander = Calendar.getInstance();
						calander.setTime(startTime);
						calander.add(Calendar.DATE, 1);
						startTime = calander.getTime();
					}
					data.setValue(num,series, commitDate);

					Calendar calander = Calendar.getInstance();
					calander.setTime(temDate);
					calander.add(Calendar.DATE, 1);
					startTime = calander.getTime();
				}
				//补齐最后几天没有日志提交的记录
				Calendar calanderE = Calendar.getInstance();
				calanderE.setTime(endTime);
				calanderE.add(Calendar.DATE, 1);
				// endTime itself is moved forward only after the loop, so the unit-change fills
				// above still see the original end day through their own Calendar copy.
				endTime = calanderE.getTime();
				while(startTime.before(endTime)){
					data.setValue(0,series,DateUtil.format(startTime,"yyyy-MM-dd"));
					//更新日期
					Calendar calander = Calendar.getInstance();
					calander.setTime(startTime);
					calander.add(Calendar.DATE, 1);
					startTime = calander.getTime();
				}
				return data;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取某个员工的一段时间内提交日志的情况  
	 * @param projectId
	 * @param startTime
	 * @param endTime
	 * @param author
	 * @param unitId
	 * @return
	 * @throws Exception
	 */
	@Override
	public DefaultCategoryDataset getPersonLogReportSeriesData(Integer projectId, String unitId, String author, Date startTime,
			Date endTime) throws Exception{
		// One series keyed by the author's name with daily counts from the start day through the
		// end day. unitId is optional here; if given it must be a single numeric id, otherwise
		// Integer.valueOf throws and the catch returns an empty dataset.
		DefaultCategoryDataset data  = new DefaultCategoryDataset();
		try{
			String series =author;
			Map<String,Object> paramsMap = new HashMap<String,Object>();
			//选出每个员工按日统计的日志数据
			StringBuffer hql = new StringBuffer();
			hql.append("SELECT DATE_FORMAT(pl.operate_date,'%Y-%m-%d') commit_month,COUNT(pl.configuration_version) commit_num  ");
			hql.append( "FROM project_monitor_svn_config_log pl  WHERE pl.project_id =:projectId" );
			//unitId过滤
			if(StringUtils.isNotBlank(unitId)){
				hql.append(" AND pl.b_unit_id =:unitIds ") ;
				paramsMap.put("unitIds", Integer.valueOf(unitId));
			}
			hql.append( " AND pl.author=:author " );
			paramsMap.put("author", author);
			hql.append( " AND  DATE_FORMAT(pl.operate_date,'%Y-%m-%d') >=:startTime" );
			hql.append( " AND  DATE_FORMAT(pl.operate_date,'%Y-%m-%d') <=:endTime" );
			hql.append( " GROUP BY commit_month" );
			paramsMap.put("projectId",projectId);
			paramsMap.put("startTime",DateUtil.format(startTime,"yyyy-MM-dd"));
			paramsMap.put("endTime",DateUtil.format(endTime,"yyyy-MM-dd"));
			SQLQuery query = commonDao.findObjectsBySQL(hql.toString());
			query.setProperties(paramsMap);
			query.addScalar("commit_month",Hibernate.STRING);
			query.addScalar("commit_num",Hibernate.INTEGER);
			List<Object[]> activeunitReportList = WarningUtil.getListByCast(query.list());
			//填充这部分数据
			if(!activeunitReportList.isEmpty()){
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				for (int k = 0; k < activeunitReportList.size(); k++) {

					Object[] activeunitReporObjects = activeunitReportList.get(k);
					String commitDate = (String)activeunitReporObjects[0];
					int num =(Integer)activeunitReporObjects[1];
					Date temDate = df.parse(commitDate);

					//如果该日之前无提交数据，将之前的提交数据补0
					while(temDate.after(startTime)){
						data.setValue(0,series,DateUtil.format(startTime,"yyyy-MM-dd"));
						//更新日期
						Calendar calander = Calendar.getInstance();
						calander.setTime(startTime);
						calander.add(Calendar.DATE, 1);
						startTime = calander.getTime();
					}
					data.setValue(num,series, commitDate);

					Calendar calander = Calendar.getInstance();
					calander.setTime(temDate);
					calander.add(Calendar.DATE, 1);
					startTime = calander.getTime();
				}
				//补齐最后几天没有日志提交的记录
				Calendar calanderE = Calendar.getInstance();
				calanderE.setTime(endTime);
				calanderE.add(Calendar.DATE, 1);
				// endTime plus one day makes the end day itself part of the zero fill when it has
				// no commits.
				endTime = calanderE.getTime();
				while(startTime.before(endTime)){
					data.setValue(0,series,DateUtil.format(startTime,"yyyy-MM-dd"));
					//更新日期
					Calendar calander = Calendar.getInstance();
					calander.setTime(startTime);
					calander.add(Calendar.DATE, 1);
					startTime = calander.getTime();
				}
				return data;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * 复杂问题柱状图-按合作单位
	 * @param projectId
	 * @param unitId
	 * @param startTime
	 * @param endTime
	 * @throws Exception 
	 */
	@Override
	public DefaultCategoryDataset getTicketBarChartData(Integer projectId,String unitId,
			Date startTime, Date endTime) throws Exception {
		//新发现
		DefaultCategoryDataset barData = new DefaultCategoryDataset();
		// Three values per unit for the bar chart: the series are the labels 新发现, 已解决 and 遗留 and
		// the columns are unit names. Each value is the sum of the five severity buckets. The same
		// severity and status rules as the ticket table apply, and paramsMap is shared across the
		// three queries because setProperties binds only the names each query uses.
		Map<String,Object> paramsMap = new HashMap<>();
		String newTicketSql = "SELECT t.b_unit_id unitId,pb.unit_name unitName,'新发现' AS ticketType,SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) count1,SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) count2,SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) count3,SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) count4,SUM(CASE WHEN t.severity_id >4 THEN 1 ELSE 0 END) count5 FROM project_monitor_ticket t LEFT JOIN project_monitor_b_units pb ON (t.b_unit_id = pb.b_unit_id)  WHERE t.project_id =:projectId ";
		paramsMap.put("projectId",projectId);
		if(StringUtils.isNotBlank(unitId)){
			newTicketSql += "  AND t.b_unit_id IN(:unitIds)";
			paramsMap.put("unitIds", CommonTools.stringToObjectArr(unitId, "@",Integer.class));
		}
		if(startTime != null){
			paramsMap.put("startTime", DateUtil.format(startTime));
			newTicketSql += "  and DATE_FORMAT(t.born_time,'%Y-%m-%d') >=:startTime";
		}
		if(endTime != null){
			paramsMap.put("endTime", DateUtil.format(endTime));
			newTicketSql += "  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime";
		}
		String newTicketGroupSql = newTicketSql + " GROUP BY t. b_unit_id ";
		SQLQuery newTicketCountQuery = commonDao.findObjectsBySQL(newTicketGroupSql);
		newTicketCountQuery.setProperties(paramsMap);
		newTicketCountQuery.setResultTransformer(Transformers.aliasToBean(TicketCountBean.class));
		newTicketCountQuery.addScalar("unitId", Hibernate.INTEGER);
		newTicketCountQuery.addScalar("unitName", Hibernate.STRING);
		newTicketCountQuery.addScalar("ticketType", Hibernate.STRING);
		newTicketCountQuery.addScalar("count1", Hibernate.INTEGER);
		newTicketCountQuery.addScalar("count2", Hibernate.INTEGER);
		newTicketCountQuery.addScalar("count3", Hibernate.INTEGER);
		newTicketCountQuery.addScalar("count4", Hibernate.INTEGER);
		newTicketCountQuery.addScalar("count5", Hibernate.INTEGER);
		List<TicketCountBean>  newTicketCountList = WarningUtil.getListByCast(newTicketCountQuery.list());
		if(!newTicketCountList.isEmpty()){
			for(TicketCountBean newTicketCount : newTicketCountList){
				// addValue with an existing series and unit name replaces the earlier value, so
				// two units with the same name end up as one bar per series.
				barData.addValue(newTicketCount.getCount1()+newTicketCount.getCount2()+newTicketCount.getCount3()+newTicketCount.getCount4()+newTicketCount.getCount5(),"新发现" ,newTicketCount.getUnitName()); 
			}
		}

		//已解决
		String closedSql = "SELECT t.b_unit_id unitId,pb.unit_name unitName,'已解决' AS ticketType,SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) count1,SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) count2,SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) count3,SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) count4,SUM(CASE WHEN t.severity_id >4 THEN 1 ELSE 0 END) count5 FROM project_monitor_ticket t LEFT JOIN project_monitor_b_units pb ON (t.b_unit_id = pb.b_unit_id)  WHERE t.project_id =:projectId AND t.status_id=3 ";
		paramsMap.put("projectId",projectId);
		if(StringUtils.isNotBlank(unitId)){
			closedSql += "  AND t.b_unit_id IN(:unitIds)";
			paramsMap.put("unitIds", CommonTools.stringToObjectArr(unitId, "@",Integer.class));
		}
		// Both bounds are put into the map unconditionally here, since the resolved query always
		// compares the dispose day with both.
		paramsMap.put("startTime", DateUtil.format(startTime));
		closedSql += "  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime";
		paramsMap.put("endTime", DateUtil.format(endTime));
		String closedGroupSql = closedSql + "  and DATE_FORMAT(t.dispose_time,'%Y-%m-%d') <=:endTime and DATE_FORMAT(t.dispose_time,'%Y-%m-%d') >=:startTime  GROUP BY t. b_unit_id ";
		SQLQuery closedTicketCountQuery = commonDao.findObjectsBySQL(closedGroupSql);
		closedTicketCountQuery.setProperties(paramsMap);
		closedTicketCountQuery.setResultTransformer(Transformers.aliasToBean(TicketCountBean.class));
		closedTicketCountQuery.addScalar("unitId", Hibernate.INTEGER);
		closedTicketCountQuery.addScalar("unitName", Hibernate.STRING);
		closedTicketCountQuery.addScalar("ticketType", Hibernate.STRING);
		closedTicketCountQuery.addScalar("count1", Hibernate.INTEGER);
		closedTicketCountQuery.addScalar("count2", Hibernate.INTEGER);
		closedTicketCountQuery.addScalar("count3", Hibernate.INTEGER);
		closedTicketCountQuery.addScalar("count4", Hibernate.INTEGER);
		closedTicketCountQuery.addScalar("count5", Hibernate.INTEGER);
		List<TicketCountBean>  closedTicketCountList = WarningUtil.getListByCast(closedTicketCountQuery.list());
		if(!closedTicketCountList.isEmpty()){
			for(TicketCountBean closedTicketCount : closedTicketCountList){
				barData.addValue(closedTicketCount.getCount1()+closedTicketCount.getCount2()+closedTicketCount.getCount3()+closedTicketCount.getCount4()+closedTicketCount.getCount5(),"已解决" ,closedTicketCount.getUnitName()); 
			}
		}

		//遗留
		String carriedSql = "SELECT t.b_unit_id unitId,pb.unit_name unitName,'遗留' AS ticketType,SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) count1,SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) count2,SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) count3,SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) count4,SUM(CASE WHEN t.severity_id >4 THEN 1 ELSE 0 END) count5 FROM project_monitor_ticket t LEFT JOIN project_monitor_b_units pb ON (t.b_unit_id = pb.b_unit_id)  WHERE t.project_id =:projectId ";
		paramsMap.put("projectId",projectId);
		if(StringUtils.isNotBlank(unitId)){
			carriedSql += "  AND t.b_unit_id IN(:unitIds)";
			paramsMap.put("unitIds", CommonTools.stringToObjectArr(unitId, "@",Integer.class));
		}
		// The legacy rule has no lower bound: every ticket born on or before the end day whose
		// status_id is not 3 counts, however old it is.
		String carriedGroupSql = carriedSql + "  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime  AND t.status_id != 3  GROUP BY t. b_unit_id ";
		paramsMap.put("endTime", DateUtil.format(endTime));
		SQLQuery carriedTicketCountQuery = commonDao.findObjectsBySQL(carriedGroupSql);
		carriedTicketCountQuery.setProperties(paramsMap);
		carriedTicketCountQuery.setResultTransformer(Transformers.aliasToBean(TicketCountBean.class));
		carriedTicketCountQuery.addScalar("unitId", Hibernate.INTEGER);
		carriedTicketCountQuery.addScalar("unitName", Hibernate.STRING);
		carriedTicketCountQuery.addScalar("ticketType", Hibernate.STRING);
		carriedTicketCountQuery.addScalar("count1", Hibernate.INTEGER);
		carriedTicketCountQuery.addScalar("count2", Hibernate.INTEGER);
		carriedTicketCountQuery.addScalar("count3", Hibernate.INTEGER);
		carriedTicketCountQuery.addScalar("count4", Hibernate.INTEGER);
		carriedTicketCountQuery.addScalar("count5", Hibernate.INTEGER);
		List<TicketCountBean>  carriedTicketCountList = WarningUtil.getListByCast(carriedTicketCountQuery.list());
		if(!carriedTicketCountList.isEmpty()){
			for(TicketCountBean carriedTicketCount : carriedTicketCountList){
				barData.addValue(carriedTicketCount.getCount1()+carriedTicketCount.getCount2()+carriedTicketCount.getCount3()+carriedTicketCount.getCount4()+carriedTicketCount.getCount5() ,"遗留" ,carriedTicketCount.getUnitName());
			}
		}
		return barData;
	}

	/**
	 * 新发现、已解决、遗留的问题数量的按月填充数据
	 * @param projectId
	 * @param unitId
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws Exception 
	 */
	@Override
	public DefaultCategoryDataset getTicketReportSeriesData(Integer projectId, String unitId, Date startTime,
			Date endTime) throws Exception{
		// Builds three monthly series for one unit: tickets born in each month, tickets with
		// status_id 3 disposed in each month, and a running remainder. Any exception is printed
		// and the series filled so far is returned.
		String newTicketSeries = "新发现";
		String closedTicketSeries = "已解决";
		String remainingTicketSeries = "遗留数量";
		DefaultCategoryDataset timeSeriesData  = new DefaultCategoryDataset();
		try{

			StringBuffer hql = new StringBuffer();
			// A left join of born-per-month to disposed-per-month, unioned with the matching right
			// join, yields every month that has either born or disposed tickets. Months in both
			// halves produce identical rows, which UNION collapses into one.
			hql.append( " select openTicket.open_month,openTicket.opentotal,closeTicket.closetotal from (" );
			// The project id and the month bounds are written into the SQL text itself, while the
			// unit id is bound by name; the bounds are yyyy-MM strings, so whole months are
			// compared.
			hql.append( " select DATE_FORMAT(born_time,'%Y-%m') open_month,count(monitor_ticket_uid) opentotal from project_monitor_ticket where project_monitor_ticket.project_id ="+projectId+"  AND project_monitor_ticket.b_unit_id =:unitId  AND  DATE_FORMAT(born_time,'%Y-%m') >='"+DateUtil.format(startTime,"yyyy-MM")+"' AND  DATE_FORMAT(born_time,'%Y-%m') <='"+DateUtil.format(endTime,"yyyy-MM")+"' group by open_month) openTicket" );
			hql.append( " left outer join(select DATE_FORMAT(dispose_time,'%Y-%m') close_month,count(monitor_ticket_uid) closetotal from project_monitor_ticket where project_monitor_ticket.status_id = 3 and project_monitor_ticket.project_id ="+projectId+"  AND project_monitor_ticket.b_unit_id =:unitId AND  DATE_FORMAT(dispose_time,'%Y-%m') >='"+DateUtil.format(startTime,"yyyy-MM")+"' AND  DATE_FORMAT(dispose_time,'%Y-%m') <='"+DateUtil.format(endTime,"yyyy-MM")+"'" );
			hql.append( " group by close_month) closeTicket on openTicket.open_month = closeTicket.close_month" );
			hql.append( " union " );
			hql.append( " select closeTicket.close_month,openTicket.opentotal,closeTicket.closetotal from (" );
			hql.append( " select DATE_FORMAT(born_time,'%Y-%m') open_month,count(monitor_ticket_uid) opentotal from project_monitor_ticket where project_monitor_ticket.project_id ="+projectId+" AND project_monitor_ticket.b_unit_id =:unitId AND  DATE_FORMAT(born_time,'%Y-%m') >='"+DateUtil.format(startTime,"yyyy-MM")+"' AND  DATE_FORMAT(born_time,'%Y-%m') <='"+DateUtil.format(endTime,"yyyy-MM")+"'" );
			hql.append( " group by open_month) openTicket right outer join(" );
			hql.append( " select DATE_FORMAT(dispose_time,'%Y-%m') close_month,count(monitor_ticket_uid) closetotal from project_monitor_ticket where project_monitor_ticket.status_id = 3 and project_monitor_ticket.project_id ="+projectId+" AND project_monitor_ticket.b_unit_id =:unitId AND  DATE_FORMAT(dispose_time,'%Y-%m') >='"+DateUtil.format(startTime,"yyyy-MM")+"' AND  DATE_FORMAT(dispose_time,'%Y-%m') <='"+DateUtil.format(endTime,"yyyy-MM")+"'" );
			hql.append( " group by close_month) closeTicket on openTicket.open_month = closeTicket.close_month" );
			hql.append( " order by 1" );
			SQLQuery query  = commonDao.findObjectsBySQL(hql.toString());
			// The unit id arrives as a String and is bound with setString, and the same name is
			// used in all four subqueries.
			query.setString("unitId", unitId);

			List<Object[]> grossSearchObjectsList =WarningUtil.getListByCast(query.list());
			int remainingProblemsNumber = 0;
			for (Object[] object : grossSearchObjectsList) {
				int ticketNumber = 0;
				int closeTicketNumber = 0;
				// A null count means that month only exists on one side of the join, so it is
				// counted as zero.
				if(object[1]!=null){
					ticketNumber = Integer.valueOf(object[1].toString());
				}
				if(object[2]!=null){
					closeTicketNumber = Integer.valueOf(object[2].toString());
				}
				// The remainder starts at zero for the first month in range and carries forward in
				// query order (order by 1, the month). Example: month one with 5 born and 2
				// disposed gives 3; month two with 1 born and 4 disposed gives 3 + 1 - 4 = 0.
				remainingProblemsNumber = remainingProblemsNumber + ticketNumber - closeTicketNumber;
				timeSeriesData.setValue(ticketNumber, newTicketSeries, object[0].toString());
				timeSeriesData.setValue(closeTicketNumber, closedTicketSeries, object[0].toString());
				timeSeriesData.setValue(remainingProblemsNumber, remainingTicketSeries, object[0].toString());
			}
			return  timeSeriesData;
		}catch(Exception e){
			e.printStackTrace();
		}
		return  timeSeriesData;
	}





    /**
     * Drill-down list for one unit and one severity_id. The type code picks the rule: "new" means
     * born within the range, "close" means status 3, born by the end day and disposed within the
     * range, and any other value means not status 3 and born by the end day. startTime is only
     * bound for the first two, because the legacy rule has no lower bound.
     */
    @Override
    public JsonPage showTicketInfoForType(Integer projectId, int bUnitId, Date startDate, Date endDate, String type,short severityId) throws Exception {
        List<ProjectMonitorTicket> ticketList = new ArrayList<>();
        Map<String,Object> args = new HashMap<String, Object>();
        args.put("projectId", projectId);
        args.put("unitId", bUnitId);

        args.put("endTime", DateUtil.format(endDate));
        args.put("severityId",severityId);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT *  FROM project_monitor_ticket t  WHERE t.project_id =:projectId AND t.b_unit_id =:unitId AND t.severity_id=:severityId");

        if("new".equals(type)){
            args.put("startTime", DateUtil.format(startDate));
            sql.append("  AND DATE_FORMAT(t.born_time,'%Y-%m-%d')>=:startTime  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime");
        }else if("close".equals(type)){
            args.put("startTime", DateUtil.format(startDate));
            sql.append("  AND t.status_id=3  AND DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime  AND DATE_FORMAT(t.dispose_time,'%Y-%m-%d') <=:endTime AND DATE_FORMAT(t.dispose_time,'%Y-%m-%d') >=:startTime");
        }else{
            sql.append(" AND  DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime  AND t.status_id != 3 ");
        }

        // Rows are ordered by status name, then type name, then dispose time newest first.
        sql.append(" ORDER BY t.status_name,t.type_name,t.dispose_time DESC");
        SQLQuery query = commonDao.findObjectsBySQL(sql.toString());
        query.setProperties(args);
        query.addEntity(ProjectMonitorTicket.class);
        ticketList=WarningUtil.getListByCast(query.list());
        JsonPage jsonPage = new JsonPage();
        jsonPage.setRoot(ticketList);
        return jsonPage;
    }

    @Override
    public List<ShowProjectNodesBean> getSearchAnalysisNodeData(String bUnitIds, Date startDate, Date endDate, Integer projectId) throws Exception {
        // Lists milestone tasks whose planned finish day lies within the range, grouped by unit
        // name. Both dates are formatted unconditionally, so callers must supply them. Each task
        // also gets a numbered list of its attached files as HTML in fileLink.
        Map<String,Object> args=new HashMap<>();
        StringBuffer nodeSql=new StringBuffer();
        nodeSql.append("SELECT * FROM project_monitor_task pmt WHERE pmt.project_id=:projectId ");
        nodeSql.append("AND DATE_FORMAT(pmt.plan_finish_time,'%Y-%m-%d') <=:endTime ");
        nodeSql.append(" AND DATE_FORMAT(pmt.plan_finish_time,'%Y-%m-%d') >=:startTime ");
        nodeSql.append(" AND pmt.is_milestone = true ");
        args.put("startTime", DateUtil.format(startDate));
        args.put("endTime",DateUtil.format(endDate));
        args.put("projectId",projectId);
        if(StringUtils.isNotBlank(bUnitIds)){
            nodeSql.append(" AND pmt.b_unit_id in (:unitIds) ");
            args.put("unitIds",CommonTools.stringToObjectArr(bUnitIds,"@",Integer.class));
        }
        // Ordering by planned finish time, then status name, keeps each unit's task list in that
        // order, because tasks are appended to their group while this list is walked.
        nodeSql.append(" ORDER BY  pmt.plan_finish_time ,pmt.process_status_name");
        SQLQuery query=commonDao.findObjectsBySQL(nodeSql.toString());
        query.setProperties(args);
        query.addEntity(ProjectMonitorTask.class);
        List<ProjectMonitorTask> nodeList= WarningUtil.getListByCast(query.list());
        List<ShowProjectNodesBean> projectNodesBeanList=new ArrayList<>();
        Map<String,List<ProjectMonitorTask>> nodeMap=new HashMap<>();
        String fileHql="FROM RProjectMonitorTaskFile rf WHERE rf.id.projectMonitorTask.id.taskUid=? AND " +
                "rf.id.projectMonitorTask.id.project.id=? AND rf.id.projectMonitorTask.id.projectMonitorBUnits.BUnitId=?";
        for(ProjectMonitorTask projectMonitorTask :nodeList){
            Object[] params={projectMonitorTask.getId().getTaskUid(),projectMonitorTask.getId().getProject().getId(),
                    projectMonitorTask.getId().getProjectMonitorBUnits().getBUnitId()};
            // One file query per task through the composite key (task uid, project id, unit id).
            List<RProjectMonitorTaskFile> rationsList=commonDao.findObjectsByQuery(fileHql,params,0);
            StringBuffer fileStr=new StringBuffer();
            for(int i=0;i<rationsList.size();i++){
                File file=rationsList.get(i).getId().getFile();
                fileStr.append(i+1);
                fileStr.append(".<a onclick='downEventsFile(\"");
                fileStr.append(file.getId());
                fileStr.append("\")' style='cursor: pointer;'>");
                fileStr.append(StringEscapeUtils.escapeHtml(file.getName()));
                fileStr.append(".");
                fileStr.append(StringEscapeUtils.escapeHtml(file.getSuffix()));
                fileStr.append("</a><br/>");
            }
            // fileLink is always set, to an empty string when the task has no files.
            projectMonitorTask.setFileLink(fileStr.toString());
            String bUnitName=projectMonitorTask.getId().getProjectMonitorBUnits().getUnitName();

            // Grouping is by unit name in a HashMap, so units with equal names merge and the order
            // of the unit groups is arbitrary.
            if(nodeMap.containsKey(bUnitName)){
                List<ProjectMonitorTask> list=nodeMap.get(bUnitName);
                list.add(projectMonitorTask);
            }else {
                List<ProjectMonitorTask> tem=new ArrayList<>();
                tem.add(projectMonitorTask);
                nodeMap.put(bUnitName, tem);
            }
        }
        for(String key:nodeMap.keySet()){
            List<ProjectMonitorTask> list=nodeMap.get(key);
            ShowProjectNodesBean temBean=new ShowProjectNodesBean();
            temBean.setUnitName(key);
            temBean.setList(list);
            projectNodesBeanList.add(temBean);
        }
        return projectNodesBeanList;
    }


    @Override
    public DefaultCategoryDataset getPersonCommitDataByDay(Integer projectId, String bUnitId, Date startDate, Date endDate) throws Exception {
        // Daily commit series for each author of one unit. A first query lists the distinct
        // authors active in the range; then each author gets counts from the start day through the
        // end day, with zeros for days without commits. bUnitId must be numeric; if it is not, the
        // NumberFormatException is caught and the empty dataset is returned.
        DefaultCategoryDataset defaultCategoryDataset = new DefaultCategoryDataset();
        try {
            Date startDate2 = startDate;
            Date endDate2 = endDate;
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT DISTINCT(pl.author) from project_monitor_svn_config_log pl where pl.project_id =:projectId AND pl.b_unit_id =:unitIds ");
            builder.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m-%d') >=:startTime");
            builder.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m-%d') <=:endTime");
            Map<String, Object> args1 = new HashMap<String, Object>();
            args1.put("unitIds", Integer.valueOf(bUnitId));
            args1.put("projectId", projectId);
            args1.put("startTime", DateUtil.format(startDate, "yyyy-MM-dd"));
            args1.put("endTime", DateUtil.format(endDate, "yyyy-MM-dd"));
            SQLQuery query = this.commonDao.findObjectsBySQL(builder.toString());
            query.setProperties(args1);
            List<String> authors = WarningUtil.getListByCast(query.list());
            if (authors.isEmpty())
                return defaultCategoryDataset;
            for (int i = 0; i < authors.size(); i++) {
                // Each author restarts from the original start and end, so one author's cursor
                // never shifts the next author's range.
                Date startMonthDate = startDate2;
                Date endMonthDate = endDate2;
                String author = authors.get(i);
                Map<String, Object> args = new HashMap<String, Object>();
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("SELECT DATE_FORMAT(pl.operate_date,'%Y-%m-%d') commit_month,COUNT(pl.configuration_version) commit_num  ");
                stringBuffer.append("FROM project_monitor_svn_config_log pl  WHERE pl.project_id =:projectId");
                if (StringUtils.isNotBlank(bUnitId)) {
                    stringBuffer.append(" AND pl.b_unit_id =:unitIds ");
                    args.put("unitIds", Integer.valueOf(bUnitId));
                }
                stringBuffer.append(" AND pl.author=:author ");
                args.put("author", author);
                stringBuffer.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m-%d') >=:startTime");
                stringBuffer.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m-%d') <=:endTime");
                stringBuffer.append(" GROUP BY commit_month");
                args.put("projectId", projectId);
                args.put("startTime", DateUtil.format(startMonthDate, "yyyy-MM-dd"));
                args.put("endTime", DateUtil.format(endMonthDate, "yyyy-MM-dd"));
                SQLQuery query1 = this.commonDao.findObjectsBySQL(stringBuffer.toString());
                query1.setProperties(args);
                query1.addScalar("commit_month", Hibernate.STRING);
                query1.addScalar("commit_num", Hibernate.INTEGER);
                List<Object> monthDataList = WarningUtil.getListByCast(query1.list());
                if (monthDataList.isEmpty())
                    continue;
                DateFormat formatMonth = new SimpleDateFormat("yyyy-MM-dd");
                for (int k = 0; k < monthDataList.size(); k++) {
                    Object[] object = (Object[])monthDataList.get(k);
                    String month = (String)object[0];
                    int num = ((Integer)object[1]).intValue();
                    Date dataMonth = formatMonth.parse(month);
                    // days without commits are filled with zero
                    while (dataMonth.after(startMonthDate)) {
                        defaultCategoryDataset.setValue(0.0D, author, DateUtil.format(startMonthDate, "yyyy-MM-dd"));
                        Calendar c = Calendar.getInstance();
                        c.setTime(startMonthDate);
                        // Field 5 is Calendar.DATE, so the cursor moves one day at a time.
                        c.add(5, 1);
                        startMonthDate = c.getTime();
                    }
                    defaultCategoryDataset.setValue(num, author, month);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dataMonth);
                    cal.add(5, 1);
                    startMonthDate = cal.getTime();
                }
                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(endMonthDate);
                // The end bound is moved one day later so the end day itself is still zero-filled
                // when the author has no commit on it.
                cal2.add(5, 1);
                endMonthDate = cal2.getTime();
                while (startMonthDate.before(endMonthDate)) {
                    defaultCategoryDataset.setValue(0.0D, author, DateUtil.format(startMonthDate, "yyyy-MM-dd"));
                    Calendar c = Calendar.getInstance();
                    c.setTime(startMonthDate);
                    c.add(5, 1);
                    startMonthDate = c.getTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultCategoryDataset;
    }

    @Override
    public DefaultCategoryDataset getPersonCommitDataByMonth(Integer projectId, String bUnitId, Date startDate, Date endDate) throws Exception {
        // Monthly commit series per author of one unit. Unlike the daily version there is no try
        // block, so a non-numeric bUnitId or a parse failure is thrown to the caller.
        DefaultCategoryDataset workDataset = new DefaultCategoryDataset();
        Date startMonthDate = startDate;
        Date endMonthDate = endDate;
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT DISTINCT(pl.author) from project_monitor_svn_config_log pl where pl.project_id =:projectId AND pl.b_unit_id =:unitIds ");
        builder.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m') >=:startTime");
        builder.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m') <=:endTime");
        Map<String, Object> args1 = new HashMap<String, Object>();
        args1.put("unitIds", Integer.valueOf(bUnitId));
        args1.put("projectId",projectId);
        args1.put("startTime", DateUtil.format(startDate, "yyyy-MM"));
        args1.put("endTime", DateUtil.format(endDate, "yyyy-MM"));
        SQLQuery query = this.commonDao.findObjectsBySQL(builder.toString());
        query.setProperties(args1);
        List<String> authors = WarningUtil.getListByCast(query.list());
        if (authors.isEmpty())
            return workDataset;
        for (int i = 0; i < authors.size(); i++) {
            Date startMonthDate2 = startMonthDate;
            Date endMonthDate2 = endMonthDate;
            String author = authors.get(i);
            Map<String, Object> args = new HashMap<String, Object>();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("SELECT DATE_FORMAT(pl.operate_date,'%Y-%m') commit_month,COUNT(pl.configuration_version) commit_num  ");
            stringBuffer.append("FROM project_monitor_svn_config_log pl  WHERE pl.project_id =:projectId");
            if (StringUtils.isNotBlank(bUnitId)) {
                stringBuffer.append(" AND pl.b_unit_id =:unitIds ");
                args.put("unitIds", Integer.valueOf(bUnitId));
            }
            stringBuffer.append(" AND pl.author=:author ");
            args.put("author", author);
            stringBuffer.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m') >=:startTime");
            stringBuffer.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m') <=:endTime");
            stringBuffer.append(" GROUP BY commit_month");
            args.put("projectId",projectId);
            args.put("startTime", DateUtil.format(startMonthDate2, "yyyy-MM"));
            args.put("endTime", DateUtil.format(endMonthDate2, "yyyy-MM"));
            SQLQuery query1 = this.commonDao.findObjectsBySQL(stringBuffer.toString());
            query1.setProperties(args);
            query1.addScalar("commit_month", Hibernate.STRING);
            query1.addScalar("commit_num", Hibernate.INTEGER);
            List<Object> monthDataList = WarningUtil.getListByCast(query1.list());
            if (monthDataList.isEmpty())
                continue;
            DateFormat formatMonth = new SimpleDateFormat("yyyy-MM");
            for (int k = 0; k < monthDataList.size(); k++) {
                Object[] object = (Object[])monthDataList.get(k);
                String month = (String)object[0];
                int num = ((Integer)object[1]).intValue();
                Date dataMonth = formatMonth.parse(month);
                // months without commits are filled with zero
                while (dataMonth.after(startMonthDate2)) {
                    workDataset.setValue(0.0D, author, DateUtil.format(startMonthDate2, "yyyy-MM"));
                    Calendar c = Calendar.getInstance();
                    c.setTime(startMonthDate2);
                    // Field 2 is Calendar.MONTH, so the cursor advances one month per step.
                    c.add(2, 1);
                    startMonthDate2 = c.getTime();
                }
                workDataset.setValue(num, author, month);
                Calendar cal = Calendar.getInstance();
                cal.setTime(dataMonth);
                cal.add(2, 1);
                startMonthDate2 = cal.getTime();
            }
            // The tail fill stops while the cursor is still strictly before the original endDate,
            // with no extra month added to the bound. If endDate is the first day of its month at
            // midnight, that month gets no zero entry.
            while (startMonthDate2.before(endMonthDate2)) {
                workDataset.setValue(0.0D, author, DateUtil.format(startMonthDate2, "yyyy-MM"));
                Calendar c = Calendar.getInstance();
                c.setTime(startMonthDate2);
                c.add(2, 1);
                startMonthDate2 = c.getTime();
            }
        }
        return workDataset;
    }

    /**
     * Builds one unit's designer group for the test report. The first query counts, per test
     * person, the linked test tickets with severity_id 1 to 4 and all linked tickets together as
     * improveCount. The second counts each person's accepted (status 2) and tested (status 1 or 2)
     * case results. buildUnitGroupBean merges both, and the unit is added only when at least one
     * person row exists.
     */
    private void collectTestGroupReport(ProjectMonitorBUnits unit, Date startTime, Date endTime,
                                        List<TestUnitGroupBean> caseTicketBeans) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT td.test_person_name AS testPersonName,");
        sql.append(" SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) ticketCount1,");
        sql.append(" SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) ticketCount2,");
        sql.append(" SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) ticketCount3,");
        sql.append(" SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) ticketCount4,");
        sql.append(" COUNT(t.ticket_uid) AS improveCount");
        sql.append(" FROM   project_monitor_case_result td ");
        // Case results reach their tickets through the case-ticket link table on the composite key
        // (case uid, unit, project, description uid), and the ticket join uses (ticket uid, unit,
        // project).
        sql.append(" LEFT JOIN r_project_monitor_case_ticket rt ON (rt.desc_case_uid,rt.b_unit_id,rt.project_id,rt.test_desc_uid) = (td.desc_case_uid,td.b_unit_id,td.project_id,td.test_desc_uid)");
        sql.append(" LEFT JOIN project_monitor_test_ticket t  ON (t.ticket_uid,t.b_unit_id,t.project_id) = (rt.ticket_uid,rt.b_unit_id,rt.project_id)");
        sql.append(" WHERE td.b_unit_id=:bUnitId AND td.project_id=:projectId");
        // Because the born-time conditions sit in WHERE, case results without a ticket in range
        // are dropped, so only persons with such tickets appear in the map built below.
        if(startTime!=null){
            sql.append("  and DATE_FORMAT(t.born_time,'%Y-%m-%d') >=:startTime");
        }
        if(endTime!=null){
            sql.append("  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime");
        }
        sql.append(" GROUP BY td.test_person_name ");
        SQLQuery query = commonDao.findObjectsBySQL(sql.toString());
        Map<String,Object> args = new HashMap<String, Object>();
        args.put("bUnitId", unit.getBUnitId());
        args.put("projectId", unit.getProjectId());
        // startTime and endTime are put into the map even when the SQL has no matching
        // placeholder; setProperties ignores names the query does not contain.
        args.put("startTime", DateUtil.format(startTime));
        args.put("endTime", DateUtil.format(endTime));
        query.setProperties(args);
        query.addScalar("testPersonName", Hibernate.STRING);
        query.addScalar("ticketCount1", Hibernate.INTEGER);
        query.addScalar("ticketCount2", Hibernate.INTEGER);
        query.addScalar("ticketCount3", Hibernate.INTEGER);
        query.addScalar("ticketCount4", Hibernate.INTEGER);

        query.addScalar("improveCount", Hibernate.INTEGER);

        query.setResultTransformer(Transformers.aliasToBean(TestGroupReportBean.class));
        List<TestGroupReportBean> testGroupReportBeans = WarningUtil.getListByCast(query.list());
        // Keyed by the test person's name, which is also the first column of the second query, so
        // that buildUnitGroupBean can find each person's ticket figures.
        Map<String, TestGroupReportBean> testPersionToIndexMap = new HashMap<String, TestGroupReportBean>();
        for (TestGroupReportBean testGroupReportBean : testGroupReportBeans) {
            testPersionToIndexMap.put(testGroupReportBean.getTestPersonName(), testGroupReportBean);
        }

        sql = new StringBuilder();

        // A case result counts when its design, modify or test day lies in the range. SUM returns
        // a decimal type here, and buildUnitGroupBean casts columns 1 and 2 to BigDecimal because
        // of that.
        sql.append("SELECT td.test_person_name,SUM(CASE  WHEN td.status_id = 2 THEN 1 ELSE 0 END) AS acceptCount, SUM(CASE WHEN td.status_id=1 OR td.status_id = 2 THEN 1 ELSE 0 END) AS testedCount ,ta.activity_uid  FROM project_monitor_activity_stage tas  LEFT JOIN project_monitor_test_activity ta ON (tas.activity_uid,tas.b_unit_id,tas.project_id)= (ta.activity_uid,ta.b_unit_id,ta.project_id)  LEFT JOIN project_monitor_test_desc tds ON (tds.test_desc_uid,tds.b_unit_id,tds.project_id) = (tas.test_desc_uid,tas.b_unit_id,tas.project_id)  LEFT JOIN project_monitor_case_result td ON (td.test_desc_uid,td.b_unit_id,td.project_id) = (tds.test_desc_uid,tds.b_unit_id,tds.project_id)  WHERE td.b_unit_id=:bUnitId AND td.project_id=:projectId AND ((DATE_FORMAT(td.design_date,'%Y-%m-%d') >=:startTime AND DATE_FORMAT(td.design_date,'%Y-%m-%d')<=:endTime) OR (DATE_FORMAT(td.modify_date,'%Y-%m-%d') >=:startTime AND DATE_FORMAT(td.modify_date,'%Y-%m-%d')<=:endTime)  OR (DATE_FORMAT(td.test_date,'%Y-%m-%d') >=:startTime AND DATE_FORMAT(td.test_date,'%Y-%m-%d')<=:endTime )) GROUP BY td.test_person_name");


        query = this.commonDao.findObjectsBySQL(sql.toString());
        query.setProperties(args);
        List<Object[]> personPerformanceBeans = WarningUtil.getListByCast(query.list());
        TestUnitGroupBean testUnitGroupBean = buildUnitGroupBean(personPerformanceBeans, unit.getBUnitId().intValue(),
                testPersionToIndexMap, true);
        if (!testUnitGroupBean.getBeanList().isEmpty()) {
            testUnitGroupBean.setUnitName(unit.getUnitName());
            testUnitGroupBean.setUnitId(unit.getBUnitId());
            caseTicketBeans.add(testUnitGroupBean);
        }

    }




	
	/**
	 * Builds one unit's activity group: it finds the test activities whose start or due day lies
	 * within the range, counts linked tickets per activity by severity, counts accepted and tested
	 * case results per activity, and merges the two through buildUnitGroupBean. A unit without
	 * such activities adds nothing.
	 */
	private void addUnitActivityReport(ProjectMonitorBUnits unit, Date startTime, Date endTime,
			Integer projectId, List<TestUnitGroupBean> beanList) {
		String hql = "SELECT p.id.activityUid FROM ProjectMonitorTestActivity p " +
				"WHERE ((DATE_FORMAT(p.startTime,'%Y-%m-%d') >=? " +
				"AND DATE_FORMAT(p.startTime,'%Y-%m-%d') <=?) " + 
				"OR ( DATE_FORMAT(p.dueTime,'%Y-%m-%d') >=? " +
				"AND DATE_FORMAT(p.dueTime,'%Y-%m-%d') <=? )) " + 
				"AND p.id.projectMonitorBUnits.BUnitId=? " +
				"AND p.id.project.id=?";
		// The positional values follow the placeholders in the HQL: start and end for the start
		// time, start and end again for the due time, then unit and project.
		Object[] values ={DateUtil.format(startTime),
				DateUtil.format(endTime),DateUtil.format(startTime),
				DateUtil.format(endTime),unit.getBUnitId(),projectId};
		List<String> activityUids = commonDao.findObjectsByQuery(hql, values, 0);
		if (activityUids.isEmpty()) {
			return;
		}
		
		StringBuilder activityReportSQL = new StringBuilder();
		activityReportSQL.append(" SELECT ta.name AS activityName,");
		activityReportSQL.append(" SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) ticketCount1,");
		activityReportSQL.append(" SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) ticketCount2,");
		activityReportSQL.append(" SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) ticketCount3,");
		
		activityReportSQL.append(" SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) ticketCount4,");
		// The activity uid is selected along with the name; the map below is keyed by name, so of
		// two activities with the same name only the later row is kept.
		activityReportSQL.append(" COUNT(t.ticket_uid) AS improveCount ,ta.activity_uid AS activityUid ");
		activityReportSQL.append(" FROM project_monitor_activity_stage tas");
		activityReportSQL.append(" LEFT JOIN project_monitor_test_activity ta ON (tas.activity_uid,tas.b_unit_id,tas.project_id)= (ta.activity_uid,ta.b_unit_id,ta.project_id)");
		activityReportSQL.append(" LEFT JOIN project_monitor_test_desc tds ON (tds.test_desc_uid,tds.b_unit_id,tds.project_id) = (tas.test_desc_uid,tas.b_unit_id,tas.project_id)");
		activityReportSQL.append(" LEFT JOIN project_monitor_case_result td ON (td.test_desc_uid,td.b_unit_id,td.project_id) = (tds.test_desc_uid,tds.b_unit_id,tds.project_id)");
		activityReportSQL.append(" LEFT JOIN r_project_monitor_case_ticket rt ON (rt.desc_case_uid,rt.b_unit_id,rt.project_id,rt.test_desc_uid) = (td.desc_case_uid,td.b_unit_id,td.project_id,td.test_desc_uid)");
		activityReportSQL.append(" LEFT JOIN project_monitor_test_ticket t  ON (t.ticket_uid,t.b_unit_id,t.project_id) = (rt.ticket_uid,rt.b_unit_id,rt.project_id)");
		
		// Only the activities found above are counted; the born-time bounds below again sit in
		// WHERE, so activities without tickets in range get no ticket row.
		activityReportSQL.append(" WHERE ta.b_unit_id=:bUnitId AND ta.project_id=:projectId AND ta.activity_uid in (:activityUids)");
		
		// 起始时间过滤
		if (startTime != null) {
        activityReportSQL.append("  and DATE_FORMAT(t.born_time,'%Y-%m-%d') >=:startTime");
		}
		// 截止时间时间过滤
		if (endTime != null) {
        activityReportSQL.append("  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime");
		}
		activityReportSQL.append("  GROUP BY ta.activity_uid ORDER BY ta.ord desc,tas.ord asc");
		
		SQLQuery query = commonDao.findObjectsBySQL(activityReportSQL.toString());
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("bUnitId", unit.getBUnitId());
		paramMap.put("projectId", unit.getProjectId());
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
		
		for (TestGroupReportBean bean: acReportList) {
			reportMap.put(bean.getActivityName(), bean);
		}		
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
			// The second query reuses the same map; its extra startTime and endTime entries are
			// ignored because this SQL has no date placeholders.
			query = (SQLQuery)commonDao.findObjectsBySQL(sb.toString()).setProperties(paramMap);
			
			List<Object[]> testedList = WarningUtil.getListByCast(query.list());

			TestUnitGroupBean unitGroupBean=buildUnitGroupBean(testedList, unit.getBUnitId(), reportMap, false);

		if(!unitGroupBean.getBeanList().isEmpty()){
			unitGroupBean.setUnitName(unit.getUnitName());
			unitGroupBean.setUnitId(unit.getBUnitId());
			beanList.add(unitGroupBean);
			}
		
	}
	
	
	
	
	
	/**
	 * Merges the count rows with ticket figures into a TestUnitGroupBean. Each row is [name,
	 * accepted BigDecimal, tested BigDecimal, activity uid]. A name found in the map reuses that
	 * bean and gets severity links; an unmatched name gets a new bean whose ticket cells are a
	 * plain 0. isDesign picks designer links and the "unGroup" summary code, or activity links and
	 * "GROUP".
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
			// jsString makes the name fit into a double-quoted JS string inside the single-quoted
			// onclick attribute.
			String personArg = jsString(testPerson);
			TestGroupReportBean improveBean = null;
			// 统计异常信息
			if (acReportMap.containsKey(testPerson)) {
				improveBean = acReportMap.get(testPerson);
				long zmCount = improveBean.getTicketCount1().intValue();
				long yzCount = improveBean.getTicketCount2().intValue();
				long ybCount = improveBean.getTicketCount3().intValue();
				long qwCount = improveBean.getTicketCount4().intValue();
				// improveTotal adds the query's count of all linked tickets, while the per-row
				// total below only adds severities 1 to 4, so the two can differ when tickets of
				// other severities exist.
				improveTotal+=improveBean.getImproveCount();
				long improveHj = 0;
				// Example: severity counts 1, 0, 2 and 0 give a total of 3, shown with the HJ
				// code.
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

				// The case cell reads "tested \ accepted"; for 10 tested and 7 accepted it shows
				// two links, 10 \ 7. The Java literal " \\ " produces a single backslash.
				String allCaseUrl = new StringBuilder(testNumUrl).append(" \\ ").append(passNumUrl).toString();
				testedTotal += tested;
				acceptTotal += accept;
				improveBean.setCaseSumLinkUrl(allCaseUrl);
				improveBean.setZmTicketLinkUrl(zmTicketCountUrl);
				improveBean.setYzTicketLinkUrl(yzTicketCountUrl);
				improveBean.setYbTicketLinkUrl(ybTicketCountUrl);
				improveBean.setQwTicketLinkUrl(qwTicketCountUrl);
				improveBean.setHjTicketLinkUrl(hjTicketCountUrl);
				beanList.add(improveBean);
			} else {
				// Rows without ticket figures still count toward the tested and accepted totals;
				// the name is stored as the person or the activity name, depending on the mode.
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

	// The summary links pass "unGroup" in designer mode and "GROUP" in activity mode;
	// showTestCaseInfo and showCountTicketInfo look up the unit's activities only when they
	// receive "GROUP".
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



	
	@Override
	public List<ShowTestBean> getDocGroupBeanList(List<ProjectMonitorBUnits> unitList, Date startDate,
			Date endDate, Integer projectId) throws Exception {
		
		// An empty unit list returns null rather than an empty list, so callers must check for
		// null.
		if(unitList.isEmpty()){
			return null;
		}
		
		List<ShowTestBean> receiveGroupList = new ArrayList<ShowTestBean>();
		
		for(ProjectMonitorBUnits units:unitList){
			
			//每一个接收单组织
			ShowTestBean showTestBean = new ShowTestBean();
			showTestBean.setUnitName(units.getUnitName());
			showTestBean.setUnitId(units.getBUnitId());
			
			// 接收单不为空才有 用例文档组集合
			// 此用例文档组中测试任务文档设计新增用例数
			String docAddSQL = "SELECT td.name AS docName ,COUNT(p.desc_case_uid) AS addNum ,td.test_desc_uid  AS descUid FROM project_monitor_case_result p "
					+ " LEFT JOIN project_monitor_test_desc td ON (td.test_desc_uid,td.b_unit_id,td.project_id) = (p.test_desc_uid,p.b_unit_id,p.project_id)"
					+ " WHERE  DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.design_date,'%Y-%m-%d') <=:endDate"
					+ " AND p.project_id=:projectId AND p.b_unit_id=:unitId  GROUP BY p.test_desc_uid";
			
			Map<String, Object> addMap = new HashMap<String, Object>();
			addMap.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
			addMap.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
			addMap.put("unitId",units.getBUnitId());
			addMap.put("projectId",projectId);
			
			SQLQuery listByAddDoc = commonDao.findObjectsBySQL(docAddSQL);
			listByAddDoc.setProperties(addMap);
			listByAddDoc.addScalar("docName", Hibernate.STRING)
			            .addScalar("addNum", Hibernate.LONG)
			            .addScalar("descUid", Hibernate.STRING);
			List<Object[]> addlist = WarningUtil.getListByCast(listByAddDoc.list());
			
			List<ShowTestSubBean> docSubList = new ArrayList<ShowTestSubBean>();
			Map<String,ShowTestSubBean> docSubMap = new HashMap<String,ShowTestSubBean>();
			Long docTotalAddNum = 0L;
			
			for(Object[] obj :addlist){
				String testDocName = (String)obj[0];
				Long addNum =(Long)obj[1];
				String testDescId  = (String)obj[2];
				// The description uid is escaped with escapeJsAttribute and becomes the second
				// argument of showDescGroupCase, which filters by that uid with ADD on the design
				// day and any other code on the modify day.
				String addNumHref = "<a style='cursor: pointer;' onclick='showDescGroupCase("+units.getBUnitId()+",\""+escapeJsAttribute(testDescId)+"\"" + ",\"ADD\")'>"+ addNum +"</a>";
				
				//测试任务文档组
				ShowTestSubBean subBean = new ShowTestSubBean();
				subBean.setAddCaseNum(addNumHref);
				subBean.setModCaseNum("0");
				subBean.setTestDescName(testDocName);
				// Rows are keyed by document name, so two descriptions with the same name collapse
				// into one row, and the later one wins.
				docSubMap.put(testDocName, subBean);
				
				docTotalAddNum = docTotalAddNum +addNum;
			}
			
			
			// 此接收单此文档设计任务修改用例数
			String docModSQL = "SELECT td.name AS docName ,COUNT(p.desc_case_uid) AS modNum ,td.test_desc_uid  AS descUid FROM project_monitor_case_result p "
					+ " LEFT JOIN project_monitor_test_desc td ON (td.test_desc_uid,td.b_unit_id,td.project_id) = (p.test_desc_uid,p.b_unit_id,p.project_id)"
					+ " WHERE  DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.modify_date,'%Y-%m-%d') <=:endDate "
					+ " AND DATE_FORMAT(p.design_date,'%Y-%m-%d')  != DATE_FORMAT(p.modify_date,'%Y-%m-%d') AND p.project_id=:projectId AND p.b_unit_id=:unitId  GROUP BY p.test_desc_uid";
			
			Map<String, Object> modMap = new HashMap<String, Object>();
			modMap.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
			modMap.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
			modMap.put("unitId",units.getBUnitId());
			modMap.put("projectId",projectId);

			SQLQuery listByModDoc = commonDao.findObjectsBySQL(docModSQL);
			listByModDoc.setProperties(modMap);
			listByModDoc.addScalar("docName", Hibernate.STRING)
			            .addScalar("modNum", Hibernate.LONG)
			            .addScalar("descUid", Hibernate.STRING);
			List<Object[]> modlist = WarningUtil.getListByCast(listByModDoc.list());
			Long docTotalModNum = 0L;
			for(Object[] obj :modlist){
				String testDescId  = (String)obj[2];
				String testDocName = (String)obj[0];
				Long modNum = (Long)obj[1];
				ShowTestSubBean showTestSubBean = docSubMap.get(testDocName);
				String modNumHref = "<a style='cursor: pointer;' onclick='showDescGroupCase("+units.getBUnitId()+",\""+escapeJsAttribute(testDescId)+"\"" + ",\"MOD\")'>"+modNum +"</a>";
				if(showTestSubBean !=null){
					showTestSubBean.setModCaseNum(modNumHref);
					docSubMap.put(testDocName, showTestSubBean);
				}else{
					showTestSubBean = new ShowTestSubBean();
					// A document with only modifications shows the plain text 0 in its add cell.
					showTestSubBean.setAddCaseNum("0");
					showTestSubBean.setModCaseNum(modNumHref);
					showTestSubBean.setTestDescName(testDocName);
					docSubMap.put(testDocName, showTestSubBean);
				}
				docTotalModNum = docTotalModNum + modNum;
			}
			
			
			showTestBean.setDocAddCaseTotal(docTotalAddNum);
			showTestBean.setDocModCaseTotal(docTotalModNum);
			
			
			for (Map.Entry<String, ShowTestSubBean> entry : docSubMap.entrySet()) {
				docSubList.add(entry.getValue());
			}
			
			if(!docSubList.isEmpty()){
				
				showTestBean.setDocsubList(docSubList);
				//查询当前用例总数
				String countSQL = "SELECT COUNT(p.desc_case_uid) AS total FROM project_monitor_case_result p "
						+ " WHERE  ((DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.design_date,'%Y-%m-%d') <=:endDate) "
						+ " OR (DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:start AND  DATE_FORMAT(p.modify_date,'%Y-%m-%d') <=:end))"
						+ " AND p.project_id=:projectId AND p.b_unit_id=:unitId ";
				
				Map<String, Object> countMap = new HashMap<String, Object>();
				countMap.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
				countMap.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
				countMap.put("start", DateUtil.format(startDate, "yyyy-MM-dd"));
				countMap.put("end", DateUtil.format(endDate, "yyyy-MM-dd"));
				countMap.put("unitId",units.getBUnitId());
				countMap.put("projectId",projectId);
				
				SQLQuery countQuery = commonDao.findObjectsBySQL(countSQL);
				countQuery.setProperties(countMap);
				countQuery.addScalar("total", Hibernate.LONG);
				
				// addScalar with LONG makes uniqueResult return a Long; COUNT always yields one
				// row.
				Long caseTotal = (Long)countQuery.uniqueResult();
				
				String caseHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"ALL\")'>"+ caseTotal +"</a>";
				String addCaseTotalHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"ADD\")'>"+docTotalAddNum +"</a>";
				String modCaseTotalHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"MODIFY\")'>"+docTotalModNum +"</a>";
				showTestBean.setCaseCountStr("<b><span style='font-size:16px;'>"+caseHref+" ( "+addCaseTotalHref+" \\ "+modCaseTotalHref+" )</b></span>");
				
				receiveGroupList.add(showTestBean);
			}
		
		}
		
		return receiveGroupList;
	}
	
	
	@Override
	public List<ShowTestBean> getPersonGroupBeanList(List<ProjectMonitorBUnits> unitList, Date startDate,
			Date endDate, Integer projectId) throws Exception {
		
		List<ShowTestBean> receiveGroupList = new ArrayList<ShowTestBean>();
		
		// An empty unit list returns null, but only after the result list has been created.
		if(unitList.isEmpty()){
			return null;
		}
		
		for(ProjectMonitorBUnits units:unitList){
			
			//每一个接收单组织
			ShowTestBean showTestBean = new ShowTestBean();
			showTestBean.setUnitName(units.getUnitName());
			showTestBean.setUnitId(units.getBUnitId());
			
			// 接收单不为空才有 设计人员组集合
			String personAddSQL = "SELECT p.designer_name AS personName ,COUNT(p.desc_case_uid) AS addNum FROM project_monitor_case_result p "
					+ " WHERE  DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.design_date,'%Y-%m-%d') <=:endDate"
					+ " AND p.project_id=:projectId AND p.b_unit_id=:unitId  GROUP BY p.designer_name";
			
			Map<String, Object> dMap = new HashMap<String, Object>();
			dMap.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
			dMap.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
			dMap.put("unitId",units.getBUnitId());
			dMap.put("projectId",projectId);
			
			SQLQuery listByAddDoc = commonDao.findObjectsBySQL(personAddSQL);
			listByAddDoc.setProperties(dMap);
			listByAddDoc.addScalar("personName", Hibernate.STRING)
			            .addScalar("addNum", Hibernate.LONG);
			
			List<Object[]> addlist = WarningUtil.getListByCast(listByAddDoc.list());
			
			List<ShowTestSubBean> personSubList = new ArrayList<ShowTestSubBean>();
			Map<String,ShowTestSubBean> personSubMap = new HashMap<String,ShowTestSubBean>();
			
			long personTotalAddNum = 0;
			for(Object[] obj :addlist){
				String personName = (String)obj[0];
				Long addNum = (Long)obj[1];
				// The designer name goes into the showPersonGroupCase call; a blank name is shown
				// as the label 无设计人员 with the argument NULL, which showPersonGroupCase turns into
				// an IS NULL condition.
				String addNumHref = "<a style='cursor: pointer;' onclick='showPersonGroupCase("+units.getBUnitId()+",\""+escapeJsAttribute(personName)+"\"" + ",\"ADD\")'>"+ addNum +"</a>";
				if(StringUtils.isBlank(personName)){
					personName = "无设计人员";
					addNumHref = "<a style='cursor: pointer;' onclick='showPersonGroupCase("+units.getBUnitId()+",\"NULL\"" + ",\"ADD\")'>"+ addNum +"</a>";
				}
				
				//设计人员组
				ShowTestSubBean subBean = new ShowTestSubBean();
				subBean.setAddCaseNum(addNumHref);
				subBean.setModCaseNum("0");
				subBean.setPersonName(personName);
				// Keyed by the displayed name, so every blank designer name shares the 无设计人员 row.
				personSubMap.put(personName, subBean);
				
				personTotalAddNum = personTotalAddNum +addNum;
			}
			
			
			// 此接收单各设计人员修改用例数
			String personModSQL = "SELECT p.designer_name AS personName ,COUNT(p.desc_case_uid) AS modNum FROM project_monitor_case_result p"
					+ " WHERE  DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.modify_date,'%Y-%m-%d') <=:endDate "
					+ " AND DATE_FORMAT(p.design_date,'%Y-%m-%d')  != DATE_FORMAT(p.modify_date,'%Y-%m-%d') AND p.project_id=:projectId AND p.b_unit_id=:unitId GROUP BY p.designer_name";
			
			SQLQuery listByModDoc = commonDao.findObjectsBySQL(personModSQL);
			// The modification query reuses dMap, since it needs the same four names.
			listByModDoc.setProperties(dMap);
			listByModDoc.addScalar("personName", Hibernate.STRING)
			            .addScalar("modNum", Hibernate.LONG);
			List<Object[]> modlist = WarningUtil.getListByCast(listByModDoc.list());
			long personTotalModNum =0;
			
			for(Object[] obj :modlist){
				String personName = (String)obj[0];
				Long modNum = (Long)obj[1];
				String modNumHref = "<a style='cursor: pointer;' onclick='showPersonGroupCase("+units.getBUnitId()+",\""+escapeJsAttribute(personName)+"\"" + ",\"MOD\")'>"+ modNum +"</a>";
				if(StringUtils.isBlank(personName)){
					personName = "无设计人员";
					modNumHref = "<a style='cursor: pointer;' onclick='showPersonGroupCase("+units.getBUnitId()+",\"NULL\"" + ",\"MOD\")'>"+ modNum +"</a>";
				}
				
				ShowTestSubBean showTestSubBean = personSubMap.get(personName);
				if(showTestSubBean !=null){
					showTestSubBean.setModCaseNum(modNumHref);
					personSubMap.put(personName, showTestSubBean);
				}else{
					showTestSubBean = new ShowTestSubBean();
					showTestSubBean.setAddCaseNum("0");
					showTestSubBean.setModCaseNum(modNumHref);
					showTestSubBean.setPersonName(personName);
					personSubMap.put(personName, showTestSubBean);
				}
				personTotalModNum = personTotalModNum + modNum;
			}
			
			showTestBean.setPersonAddCaseTotal(personTotalAddNum);
			showTestBean.setPersonModCaseTotal(personTotalModNum);
			
			
			for (Map.Entry<String, ShowTestSubBean> entry : personSubMap.entrySet()) {
				personSubList.add(entry.getValue());
			}
			
			// The person list is set even when empty, but the unit is only added to the result
			// once it has at least one row.
			showTestBean.setPersonsubList(personSubList);
			
			if(!personSubList.isEmpty()){
				
				//查询当前用例总数
				String countSQL = "SELECT COUNT(p.desc_case_uid) AS total FROM project_monitor_case_result p "
						+ " WHERE  ((DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.design_date,'%Y-%m-%d') <=:endDate) "
						+ " OR (DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:start AND  DATE_FORMAT(p.modify_date,'%Y-%m-%d') <=:end))"
						+ " AND p.project_id=:projectId AND p.b_unit_id=:unitId ";
				
				Map<String, Object> countMap = new HashMap<String, Object>();
				countMap.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
				countMap.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
				countMap.put("start", DateUtil.format(startDate, "yyyy-MM-dd"));
				countMap.put("end", DateUtil.format(endDate, "yyyy-MM-dd"));
				countMap.put("unitId",units.getBUnitId());
				countMap.put("projectId",projectId);
				
				SQLQuery countQuery = commonDao.findObjectsBySQL(countSQL);
				countQuery.setProperties(countMap);
				countQuery.addScalar("total", Hibernate.LONG);
				
				Long caseTotal = (Long)countQuery.uniqueResult();
				
				String caseHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"ALL\")'>"+ caseTotal +"</a>";
				String addCaseTotalHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"ADD\")'>"+personTotalAddNum +"</a>";
				String modCaseTotalHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"MODIFY\")'>"+personTotalModNum +"</a>";
				showTestBean.setCaseCountStr("<b><span style='font-size:16px;'>"+caseHref+" ( "+addCaseTotalHref+" \\ "+modCaseTotalHref+" )</b></span>");
				receiveGroupList.add(showTestBean);
			}
		}
		
		return receiveGroupList;
	}
	
	
	 
	@SuppressWarnings("unchecked")
	@Override
	public List<ProjectMonitorBUnits> getUnitIdList(String tableId,Date startDate,
			Date endDate, Integer projectId) throws Exception {
		
		// Units of the project, optionally narrowed by an '@'-separated id string in tableId; the
		// date parameters are not part of the query.
		String hql = "FROM ProjectMonitorBUnits p WHERE p.projectId=:projectId ";
		
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("projectId", projectId);
		
		if(StringUtils.isNotBlank(tableId)){
			hql=hql+"AND p.BUnitId in(:unitIds)";
			param.put("unitIds", CommonTools.stringToObjectArr(tableId, "@", Integer.class));
		}
		
		List<ProjectMonitorBUnits> queryList = (List<ProjectMonitorBUnits>) commonDao.findObjectsByQueryNamedParam(hql, param, 0);
		
		return queryList;
	}
 
	
	@Override
	public Object[] getSearchAnalysisTestData(List<ProjectMonitorBUnits> unitList, Date startDate, Date endDate, Integer projectId)
			throws Exception {
		
		List<TestUnitGroupBean> activityGroupList = new ArrayList<TestUnitGroupBean>();
		List<TestUnitGroupBean> testGroupBeanList = new ArrayList<TestUnitGroupBean>();
		
		// For each unit, both the activity group and the designer group are computed; the two
		// lists are returned as array elements 0 and 1, and units without data add nothing to
		// either.
		if(!unitList.isEmpty()){
			// 遍历接收单位集合生成对应结构
			for(ProjectMonitorBUnits units : unitList){
				addUnitActivityReport(units, startDate, endDate, projectId, activityGroupList);
				collectTestGroupReport(units, startDate, endDate, testGroupBeanList);
			}
		}
		
		return new Object[]{activityGroupList,testGroupBeanList};
	}
	
	
	// 将字符串值编码为单引号 HTML 属性中 JavaScript 字符串的内容
	private static String escapeJsAttribute(String value){
		// Same two-step encoding as escapeForOnclick, except that null stays null instead of
		// becoming the text null. Example: a'b comes out as a\&#39;b, which the browser decodes to
		// a\'b before the script runs.
		if(value == null){
			return null;
		}
		return StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(value)).replace("'", "&#39;");
	}
	
	// 将步骤信息设置到步骤的文档对象结果内容中
	@SuppressWarnings("unchecked")
	private void fillStepBuffers(List<Object[]> resultList,int BUnitId,int projectId){
		
		String hql = "FROM ProjectMonitorCaseStep p WHERE p.id.projectMonitorCaseResult.id.descCaseUid=?  AND p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.testDescUid=? "
				+ "AND p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.projectMonitorBUnits.BUnitId=? AND  p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.project.id=?";
		for(Object[] resultObj : resultList){
			
			ProjectMonitorCaseResult result = (ProjectMonitorCaseResult)resultObj[0];
			
			String descId = result.getId().getProjectMonitorTestDesc().getId().getTestDescUid();
			String caseId = result.getId().getDescCaseUid();
			
			Object[] param = new Object[4]; 
			param[0] = caseId;
			param[1] = descId;
			param[2] = BUnitId;
			param[3] = projectId;
			
			// The steps are numbered in the order the DAO returns them; the HQL has no order by.
			List<ProjectMonitorCaseStep> stepResults = (List<ProjectMonitorCaseStep>)commonDao.findObjectsByQuery(hql, param, 0);
			
			if(!stepResults.isEmpty()){
				StringBuffer sb = new StringBuffer();
				for(int i=0;i<stepResults.size();i++){
					ProjectMonitorCaseStep step = stepResults.get(i);
					sb.append("<b>步骤 "+(i+1)+" :</b>");
					// 测试追踪
					sb.append("<b><br/>测试追踪：</b>");
					// Every field is HTML-escaped before it goes into the markup; blank fields
					// show " / " so each step always lists all nine labels.
					if(StringUtils.isNotBlank(step.getRefRequirements())){
						sb.append(StringEscapeUtils.escapeHtml(step.getRefRequirements()));
					}else{
						sb.append(" / ");
					}
					// 前提和约束
					sb.append("<b><br/>前提和约束：</b>");
					if(StringUtils.isNotBlank(step.getPreconditionRestriction())){
						sb.append(StringEscapeUtils.escapeHtml(step.getPreconditionRestriction()));
					}else{
						sb.append(" / ");
					}
					// 测试目的
					sb.append("<b><br/>测试目的：</b>");
					if(StringUtils.isNotBlank(step.getTestPurpose())){
						sb.append(StringEscapeUtils.escapeHtml(step.getTestPurpose()));
					}else{
						sb.append(" / ");
					}
					// 测试输入
					sb.append("<b><br/>测试输入：</b>");
					if(StringUtils.isNotBlank(step.getInput())){
						sb.append(StringEscapeUtils.escapeHtml(step.getInput()));
					}else{
						sb.append(" / ");
					}
					// 操作说明
					sb.append("<b><br/>操作说明：</b>");
					if(StringUtils.isNotBlank(step.getOperation())){
						sb.append(StringEscapeUtils.escapeHtml(step.getOperation()));
					}else{
						sb.append(" / ");
					}
					// 预期结果
					sb.append("<b><br/>预期结果：</b>");
					if(StringUtils.isNotBlank(step.getExpectedResult())){
						sb.append(StringEscapeUtils.escapeHtml(step.getExpectedResult()));
					}else{
						sb.append(" / ");
					}
					// 实测结果
					sb.append("<b><br/>实测结果：</b>");
					if(StringUtils.isNotBlank(step.getResult())){
						sb.append(StringEscapeUtils.escapeHtml(step.getResult()));
					}else{
						sb.append(" / ");
					}
					// 评估标准
					sb.append("<b><br/>评估标准：</b>");
					if(StringUtils.isNotBlank(step.getEvaluateStd())){
						sb.append(StringEscapeUtils.escapeHtml(step.getEvaluateStd()));
					}else{
						sb.append(" / ");
					}
					// 备注
					sb.append("<b><br/>备注</b>");
					if(StringUtils.isNotBlank(step.getComm())){
						sb.append(StringEscapeUtils.escapeHtml(step.getComm()));
					}else{
						sb.append(" / ");
					}
					sb.append("<br/><br/><br/>");
				}
				
				// stepBuffer is only written when the case has steps; cases without steps keep
				// their existing value.
				result.setStepBuffer(sb.toString());
			}
			
		}
		
	}




	/**
	* 方法摘要：将测试用例步骤拼接到用例的属性StepBuffer中
	* 返回类型：void
	 */
	private void fillCaseStepBuffers(List<ProjectMonitorCaseResult>results,int unitId,int projectId){
		String hql = "FROM ProjectMonitorCaseStep p WHERE " +
		"p.id.projectMonitorCaseResult.id.descCaseUid=? "
		+ " AND p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.testDescUid=?" +
		" AND p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.projectMonitorBUnits" +
		".BUnitId=? AND  p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.project.id=?";

		for(ProjectMonitorCaseResult caseResult : results){
			String testDescUid=caseResult.getId()
					.getProjectMonitorTestDesc().getId().getTestDescUid();
			String descCaseUid=caseResult.getId().getDescCaseUid();
			Object[]values={descCaseUid,testDescUid,unitId,projectId};
			List cks=commonDao.findObjectsByQuery(hql,values,
					0) ;
			if(!cks.isEmpty()){
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<cks.size();i++){
					ProjectMonitorCaseStep ck = (ProjectMonitorCaseStep)cks.get(i);
					sb.append("<b>"+"步骤 "+(i+1)+" :"+"</b>");
					sb.append("<b><br/>测试追踪：</b>");
					if (StringUtils.isNotBlank(ck.getRefRequirements())) {
						sb.append(StringEscapeUtils.escapeHtml(ck.getRefRequirements()));
					} else {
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
	 * Lists case results for one unit: those designed within the range labelled 新增, and those
	 * modified within the range on a day different from the design day labelled 修改. Each row is
	 * [case result, label]. Both queries always run and both get step text. ALL returns adds
	 * followed by modifications, ADD returns the adds, and any other code returns the
	 * modifications.
	 */
	@Override
	public List<Object[]> showCaseInfoReport(Integer projectId, int unitId,
			Date startDate, Date endDate, String reportType) throws Exception {
		//新增
		String addSql = "SELECT {p.*},'新增' AS type FROM project_monitor_case_result p "
	            + "WHERE  DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate " +
	            		"AND  DATE_FORMAT(p.design_date,'%Y-%m-%d') <=:endDate" +
	            		" AND p.project_id=:projectId AND p.b_unit_id=:unitId ";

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
			fillStepBuffers(addList,unitId,projectId.intValue());
		}

		//修改
		String modifySql = "SELECT {p.*},'修改' AS type FROM project_monitor_case_result p "
		            + "WHERE  DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:startDate " +
		            		"AND  DATE_FORMAT(p.modify_date,'%Y-%m-%d') <=:endDate  " +
		            		"AND DATE_FORMAT(p.design_date,'%Y-%m-%d')  != DATE_FORMAT(p.modify_date,'%Y-%m-%d') " +
		            		"AND p.project_id=:projectId AND " +
				            "p.b_unit_id=:unitId ";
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
			fillStepBuffers(modifyList,unitId,projectId.intValue());
		}
		List<Object[]> result = new ArrayList<Object[]>();
		// In ALL mode a case designed and later modified within the range appears twice, once with
		// each label.
		result.addAll(addList);
		result.addAll(modifyList);
		if("ALL".equals(reportType)){
			return result;
		}else if("ADD".equals(reportType)){
			return addList;
		}else {
			return modifyList;
		}
	}
	
	/**
	 * Lists case results for one unit. With groupType GROUP, the unit's activities whose start or
	 * due day falls in the range are looked up first and, if any exist, cases are selected through
	 * those activities without a date filter; otherwise, or when none are found, cases designed or
	 * modified in range are used. TEST selects status 1 or 2, any other code status 2 only.
	 */
	@Override
	public List<ProjectMonitorCaseResult> showTestCaseInfo(Integer projectId, int unitId,
			Date startDate, Date endDate, String reportType,String groupType) throws Exception {
		List<String> uids = null;
		if("GROUP".equals(groupType)){
			String hql = "SELECT p.id.activityUid FROM ProjectMonitorTestActivity p WHERE " +
			"((DATE_FORMAT(p.startTime,'%Y-%m-%d') >=? AND DATE_FORMAT(p.startTime,'%Y-%m-%d') <=?) "
			+ "OR ( DATE_FORMAT(p.dueTime,'%Y-%m-%d') >=? AND " +
			"DATE_FORMAT(p.dueTime,'%Y-%m-%d') <=? )) AND p.id.projectMonitorBUnits.BUnitId=? " +
			"AND p.id.project.id=?";
			Object[] values = {DateUtil.format(startDate), DateUtil.format(endDate),
			DateUtil.format(startDate), DateUtil.format(endDate), unitId,projectId};
		
			uids = this.commonDao.findObjectsByQuery(hql, values, 0);
		}
		

		if("TEST".equals(reportType)){
			String sql;
			Map params = new HashMap();
			// A GROUP request whose lookup finds no activities falls back to the date-filtered
			// query.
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
				// This branch uses SELECT * over the joined tables with addEntity("p"), whereas
				// the TEST branch selects only {p.*}.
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
	 * Lists test tickets of one unit born within the range, restricted to the range's activities
	 * when groupType is GROUP and any exist. Each ticket is then expanded into one copy per linked
	 * test description name, with duplicates of the same ticket and name removed. Tickets without
	 * any description link do not appear in the result.
	 */
	@Override
	public JsonPage showCountTicketInfo(Integer projectId, int unitId,
			Date startDate, Date endDate,String reportType,String groupType) throws Exception{

		List<String> uids = null;
		if("GROUP".equals(groupType)){
			String hql = "SELECT p.id.activityUid FROM ProjectMonitorTestActivity p WHERE " +
				"((DATE_FORMAT(p.startTime,'%Y-%m-%d') >=? AND DATE_FORMAT(p.startTime,'%Y-%m-%d') <=?) " +
				"OR ( DATE_FORMAT(p.dueTime,'%Y-%m-%d') >=? AND DATE_FORMAT(p.dueTime,'%Y-%m-%d') <=? )) " +
				"AND p.id.projectMonitorBUnits.BUnitId=? AND p.id.project.id=?";
				Object[] values = {DateUtil.format(startDate, "yyyy-MM-dd"), DateUtil.format(endDate, "yyyy-MM-dd"),
					DateUtil.format(startDate, "yyyy-MM-dd"), DateUtil.format(endDate, "yyyy-MM-dd"),
					unitId,projectId};
		
				uids = this.commonDao.findObjectsByQuery(hql, values, 0);
		}
		
		String sql;
		Map params = new HashMap();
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

				List lis = s.list();
				if(!lis.isEmpty()){
					for(Object obj:lis){
						// The name is set on the loaded ticket before copying, so each copy keeps
						// its own name while the original ends up holding the last one.
						ticket.setDescName((String)obj);
						ProjectMonitorTestTicket t = (ProjectMonitorTestTicket)BeansUtil
												.copyProperties(ticket,
												ProjectMonitorTestTicket.class);
						
						// The key "ticketUid,name" keeps one copy per pair; for example, a ticket
						// linked twice to description X and once to Y yields two rows.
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
	 * Case results of one test description within the unit; ADD filters on the design day and any
	 * other code on the modify day. The positional values follow the placeholders: description
	 * uid, unit, project, start day, end day.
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
		Object[] values = {testDescUid, unitId,projectId,sta,end};

		List findList = this.commonDao.findObjectsByQuery(hql, values, 0) ;
		if(!findList.isEmpty()){
			fillCaseStepBuffers(findList,unitId,projectId);
		}
		return findList;
	}



	
	/**
	 * Encodes the value first as a JavaScript string, then as HTML, then turns single quotes into
	 * &#39;. This lets it sit inside a double-quoted JS string within a single-quoted onclick;
	 * null stays null.
	 */
	private static String escapeScriptAttribute(String value) {
		if (value == null) {
			return null;
		}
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
		// Re-reads the name's characters as ISO-8859-1 bytes and decodes them as UTF-8, which
		// restores text whose UTF-8 bytes were read as Latin-1. Characters outside Latin-1 in the
		// input would become '?' at this step.
		String designerName = new String(personName.getBytes("ISO-8859-1"),
				"utf-8");
		// For the NULL code the designer name is left out of paramValues, so the remaining
		// positional values still line up with the placeholders after IS NULL.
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
		if ("ADD".equals(dateType)) {
			str += " AND ( DATE_FORMAT(p.designDate,'%Y-%m-%d') >=? "
					+ "AND  DATE_FORMAT(p.designDate,'%Y-%m-%d') <=?)";
		} else {
			str += " AND ( DATE_FORMAT(p.modifyDate,'%Y-%m-%d') >=? "
					+ "AND  DATE_FORMAT(p.modifyDate,'%Y-%m-%d') <=?)";
		}
		list = commonDao.findObjectsByQuery(str, paramValues, 0);
		if (!list.isEmpty()) {
			fillCaseStepBuffers(list, unitId, projectId);
		}
		return list;
	}

	/**
	 * Case results linked to one activity through description and stage; PAST selects status 2,
	 * anything else status 1 or 2, and no date condition is applied.
	 */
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
		sql.append("WHERE  p.project_id=:projectId AND p.b_unit_id=:unitId AND pa.activity_uid =:activityUid");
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
			fillCaseStepBuffers(list, unitId, projectId);
		}
		return list;
	}

	@Override
	public List<ProjectMonitorCaseResult> showCaseExecuteByDesigner(
			int projectId, int unitId, Date startTime, 
			Date endTime, String personName,String dateType) throws Exception {
		// Same Latin-1 to UTF-8 re-decoding as in showPersonGroupCase; cases are matched on the
		// test person's name and on a design day within the range.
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
			fillCaseStepBuffers(list, unitId, projectId);
		}
		return list;		
	}

	/**
	 * Tickets of one unit born within the range and reached through the given activity. The codes
	 * ZM, YZ, YB and QW select severity_id 1 to 4; any other code, such as HJ, adds no severity
	 * condition.
	 */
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
		// The joins can return a ticket once per matching path; keeping only the first row per
		// ticket uid removes those repeats while preserving query order.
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
		// Tickets of one unit whose reporter matches and whose born day is in range, with the same
		// severity codes as the activity version.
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
		List<ProjectMonitorTestTicket> list = commonDao.findObjectsByQuery(str, new Object[] { unitId, projectId,reporter,sTime,eTime}, 0);
		List<ProjectMonitorTestTicket> listTickets = new ArrayList<ProjectMonitorTestTicket>();
		if(!list.isEmpty()){
			for(ProjectMonitorTestTicket ptVo:list){
				String ticketUid = ptVo.getId().getTicketUid();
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
				if (!nameList.isEmpty()){
					// One copy per linked description name is added without removing duplicates;
					// tickets with no link are left out.
					for (String name : nameList) { 
						ptVo.setDescName(name);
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
	
	
	/**
	 * For each selected unit, counts its memorabilia in the day range by type name and builds a
	 * link per type plus a total link for the unit. Units without memorabilia in range are
	 * skipped, and an empty unit list gives an empty result.
	 */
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
				// A fresh map is made for each unit, so the unit-list parameters do not carry over
				// into the per-type query.
				params= new HashMap<String, Object>();
				params.put("startTime", sTime);
				params.put("projectId", projectId);
				params.put("unitId", projectMonitorBUnits.getBUnitId());
				params.put("endTime", eTime);
				query.setProperties(params);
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
				if(!list.isEmpty()){
					// The total is the sum of the per-type counts, shown bold as a showAllEvents
					// link for the unit.
					resultModel.setCountLinkUrl("<a style='font-size:16px;cursor: pointer;' onclick='showAllEvents("+unitId+")'><b>"+sum+"</b></a>");
					resultModel.setList(list);
					groupResultSet.add(resultModel);
				}
			}
			return groupResultSet;
		}
	}
	
	

	/**
	 * Memorabilia of one unit within the day range, newest first, each with a numbered HTML list
	 * of its files. If there are none, null is returned instead of an empty list.
	 */
	@Override
	public List<ProjectMonitorMemorabilia> showAllEvents(Integer projectId,
			int unitId, Date startTime, Date endTime) throws Exception {
		String sTime = DateUtil.format(startTime, "yyyy-MM-dd");
		String eTime = DateUtil.format(endTime, "yyyy-MM-dd");
		String str="FROM ProjectMonitorMemorabilia p WHERE p.id.projectMonitorBUnits.BUnitId=?"
				+ " AND p.id.project.id=? AND  DATE_FORMAT(p.memoDate,'%Y-%m-%d')>=? AND DATE_FORMAT(p.memoDate,'%Y-%m-%d') <=? ORDER BY p.memoDate DESC";
		List<ProjectMonitorMemorabilia> ugList=commonDao.findObjectsByQuery(str,
				new Object[]{unitId,projectId,sTime,eTime},0);
		if(ugList.isEmpty()){
			return null;
		}else{
			for (ProjectMonitorMemorabilia pMonitorUsers : ugList) {
				// One file query per memorabilia row, keyed by the memo's composite id (memo id,
				// project id, unit id).
				List<RMonitorMemorabiliaFile> lf=commonDao.findObjectsByQuery("from RMonitorMemorabiliaFile rmm where rmm.id.projectMonitorMemorabilia.id.monitorMemorabiliaId=? and rmm.id.projectMonitorMemorabilia.id.project.id=? and rmm.id.projectMonitorMemorabilia.id.projectMonitorBUnits.BUnitId=?",
						new Object[]{pMonitorUsers.getId().getMonitorMemorabiliaId(),
						pMonitorUsers.getId().getProject().getId(),
						pMonitorUsers.getId().getProjectMonitorBUnits().getBUnitId()},0);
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
		// The type name is re-decoded from Latin-1 bytes as UTF-8 before the exact match on
		// typeName, the same conversion used for person names.
		String typeNames = new String(typeName.getBytes("ISO-8859-1"),
				"utf-8");
		String str="FROM ProjectMonitorMemorabilia p WHERE p.id.projectMonitorBUnits.BUnitId=?"
				+ " AND p.id.project.id=? AND  DATE_FORMAT(p.memoDate,'%Y-%m-%d')>=? AND DATE_FORMAT(p.memoDate,'%Y-%m-%d') <=?  AND p.typeName=? ORDER BY p.memoDate DESC";
		List<ProjectMonitorMemorabilia> ugList=commonDao.findObjectsByQuery(str,
				new Object[]{unitId,projectId,sTime,eTime,typeNames},0);
		// As in showAllEvents, no match returns null rather than an empty list.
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
