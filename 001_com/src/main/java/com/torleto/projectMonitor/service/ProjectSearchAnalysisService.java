package com.torleto.projectMonitor.service;

import com.torleto.Core.JsonPage;
import com.torleto.projectMonitor.beans.ProjectMonitorReportBean;
import com.torleto.projectMonitor.beans.ShowProjectNodesBean;
import com.torleto.projectMonitor.beans.ShowTestBean;
import com.torleto.projectMonitor.beans.ShowTicketBean;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseResult;
import com.torleto.projectMonitor.domain.ProjectMonitorMemorabilia;

import java.util.Date;
import java.util.List;

import org.jfree.data.category.DefaultCategoryDataset;

/**
 * 搜索分析业务接口
 */
public interface ProjectSearchAnalysisService {

    /**
     * Every method here declares throws Exception, so callers must handle the general Exception
     * type.
     */
    public List<ProjectMonitorReportBean> getSearchAnalysisBriefData(String path, Short monitorType, Date startTime, Date endTime, Integer projectId) throws Exception;

    /**
     * Returns an untyped Object[]. Callers depend on the position and type of each element, and
     * the signature fixes neither.
     */
    public Object[] getSearchAnalysisMemorabiliaData(String type, Date startTime, Date endTime, Integer projectId) throws Exception;

    public List<ProjectMonitorReportBean> getSearchAnalysisTeamData(String path, Date startTime, Date endTime, Integer projectId) throws Exception;

    public List<ProjectMonitorReportBean> getSearchAnalysisSvnLogData(String path, Date startTime, Date endTime, Integer projectId) throws Exception;

    /**
     * Untyped Object[] result, with the same element-position dependence as
     * getSearchAnalysisMemorabiliaData.
     */
    public Object[] getSearchAnalysisPlanData(String path, Date startTime, Date endTime, Integer projectId) throws Exception;

    public List<ShowProjectNodesBean> getSearchAnalysisNodeData(String path, Date startTime, Date endTime, Integer projectId) throws Exception;

    /**
     * Returns the List<ProjectMonitorBUnits> type that getDocGroupBeanList,
     * getSearchAnalysisTestData and getPersonGroupBeanList take as unitlist.
     */
    public List<ProjectMonitorBUnits> getUnitIdList(String path, Date startDate, Date endDate, Integer projectId) throws Exception;

    public List<ShowTestBean> getDocGroupBeanList(List<ProjectMonitorBUnits> unitlist, Date startDate, Date endDate, Integer projectId) throws Exception;

    /**
     * Untyped Object[] result. Callers rely on element order and type.
     */
    public Object[] getSearchAnalysisTestData(List<ProjectMonitorBUnits> unitlist, Date startDateObject, Date endDateObject, Integer projectId) throws Exception;

    public List<ShowTestBean> getPersonGroupBeanList(List<ProjectMonitorBUnits> unitlist, Date startDateObject, Date endDateObject, Integer projectId) throws Exception;

    public List<ShowTicketBean> getSearchAnalysisTicketData(String path, Date startDate, Date endDate, Integer projectId) throws Exception;

    public JsonPage showMonitorTickectReport(Integer projectId, int resource, Date dateType, Date endDateObject) throws Exception;

    /**
     * The final parameter is a short named i.
     */
    public JsonPage showTicketInfoForType(Integer projectId, int typecode, Date dateType, Date endDateObject, String chart, short i) throws Exception;

    public JsonPage showCountTicketInfo(Integer projectId, int resource, Date dateType, Date endDateObject, String chart, String name) throws Exception;

    public List<Object[]> showCaseInfoReport(Integer projectId, int resource, Date dateType, Date endDateObject, String name) throws Exception;

    public List<ProjectMonitorCaseResult> showTestCaseInfo(Integer projectId, int resource, Date dateType, Date endDateObject, String dataType, String conent) throws Exception;

    public List<ProjectMonitorMemorabilia> showAllEvents(Integer projectId, int resource, Date dateType, Date endDateObject) throws Exception;

    public List<ProjectMonitorMemorabilia> showTypeEvents(Integer projectId, int resource, Date dateType, Date endDateObject, String name) throws Exception;

    /**
     * From here projectId is a primitive int. A null Integer passed by a caller throws
     * NullPointerException on unboxing before the call runs.
     */
    public List<ProjectMonitorCaseResult> showDescGroupCase(int projectId, int resource, Date dateType, Date endDateObject, String name, String desc) throws Exception;

    public List<ProjectMonitorCaseResult> showCaseExecuteByDesigner(int projectId, int resource, Date dateType, Date endDateObject, String name, String desc) throws Exception;

    public JsonPage showTicketByDesigner(int projectId, int resource, Date dateType, Date endDateObject, String name, String desc) throws Exception;

    public JsonPage showTicketByActivity(int projectId, int resource, Date dateType, Date endDateObject, String name, String desc) throws Exception;

    public List<ProjectMonitorCaseResult> showCaseExecuteByActivity(int projectId, int resource, Date dateType, Date endDateObject, String name, String desc) throws Exception;

    public List<ProjectMonitorCaseResult> showPersonGroupCase(int projectId, int resource, Date dateType, Date endDateObject, String name, String desc) throws Exception;

    /**
     * 显示模块日志提交报告
     */
    public Object[] showReportByUnit(Integer projectId, int resource, Date dateType, Date endDateObject) throws Exception;

    /**
     * 显示人员日志提交报告
     */
    public Object[] showReportByAuthor(Integer projectId, int resource, Date dateType, Date endDateObject, String name) throws Exception;

    public List<Integer> getBunitIdList(Integer projectId) throws Exception;

    /**
     * The chart methods return a JFreeChart DefaultCategoryDataset, a table of values keyed by row
     * and column. The first parameter is named integer as it stands.
     */
    public DefaultCategoryDataset getLogReportPieData(Integer integer, String name, Date start, Date end) throws Exception;

    public DefaultCategoryDataset getUnitReportDataByDay(Integer integer, String name, Date dateType, Date endDate) throws Exception;

    public DefaultCategoryDataset getLogReportSeriesData(Integer integer, String name, Date dateType, Date endDate) throws Exception;

    public DefaultCategoryDataset getPersonCommitDataByDay(Integer integer, String name, Date dateType, Date endDate) throws Exception;

    public DefaultCategoryDataset getPersonCommitDataByMonth(Integer integer, String name, Date dateType, Date endDate) throws Exception;

    /**
     * Takes two name strings, name and name2, ahead of the date pair.
     */
    public DefaultCategoryDataset getPersonLogReportSeriesData(Integer integer, String name, String name2, Date dateType, Date endDate) throws Exception;

    public DefaultCategoryDataset getTicketBarChartData(Integer projectId, String name, Date start, Date end) throws Exception;

    public DefaultCategoryDataset getTicketReportSeriesData(Integer integer, String name, Date dateType, Date endDate) throws Exception;


}
