package com.torleto.projectMonitor.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.projectMonitor.beans.ShowProjectNodesBean;
import com.torleto.projectMonitor.beans.TestGroupReportBean;
import com.torleto.projectMonitor.beans.TestUnitGroupBean;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.domain.ProjectMonitorTask;
import com.torleto.projectMonitor.domain.ProjectMonitorTicket;
import com.torleto.projectMonitor.domain.RProjectMonitorTaskFile;
import com.torleto.projectMonitor.service.ProjectSearchAnalysisService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.jfree.data.category.DefaultCategoryDataset;
import org.springframework.stereotype.Service;

/**
 * Builds the data behind the project search-and-analysis views: ticket lists, milestone nodes
 * grouped by unit, commit charts per author and test-group statistics. All date filtering compares
 * DATE_FORMAT strings, which order correctly only because they are zero-padded year-first.
 */
@Service("ProjectSearchAnalysisService")
public class ProjectSearchAnalysisServiceImpl implements ProjectSearchAnalysisService {




    @Resource
    private CommonDao commonDao;

    /**
     * The type decides which tickets are returned. "new" means born within [startDate, endDate].
     * "close" means status 3, disposed within that range and born by endDate. Any other value
     * means every ticket not in status 3 that was born by endDate, and startDate is ignored. The
     * string comparisons only hold if DateUtil.format yields the same yyyy-MM-dd layout as
     * DATE_FORMAT.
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

        sql.append(" ORDER BY t.status_name,t.type_name,t.dispose_time DESC");
        SQLQuery query = commonDao.findObjectsBySQL(sql.toString());
        query.setProperties(args);
        query.addEntity(ProjectMonitorTicket.class);
        ticketList=WarningUtil.getListByCast(query.list());
        JsonPage jsonPage = new JsonPage();
        jsonPage.setRoot(ticketList);
        return jsonPage;
    }

    /**
     * bUnitIds is an "@"-separated list of integer unit ids, and a blank value means all units.
     * Only milestone tasks whose planned finish falls within the range are returned, grouped by
     * unit name.
     */
    @Override
    public List<ShowProjectNodesBean> getSearchAnalysisNodeData(String bUnitIds, Date startDate, Date endDate, Integer projectId) throws Exception {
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
        nodeSql.append(" ORDER BY  pmt.plan_finish_time ,pmt.process_status_name");
        SQLQuery query=commonDao.findObjectsBySQL(nodeSql.toString());
        query.setProperties(args);
        query.addEntity(ProjectMonitorTask.class);
        List<ProjectMonitorTask> nodeList= WarningUtil.getListByCast(query.list());
        List<ShowProjectNodesBean> projectNodesBeanList=new ArrayList<>();
        Map<String,List<ProjectMonitorTask>> nodeMap=new HashMap<>();
        String fileHql="FROM RProjectMonitorTaskFile rf WHERE rf.id.projectMonitorTask.id.taskUid=? AND " +
                "rf.id.projectMonitorTask.id.project.id=? AND rf.id.projectMonitorTask.id.projectMonitorBUnits.BUnitId=?";
        // Each task runs one extra query for its files, so the number of queries grows with the
        // number of milestones.
        for(ProjectMonitorTask projectMonitorTask :nodeList){
            Object[] params={projectMonitorTask.getId().getTaskUid(),projectMonitorTask.getId().getProject().getId(),
                    projectMonitorTask.getId().getProjectMonitorBUnits().getBUnitId()};
            List<RProjectMonitorTaskFile> rationsList=commonDao.findObjectsByQuery(fileHql,params,0);
            StringBuffer fileStr=new StringBuffer();
            // Builds numbered download links such as "1.<a ...>name.suffix</a><br/>". Name and
            // suffix are HTML-escaped because the string is rendered as markup.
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
            projectMonitorTask.setFileLink(fileStr.toString());
            String bUnitName=projectMonitorTask.getId().getProjectMonitorBUnits().getUnitName();

            // Units that share a name end up in one group. Within a group, tasks keep the SQL
            // order by planned finish time.
            if(nodeMap.containsKey(bUnitName)){
                List<ProjectMonitorTask> list=nodeMap.get(bUnitName);
                list.add(projectMonitorTask);
            }else {
                List<ProjectMonitorTask> tem=new ArrayList<>();
                tem.add(projectMonitorTask);
                nodeMap.put(bUnitName, tem);
            }
        }
        // nodeMap is a HashMap, so the order of the unit groups is not defined.
        for(String key:nodeMap.keySet()){
            List<ProjectMonitorTask> list=nodeMap.get(key);
            ShowProjectNodesBean temBean=new ShowProjectNodesBean();
            temBean.setUnitName(key);
            temBean.setList(list);
            projectNodesBeanList.add(temBean);
        }
        return projectNodesBeanList;
    }


    /**
     * Returns one series per author with a value for every day in the range, and zero on days
     * without commits. bUnitId must parse as an integer. Any exception, including a bad id, is
     * printed and the dataset is returned as filled so far.
     */
    @Override
    public DefaultCategoryDataset getPersonCommitDataByDay(Integer projectId, String bUnitId, Date startDate, Date endDate) throws Exception {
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
            // Each author gets fresh cursors, so every series covers the full range.
            for (int i = 0; i < authors.size(); i++) {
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
                // An author with no rows in range gets no series at all.
                if (monthDataList.isEmpty())
                    continue;
                DateFormat formatMonth = new SimpleDateFormat("yyyy-MM-dd");
                // The fill assumes the rows arrive in ascending day order. Example: the range
                // starts on the 1st and the only row is the 3rd with 5 commits. The 1st and 2nd
                // get 0, the 3rd gets 5, and the cursor moves to the 4th.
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
                        // Field 5 is Calendar.DATE, so this steps forward one day.
                        c.add(5, 1);
                        startMonthDate = c.getTime();
                    }
                    defaultCategoryDataset.setValue(num, author, month);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dataMonth);
                    cal.add(5, 1);
                    startMonthDate = cal.getTime();
                }
                // The end is pushed one day later so that before() also pads the end day itself.
                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(endMonthDate);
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

    /**
     * This is the monthly counterpart of getPersonCommitDataByDay, with keys formatted as yyyy-MM.
     * There is no catch here, so a bad bUnitId or a parse failure propagates to the caller.
     */
    @Override
    public DefaultCategoryDataset getPersonCommitDataByMonth(Integer projectId, String bUnitId, Date startDate, Date endDate) throws Exception {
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
            // The cursor keeps startDate's day of month, and dataMonth is always the 1st. Example:
            // the start is the 15th of month A and the only row is month A+2. A and A+1 get 0, A+2
            // gets its count, and the cursor moves to the 1st of A+3.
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
                    // Field 2 is Calendar.MONTH, so this steps forward one month.
                    c.add(2, 1);
                    startMonthDate2 = c.getTime();
                }
                // setValue replaces any value already stored for the same author and month, so a
                // later row overwrites the zero written for that key.
                workDataset.setValue(num, author, month);
                Calendar cal = Calendar.getInstance();
                cal.setTime(dataMonth);
                cal.add(2, 1);
                startMonthDate2 = cal.getTime();
            }
            // endDate is not extended here. The last month is padded only if endDate lies after
            // the 1st of that month at midnight.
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
     * Appends one TestUnitGroupBean for the unit to caseTicketBeans, but only when it has entries.
     * Two queries are keyed by tester name: ticket counts by severity, then case acceptance
     * counts.
     */
    private void collectTestGroupReport(ProjectMonitorBUnits unit, Date startTime, Date endTime,
                                        List<TestUnitGroupBean> caseTicketBeans) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT td.test_person_name AS testPersonName,");
        // Each SUM counts a tester's linked tickets of one severity id. COUNT(t.ticket_uid) counts
        // every linked ticket, because unmatched LEFT JOIN rows contribute NULL.
        sql.append(" SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) ticketCount1,");
        sql.append(" SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) ticketCount2,");
        sql.append(" SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) ticketCount3,");
        sql.append(" SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) ticketCount4,");
        sql.append(" COUNT(t.ticket_uid) AS improveCount");
        sql.append(" FROM   project_monitor_case_result td ");
        sql.append(" LEFT JOIN r_project_monitor_case_ticket rt ON (rt.desc_case_uid,rt.b_unit_id,rt.project_id,rt.test_desc_uid) = (td.desc_case_uid,td.b_unit_id,td.project_id,td.test_desc_uid)");
        sql.append(" LEFT JOIN project_monitor_test_ticket t  ON (t.ticket_uid,t.b_unit_id,t.project_id) = (rt.ticket_uid,rt.b_unit_id,rt.project_id)");
        sql.append(" WHERE td.b_unit_id=:bUnitId AND td.project_id=:projectId");
        // When a date bound is given, the filter on t.born_time also drops cases that have no
        // linked ticket.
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
        // GROUP BY test_person_name makes the names unique, so no entry in this map is
        // overwritten.
        Map<String, TestGroupReportBean> testPersionToIndexMap = new HashMap<String, TestGroupReportBean>();
        for (TestGroupReportBean testGroupReportBean : testGroupReportBeans) {
            testPersionToIndexMap.put(testGroupReportBean.getTestPersonName(), testGroupReportBean);
        }

        sql = new StringBuilder();

        // acceptCount counts results with status 2. testedCount counts results with status 1 or 2.
        // A result counts if its design, modify or test date falls within the range.
        sql.append("SELECT td.test_person_name,SUM(CASE  WHEN td.status_id = 2 THEN 1 ELSE 0 END) AS acceptCount, SUM(CASE WHEN td.status_id=1 OR td.status_id = 2 THEN 1 ELSE 0 END) AS testedCount ,ta.activity_uid  FROM project_monitor_activity_stage tas  LEFT JOIN project_monitor_test_activity ta ON (tas.activity_uid,tas.b_unit_id,tas.project_id)= (ta.activity_uid,ta.b_unit_id,ta.project_id)  LEFT JOIN project_monitor_test_desc tds ON (tds.test_desc_uid,tds.b_unit_id,tds.project_id) = (tas.test_desc_uid,tas.b_unit_id,tas.project_id)  LEFT JOIN project_monitor_case_result td ON (td.test_desc_uid,td.b_unit_id,td.project_id) = (tds.test_desc_uid,tds.b_unit_id,tds.project_id)  WHERE td.b_unit_id=:bUnitId AND td.project_id=:projectId AND ((DATE_FORMAT(td.design_date,'%Y-%m-%d') >=:startTime AND DATE_FORMAT(td.design_date,'%Y-%m-%d')<=:endTime) OR (DATE_FORMAT(td.modify_date,'%Y-%m-%d') >=:startTime AND DATE_FORMAT(td.modify_date,'%Y-%m-%d')<=:endTime)  OR (DATE_FORMAT(td.test_date,'%Y-%m-%d') >=:startTime AND DATE_FORMAT(td.test_date,'%Y-%m-%d')<=:endTime )) GROUP BY td.test_person_name");


        query = this.commonDao.findObjectsBySQL(sql.toString());
        // The same args map is reused here, so both queries get identical unit, project and date
        // bounds.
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


}
