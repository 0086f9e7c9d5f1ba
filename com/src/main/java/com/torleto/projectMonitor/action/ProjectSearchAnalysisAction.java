/*
 * Serves the query-and-analysis pages of a project monitor. Each public String method is a request
 * handler that reads request-bound fields such as unit ids, time window, project and filters, then
 * calls ProjectSearchAnalysisService. The result either goes into the action context, goes to
 * setJsonPage, or becomes a JFreeChart stored in the chart field. getSearchAnalysisDataResult
 * switches on contentType 1 to 8 to pick a summary dataset; the show* handlers load one drill-down
 * list each; the chart handlers build bar or line charts and set their fonts, axes and renderers.
 * Project ids come from the session attribute projectId in the detail, report and ticket-trend
 * handlers, and from the bound projectId field in the summary and other chart handlers.
 */
package com.torleto.projectMonitor.action;

import com.torleto.Core.BaseAction;
import com.torleto.projectMonitor.service.ProjectSearchAnalysisService;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;

import java.awt.Color;
import java.awt.Font;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Registered as a Spring bean with prototype scope, so each lookup yields a fresh instance. This
 * matters because every request parameter and the built chart live in instance fields, and one
 * shared instance would mix them across concurrent requests.
 */
@Controller
@Scope("prototype")
public class ProjectSearchAnalysisAction extends BaseAction
{
    @Resource
    private ProjectSearchAnalysisService projectSearchAnalysisService;
    
    /**
     * Chooses the dataset getSearchAnalysisDataResult loads, from 1 to 8. When it is null that
     * method sets only projectId. Any other value also records the request time, but no data is
     * loaded.
     */
    private Integer contentType;
    
    /**
     * Unit selection kept as one String and passed on unparsed to the summary and chart queries.
     * Summary branches 4 through 8 also copy it back into the context under unitIds.
     */
    private String unitIds;
    
    /**
     * Read only by the contentType 1 branch, which passes it to getSearchAnalysisBriefData
     * together with the unit ids, the window and the project.
     */
    private Short reportTypeId;
    
    /**
     * Lower bound of the query window. It is passed unchanged to every service call here, and most
     * handlers also put it back into the action context.
     */
    private Date startTime;
    
    private Date endTime;
    
    /**
     * Request-bound project id used by getSearchAnalysisDataResult's queries and by every chart
     * handler except showTicketTimeSeriesChart. The other handlers read the session attribute
     * instead, so the two values can differ within one request.
     */
    private Integer projectId;
    
    /**
     * Single-unit id for the drill-down, report and ticket handlers, separate from the unitIds
     * selection string. Being a primitive int, it is 0 when the request does not supply it.
     */
    private int unitId;
    
    private String unitName;
    
    /**
     * Assigned by each chart handler and read back only through getChart. If the factory call
     * throws, it stays null on this fresh instance. If a later styling step throws, the chart is
     * kept with only the earlier steps applied.
     */
    private JFreeChart chart;
    
    /**
     * Raw author name from the request. showReportByAuthor and showPersonLogTimeSeriesChart
     * re-decode it in place before use, so after either runs the field holds the decoded form.
     */
    private String author;
    
    private boolean solved;
    
    /**
     * Free-form filter passed to most ticket, case and event drill-down queries. Its meaning
     * depends on the service method it reaches.
     */
    private String type; // 类型
    
    /**
     * Primitive short, so it is 0 when absent. Only showTicketInfoForType passes it on.
     */
    private short severityId; // 缺陷编号
    
    /**
     * Grouping filter passed only by showCountTicketInfo and showTestCaseInfo.
     */
    private String group; // 组
    
    /**
     * Test document key, read only by showDescGroupCase to narrow cases to one document.
     */
    private String testDescUid;
    
    /**
     * Person filter passed by showCaseExecuteByDesigner, showTicketByDesigner and
     * showPersonGroupCase.
     */
    private String personName;
    
    /**
     * Activity key passed by showCaseExecuteByActivity and showTicketByActivity.
     */
    private String activityUid; // 活动
    
    private int typeId;
    
    public int getTypeId()
    {
        return typeId;
    }
    
    public void setTypeId(int typeId)
    {
        this.typeId = typeId;
    }
    
    public String getActivityUid()
    {
        return activityUid;
    }
    
    public void setActivityUid(String activityUid)
    {
        this.activityUid = activityUid;
    }
    
    private static final long serialVersionUID = 5855174791574134084L;
    
    /**
     * Static, so shared by all instances. Each handler logs caught exceptions here with a message
     * naming the failed operation.
     */
    private static JtyLogger logger = JtyLogger.getLogger(ProjectSearchAnalysisAction.class, "查询分析");
    
    public String getTestDescUid()
    {
        return testDescUid;
    }
    
    public void setTestDescUid(String testDescUid)
    {
        this.testDescUid = testDescUid;
    }
    
    public String getPersonName()
    {
        return personName;
    }
    
    public void setPersonName(String personName)
    {
        this.personName = personName;
    }
    
    /**
     * Entry handler that queries nothing and only copies the session projectId into the action
     * context. The cast yields null when the attribute is missing and throws ClassCastException if
     * it holds something other than an Integer. There is no try block, so that exception
     * propagates.
     */
    public String openSearchAnalysis()
    {
        Integer project = (Integer)getSession().getAttribute("projectId");
        getActionContext().put("projectId", project);
        return "success";
    }
    
    /**
     * Loads one summary dataset chosen by contentType and stores it under a branch-specific key,
     * together with startTime, endTime and, in branches 4 to 8, unitIds. For example, contentType
     * 3 calls getSearchAnalysisTeamData and fills projectMonitorTeam. Every branch queries with
     * the bound projectId field, but the projectId put at the end comes from the session.
     */
    public String getSearchAnalysisDataResult()
    {
        try
        {
            // When contentType is null, every branch is skipped and only projectId is set. For any
            // non-null value, randomParams first receives the current time in milliseconds, so it
            // differs from call to call, even for a value outside 1 to 8 that loads nothing.
            if (contentType != null)
            {
                //记录当前读取数据的时间
                getActionContext().put("randomParams", new Date().getTime());
                //contentType值为1时读取年报、季报信息
                if (contentType.intValue() == 1)
                {
                    // The report branch is the only one that passes reportTypeId, and the only one
                    // that calls its service method with five arguments instead of four.
                    List<?> reportData =
                        projectSearchAnalysisService.getSearchAnalysisBriefData(unitIds,
                        reportTypeId,
                        startTime,
                        endTime,
                        projectId);
                    // 放到Action中
                    getActionContext().put("projectMonitorReportBean", reportData);
                    getActionContext().put("startTime", startTime);
                    getActionContext().put("endTime", endTime);
                }
                //contentType值为2时读取里程碑信息
                else if (contentType.intValue() == 2)
                {
                    // The service's array is indexed directly. If it has fewer than two elements,
                    // or an element is not a List, the cast or index throws, and the catch below
                    // logs it and rethrows.
                    Object[] memorabiliaData =
                        projectSearchAnalysisService.getSearchAnalysisMemorabiliaData(unitIds,
                            startTime,
                            endTime, projectId);
                    // data[0] = projectMonitorMemorabiliaList : 查询条件内的里程碑
                    // data[1] = memorabiliaList: 不在查询条件内的里程碑
                    List<?> data1 = (List<?>)memorabiliaData[0];
                    getActionContext().put("projectMonitorMemorabilia", data1);
                    getActionContext().put("startTime", startTime);
                    getActionContext().put("endTime", endTime);
                    List<?> data2 = (List<?>)memorabiliaData[1];
                    getActionContext().put("memorabiliaGroupList", data2);
                }
                //contentType值为3时读取分工信息
                else if (contentType.intValue() == 3)
                {
                    List<?> teamData =
                        projectSearchAnalysisService.getSearchAnalysisTeamData(unitIds,
                        startTime,
                            endTime, projectId);
                    getActionContext().put("projectMonitorTeam", teamData);
                    getActionContext().put("startTime", startTime);
                    getActionContext().put("endTime", endTime);
                }
                //contentType值为4时读取缺陷信息
                else if (contentType.intValue() == 4)
                {
                    List<?> ticketData =
                        projectSearchAnalysisService.getSearchAnalysisTicketData(unitIds,
                        startTime,
                            endTime, projectId);
                    getActionContext().put("showTicketBean", ticketData);
                    getActionContext().put("startTime", startTime);
                    getActionContext().put("endTime", endTime);
                    // From this branch on, unitIds is also echoed into the context. Branches 1 to
                    // 3 leave it unset.
                    getActionContext().put("unitIds", unitIds);
                }
                //contentType值为5时读取SVN日志信息
                else if (contentType.intValue() == 5)
                {
                    List<?> svnLogData =
                        projectSearchAnalysisService.getSearchAnalysisSvnLogData(unitIds,
                        startTime,
                            endTime, projectId);
                    getActionContext().put("showSvnLogBean", svnLogData);
                    getActionContext().put("startTime", startTime);
                    getActionContext().put("endTime", endTime);
                    getActionContext().put("unitIds", unitIds);
                }
                //contentType值为6时读取SVN-配置管理日志信息
                else if (contentType.intValue() == 6)
                {
                    // objArray[0] = svnLogList : 当前站位所有配置管理详细日志信息
                    // objArray[1] = dateList : 配置管理信息对应的提交日期
                    Object[] svnConfigData =
                        projectSearchAnalysisService.getSearchAnalysisPlanData(unitIds,
                        startTime,
                            endTime, projectId);
                    // Both elements are cast before any put in this branch. A malformed array
                    // therefore leaves none of showPlanBean, dateList or the window keys set.
                    List<?> planData = (List<?>)svnConfigData[0];
                    List<?> dateDataList = (List<?>)svnConfigData[1];
                    getActionContext().put("showPlanBean", planData); // 配置管理详细日志信息
                    getActionContext().put("dateList", dateDataList); // 配置管理信息对应的提交日期
                    getActionContext().put("startTime", startTime);
                    getActionContext().put("endTime", endTime);
                    getActionContext().put("unitIds", unitIds);
                }
                //contentType值为7时读取TASK信息
                else if (contentType.intValue() == 7)
                {
                    // Task data comes from getSearchAnalysisNodeData and is stored under taskList,
                    // with the same window and unitIds echoes as branches 4 to 6.
                    List<?> taskData =
                        projectSearchAnalysisService.getSearchAnalysisNodeData(unitIds,
                        startTime,
                        endTime, projectId);
                    getActionContext().put("taskList", taskData);
                    getActionContext().put("startTime", startTime);
                    getActionContext().put("endTime", endTime);
                    getActionContext().put("unitIds", unitIds);
                }
                //contentType值为8时读取测试管理信息
                else if (contentType.intValue() == 8)
                {
                    // getUnitIdList must run first: its resolved ProjectMonitorBUnits list, not
                    // the raw unitIds string, is the input to the three queries that follow. A
                    // failure here stops the branch before any of them runs.
                    List<ProjectMonitorBUnits> unitIdList =
                        projectSearchAnalysisService.getUnitIdList(this.unitIds,
                            this.startTime,
                            this.endTime,
                            this.projectId);
                    Object[] objArray =
                        projectSearchAnalysisService.getSearchAnalysisTestData(unitIdList,
                        startTime,
                            endTime,
                            projectId);
                    // Document grouping and person grouping come from two separate service calls.
                    // The activity and per-person totals are unpacked from objArray, so this
                    // branch fills four list keys in all.
                    List<?> docBeanList =
                        projectSearchAnalysisService.getDocGroupBeanList(unitIdList,
                        startTime,
                            endTime,
                            projectId);
                    List<?> personBeanList =
                        projectSearchAnalysisService.getPersonGroupBeanList(unitIdList,
                        startTime,
                            endTime,
                            projectId);
                    List<?> activityList = (List<?>)objArray[0]; // 按活动分组统计的用例信息
                    List<?> personList = (List<?>)objArray[1]; // 按人员分组统计的用例信息
                    //按照测试文档分组统计
                    getActionContext().put("showDocBeanList", docBeanList);
                    //按照设计人员分组统计
                    getActionContext().put("showPersonBeanList", personBeanList);
                    //按照测试活动分组统计
                    getActionContext().put("activityGroupBean", activityList);
                    //按人员维度统计每个人员的累计结果
                    getActionContext().put("personGroupBean", personList);
                    getActionContext().put("startTime", startTime);
                    getActionContext().put("endTime", endTime);
                    getActionContext().put("unitIds", unitIds);
                }
            }
            // Runs after every branch, and also when contentType is null, so projectId is always
            // set on normal return. It comes from the session, not from the projectId field the
            // queries above used.
            Integer project = (Integer)getSession().getAttribute("projectId");
            getActionContext().put("projectId", project);
        }
        catch (Exception e)
        {
            // Errors are logged and rethrown, so a failed query is not rendered as an empty
            // result. Each branch puts its results only after its service calls return, so a
            // failed query leaves that branch's keys unset.
            logger.error("查询分析出现错误", e);
            throw new RuntimeException(e);
        }
        return "success";
    }
    
    /**
     * 根据参研单位和编号查找缺陷
     * 
     * @return 缺陷详细信息的的页面
     */
    public String showMonitorTickectReport()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        // The session project id is read outside the try, so a bad attribute type propagates as
        // ClassCastException. Service failures inside are logged, setJsonPage is skipped, and
        // success is still returned.
        try
        {
            // Looks up tickets for the single unitId within the window. The service result goes to
            // setJsonPage, inherited from BaseAction, instead of the action context.
            setJsonPage(projectSearchAnalysisService.showMonitorTickectReport(project,
                unitId,
                startTime,
                endTime));
        }
        catch (Exception e)
        {
            logger.error("跳转到查看缺陷详细信息的界面时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 根据参研单位、缺陷严重程度、缺陷类型、缺陷编号查找缺陷
     * 
     * @return 缺陷详细信息的的页面
     */
    public String showTicketInfoForType()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Adds type and severityId to the unit and window filters. Since severityId is
            // primitive, an omitted parameter reaches the service as 0.
            setJsonPage(projectSearchAnalysisService.showTicketInfoForType(project,
                unitId,
                startTime,
                endTime,
                type,
                severityId));
        }
        catch (Exception e)
        {
            logger.error("根据缺陷严重程度和类型查看缺陷信息时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 查询测试管理缺陷详细信息
     */
    public String showCountTicketInfo()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Filters by type and group on top of unit and window, and hands the result to
            // setJsonPage like the other ticket lookups.
            setJsonPage(projectSearchAnalysisService.showCountTicketInfo(project,
                unitId,
                startTime,
                endTime,
                type,
                group));
        }
        catch (Exception e)
        {
            logger.error("查询测试管理缺陷详细信息时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 查询测试用例的详细信息
     * 
     * @return
     */
    public String showCaseInfoReport()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Case lists, unlike the ticket lookups, go into the action context as caseList with
            // the window. On failure none of these three keys is set, and success is still
            // returned.
            List<?> caseList =
                projectSearchAnalysisService.showCaseInfoReport(project,
                unitId,
                startTime,
                    endTime,
                    type);
            getActionContext().put("caseList", caseList);
            getActionContext().put("startTime", startTime);
            getActionContext().put("endTime", endTime);
        }
        catch (Exception e)
        {
            logger.error("查询测试用例的详细信息时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 跳转到测试管理遗留和新增测试详情明细界面
     * 
     * @return
     */
    public String showTestCaseInfo()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Same pattern as showCaseInfoReport, with group as an extra filter. Both handlers
            // write the caseList key.
            List<?> caseList =
                projectSearchAnalysisService.showTestCaseInfo(project,
                unitId,
                startTime,
                    endTime,
                    type,
                    group);
            getActionContext().put("caseList", caseList);
            getActionContext().put("startTime", startTime);
            getActionContext().put("endTime", endTime);
        }
        catch (Exception e)
        {
            logger.error("查询测试用例的详细信息时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 查询一段时间内所有事件
     * 
     * @return
     */
    public String showAllEvents()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Stores events under the generic key list. showTypeEvents fills the same key with a
            // type filter added.
            List<?> list =
                projectSearchAnalysisService.showAllEvents(project, unitId, startTime, endTime);
            getActionContext().put("list", list);
            getActionContext().put("startTime", startTime);
            getActionContext().put("endTime", endTime);
        }
        catch (Exception e)
        {
            logger.error("查询测试用例的详细信息时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 查询一段时间内事件
     * 
     * @return
     */
    public String showTypeEvents()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Passes type as the event filter. Apart from that it matches showAllEvents, including
            // the success return after a logged failure.
            List<?> list =
                projectSearchAnalysisService.showTypeEvents(project,
                unitId,
                startTime,
                    endTime,
                    type);
            getActionContext().put("list", list);
            getActionContext().put("startTime", startTime);
            getActionContext().put("endTime", endTime);
        }
        catch (Exception e)
        {
            logger.error("查询测试用例的详细信息时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 跳转到文档分组用例界面
     * 
     * @return
     */
    public String showDescGroupCase()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Narrows cases to one test document by testDescUid, further filtered by type.
            List<?> caseList =
                projectSearchAnalysisService.showDescGroupCase(project,
                unitId,
                startTime,
                endTime,
                testDescUid,
                type);
            getActionContext().put("caseList", caseList);
            getActionContext().put("startTime", startTime);
            getActionContext().put("endTime", endTime);
        }
        catch (Exception e)
        {
            logger.error("跳转到文档分组用例详细信息时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 跳转到测试用例详情页面
     * 
     * @return
     */
    public String showCaseExecuteByActivity()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Narrows cases to one activity by activityUid and type. showTicketByActivity takes
            // the same filters but returns tickets through setJsonPage.
            List<?> caseList =
                projectSearchAnalysisService.showCaseExecuteByActivity(project,
                unitId,
                startTime,
                endTime,
                activityUid,
                type);
            getActionContext().put("caseList", caseList);
            getActionContext().put("startTime", startTime);
            getActionContext().put("endTime", endTime);
        }
        catch (Exception e)
        {
            logger.error("查询活动下测试详情时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 查询人员参与的测试详情
     * 
     * @return
     */
    public String showCaseExecuteByDesigner()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Narrows cases to one person by personName and type. showPersonGroupCase passes
            // identical arguments to a different service method.
            List<?> caseList =
                projectSearchAnalysisService.showCaseExecuteByDesigner(project,
                unitId,
                startTime,
                endTime,
                personName,
                type);
            getActionContext().put("caseList", caseList);
            getActionContext().put("startTime", startTime);
            getActionContext().put("endTime", endTime);
        }
        catch (Exception e)
        {
            logger.error("查询人员参与的测试详情时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 按人员查询缺陷信息
     * 
     * @return
     */
    public String showTicketByDesigner()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Ticket counterpart of showCaseExecuteByDesigner; its result goes to setJsonPage
            // instead of caseList.
            setJsonPage(projectSearchAnalysisService.showTicketByDesigner(project,
                unitId,
                startTime,
                endTime,
                personName,
                type));
        }
        catch (Exception e)
        {
            logger.error("按人员查询缺陷信息时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 按活动查询缺陷信息
     * 
     * @return
     */
    public String showTicketByActivity()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Ticket counterpart of showCaseExecuteByActivity, filtered by activityUid and type.
            setJsonPage(projectSearchAnalysisService.showTicketByActivity(project,
                unitId,
                startTime,
                endTime,
                activityUid,
                type));
        }
        catch (Exception e)
        {
            logger.error("按活动查询缺陷信息时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 跳转到人员分组用例界面
     * 
     * @return
     */
    public String showPersonGroupCase()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        try
        {
            // Fills caseList from showPersonGroupCase using personName and type, with the same
            // failure handling as the other case handlers.
            List<?> caseList =
                projectSearchAnalysisService.showPersonGroupCase(project,
                unitId,
                startTime,
                endTime,
                personName,
                type);
            getActionContext().put("caseList", caseList);
            getActionContext().put("startTime", startTime);
            getActionContext().put("endTime", endTime);
        }
        catch (Exception e)
        {
            logger.error("跳转到查看缺陷详细信息的界面时发生异常", e);
        }
        return "success";
    }
    
    public String showReportByUnit()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        
        // Starts as null so the puts after the try can tell a failed query from a successful one.
        Object[] data = null;
        try
        {
            data = projectSearchAnalysisService.showReportByUnit(project, unitId, startTime, endTime);
        }
        catch (Exception e)
        {
            logger.error("按单位查看配置管理日志详细信息时发生异常", e);
        }
        // These puts sit outside the try, so projectId and unitIds are set even when the query
        // fails. unitName and logs appear only when data came back.
        getActionContext().put("projectId", project);
        // The single int unitId is stored under the plural key unitIds, the same key the summary
        // branches use for the selection string.
        getActionContext().put("unitIds", unitId);
        if (data != null)
        {
            // The array is read by position: index 1 is the unit name and index 0 the log list.
            getActionContext().put("unitName", data[1]);
            getActionContext().put("logs", data[0]);
        }
        return "success";
    }
    
    public String showReportByAuthor()
    {
        //获取会话中的项目ID
        Integer project = (Integer)getSession().getAttribute("projectId");
        Object[] data = null;
        try
        {
            // Text the container decoded as ISO-8859-1 is turned back into its raw bytes and
            // re-read as UTF-8, which rebuilds multi-byte characters. A character sent as three
            // UTF-8 bytes arrives as three Latin-1 characters and becomes one again. URLDecoder
            // then resolves percent escapes and turns plus signs into spaces. A null author throws
            // here, is caught, and leaves data null.
            author = new String(author.getBytes("ISO-8859-1"), "utf-8");
            author = URLDecoder.decode(author, "utf-8");
            data =
                projectSearchAnalysisService.showReportByAuthor(project,
                unitId,
                startTime,
                    endTime,
                    author);
        }
        catch (Exception e)
        {
            logger.error("按人员查看SVN日志提交信息时发生异常", e);
        }
        getActionContext().put("projectId", project);
        getActionContext().put("unitIds", unitId);
        if (data != null)
        {
            getActionContext().put("unitName", data[1]);
            // This variant's array has a third element. Index 2 is stored as author, so the page
            // shows the name as the service returned it, not the decoded request value.
            getActionContext().put("author", data[2]);
            getActionContext().put("logs", data[0]);
        }
        return "success";
    }
    
    /**
     * 各参研单位提交次数统计图
     */
    public String showUnitLogChart()
    {
        try
        {
            // Builds a vertical bar chart from getLogReportPieData. The three booleans ask for a
            // legend and tooltips but no URLs. The getLegend call below depends on that legend
            // flag: without a legend it returns null.
            chart =
                ChartFactory.createBarChart("各参研单位提交次数统计",
                    "单位名称",
                    "提交次数",
                    projectSearchAnalysisService.getLogReportPieData(projectId,
                        unitIds,
                        startTime,
                        endTime),
                    PlotOrientation.VERTICAL,
                    true,
                    true,
                    false);
            // 首先处理标题的字体，需要得到标题
            chart.getTitle().setFont(new Font("宋体", Font.BOLD, 12));
            // 处理标注
            chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
            // 处理X轴的字体
            chart.getCategoryPlot()
                .getDomainAxis()
                .setLabelFont(new Font("宋体", Font.BOLD, 12));
            // 处理X轴上面的字
            chart.getCategoryPlot()
                .getDomainAxis()
                .setTickLabelFont(new Font("宋体", Font.BOLD, 12));
            
            // Title, legend, axis labels and category tick labels each carry their own font in
            // JFreeChart, so each is set separately to the same named face for the Chinese texts.
            chart.getCategoryPlot()
                .getRangeAxis()
                .setLabelFont(new Font("宋体", Font.BOLD, 12));
            // The cast holds because createBarChart builds a CategoryPlot. This is the same object
            // that getCategoryPlot returns above.
            CategoryPlot p = (CategoryPlot)chart.getPlot();
            //背景色
            p.setBackgroundPaint(new Color(206, 206, 206));
            // 设置横坐标字体旋转显示
            
            chart.getCategoryPlot()
                .getDomainAxis()
                .setCategoryLabelPositions(CategoryLabelPositions.createDownRotationLabelPositions(145.0));
            // 纵坐标标尺
            p.setRangeGridlinePaint(Color.blue);
            // 横轴标尺
            p.setDomainGridlinePaint(Color.red);
            // Keeps the value axis on the left of this vertical chart.
            p.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
            // Domain gridlines are off by default in a CategoryPlot, so the red colour set above
            // only shows once this flag is on.
            p.setDomainGridlinesVisible(true);
            p.setRangeGridlinesVisible(true);
            
            // createBarChart uses a NumberAxis for values, so the cast holds. Integer tick units
            // keep ticks on whole numbers, which fits commit counts: a maximum of 3 gives ticks 0,
            // 1, 2, 3 instead of half steps. Including zero makes every bar start from a zero
            // baseline even when all counts are large.
            NumberAxis vn = (NumberAxis)p.getRangeAxis();
            vn.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
            vn.setAutoRangeIncludesZero(true);
            
        }
        catch (Exception e)
        {
            logger.error("获取各单位人员提交次数统计图时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 各参研单位每天提交数量统计
     * 
     * @return
     */
    public String showUnitReportByDay()
    {
        try
        {
            // Line chart of per-day counts from getUnitReportDataByDay. Legend and title fonts are
            // set right after creation, so the legend flag must stay true.
            chart =
                ChartFactory.createLineChart("",
                    "时间(日)",
                    "数量",
                    projectSearchAnalysisService.getUnitReportDataByDay(projectId,
                        unitIds,
                        startTime,
                        endTime),
                    PlotOrientation.VERTICAL,
                    true,
                    true,
                    false);
            // 处理标注
            chart.getLegend().setItemFont(new Font("黑体", Font.BOLD, 12));
            
            // 处理标题
            chart.getTitle().setFont(new Font("黑体", Font.BOLD, 12));
            
            // setBackgroundAlpha 0.9f makes the plot background 90 percent opaque. The upper
            // margin of 0.15 adds headroom above the highest value: a peak of 40 stretches the
            // axis to about 46, which leaves room for the point labels.
            CategoryPlot plot = (CategoryPlot)chart.getPlot();
            // 设置表体的透明度
            plot.setBackgroundAlpha(0.9f);
            plot.setBackgroundPaint(new java.awt.Color(230, 230, 230));
            // 设置数值
            NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
            // 设置标签
            numberaxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 设置数据轴上边距
            numberaxis.setUpperMargin(0.15);
            
            // Item labels are switched on only for series index 0. With several units, only the
            // first line shows its values at the points.
            CategoryItemRenderer renderer = plot.getRenderer();
            // 显示折点数据  
            renderer.setSeriesItemLabelsVisible(0, Boolean.TRUE);
            //横坐标
            CategoryAxis categoryAxis = plot.getDomainAxis();
            // 横坐标文字
            categoryAxis.setTickLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标标签
            categoryAxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标编号显示旋转45度 
            categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            
            // createLineChart installs a LineAndShapeRenderer, so this cast returns the renderer
            // used above. Enabling base shapes draws a marker at every data point as well as the
            // connecting lines.
            LineAndShapeRenderer lineandshaperenderer = (LineAndShapeRenderer)plot.getRenderer();
            // 数据点绘制形状 
            lineandshaperenderer.setBaseShapesVisible(true);
        }
        catch (Exception e)
        {
            logger.error("获取各单位人员提交次数统计折线图时发生异常", e);
        }
        
        return "success";
    }
    
    /**
     * 所有参研单位随时间的提交次数走势
     */
    public String showUnitLogTimeSeriesChart()
    {
        
        try
        {
            // Monthly trend for all units from getLogReportSeriesData. The styling that follows
            // repeats showUnitReportByDay step for step, so a change to one of these line-chart
            // setups has to be made in each copy.
            chart =
                ChartFactory.createLineChart("",
                    "时间(月份)",
                    "数量",
                    projectSearchAnalysisService.getLogReportSeriesData(projectId,
                        unitIds,
                        startTime,
                        endTime),
                    PlotOrientation.VERTICAL,
                    true,
                    true,
                    false);
            // 处理标注
            chart.getLegend().setItemFont(new Font("黑体", Font.BOLD, 12));
            // 处理标题
            chart.getTitle().setFont(new Font("黑体", Font.BOLD, 12));
            CategoryPlot plot = (CategoryPlot)chart.getPlot();
            // 设置表体的透明度
            plot.setBackgroundAlpha(0.9f);
            plot.setBackgroundPaint(new java.awt.Color(230, 230, 230));
            // 设置数值
            NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
            // 设置标签
            numberaxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 设置数据轴上边距
            numberaxis.setUpperMargin(0.15);
            
            // As in the per-day chart, only the first series gets value labels; the other unit
            // lines show points without numbers.
            CategoryItemRenderer renderer = plot.getRenderer();
            // 显示折点数据  
            renderer.setSeriesItemLabelsVisible(0, Boolean.TRUE);
            //横坐标
            CategoryAxis categoryAxis = plot.getDomainAxis();
            // 横坐标文字
            categoryAxis.setTickLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标标签
            categoryAxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标编号显示旋转45度 
            categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            
            LineAndShapeRenderer lineandshaperenderer = (LineAndShapeRenderer)plot.getRenderer();
            // 数据点绘制形状 
            lineandshaperenderer.setBaseShapesVisible(true);
        }
        catch (Exception e)
        {
            logger.error("获取各单位人员提交次数统计折线图时发生异常", e);
        }
        
        return "success";
    }
    
    /**
     * 单个人员按照日期提交数量统计
     * 
     * @return
     */
    public String showUnitPersonReportByDate()
    {
        
        try
        {
            // Per-person daily commit counts from getPersonCommitDataByDay, filtered only by
            // project, unitIds and window. It is styled the same way as the unit line charts.
            chart =
                ChartFactory.createLineChart("",
                    "时间(日)",
                    "数量",
                    projectSearchAnalysisService.getPersonCommitDataByDay(projectId,
                        unitIds,
                        startTime,
                        endTime),
                    PlotOrientation.VERTICAL,
                    true,
                    true,
                    false);
            // 处理标注
            chart.getLegend().setItemFont(new Font("黑体", Font.BOLD, 12));
            // 处理标题
            chart.getTitle().setFont(new Font("黑体", Font.BOLD, 12));
            
            CategoryPlot plot = (CategoryPlot)chart.getPlot();
            // 设置表体的透明度
            plot.setBackgroundAlpha(0.9f);
            plot.setBackgroundPaint(new Color(230, 230, 230));
            // 设置数值
            NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
            // 设置标签
            numberaxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 设置数据轴上边距
            numberaxis.setUpperMargin(0.15);
            
            CategoryItemRenderer renderer = plot.getRenderer();
            // 显示折点数据  
            renderer.setSeriesItemLabelsVisible(0, Boolean.TRUE);
            //横坐标
            CategoryAxis categoryAxis = plot.getDomainAxis();
            // 横坐标文字
            categoryAxis.setTickLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标标签
            categoryAxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标编号显示旋转45度 
            categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            
            LineAndShapeRenderer lineandshaperenderer = (LineAndShapeRenderer)plot.getRenderer();
            // 数据点绘制形状 
            lineandshaperenderer.setBaseShapesVisible(true);
        }
        catch (Exception e)
        {
            logger.error("获取各单位人员提交次数统计折线图时发生异常", e);
        }
        
        return "success";
    }
    
    /**
     * 单个人员按月份提交数量统计
     * 
     * @return
     */
    public String showUnitPersonReportByMonth()
    {
        try
        {
            // Monthly version of the per-person counts from getPersonCommitDataByMonth, with
            // identical styling.
            chart =
                ChartFactory.createLineChart("",
                    "时间(月份)",
                    "数量",
                    projectSearchAnalysisService.getPersonCommitDataByMonth(projectId,
                        unitIds,
                        startTime,
                        endTime),
                    PlotOrientation.VERTICAL,
                    true,
                    true,
                    false);
            // 处理标注
            chart.getLegend().setItemFont(new Font("黑体", Font.BOLD, 12));
            // 处理标题
            chart.getTitle().setFont(new Font("黑体", Font.BOLD, 12));
            
            CategoryPlot plot = (CategoryPlot)chart.getPlot();
            // 设置表体的透明度
            plot.setBackgroundAlpha(0.9f);
            plot.setBackgroundPaint(new Color(230, 230, 230));
            // 设置数值
            NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
            // 设置标签
            numberaxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 设置数据轴上边距
            numberaxis.setUpperMargin(0.15);
            
            CategoryItemRenderer renderer = plot.getRenderer();
            // 显示折点数据  
            renderer.setSeriesItemLabelsVisible(0, Boolean.TRUE);
            //横坐标
            CategoryAxis categoryAxis = plot.getDomainAxis();
            // 横坐标文字
            categoryAxis.setTickLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标标签
            categoryAxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标编号显示旋转45度 
            categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            
            LineAndShapeRenderer lineandshaperenderer = (LineAndShapeRenderer)plot.getRenderer();
            // 数据点绘制形状 
            lineandshaperenderer.setBaseShapesVisible(true);
        }
        catch (Exception e)
        {
            logger.error("获取各单位人员提交次数统计折线图时发生异常", e);
        }
        
        return "success";
    }
    
    /**
     * 某个人员随时间的提交次数走势
     */
    public String showPersonLogTimeSeriesChart()
    {
        try
        {
            // Decodes author the same way as showReportByAuthor. It must finish before the query,
            // because the decoded value is what getPersonLogReportSeriesData receives. A null
            // author throws here, and chart keeps its previous value.
            author = new String(author.getBytes("ISO-8859-1"), "utf-8");
            author = URLDecoder.decode(author, "utf-8");
            chart =
                ChartFactory.createLineChart("配置管理文件提交次数走势图",
                    "时间(月份)",
                    "数量",
                    projectSearchAnalysisService.getPersonLogReportSeriesData(projectId,
                        unitIds,
                        author,
                        startTime,
                        endTime),
                    PlotOrientation.VERTICAL,
                    true,
                    true,
                    false);
            // 处理标注
            chart.getLegend().setItemFont(new Font("黑体", Font.BOLD, 12));
            // 处理标题
            chart.getTitle().setFont(new Font("黑体", Font.BOLD, 12));
            
            CategoryPlot plot = (CategoryPlot)chart.getPlot();
            // 设置表体的透明度
            plot.setBackgroundAlpha(0.9f);
            plot.setBackgroundPaint(new Color(230, 230, 230));
            // 设置数值
            NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
            // 设置标签
            numberaxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 设置数据轴上边距
            numberaxis.setUpperMargin(0.15);
            
            CategoryItemRenderer renderer = plot.getRenderer();
            // 显示折点数据  
            renderer.setSeriesItemLabelsVisible(0, Boolean.TRUE);
            //横坐标
            CategoryAxis categoryAxis = plot.getDomainAxis();
            // 横坐标文字
            categoryAxis.setTickLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标标签
            categoryAxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标编号显示旋转45度 
            categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            // Replaces the factory-made title with a new TextTitle carrying its own text and font.
            // The title font set earlier only applied to the discarded title object.
            chart.setTitle(new TextTitle("配置管理文件提交次数走势图", new Font("黑体", Font.BOLD, 12)));
            LineAndShapeRenderer lineandshaperenderer = (LineAndShapeRenderer)plot.getRenderer();
            // 数据点绘制形状 
            lineandshaperenderer.setBaseShapesVisible(true);
        }
        catch (Exception e)
        {
            logger.error("获取各单位人员提交次数统计折线图时发生异常", e);
        }
        
        return "success";
    }
    
    /**
     * 获取缺陷统计(柱状图)数据
     * 
     * @return
     */
    public String showTicketBarChart()
    {
        try
        {
            // 3D bar chart of ticket counts by type from getTicketBarChartData. As in the other
            // charts, the legend flag must stay true for the getLegend call below.
            chart =
                ChartFactory.createBarChart3D("参研单位缺陷统计图",
                    "缺陷类型",
                    "缺陷数量",
                    projectSearchAnalysisService.getTicketBarChartData(projectId,
                        unitIds,
                        startTime,
                        endTime),
                    PlotOrientation.VERTICAL,
                    true,
                    true,
                    false);
            
            // 首先处理标题的字体，需要得到标题
            chart.getTitle().setFont(new Font("宋体", Font.BOLD, 12));
            // 处理标注
            chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
            // 处理X轴的字体
            chart.getCategoryPlot()
                .getDomainAxis()
                .setLabelFont(new Font("宋体", Font.BOLD, 12));
            // 处理X轴上面的字
            chart.getCategoryPlot()
                .getDomainAxis()
                .setTickLabelFont(new Font("宋体", Font.BOLD, 12));
            
            chart.getCategoryPlot()
                .getRangeAxis()
                .setLabelFont(new Font("宋体", Font.BOLD, 12));
            // 处理X轴下面的字
            CategoryPlot p = chart.getCategoryPlot();
            // Same domain axis as configured above; its label font is set again to the same value
            // before the rotation.
            CategoryAxis domainAxis = p.getDomainAxis();
            domainAxis.setLabelFont(new Font("宋体", Font.BOLD, 12)); // 轴标题   
            // Math.PI / 8 radians is 22.5 degrees, so category labels tilt upward at that angle
            // instead of 45.
            domainAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 8));
            // 获取绘图区对象  
            CategoryItemRenderer renderer = p.getRenderer();
            // Turns on value labels for every series, unlike the line charts, which enable them
            // only for series 0.
            renderer.setItemLabelsVisible(true);
            // createBarChart3D installs a 3D bar renderer, which is a BarRenderer, so the cast
            // succeeds. An item margin of 0.2 gives 20 percent of each category's width to the
            // gaps between its bars.
            BarRenderer render = (BarRenderer)renderer;
            render.setItemMargin(0.2);
            // 设置纵坐标  
            ValueAxis rangeAxis = p.getRangeAxis();
            // rangeAxis is the same axis whose label font was set to size 12 above. This size 10
            // is applied last, so it wins.
            rangeAxis.setLabelFont(new Font("宋体", Font.BOLD, 10));
            
        }
        catch (Exception e)
        {
            logger.error("获取缺陷统计(柱状图)时发生异常", e);
        }
        return "success";
    }
    
    /**
     * 获取缺陷统计(折线图)数据
     * 
     * @return
     */
    public String showTicketTimeSeriesChart()
    {
        
        try
        {
            // Unlike the other chart handlers, the project comes from the session here. The cast
            // sits inside the try, so a bad attribute type is logged instead of propagating.
            Integer project = (Integer)getSession().getAttribute("projectId");
            chart =
                ChartFactory.createLineChart("缺陷走势分析图",
                    "时间(月份)",
                    "数量",
                    projectSearchAnalysisService.getTicketReportSeriesData(project,
                        unitIds,
                        startTime,
                        endTime),
                    PlotOrientation.VERTICAL,
                    true,
                    true,
                    false);
            // 处理标注
            chart.getLegend().setItemFont(new Font("黑体", Font.BOLD, 12));
            // 处理标题
            chart.getTitle().setFont(new Font("黑体", Font.BOLD, 12));
            
            CategoryPlot plot = (CategoryPlot)chart.getPlot();
            // 设置表体的透明度
            plot.setBackgroundAlpha(0.9f);
            plot.setBackgroundPaint(new Color(230, 230, 230));
            // 设置数值
            NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
            // 设置标签
            numberaxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 设置数据轴上边距
            numberaxis.setUpperMargin(0.15);
            
            CategoryItemRenderer renderer = plot.getRenderer();
            // 显示折点数据  
            renderer.setSeriesItemLabelsVisible(0, Boolean.TRUE);
            //横坐标
            CategoryAxis categoryAxis = plot.getDomainAxis();
            // 横坐标文字
            categoryAxis.setTickLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标标签
            categoryAxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
            // 横坐标编号显示旋转45度 
            categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
            // As in showPersonLogTimeSeriesChart, the factory title is replaced. Only this
            // TextTitle's font is in effect when the chart is drawn.
            chart.setTitle(new TextTitle("缺陷走势分析图", new Font("黑体", Font.BOLD, 12)));
            LineAndShapeRenderer lineandshaperenderer = (LineAndShapeRenderer)plot.getRenderer();
            // 数据点绘制形状 
            lineandshaperenderer.setBaseShapesVisible(true);
        }
        catch (Exception e)
        {
            logger.error("获取各单位缺陷统计(折线图)时发生异常", e);
        }
        
        return "success";
    }
    
    public Integer getContentType()
    {
        return contentType;
    }
    
    public void setContentType(Integer contentType)
    {
        this.contentType = contentType;
    }
    
    public String getUnitIds()
    {
        return unitIds;
    }
    
    public void setUnitIds(String unitIds)
    {
        this.unitIds = unitIds;
    }
    
    public Short getReportTypeId()
    {
        return reportTypeId;
    }
    
    public void setReportTypeId(Short reportTypeId)
    {
        this.reportTypeId = reportTypeId;
    }
    
    public Date getStartTime()
    {
        return startTime;
    }
    
    public void setStartTime(Date startTime)
    {
        this.startTime = startTime;
    }
    
    public Date getEndTime()
    {
        return endTime;
    }
    
    public void setEndTime(Date endTime)
    {
        this.endTime = endTime;
    }
    
    public Integer getProjectId()
    {
        return projectId;
    }
    
    public void setProjectId(Integer projectId)
    {
        this.projectId = projectId;
    }
    
    public int getUnitId()
    {
        return unitId;
    }
    
    public void setUnitId(int unitId)
    {
        this.unitId = unitId;
    }
    
    public String getUnitName()
    {
        return unitName;
    }
    
    public void setUnitName(String unitName)
    {
        this.unitName = unitName;
    }
    
    /**
     * The built chart leaves this action only through this getter. Each chart handler assigns the
     * field before returning success.
     */
    public JFreeChart getChart()
    {
        return chart;
    }
    
    public void setChart(JFreeChart chart)
    {
        this.chart = chart;
    }
    
    public String getAuthor()
    {
        return author;
    }
    
    /**
     * Stores the value exactly as received. Decoding happens only in the handlers that use it,
     * which then overwrite this field.
     */
    public void setAuthor(String author)
    {
        this.author = author;
    }
    
    public boolean isSolved()
    {
        return solved;
    }
    
    public void setSolved(boolean solved)
    {
        this.solved = solved;
    }
    
    public String getType()
    {
        return type;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    public short getSeverityId()
    {
        return severityId;
    }
    
    public void setSeverityId(short severityId)
    {
        this.severityId = severityId;
    }
    
    public String getGroup()
    {
        return group;
    }
    
    public void setGroup(String group)
    {
        this.group = group;
    }
}
