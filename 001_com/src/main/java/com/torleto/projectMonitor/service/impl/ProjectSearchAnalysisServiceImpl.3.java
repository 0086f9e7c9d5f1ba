package com.torleto.projectMonitor.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.projectMonitor.beans.MonitorPlanBena;
import com.torleto.projectMonitor.beans.ProjectMonitorReportBean;
import com.torleto.projectMonitor.beans.ProjectMonitorSvnLogBean;
import com.torleto.projectMonitor.beans.ShowMonitorPlanBean;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.domain.ProjectMonitorPlan;
import com.torleto.projectMonitor.domain.ProjectMonitorSvnConfigLog;
import com.torleto.projectMonitor.domain.ProjectMonitorTicket;
import com.torleto.projectMonitor.service.ProjectSearchAnalysisService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.Utils;
import com.torleto.utils.WarningUtil;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * Builds report data from the SVN logs, tickets and monthly plans of a project's units.
 */
@Service("ProjectSearchAnalysisService")
public class ProjectSearchAnalysisServiceImpl implements
		ProjectSearchAnalysisService {

	@Resource
	private CommonDao commonDao;

	@Override
	public JsonPage showMonitorTickectReport(Integer projectId, int unitId,
			Date startTime, Date endTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		String sql = "SELECT * FROM project_monitor_ticket t WHERE t.project_id =:projectId ";
		params.put("projectId", projectId);
		params.put("unitId", unitId);
		params.put("startTime", DateUtil.format(startTime));
		params.put("endTime", DateUtil.format(endTime));
		// Tickets with a status other than 3 count if born on or before endTime. Tickets with
		// status 3 count only if disposed between startTime and endTime, both days included.
		sql+="  AND (DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime AND t.status_id != 3 AND t.b_unit_id =:unitId)";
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
	    Map<String, Object> params = new HashMap<String, Object>();
	    // --------------------------拼接SQL------------------
	    String sql = "SELECT p.b_unit_id unitId,u.unit_name unitName, p.author author, SUM(p.add_count) addCount ,SUM(p.modify_count) modCount ,SUM(p.delete_count) delCount,SUM(p.replace_count) repCount,COUNT(p.author) commitCount FROM project_monitor_svn_config_log p LEFT JOIN project_monitor_b_units u ON (p.b_unit_id = u.b_unit_id) WHERE p.project_id=:projectId  ";
	    params.put("projectId", projectId);
	    if (StringUtils.isNotBlank(unitIds)) {
	        // unitIds is an "@"-separated id list such as "3@7"; a blank string means all units of
	        // the project.
	        sql += "  AND p.b_unit_id IN(:unitIds)";
	        params.put("unitIds", CommonTools
	                .stringToObjectArr(unitIds, "@", Integer.class));
	    }
	    // Dates are compared as strings against DATE_FORMAT '%Y-%m-%d', so DateUtil.format must
	    // give the same year-month-day layout for the order to hold. A null bound drops that
	    // filter.
	    if (startTime != null) {
	        params.put("startTime", DateUtil.format(startTime));
	        sql += "  and DATE_FORMAT(p.operate_date,'%Y-%m-%d') >=:startTime";
	    }
	    if (endTime != null) {
	        params.put("endTime", DateUtil.format(endTime));
	        sql += "  and DATE_FORMAT(p.operate_date,'%Y-%m-%d') <=:endTime";
	    }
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
	    // Lists the distinct unit ids under the same project, unit and date filters, so the groups
	    // follow the units found in the aggregated rows. params is reused, and the repeated puts
	    // overwrite with the same values.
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
	        for (ProjectMonitorSvnLogBean obj : list) {
	            // 按施工单位ID分组
	            if (obj.getUnitId() != null && obj.getUnitId().equals(buId)) {
	                rows++;
	                rportBean.setUnitName(obj.getUnitName());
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

        
        Calendar scalendar = Calendar.getInstance();
        // startTime and endTime are required, since both are used before any null check.
        scalendar.setTime(startTime);
        List<String> planTimes = new ArrayList<String>();
        planTimes.add(DateUtil.format(startTime, "yyyy-MM"));
        // This collects every month label from startTime's month through endTime's month. For
        // example, mid-January to early March gives January, February and March. The
        // month-equality test lets the final month in even when the advanced date already lies
        // past endTime. The one extra turn it causes adds nothing, because the next month is past
        // endTime.
        while (startTime.before(endTime) || DateUtil.format(startTime, "yyyy-MM").equals(DateUtil.format(endTime, "yyyy-MM"))) {
            // The same Calendar is advanced each turn. A day clamped at month end (31st to 28th)
            // stays clamped, and no month is skipped.
            scalendar.add(Calendar.MONTH, 1);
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
        params.put("planTime", planTimes.toArray());

	    if (StringUtils.isNotBlank(unitIds)) {
            sql += " AND pmp.id.projectMonitorBUnits.BUnitId in(:unitIds)";
            params.put("unitIds", Utils.toIntegerArray(unitIds.split("@")));
            
        }
        sql += " ORDER BY pmp.id.projectMonitorBUnits.BUnitId";
        List<ProjectMonitorPlan> bunit = commonDao.findObjectsByQueryNamedParam(sql, params, 0);
        
        // ----------------------定义数据存放容器对象-------------
        Map<String, List<MonitorPlanBena>> planMap = new HashMap<String, List<MonitorPlanBena>>(); 
        if(!bunit.isEmpty()){
            for(ProjectMonitorPlan pmp : bunit){
                // Units are keyed by name, not id, so two units with the same name share one row.
                String key = pmp.getId().getProjectMonitorBUnits().getUnitName();
                if(!planMap.containsKey(key)){
                    planMap.put(key, new ArrayList<MonitorPlanBena>());
                }
            }
            // ----------------------匹配所有时间段数据，替补空数据--------------
            for (String unitName : planMap.keySet()) {
                List<MonitorPlanBena> planBeanList = planMap.get(unitName);
                for(int i = 0; i < planTimes.size(); i++){
                    String planTime = planTimes.get(i);
                    
                    boolean isAdd = true;
                    StringBuffer planContent = new StringBuffer();
                    StringBuffer planChanges = new StringBuffer();
                    StringBuffer planProgress = new StringBuffer();
                    ProjectMonitorPlan projectMonitorPlan = null;
                    // Several plans of one unit in one month are merged into one entry, their
                    // texts joined with "<br>". The merged text is written onto the last matching
                    // plan object itself.
                    for (ProjectMonitorPlan pmp : bunit) {
                        String uName = pmp.getId().getProjectMonitorBUnits().getUnitName();
                        String planMonth = DateUtil.format(pmp.getPlanTime(), "yyyy-MM");
                        if(uName.equals(unitName) && planMonth.equals(planTime)){
                            projectMonitorPlan = pmp;
                            planContent.append(pmp.getPlanContent()).append("<br>");
                            planChanges.append(pmp.getPlanChanges()).append("<br>");
                            planProgress.append(pmp.getPlanProgress()).append("<br>");
                            isAdd = false;
                        }
                    }
                    // Every month gets exactly one entry: the merged plan when one matched,
                    // otherwise a placeholder with a null plan. So each unit's list lines up with
                    // planTimes.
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
	    // Index 0 holds the per-unit beans and index 1 the month labels. When no plan matches, the
	    // list is empty but the labels are still returned.
	    return new Object[]{resultList,planTimes};
	}	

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
		// Index 0 holds the unit's log rows ordered by item, author and version; index 1 holds the
		// unit name.
		return new Object[]{list,unit.getUnitName()};
	}
	
	@Override
    public List<Integer> getBunitIdList(Integer projectId)
            throws Exception {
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
        // An empty result gives an empty dataset.
        if(!list.isEmpty()){
            for (int i = 0; i < list.size(); i++) {                
                ProjectMonitorSvnLogBean res = (ProjectMonitorSvnLogBean)list.get(i);
                // The row key is the unit name with its count and the column key is the bare name.
                // For example, a unit "A" with 12 commits becomes row "A(12)" in column "A".
                // String.valueOf turns a missing name into "null" in the row key.
                dataset.setValue(res.getCommitCount(), new StringBuilder(String.valueOf(res.getUnitName()))
                .append("(").append(res.getCommitCount()).append(")")
                .toString(), res.getUnitName());
            }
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
        // Same shape as showReportByUnit, with the author added at index 2. Rows sharing item,
        // version and author are newest first.
        return new Object[]{list,unit.getUnitName(),author};
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public DefaultCategoryDataset getLogReportSeriesData(Integer projectId, String unitIds, Date startTime,
            Date endTime) throws Exception {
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
        // Both bounds are compared as "yyyy-MM" strings, so startTime and endTime are required
        // here, and whole months are included whatever the day.
        sql.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m') >=:startTime");
        sql.append(" AND  DATE_FORMAT(pl.operate_date,'%Y-%m') <=:endTime");
        sql.append(" GROUP BY pb.unit_name,commit_month");
        
        params.put("projectId", projectId);
        params.put("startTime", DateUtil.format(startTime,"yyyy-MM"));
        params.put("endTime", DateUtil.format(endTime,"yyyy-MM"));        
        
        SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql.toString());
        sqlQuery.setProperties(params);
        sqlQuery.addScalar("commit_month", Hibernate.STRING);
        sqlQuery.addScalar("commit_num", Hibernate.INTEGER);
        sqlQuery.addScalar("unitName", Hibernate.STRING);
        
        List<Object[]> list =  WarningUtil.getListByCast(sqlQuery.list());
        if(!list.isEmpty()){
            DateFormat df = new SimpleDateFormat("yyyy-MM"); 
            // The gap filling only walks months forward, so it relies on the rows of each unit
            // arriving in ascending month order.
            for (int i = 0; i < list.size(); i++) {
                Object[] res = list.get(i);
                String commit_month = (String)res[0];
                int commit_num = (Integer)res[1];
                unitName = (String)res[2]; 
                Date date = df.parse(commit_month);
                // startTime is reused as a month cursor. Each row first gets a 0 for every month
                // between the cursor and its own month, so gaps show as zeros rather than missing
                // points. For example, a cursor of January 15 and a March row give zeros for
                // January and February, then March's count, and the cursor moves to April 1.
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
                startTime = c.getTime();
            }            
          // Months after the last row, up to endTime, get zeros, all under the unitName of the
          // last row read.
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
}
