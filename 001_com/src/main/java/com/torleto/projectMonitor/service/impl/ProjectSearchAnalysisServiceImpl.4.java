package com.torleto.projectMonitor.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.projectMonitor.beans.TicketCountBean;
import com.torleto.projectMonitor.service.ProjectSearchAnalysisService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.WarningUtil;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.jfree.data.category.DefaultCategoryDataset;
import org.springframework.stereotype.Service;

/**
 * Builds JFreeChart category datasets from native MySQL queries over the log and ticket tables.
 * Only getTicketBarChartData lets exceptions reach the caller.
 */
@Service("ProjectSearchAnalysisService")
public class ProjectSearchAnalysisServiceImpl implements ProjectSearchAnalysisService {

	@Resource
	private CommonDao commonDao;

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
		// With no matching rows the dataset is returned empty, with no zero-filled days.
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
				// The '@'-separated ids become an array, which Hibernate expands into the IN list.
				paramsMap.put("unitIds", CommonTools.stringToObjectArr(unitIds, "@",Integer.class));
			}
			// The dates are compared as zero-padded 'yyyy-MM-dd' text, which sorts in date order.
			// The Java format of the bound values must stay the same as the SQL pattern.
			hql.append( " AND  DATE_FORMAT(pl.operate_date,'%Y-%m-%d') >=:startTime" );
			hql.append( " AND  DATE_FORMAT(pl.operate_date,'%Y-%m-%d') <=:endTime" );
			hql.append( " GROUP BY pb.unit_name,commit_month" );
			paramsMap.put("projectId",projectId);
			paramsMap.put("startTime",DateUtil.format(startTime,"yyyy-MM-dd"));
			paramsMap.put("endTime",DateUtil.format(endTime,"yyyy-MM-dd"));
			SQLQuery query = commonDao.findObjectsBySQL(hql.toString());
			query.setProperties(paramsMap);
			// These scalar types fix the Java types that the casts below rely on: String, Integer,
			// String.
			query.addScalar("commit_month",Hibernate.STRING);
			query.addScalar("commit_num",Hibernate.INTEGER);
			query.addScalar("unitName",Hibernate.STRING);
			List<Object[]> activeunitReportList = WarningUtil.getListByCast(query.list());
			//填充这部分数据
			if(!activeunitReportList.isEmpty()){
				// A new SimpleDateFormat is made per call because the class is not thread-safe and
				// this service is a singleton Spring bean.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				for (int k = 0; k < activeunitReportList.size(); k++) {

					Object[] activeunitReporObjects = (Object[])activeunitReportList.get(k);
					String commitDate = (String)activeunitReporObjects[0];
					int num =(Integer)activeunitReporObjects[1];
					// series keeps the last row's unit name, and the trailing zero fill after the
					// loop writes under that name.
					series = (String)activeunitReporObjects[2];
					Date temDate = df.parse(commitDate);
					// Rows must come in ascending date order. startTime serves as a cursor to the
					// next day not yet written, and every day before the row's date gets a zero.
					// With the cursor at day 1 and a row for day 4, days 1 to 3 are set to 0 and
					// day 4 gets the count.
					while(temDate.after(startTime)){
						data.setValue(0,series,DateUtil.format(startTime,"yyyy-MM-dd"));
						//更新日期
						Calendar calander = Calendar.getInstance();
						calander.setTime(startTime);
						// Calendar.add rolls over month and year ends, so day 31 of a 31-day month
						// becomes day 1 of the next.
						calander.add(Calendar.DATE, 1);
						startTime = calander.getTime();
					}
					data.setValue(num,series, commitDate);

					// Moving the cursor to the day after this row keeps the next gap fill from
					// overwriting this day with 0.
					Calendar calander = Calendar.getInstance();
					calander.setTime(temDate);
					calander.add(Calendar.DATE, 1);
					startTime = calander.getTime();
				}
				//补齐最后几天没有日志提交的记录
				Calendar calanderE = Calendar.getInstance();
				// endTime is moved one day forward so the before() test below still writes endTime
				// itself.
				calanderE.setTime(endTime);
				calanderE.add(Calendar.DATE, 1);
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
			// Any failure is printed and swallowed, so callers get the dataset as filled so far,
			// possibly empty, and no exception is ever propagated.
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
		DefaultCategoryDataset data  = new DefaultCategoryDataset();
		try{
			// The author is the only series, so each day occurs in at most one row.
			String series =author;
			Map<String,Object> paramsMap = new HashMap<String,Object>();
			//选出每个员工按日统计的日志数据
			StringBuffer hql = new StringBuffer();
			hql.append("SELECT DATE_FORMAT(pl.operate_date,'%Y-%m-%d') commit_month,COUNT(pl.configuration_version) commit_num  ");
			hql.append( "FROM project_monitor_svn_config_log pl  WHERE pl.project_id =:projectId" );
			//unitId过滤
			if(StringUtils.isNotBlank(unitId)){
				hql.append(" AND pl.b_unit_id =:unitIds ") ;
				// A non-numeric unitId throws NumberFormatException, which the catch turns into an
				// empty dataset.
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

					Object[] activeunitReporObjects = (Object[])activeunitReportList.get(k);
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
		// One map is shared by all three queries, and later puts overwrite the same keys with
		// equal values.
		Map<String,Object> paramsMap = new HashMap<>();
		String newTicketSql = "SELECT t.b_unit_id unitId,pb.unit_name unitName,'新发现' AS ticketType,SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) count1,SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) count2,SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) count3,SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) count4,SUM(CASE WHEN t.severity_id >4 THEN 1 ELSE 0 END) count5 FROM project_monitor_ticket t LEFT JOIN project_monitor_b_units pb ON (t.b_unit_id = pb.b_unit_id)  WHERE t.project_id =:projectId ";
		paramsMap.put("projectId",projectId);
		if(StringUtils.isNotBlank(unitId)){
			newTicketSql += "  AND t.b_unit_id IN(:unitIds)";
			paramsMap.put("unitIds", CommonTools.stringToObjectArr(unitId, "@",Integer.class));
		}
		// Null bounds drop the date filter for this query only.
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
		// aliasToBean fills TicketCountBean through setters named after the SQL aliases, so each
		// alias must match a bean property of the scalar type declared below.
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
				// count1 to count5 cover severity 1, 2, 3, 4 and above 4, so the sum counts each
				// ticket with severity_id of 1 or more exactly once. One severity-2 ticket and two
				// severity-7 tickets give 1+0+0+0+2 = 3.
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
		// Unlike the first query, this one always compares against both bounds, so it expects
		// non-null dates. It counts status 3 tickets born by endTime and disposed within the
		// range.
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
		// The carried count takes every ticket born by endTime that is not in status 3, regardless
		// of startTime.
		String carriedGroupSql = carriedSql + "  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime  AND t.status_id != 3  GROUP BY t. b_unit_id ";
		paramsMap.put("endTime", DateUtil.format(endTime));
		SQLQuery carriedTicketCountQuery = commonDao.findObjectsBySQL(carriedGroupSql);
		// setProperties binds only the parameters named in this SQL, so the startTime key left in
		// the shared map is ignored.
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
		String newTicketSeries = "新发现";
		String closedTicketSeries = "已解决";
		String remainingTicketSeries = "遗留数量";
		DefaultCategoryDataset timeSeriesData  = new DefaultCategoryDataset();
		try{

			StringBuffer hql = new StringBuffer();
			hql.append( " select openTicket.open_month,openTicket.opentotal,closeTicket.closetotal from (" );
			hql.append( " select DATE_FORMAT(born_time,'%Y-%m') open_month,count(monitor_ticket_uid) opentotal from project_monitor_ticket where project_monitor_ticket.project_id ="+projectId+"  AND project_monitor_ticket.b_unit_id =:unitId  AND  DATE_FORMAT(born_time,'%Y-%m') >='"+DateUtil.format(startTime,"yyyy-MM")+"' AND  DATE_FORMAT(born_time,'%Y-%m') <='"+DateUtil.format(endTime,"yyyy-MM")+"' group by open_month) openTicket" );
			hql.append( " left outer join(select DATE_FORMAT(dispose_time,'%Y-%m') close_month,count(monitor_ticket_uid) closetotal from project_monitor_ticket where project_monitor_ticket.status_id = 3 and project_monitor_ticket.project_id ="+projectId+"  AND project_monitor_ticket.b_unit_id =:unitId AND  DATE_FORMAT(dispose_time,'%Y-%m') >='"+DateUtil.format(startTime,"yyyy-MM")+"' AND  DATE_FORMAT(dispose_time,'%Y-%m') <='"+DateUtil.format(endTime,"yyyy-MM")+"'" );
			hql.append( " group by close_month) closeTicket on openTicket.open_month = closeTicket.close_month" );
			// UNION, not UNION ALL, joins a left join and a right join to act as a full outer
			// join. A month present on both sides yields the same row from each half, and the
			// duplicate is dropped so that month is counted once.
			hql.append( " union " );
			hql.append( " select closeTicket.close_month,openTicket.opentotal,closeTicket.closetotal from (" );
			hql.append( " select DATE_FORMAT(born_time,'%Y-%m') open_month,count(monitor_ticket_uid) opentotal from project_monitor_ticket where project_monitor_ticket.project_id ="+projectId+" AND project_monitor_ticket.b_unit_id =:unitId AND  DATE_FORMAT(born_time,'%Y-%m') >='"+DateUtil.format(startTime,"yyyy-MM")+"' AND  DATE_FORMAT(born_time,'%Y-%m') <='"+DateUtil.format(endTime,"yyyy-MM")+"'" );
			hql.append( " group by open_month) openTicket right outer join(" );
			hql.append( " select DATE_FORMAT(dispose_time,'%Y-%m') close_month,count(monitor_ticket_uid) closetotal from project_monitor_ticket where project_monitor_ticket.status_id = 3 and project_monitor_ticket.project_id ="+projectId+" AND project_monitor_ticket.b_unit_id =:unitId AND  DATE_FORMAT(dispose_time,'%Y-%m') >='"+DateUtil.format(startTime,"yyyy-MM")+"' AND  DATE_FORMAT(dispose_time,'%Y-%m') <='"+DateUtil.format(endTime,"yyyy-MM")+"'" );
			hql.append( " group by close_month) closeTicket on openTicket.open_month = closeTicket.close_month" );
			SQLQuery query  = commonDao.findObjectsBySQL(hql.toString());
			// One string binds all four :unitId occurrences. No '@' splitting or blank check is
			// done, so only a single unit id is matched.
			query.setString("unitId", unitId);

			List<Object[]> grossSearchObjectsList =WarningUtil.getListByCast(query.list());
			int remainingProblemsNumber = 0;
			for (Object[] object : grossSearchObjectsList) {
				int ticketNumber = 0;
				int closeTicketNumber = 0;
				// A month found on only one side of the join has a null count for the other side,
				// which is read here as 0.
				if(object[1]!=null){
					ticketNumber = Integer.valueOf(object[1].toString());
				}
				if(object[2]!=null){
					closeTicketNumber = Integer.valueOf(object[2].toString());
				}
				// The remaining count is a running total over the rows in the order returned. It
				// relies on months arriving in ascending order and starts from zero, so tickets
				// opened before startTime are left out. Months with 5 opened and 2 closed, then 0
				// opened and 3 closed, give 3 and then 0.
				remainingProblemsNumber = remainingProblemsNumber + ticketNumber - closeTicketNumber;
				// The first column holds the month as 'yyyy-MM' text and becomes the category key.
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
}
