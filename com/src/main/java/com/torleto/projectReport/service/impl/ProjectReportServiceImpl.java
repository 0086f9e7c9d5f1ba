/*
 * Runs two native SQL queries over personal reports joined to their recurring tasks, both built
 * from the same optional inputs: a project id bound as a named parameter, a date range code that
 * picks a batch_time window, and a sort code. findReportbyPersonal maps each row to a
 * RecurringPersonalReport entity, while loadProjectReportByParams keeps distinct task titles and
 * uids and wraps them as RecurringTask objects in a JsonPage. Both get the Hibernate SQLQuery from
 * CommonDao and cast the raw result list through WarningUtil.
 */
package com.torleto.projectReport.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.domain.RecurringTask;
import com.torleto.projectReport.service.ProjectReportService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service(value = "projectReportService")
public class ProjectReportServiceImpl implements ProjectReportService
{

	@Resource
	private CommonDao commonDao;

	/**
	 * 功能描述：查询报告
	 * 
	 * @param projectId
	 * @param sortedBy
	 * @param dateRange
	 *            1 最新 2 最近一年 3最近三月 4最近一月 5最近一周 0 最近一周
	 * @return
	 */
	@Override
	public List<RecurringPersonalReport> findReportbyPersonal(Integer projectId,
			Integer sortedBy, Integer dateRange) throws Exception
	{

		List<RecurringPersonalReport> list = new ArrayList<RecurringPersonalReport>();
		String dateRangeSql = "";
		String projectIdSql = "";
		String srotSql = "";
		String sql = "";
		// Gets an entry only when the project condition is added, so the SQL and the map agree on
		// :projectId.
		Map params = new HashMap();
		// 查询条件
		if (!BlankUtil.isBlank(projectId))
		{
			projectIdSql = " and rpr.project_id =:projectId";
			params.put("projectId", projectId);
		}
		// 日期范围
		if (BlankUtil.isBlank(dateRange))
		{
			// With no range given the query falls back to the last seven days, the same window as
			// code 5.
			dateRangeSql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(rpr.batch_time)";
		} else
		{
			// Example: code 3 adds a test that the batch day is no earlier than three months
			// before today; code 1 and any code outside 1 to 5 add nothing, so every date passes.
			switch (dateRange)
			{
				case 1:
					// 最新
					dateRangeSql += "";
					break;
				case 2:
					// 最近一年
					dateRangeSql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(rpr.batch_time)";
					break;
				case 3:
					// 最近三月
					dateRangeSql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(rpr.batch_time)";
					break;
				case 4:
					// 最近一月
					dateRangeSql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(rpr.batch_time)";
					break;
				case 5:
					// 最近一周
					dateRangeSql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(rpr.batch_time)";
					break;
				default:
					dateRangeSql += "";
					break;
			}
		}
		// 排序
		if (BlankUtil.isBlank(sortedBy))
		{
			// Newest batch first, then by creator; any sort code other than 1 puts creator first.
			srotSql = " order by rpr.batch_time desc,rpr.creator_id";
		} else
		{
			if (sortedBy == 1)
			{ // 按时间
				srotSql = " order by rpr.batch_time desc,rpr.creator_id";
			} else
			{ // 按创建者
				srotSql = " order by rpr.creator_id,rpr.batch_time desc";
			}
		}
		// 过滤规则：查看报告权限为可查看
		sql = "SELECT DISTINCT {rpr.*} "
				+ "FROM recurring_personal_report rpr "
				+ "LEFT JOIN r_recurringtask_processor rrp "
				+ " ON (rrp.project_id,rrp.recurring_uid) = (rpr.project_id,rpr.recurringtask_uid) "
				+ "LEFT JOIN recurring_task rt "
				+ "ON (rrp.recurring_uid = rt.uid) "
				+ "WHERE "
				+ "rpr.is_deleted = false AND rt.is_deleted=false and rt.is_view_report_auth = 1"
				+ dateRangeSql + projectIdSql + srotSql;
		// The fragments are joined as date, project, then sort, so ORDER BY stays after all WHERE
		// conditions. Because the WHERE clause tests rt columns, only reports whose task is found,
		// not deleted and has is_view_report_auth = 1 are returned despite the LEFT JOINs.
		SQLQuery query = this.commonDao.findObjectsBySQL(sql);

		query.setProperties(params);
		// Ties the {rpr.*} placeholder to the entity so Hibernate expands it into the mapped
		// columns and builds RecurringPersonalReport objects.
		query.addEntity("rpr", RecurringPersonalReport.class);
		list = WarningUtil.getListByCast(query.list());

		return list;
	}

	@Override
	public JsonPage loadProjectReportByParams(Integer projectId,
			Integer sortedBy, Integer dateRange) throws Exception
	{
		JsonPage page = new JsonPage();
		List<RecurringTask> rtList = new ArrayList<RecurringTask>();
		String p = "";
		String dateSql = "";
		String sql = "";
		String order = "";
		Map params = new HashMap();
		// 查询条件
		if (!BlankUtil.isBlank(projectId))
		{
			p = " and rpr.project_id =:projectId";
			params.put("projectId", projectId);
		}
		// 日期范围
		if (BlankUtil.isBlank(dateRange))
		{
			dateSql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(rpr.batch_time)";
		} else
		{
			switch (dateRange)
			{
				case 1:
					dateSql += "";
					break;
				case 2:
					dateSql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(rpr.batch_time)";
					break;
				case 3:
					dateSql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(rpr.batch_time)";
					break;
				case 4:
					dateSql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(rpr.batch_time)";
					break;
				case 5:
					dateSql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(rpr.batch_time)";
					break;
				default:
					dateSql += "";
					break;
			}
		}
		// 排序
		if (BlankUtil.isBlank(sortedBy))
		{
			order = " order by rpr.batch_time desc,rpr.creator_id";
		} else
		{
			if (sortedBy == 1)
			{ // 按时间
				order = " order by rpr.batch_time desc,rpr.creator_id";
			} else
			{ // 按创建者
				order = " order by rpr.creator_id,rpr.batch_time desc";
			}
		}
		sql = "SELECT DISTINCT rt.title TITLE,rt.uid UID  "
				+ "FROM recurring_personal_report rpr "
				+ "LEFT JOIN r_recurringtask_processor rrp "
				+ " ON (rrp.project_id,rrp.recurring_uid) = (rpr.project_id,rpr.recurringtask_uid)  "
				+ "LEFT JOIN recurring_task rt ON (rrp.recurring_uid = rt.uid) "
				+ "WHERE rpr.is_deleted = FALSE AND rt.is_deleted=false AND rt.is_view_report_auth = 1 "
				+ dateSql + p +order;

		SQLQuery query = this.commonDao.findObjectsBySQL(sql);
		query.setProperties(params);
		// Scalars are read in the order they are added, so each row array holds the title at index
		// 0 and the uid at index 1.
		query.addScalar("TITLE", Hibernate.STRING);
		query.addScalar("UID", Hibernate.STRING);

		List<Object[]> list = WarningUtil.getListByCast(query.list());

		if (!list.isEmpty())
		{
			Iterator<Object[]> l = list.iterator();
			while (l.hasNext())
			{
				Object[] o = l.next();
				// Only title and uid are filled; other RecurringTask fields keep their defaults.
				RecurringTask rt = new RecurringTask();
				rt.setTitle((String) o[0]);
				rt.setUid((String) o[1]);

				rtList.add(rt);
			}
		}

		// With no rows the root is an empty list; no other page field is set here.
		page.setRoot(rtList);

		return page;
	}
}
