package com.torleto.projectMonitor.service.impl;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.projectMonitor.beans.ProjectMonitorReportBean;
import com.torleto.projectMonitor.domain.ProjectMonitorBrief;
import com.torleto.projectMonitor.domain.ProjectMonitorMemorabilia;
import com.torleto.projectMonitor.domain.ProjectMonitorTeam;
import com.torleto.projectMonitor.domain.RMonitorMemorabiliaFile;
import com.torleto.projectMonitor.service.ProjectSearchAnalysisService;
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

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("ProjectSearchAnalysisService")
public class ProjectSearchAnalysisServiceImpl implements
		ProjectSearchAnalysisService {

	@Resource
	private CommonDao			commonDao;

	/**
	 * <b>快报统计分析</b>
	 */
	@Override
	public List<ProjectMonitorReportBean> getSearchAnalysisBriefData(String unitIdList, Short reportTypeId, Date startTime, Date endTime, Integer projectId) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("reportTypeId", reportTypeId);
		params.put("projectId", projectId);
		// Only briefs flagged bunitBriefs are counted.
		String hql = "from ProjectMonitorBrief pmb where pmb.id.project.id=:projectId and pmb.projectMonitorBatch.SProjectMonitorReportType.id=:reportTypeId and pmb.bunitBriefs=true";

		if (StringUtils.isNotBlank(unitIdList)) {
			hql += "  and pmb.projectMonitorBUnits.BUnitId in(:unitIds)";
			// The unit ids arrive as one '@'-separated string, for example "3@7", and are bound as
			// Integer values.
			Object[] unitIds = CommonTools.stringToObjectArr(unitIdList, "@", Integer.class);
			params.put("unitIds", unitIds);
		}
		if (startTime != null) {
			params.put("startTime", startTime);
			// Unlike the memorabilia filter, this compares full timestamps. An endTime at 00:00
			// therefore drops reports later that same day.
			hql += "  and pmb.projectMonitorBatch.reportTime >=:startTime";
		}
		if (endTime != null) {
			params.put("endTime", endTime);
			hql += "  and pmb.projectMonitorBatch.reportTime <=:endTime";
		}
		hql += " order by pmb.projectMonitorBatch.reportTime";
		List<ProjectMonitorBrief> briefList = (List<ProjectMonitorBrief>) commonDao.findObjectsByQueryNamedParam(hql, params, 0);

		// The distinct-unit query reuses the filtered HQL and the same parameter map. This keeps
		// the unit list consistent with briefList, because the WHERE clause and its bound values
		// cannot drift apart.
		hql = "select DISTINCT(pmb.projectMonitorBUnits.BUnitId) " + hql;
		List<Integer> unitIdList2 = (List<Integer>) commonDao.findObjectsByQueryNamedParam(hql, params, 0);

		List<ProjectMonitorReportBean> briefBeanList = new ArrayList<ProjectMonitorReportBean>();
		for (Integer unitId : unitIdList2) {
			ProjectMonitorReportBean bean = new ProjectMonitorReportBean();
			int rows = 0;
			List<ProjectMonitorBrief> briefList2 = new ArrayList<ProjectMonitorBrief>();
			for (ProjectMonitorBrief brief : briefList) {
				// Each unit gets exactly one bean. rows always equals the size of its list, and
				// unitName comes from the last matching record.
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
		// The distinct query follows the report-time ordering, so the groups are re-sorted by unit
		// id here.
		sortReportBeans(briefBeanList);
		return briefBeanList;
	}

	/**
	 * <b>获取播报统计分析</b>
	 */
	@Override
	public Object[] getSearchAnalysisMemorabiliaData(String unitIdList, Date startTime, Date endTime, Integer projectId) throws Exception {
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
			// The dates are compared as zero-padded yyyy-MM-dd strings, so string order matches
			// date order and both ends include the whole day. For example, a memoDate of
			// 2020-03-05 23:00 passes an endTime of 2020-03-05.
			hql += "  and DATE_FORMAT(pmm.memoDate,'%Y-%m-%d') >=:startTime";
		}
		if (endTime != null) {
			params.put("endTime", endTime2);
			hql += "  and DATE_FORMAT(pmm.memoDate,'%Y-%m-%d') <=:endTime";
		}
		hql += " order by pmm.memoDate";
		List<ProjectMonitorMemorabilia> memoList = (List<ProjectMonitorMemorabilia>) commonDao.findObjectsByQueryNamedParam(hql, params, 0);

		// 给大事记添加事物关联文件字段
		for (ProjectMonitorMemorabilia monitorMemorabilia : memoList) {
			// The lookup matches all three parts of the memo's composite id, so files from another
			// unit or project are not picked up.
			List<RMonitorMemorabiliaFile> relationList = (List<RMonitorMemorabiliaFile>) commonDao.findObjectsByQuery("from RMonitorMemorabiliaFile rmm where rmm.id.projectMonitorMemorabilia.id.monitorMemorabiliaId=? and rmm.id.projectMonitorMemorabilia.id.project.id=? and rmm.id.projectMonitorMemorabilia.id.projectMonitorBUnits.BUnitId=?", new Object[] {
					monitorMemorabilia.getId().getMonitorMemorabiliaId(), monitorMemorabilia.getId().getProject().getId(), monitorMemorabilia.getId().getProjectMonitorBUnits().getBUnitId() }, 0);
			// Memos with no related files keep their existing fileName.
			if (relationList.size() > 0) {
				StringBuffer fileNamesBuffer = new StringBuffer();
				for (int i = 0; i < relationList.size(); i++) {
					File file = relationList.get(i).getId().getFile();
					// This builds one 1-based link per file. For example, two files give
					// "1.a.txt<br/>2.b.pdf<br/>", with the name and suffix HTML-escaped.
					fileNamesBuffer.append(i + 1).append(".<a onclick='downEventsFile(\"").append(file.getId()).append("\")' style='cursor: pointer;'>").append(StringEscapeUtils.escapeHtml(file.getName())).append(".").append(StringEscapeUtils.escapeHtml(file.getSuffix())).append("</a><br/>");
				}
				monitorMemorabilia.setFileName(fileNamesBuffer.toString());
			}
		}
		hql = "select DISTINCT(pmm.id.projectMonitorBUnits.BUnitId) " + hql;
		List<Integer> unitIdList2 = (List<Integer>) commonDao.findObjectsByQueryNamedParam(hql, params, 0);

		List<ProjectMonitorReportBean> memoBeanList = new ArrayList<ProjectMonitorReportBean>();
		for (Integer unitId : unitIdList2) {
			ProjectMonitorReportBean bean = new ProjectMonitorReportBean();
			int rows = 0;
			List<ProjectMonitorMemorabilia> memoList2 = new ArrayList<ProjectMonitorMemorabilia>();
			for (ProjectMonitorMemorabilia memo : memoList) {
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
		List<?> memoGroupByTypeBeanList = groupMemorabiliaByType(unitIdList, startTime, endTime, projectId);
		// Element 0 holds the per-unit beans and element 1 holds the by-type grouping.
		return new Object[] { memoBeanList, memoGroupByTypeBeanList };
	}

	/**
	 * This sorts in place by ascending unit id.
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
		Map<String, Object> params = new HashMap<String, Object>();
		// This is native SQL, not HQL. Because it starts with " FROM", both the "SELECT *" and the
		// DISTINCT prefixes can be prepended.
		String hql = " FROM project_monitor_team pt WHERE pt.project_id=:projectId";
		params.put("projectId", projectId);
		if (StringUtils.isNotBlank(unitIdList)) {
			hql += " AND pt.b_unit_id in(:unitIds)";
			Object[] unitIds = CommonTools.stringToObjectArr(unitIdList, "@", Integer.class);
			params.put("unitIds", unitIds);
		}
		if (null != startTime) {
			// The bound string must have the same yyyy-MM-dd shape as the DATE_FORMAT output, or
			// the string comparison will misorder dates.
			params.put("startTime", DateUtil.format(startTime));
			hql += " AND DATE_FORMAT(pt.acquisition_time,'%Y-%m-%d') >=:startTime";
		}
		if (null != endTime) {
			params.put("endTime", DateUtil.format(endTime));
			hql += " AND DATE_FORMAT(pt.acquisition_time,'%Y-%m-%d')<=:endTime";
		}
		SQLQuery sqlQuery = commonDao.findObjectsBySQL("SELECT *" + hql);
		// Only the full-row query is mapped to ProjectMonitorTeam. The later DISTINCT query
		// returns plain unit ids.
		sqlQuery.addEntity(ProjectMonitorTeam.class);
		sqlQuery.setProperties(params);
		List<ProjectMonitorTeam> teamList = WarningUtil.getListByCast(sqlQuery.list());

		// 处理一次团队信息
		for (ProjectMonitorTeam projectMonitorTeam : teamList) {
			projectMonitorTeam.setTeamInformation(resolveTeamInformation(projectMonitorTeam.getTeamInformation()));
		}

		hql = "SELECT DISTINCT(pt.b_unit_id) " + hql;
		sqlQuery = commonDao.findObjectsBySQL(hql);
		sqlQuery.setProperties(params);
		List<Integer> unitIdList2 = WarningUtil.getListByCast(sqlQuery.list());

		List<ProjectMonitorReportBean> teamBeanList = new ArrayList<ProjectMonitorReportBean>();
		for (Integer unitId : unitIdList2) {
			ProjectMonitorReportBean bean = new ProjectMonitorReportBean();
			int rows = 0;
			List<ProjectMonitorTeam> teamList2 = new ArrayList<ProjectMonitorTeam>();
			for (ProjectMonitorTeam team : teamList) {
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

}
