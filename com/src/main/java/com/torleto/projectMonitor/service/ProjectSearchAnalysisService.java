/*
 * Declares the search-and-analysis queries for project monitoring. Each query takes a project id,
 * a date range and a unit selector, and returns typed bean lists, domain lists, JsonPage pages,
 * untyped Object[] arrays or JFreeChart datasets. The unit selector takes three forms: a String of
 * ids for the search and chart methods, a single primitive int id for the per-unit report methods,
 * and a List<ProjectMonitorBUnits> for the test-group methods. None of the methods share state
 * through the interface.
 */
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
    public List<ProjectMonitorReportBean> getSearchAnalysisBriefData(String unitIdList, Short reportTypeId, Date startTime, Date endTime, Integer projectId) throws Exception;

    /**
     * Returns an untyped Object[]. Callers depend on the position and type of each element, and
     * the signature fixes neither.
     */
    public Object[] getSearchAnalysisMemorabiliaData(String unitIdList, Date startTime, Date endTime, Integer projectId) throws Exception;

    /**
     * Returns ProjectMonitorReportBean rows, the same type as the brief and SVN log queries, not
     * the Object[] form of the memorabilia query.
     */
    public List<ProjectMonitorReportBean> getSearchAnalysisTeamData(String unitIdList, Date startTime, Date endTime, Integer projectId) throws Exception;

    /**
     * The unit selector here is named unitIds but has the same String type as unitIdList in the
     * neighbouring queries.
     */
    public List<ProjectMonitorReportBean> getSearchAnalysisSvnLogData(String unitIds, Date startTime, Date endTime, Integer projectId) throws Exception;

    /**
     * Untyped Object[] result, with the same element-position dependence as
     * getSearchAnalysisMemorabiliaData.
     */
    public Object[] getSearchAnalysisPlanData(String unitIds, Date startTime, Date endTime, Integer projectId) throws Exception;

    /**
     * Node data comes back as ShowProjectNodesBean, the only method that uses that bean type.
     */
    public List<ShowProjectNodesBean> getSearchAnalysisNodeData(String bUnitIds, Date startDate, Date endDate, Integer projectId) throws Exception;

    /**
     * Returns the List<ProjectMonitorBUnits> type that getDocGroupBeanList,
     * getSearchAnalysisTestData and getPersonGroupBeanList take as unitlist.
     */
    public List<ProjectMonitorBUnits> getUnitIdList(String tableId, Date startDate, Date endDate, Integer projectId) throws Exception;

    /**
     * Takes unit objects, not an id string, and returns ShowTestBean rows of the same type as
     * getPersonGroupBeanList.
     */
    public List<ShowTestBean> getDocGroupBeanList(List<ProjectMonitorBUnits> unitlist, Date startDate, Date endDate, Integer projectId) throws Exception;

    /**
     * Untyped Object[] result. Callers rely on element order and type.
     */
    public Object[] getSearchAnalysisTestData(List<ProjectMonitorBUnits> unitlist, Date startDateObject, Date endDateObject, Integer projectId) throws Exception;

    /**
     * Shares its parameter list with getSearchAnalysisTestData but returns typed ShowTestBean rows
     * instead of an Object[].
     */
    public List<ShowTestBean> getPersonGroupBeanList(List<ProjectMonitorBUnits> unitlist, Date startDateObject, Date endDateObject, Integer projectId) throws Exception;

    /**
     * Ticket search takes its units as the String buIds and yields ShowTicketBean rows.
     */
    public List<ShowTicketBean> getSearchAnalysisTicketData(String buIds, Date beginDate, Date endDate, Integer projectId) throws Exception;

    /**
     * unitId is a primitive int and cannot be null, while projectId is still an Integer.
     */
    public JsonPage showMonitorTickectReport(Integer projectId, int unitId, Date startTime, Date endTime) throws Exception;

    /**
     * The final parameter is the severity id, a short.
     */
    public JsonPage showTicketInfoForType(Integer projectId, int bUnitId, Date startDate, Date endDate, String type, short severityId) throws Exception;

    /**
     * reportType and groupType are free String selectors, and the interface fixes no allowed
     * values for them.
     */
    public JsonPage showCountTicketInfo(Integer projectId, int unitId, Date startDate, Date endDate, String reportType, String groupType) throws Exception;

    /**
     * Each result row is an untyped Object[], so callers depend on column order.
     */
    public List<Object[]> showCaseInfoReport(Integer projectId, int unitId, Date startDate, Date endDate, String reportType) throws Exception;

    /**
     * Has the same parameters as showCountTicketInfo but returns case results as a list, not a
     * JsonPage.
     */
    public List<ProjectMonitorCaseResult> showTestCaseInfo(Integer projectId, int unitId, Date startDate, Date endDate, String reportType, String groupType) throws Exception;

    /**
     * Returns memorabilia entries for one unit with no type filter.
     */
    public List<ProjectMonitorMemorabilia> showAllEvents(Integer projectId, int unitId, Date startTime, Date endTime) throws Exception;

    /**
     * Adds a typeName String to the showAllEvents parameters.
     */
    public List<ProjectMonitorMemorabilia> showTypeEvents(Integer projectId, int unitId, Date startTime, Date endTime, String typeName) throws Exception;

    /**
     * From here projectId is a primitive int. A null Integer passed by a caller throws
     * NullPointerException on unboxing before the call runs.
     */
    public List<ProjectMonitorCaseResult> showDescGroupCase(int projectId, int unitId, Date startDate, Date endDate, String testDescUid, String reportType) throws Exception;

    /**
     * personName and dateType are both passed as Strings alongside the int ids.
     */
    public List<ProjectMonitorCaseResult> showCaseExecuteByDesigner(int projectId, int unitId, Date startTime, Date endTime, String personName, String dateType) throws Exception;

    /**
     * Severity is a String here, while showTicketInfoForType takes a short severityId.
     */
    public JsonPage showTicketByDesigner(int projectId, int unitId, Date startTime, Date endTime, String reporter, String severity) throws Exception;

    /**
     * severityId is a String here, unlike the short severityId of showTicketInfoForType.
     */
    public JsonPage showTicketByActivity(int projectId, int unitId, Date startTime, Date endTime, String activityUid, String severityId) throws Exception;

    /**
     * Mirrors showTicketByActivity, but its last String is a dateType and it returns case results.
     */
    public List<ProjectMonitorCaseResult> showCaseExecuteByActivity(int projectId, int unitId, Date startTime, Date endTime, String activityUid, String dateType) throws Exception;

    /**
     * Has the same parameter list as showCaseExecuteByDesigner.
     */
    public List<ProjectMonitorCaseResult> showPersonGroupCase(int projectId, int unitId, Date startTime, Date endTime, String personName, String dateType) throws Exception;

    /**
     * 显示模块日志提交报告
     */
    public Object[] showReportByUnit(Integer projectId, int unitId, Date startTime, Date endTime) throws Exception;

    /**
     * 显示人员日志提交报告
     */
    public Object[] showReportByAuthor(Integer projectId, int unitId, Date startTime, Date endTime, String author) throws Exception;

    /**
     * Returns bare Integer ids, not the ProjectMonitorBUnits objects that getUnitIdList returns.
     */
    public List<Integer> getBunitIdList(Integer projectId) throws Exception;

    /**
     * The chart methods return a JFreeChart DefaultCategoryDataset, a table of values keyed by row
     * and column.
     */
    public DefaultCategoryDataset getLogReportPieData(Integer projectId, String unitIds, Date startTime, Date endTime) throws Exception;

    /**
     * Has the same parameter list as getLogReportPieData.
     */
    public DefaultCategoryDataset getUnitReportDataByDay(Integer projectId, String unitIds, Date startTime, Date endTime) throws Exception;

    /**
     * Has the same parameter list as getLogReportPieData.
     */
    public DefaultCategoryDataset getLogReportSeriesData(Integer projectId, String unitIds, Date startTime, Date endTime) throws Exception;

    /**
     * The unit selector is the String bUnitId, which is named in the singular.
     */
    public DefaultCategoryDataset getPersonCommitDataByDay(Integer projectId, String bUnitId, Date startDate, Date endDate) throws Exception;

    /**
     * Has the same parameters as getPersonCommitDataByDay.
     */
    public DefaultCategoryDataset getPersonCommitDataByMonth(Integer projectId, String bUnitId, Date startDate, Date endDate) throws Exception;

    /**
     * Takes two strings, unitId and author, ahead of the date pair.
     */
    public DefaultCategoryDataset getPersonLogReportSeriesData(Integer projectId, String unitId, String author, Date startTime, Date endTime) throws Exception;

    /**
     * The ticket chart methods take unitId as a String, while the per-unit report methods take it
     * as an int.
     */
    public DefaultCategoryDataset getTicketBarChartData(Integer projectId, String unitId, Date startTime, Date endTime) throws Exception;

    /**
     * Has the same parameters as getTicketBarChartData.
     */
    public DefaultCategoryDataset getTicketReportSeriesData(Integer projectId, String unitId, Date startTime, Date endTime) throws Exception;


}
