/*
 * Serves the resource-manager view: request parameters are bound through the setters into fields,
 * and each action method passes those filters to ResourceManagerViewService and turns the result
 * into output. The pie and time-series methods build a JFreeChart and leave it in the chart field
 * for the result to render. createResourceManagerChart instead writes a PNG and fills chartName
 * and chartMap. The list, report and open methods put data into the JSON page or the action
 * context, and findAllTaskByPersonIdAndProjectId writes text straight to the response. Several
 * methods do nothing unless a "user" object is in the session.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.service.ResourceManagerViewService;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.JtyLogger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.servlet.ServletUtilities;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each lookup a new instance, so the per-request fields below are not shared
 * between requests that each get their own instance.
 */
@SuppressWarnings("serial")
@Controller
@Scope(value="prototype")
public class ResourceManagerViewAction extends BaseAction{
	
	private static final long serialVersionUID = -3080225922141773759L;
	/**
	 * Used only on the error path of findAllTaskByPersonIdAndProjectId.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(ResourceManagerViewAction.class,"部门管理");
	@Resource
	private ResourceManagerViewService resourceManagerViewService;
	/**
	 * Identifier lists kept as the raw request strings and handed to the service unchanged; any
	 * parsing of them happens there.
	 */
	private String personIds;
	private String projectIds;
	/**
	 * Read only by listProjectsOfResourceManager; null when the request does not supply it.
	 */
	private Boolean archievedIs;
	/**
	 * Parsed with Long.parseLong as epoch milliseconds by the time-series methods, so a value like
	 * "1000" means 1000 ms after the epoch; a non-numeric value throws NumberFormatException
	 * there.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Set by every chart method except createResourceManagerChart, which builds and saves a local
	 * chart of its own.
	 */
	private JFreeChart chart;
	private String taskStatusId;
	/**
	 * Filled only by createResourceManagerChart: the saved PNG's file name, and the HTML image map
	 * built from it.
	 */
	private String chartName;
	private String chartMap;
	/**
	 * Unboxed into int when the PNG is saved, so both dimensions must be set before
	 * createResourceManagerChart runs or a NullPointerException follows.
	 */
	private Integer chartWidth;
	private Integer chartHeight;
	/**
	 * Passed to the pie and report queries; in openResManagerViewReport only the value "1" changes
	 * the header.
	 */
	private String reportType;
	/**
	 * Used only by listPersonsOfResourceManager as the extra filter for the person list.
	 */
	private Integer curNodeId;
	
	public Integer getCurNodeId() {
		return curNodeId;
	}
	public void setCurNodeId(Integer curNodeId) {
		this.curNodeId = curNodeId;
	}
	public JFreeChart getChart() {
		return chart;
	}
	public Integer getChartHeight() {
		return chartHeight;
	}
	public String getChartMap() {
		return chartMap;
	}
	public String getChartName() {
		return chartName;
	}
	public Integer getChartWidth() {
		return chartWidth;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getPersonIds() {
		return personIds;
	}
	public String getProjectIds() {
		return projectIds;
	}
	public String getReportType() {
		return reportType;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getTaskStatusId() {
		return taskStatusId;
	}
	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}
	public void setChartHeight(Integer chartHeight) {
		this.chartHeight = chartHeight;
	}
	public void setChartMap(String chartMap) {
		this.chartMap = chartMap;
	}
	public void setChartName(String chartName) {
		this.chartName = chartName;
	}
	public void setChartWidth(Integer chartWidth) {
		this.chartWidth = chartWidth;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setPersonIds(String personIds) {
		this.personIds = personIds;
	}
	public void setProjectIds(String projectIds) {
		this.projectIds = projectIds;
	}
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setTaskStatusId(String taskStatusId) {
		this.taskStatusId = taskStatusId;
	}
	/**
	 * Builds a pie chart from the service's dataset with legend and tooltips on and URLs off. The
	 * two methods that follow use the same styling, so a change to one should be copied to the
	 * others.
	 */
	@SuppressWarnings("deprecation")
		public String createPersonWorkPointChart() {
			PieDataset dataSet = resourceManagerViewService.getPersonWorkPointDataSet(personIds, projectIds, startTime, endTime, taskStatusId, reportType);
			chart = ChartFactory.createPieChart("人员与工分统计图",
					dataSet, true, true, false);
			chart.getTitle().setFont(new Font("宋体",Font.BOLD,14));
			LegendTitle legend = chart.getLegend(0);
			legend.setItemFont(new Font("宋体",Font.BOLD,12));	
			PiePlot pieplot = (PiePlot) chart.getPlot();
			pieplot.setLabelFont(new Font("宋体",Font.BOLD,12));
			pieplot.setBackgroundAlpha(0.9F);
			pieplot.setBackgroundPaint(new Color(0xce, 0xce, 0xce));
			pieplot.setNoDataMessage("没有数据");
			pieplot.setOutlineVisible(false);
			// The "{0}" pattern shows only the section key, so the number and percent formats,
			// though supplied, never appear in the label text.
			pieplot.setLabelGenerator(new StandardPieSectionLabelGenerator(
					"{0}", NumberFormat.getNumberInstance(), new DecimalFormat(
							"0.00%")));
			return "success";
		}

	/**
	 * Same steps as createPersonWorkPointChart, but reads the project work-point dataset and uses
	 * a different title.
	 */
	@SuppressWarnings("deprecation")
	public String createProjectWorkPointChart() {
		PieDataset dataSet = resourceManagerViewService.getProjectWorkPointDataSet(personIds, projectIds, startTime, endTime, taskStatusId, reportType);
		chart = ChartFactory.createPieChart("部门工分统计图",
				dataSet, true, true, false);
		chart.getTitle().setFont(new Font("宋体",Font.BOLD,14));
		LegendTitle legend = chart.getLegend(0);
		legend.setItemFont(new Font("宋体",Font.BOLD,12));	
		PiePlot pieplot = (PiePlot) chart.getPlot();
		pieplot.setLabelFont(new Font("宋体",Font.BOLD,12));
		pieplot.setBackgroundAlpha(0.9F);
		pieplot.setBackgroundPaint(new Color(0xce, 0xce, 0xce));
		pieplot.setNoDataMessage("没有数据");
		pieplot.setOutlineVisible(false);
		pieplot.setLabelGenerator(new StandardPieSectionLabelGenerator(
				"{0}", NumberFormat.getNumberInstance(), new DecimalFormat(
						"0.00%")));
		return "success";
	}
	
	/**
	 * Same steps again for the task-status dataset. An empty dataset shows the no-data message
	 * rather than failing.
	 */
	@SuppressWarnings("deprecation")
	public String createAllTaskChart() {
		PieDataset dataSet = resourceManagerViewService.getAllTaskDataSet(personIds, projectIds, startTime, endTime, taskStatusId, reportType);
		chart = ChartFactory.createPieChart("任务状态统计图",
				dataSet, true, true, false);
		chart.getTitle().setFont(new Font("宋体",Font.BOLD,14));
		LegendTitle legend = chart.getLegend(0);
		legend.setItemFont(new Font("宋体",Font.BOLD,12));	
		PiePlot pieplot = (PiePlot) chart.getPlot();
		pieplot.setLabelFont(new Font("宋体",Font.BOLD,12));
		pieplot.setBackgroundAlpha(0.9F);
		pieplot.setBackgroundPaint(new Color(0xce, 0xce, 0xce));
		pieplot.setNoDataMessage("没有数据");
		pieplot.setOutlineVisible(false);
		pieplot.setLabelGenerator(new StandardPieSectionLabelGenerator(
				"{0}", NumberFormat.getNumberInstance(), new DecimalFormat(
						"0.00%")));
		return "success";
	}
	
	/**
	 * Builds a time-series chart and, rather than storing it in the field, saves it as a PNG tied
	 * to the session. The file name and the clickable image map are then left in chartName and
	 * chartMap for the view.
	 */
	public String createResourceManagerChart() throws IOException {
        XYDataset xydataset = resourceManagerViewService.getResourceManagerDataSet(personIds, projectIds, startTime, endTime, taskStatusId);
        JFreeChart chart = ChartFactory.createTimeSeriesChart("", "", "工作量", xydataset, true, true, false);
        chart.getLegend().setItemFont(new Font("宋体",Font.BOLD,12));
        XYPlot xyPlot = chart.getXYPlot();
        DateAxis dateaxis = (DateAxis) xyPlot.getDomainAxis();
        // Hour-level tick labels, unlike the day-level format used by the other time-series
        // methods.
        dateaxis.setDateFormatOverride(new SimpleDateFormat("yyyy-MM-dd HH"));
        dateaxis.setLabelFont(new Font("宋体",Font.BOLD,12));
        // A supplied bound fixes the axis. When no bound is given, the else branch writes back the
        // bound the axis chose, so the view receives the range actually drawn.
        if(startTime != null && startTime.length() > 0){
        	dateaxis.setMinimumDate(new Date(Long.parseLong(startTime)));
        }else{
        	startTime = Long.valueOf(dateaxis.getMinimumDate().getTime()).toString();
        }
        if(endTime != null && endTime.length() > 0){
        	dateaxis.setMaximumDate(new Date(Long.parseLong(endTime)));
        }else{
        	endTime = Long.valueOf(dateaxis.getMaximumDate().getTime()).toString();
        }
        ValueAxis rangeaxis = xyPlot.getRangeAxis();
        rangeaxis.setLabelFont(new Font("宋体",Font.BOLD,12));
        // Keeps the auto range at least one unit tall, so a series that is flat, for example all
        // zeros, still gets a usable axis.
        rangeaxis.setAutoRangeMinimumSize(1.0);
        // Tooltip text is series name, x as a full timestamp and y to two decimals, so a y value
        // of 3.456 shows as 3.46.
        xyPlot.getRenderer().setToolTipGenerator(new StandardXYToolTipGenerator("{0}: ({1}, {2})",               
                                   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),new DecimalFormat("0.00")));
        // Collects the chart entities during rendering. The image map is built from these, so the
        // collection must be created before saving.
        ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
        // Must come before getImageMap, because rendering during the save is what fills info with
        // the entity areas.
        chartName = ServletUtilities.saveChartAsPNG(chart, this.chartWidth, this.chartHeight, info, getSession());
        chartMap = ChartUtilities.getImageMap(chartName, info);

        return "success";
    }
	
	/**
	 * Uses the same dataset as createResourceManagerChart but leaves the chart in the field for
	 * the result to render, and adds day-level labels, grid colours and a no-data message.
	 */
	public String createResourceManagerWorkingChart() {
        XYDataset xydataset = resourceManagerViewService.getResourceManagerDataSet(personIds, projectIds, startTime, endTime, taskStatusId);
        chart = ChartFactory.createTimeSeriesChart("", "", "工作量", xydataset, true, true, false);
        chart.getLegend().setItemFont(new Font("宋体",Font.BOLD,12));
        XYPlot xyPlot = chart.getXYPlot();
        xyPlot.setBackgroundPaint(new Color(241, 244, 236));
        xyPlot.setDomainGridlinePaint(new Color(164, 186, 184));
		xyPlot.setRangeGridlinePaint(new Color(164, 186, 184));
		
		xyPlot.setNoDataMessage("没有数据");
		
        DateAxis dateaxis = (DateAxis) xyPlot.getDomainAxis();
        dateaxis.setDateFormatOverride(new SimpleDateFormat("yyyy-MM-dd"));
        dateaxis.setLabelFont(new Font("宋体",Font.BOLD,12));
        // Unlike createResourceManagerChart, a missing bound is left to the axis' auto range and
        // is not written back into the field.
        if(startTime != null && startTime.length() > 0){
        	dateaxis.setMinimumDate(new Date(Long.parseLong(startTime)));
        }
        if(endTime != null && endTime.length() > 0){
        	dateaxis.setMaximumDate(new Date(Long.parseLong(endTime)));
        }
        ValueAxis rangeaxis = xyPlot.getRangeAxis();
        rangeaxis.setLabelFont(new Font("宋体",Font.BOLD,12));
        rangeaxis.setAutoRangeMinimumSize(1.0);
        return "success";
    }
	
	/**
	 * Combines two datasets on one plot: lines on the primary axis and work-point bars on a second
	 * axis.
	 */
	public String createWorkPointInTimesChart() {
		// Index 1 must be an XYDataset for the lines and index 0 an IntervalXYDataset for the
		// bars, or the casts below throw ClassCastException.
		Object[] os = resourceManagerViewService.getWorkPointInTimesDataSet(personIds, projectIds, startTime, endTime, taskStatusId);
		chart = ChartFactory.createTimeSeriesChart(                  
				"按时间段统计工分图","",
                "任务和人员数",                 
                (XYDataset)os[1],
                true,
                true,
                false);
		chart.getTitle().setFont(new Font("宋体",Font.BOLD,14));
		chart.getLegend().setItemFont(new Font("宋体",Font.BOLD,12));
        XYPlot xyPlot = chart.getXYPlot(); 
		xyPlot.setBackgroundPaint(new Color(241, 244, 236));
		xyPlot.setDomainGridlinePaint(new Color(164, 186, 184));
		xyPlot.setRangeGridlinePaint(new Color(164, 186, 184));
        DateAxis dateaxis = (DateAxis) xyPlot.getDomainAxis();
        dateaxis.setDateFormatOverride(new SimpleDateFormat("yyyy-MM-dd"));
        dateaxis.setLabelFont(new Font("宋体",Font.BOLD,12));
        if(startTime != null && startTime.length() > 0){
        	dateaxis.setMinimumDate(new Date(Long.parseLong(startTime)));
        }
        if(endTime != null && endTime.length() > 0){
        	dateaxis.setMaximumDate(new Date(Long.parseLong(endTime)));
        }
		// Replaces the default renderer for dataset 0 with 2-pixel lines, no point shapes and
		// hidden item labels.
		XYLineAndShapeRenderer xylineandshaperenderer = new XYLineAndShapeRenderer();
		xylineandshaperenderer.setStroke(new BasicStroke(2.0F));
		xylineandshaperenderer.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
		xylineandshaperenderer.setBaseItemLabelsVisible(false);
		xylineandshaperenderer.setShapesVisible(false);
		xylineandshaperenderer.setShapesFilled(false);
		xyPlot.setRenderer(xylineandshaperenderer);
        ValueAxis rangeaxis = xyPlot.getRangeAxis();
        rangeaxis.setLabelFont(new Font("宋体",Font.BOLD,12));
		// An upper margin of 1 adds space equal to the whole data range above it, so data reaching
		// 10 leaves the axis running to about 20.
		rangeaxis.setUpperMargin(1);
        rangeaxis.setAutoRangeMinimumSize(1.0);
        
        // second range axis: work points drawn as bars
        ValueAxis valueAxis_1 = new NumberAxis("工分");
        valueAxis_1.setUpperMargin(1);
        
        xyPlot.setRangeAxis(1, valueAxis_1);
        // Index 1 places the bars beside the line dataset rather than replacing it.
        xyPlot.setDataset(1, (IntervalXYDataset)os[0]);
        // Without this mapping the bars would be scaled against the primary axis instead of the
        // second one.
        xyPlot.mapDatasetToRangeAxis(1, 1);
        // A margin of 0.2 trims each bar to 80% of its interval width.
        XYBarRenderer xybarrenderer = new XYBarRenderer(0.2D);
       xybarrenderer.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
       xybarrenderer.setBaseItemLabelsVisible(false);
       xyPlot.setRenderer(1, xybarrenderer);
		return "success";
	}
	
	/**
	 * Writes the service's string directly to the response, typed as XML in GBK. It returns null
	 * rather than a result name, because the body has already been written here.
	 */
	public String findAllTaskByPersonIdAndProjectId() {
		String ret = resourceManagerViewService.findAllTask(personIds, projectIds, startTime, endTime, taskStatusId);
		
		PrintWriter out = null;
		try {
			HttpServletResponse response = getResponse();
			// The content type has to be set before getWriter is called, or the charset would not
			// apply to the writer.
			response.setContentType("text/xml;charset=GBK");
			out = response.getWriter();
			out.print(ret);
			out.flush();
		} catch (IOException e) {
			logger.error("根据人员id和项目id去查找所有项目中的所有任务-输出信息到页面时出错",e);
		}finally {
			out.close();
		}
		return null;
	}
	
	/**
	 * Adds the JSON page only when a user is in the session; with no user it still returns
	 * "success" with nothing set.
	 */
	public String listPersonsOfResourceManager() {
		User user =  (User)getSession().getAttribute("user");
		if(user != null){
			setJsonPage(resourceManagerViewService.listPersonsOfResourceManager(user.getId(), this.curNodeId));
		}
		return "success";
	}
	
	public String listPersonInResManView() {
		User user =  (User)getSession().getAttribute("user");
		if(user != null){
			setJsonPage(resourceManagerViewService.listPersonInResManView(user.getId()));
		}
		return "success";
	}
	
	public String listProjectsOfResourceManager() {
		User user =  (User)getSession().getAttribute("user");
		if(user != null){
			// The project list is filtered by the logged-in user, the requested project ids and
			// the archived flag.
			setJsonPage(resourceManagerViewService.listProjectsOfResourceManager(user.getId(), projectIds, archievedIs));
		}
		return "success";
	}
	
	/**
	 * Stores the service's result array under a fixed key for the view to read.
	 */
	public String openResManagerViewReport() {
		Object[] os = resourceManagerViewService.openResManagerViewReport(personIds, projectIds, startTime, endTime, taskStatusId, reportType);
		// "1" selects the first header label; any other value, including null, selects the second.
		if("1".equals(reportType)){
			getActionContext().put("headerName", "单位（部门）");
		}else{
			getActionContext().put("headerName", "项目");
		}
		getActionContext().put("resManagerViewReport", os);
		return "success";
	}
	
	public String createPersonManageReportInResManView() {
		User user =  (User)getSession().getAttribute("user");
		if(user != null){
			// The report is keyed by the session user's id plus the requested person ids.
			getActionContext().put("personManageReport", resourceManagerViewService.createPersonManageReportInResManView(user.getId(),personIds));
		}
		return "success";
	}
	
	public String openResourceManagerView() {
		User user =  (User)getSession().getAttribute("user");
		if(user != null){
			// Element 0 is published as "unitIds" and element 1 as "projectIds", so the service
			// must return at least two entries.
			String[] ids = resourceManagerViewService.getProjectIdsAndUnitIds(user.getId());
			getActionContext().put("openType", "projectMonitor");
			getActionContext().put("unitIds", ids[0]);
			getActionContext().put("projectIds", ids[1]);
		}
		return "success";
	}
	
	public String openTaskManageInResManView() {
		return "success";
	}
	
	public String openPersonManageInResManView() {
		return "success";
	}
	
	public String openMatrixManageInResManView() {
		
		// Reads the raw request parameters rather than the bound field; an absent parameter is
		// stored as null.
		String projectIds =  getRequest().getParameter("projectIds") ;
		String unitIds =  getRequest().getParameter("unitIds") ;
		getActionContext().put("unitIds", unitIds);
		getActionContext().put("projectIds", projectIds);
		return "success";
	}
	
	public String openPersonAnalysisReport() {
		User user =  (User)getSession().getAttribute("user");
		if(user != null){
			// The result is put on the action context only for a logged-in user; otherwise the
			// view gets no such entry.
			String personAnalysisReport = resourceManagerViewService.getPersonAnalysisReport(user.getId(), startTime, endTime);
			getActionContext().put("personAnalysisReport", personAnalysisReport);
		}
		return "success";
	}
	
	
	/**
	 * Builds a two-axis line chart of quality and workload for the session user's data, with both
	 * series drawn as labelled lines.
	 */
	public String createUnitAnalysisChart() {
		User user =  (User)getSession().getAttribute("user");
		if(user != null){
			Object[] os = resourceManagerViewService.getUnitAnalysisDataSet(user.getId(), startTime, endTime);
			
			// The chart is created with no dataset; both datasets are attached to the plot
			// afterwards.
			chart = ChartFactory.createTimeSeriesChart("工作量和完成质量统计图", "", "", 
					null, true, true, false);
			chart.getLegend().setItemFont(new Font("宋体",Font.BOLD,12));
			chart.getTitle().setFont(new Font("宋体",Font.BOLD,14));
			
	        XYPlot xyPlot = chart.getXYPlot();
			xyPlot.setBackgroundPaint(new Color(241, 244, 236));
			xyPlot.setDomainGridlinePaint(new Color(164, 186, 184));
			xyPlot.setRangeGridlinePaint(new Color(164, 186, 184));
			
			DateAxis dateAxis = (DateAxis)xyPlot.getDomainAxis();
			dateAxis.setDateFormatOverride(new SimpleDateFormat("yyyy-MM-dd"));
			dateAxis.setLabelFont(new Font("宋体",Font.BOLD,12));
			
			// The primary slot takes os[1], shown on the quality axis, while os[0] goes to slot 1
			// on the workload axis.
			xyPlot.setDataset((XYDataset) os[1]);
			ValueAxis valueAxis = new NumberAxis("完成质量");
			valueAxis.setAutoRangeMinimumSize(1);
			xyPlot.setRangeAxis(valueAxis);
			
			xyPlot.setDataset(1,(XYDataset) os[0]);
			ValueAxis valueAxis_1 = new NumberAxis("工作量");
			valueAxis_1.setAutoRangeMinimumSize(1);
			xyPlot.setRangeAxis(1, valueAxis_1);
			
			// Ties dataset 1 to the second axis so the workload values are scaled on their own
			// range.
			xyPlot.mapDatasetToRangeAxis(1, 1);
			
			XYLineAndShapeRenderer xylineandshaperenderer = new XYLineAndShapeRenderer();
			xylineandshaperenderer.setStroke(new BasicStroke(2.0F));
			xylineandshaperenderer.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
			xylineandshaperenderer.setBaseItemLabelsVisible(true);
			xylineandshaperenderer.setShapesVisible(false);
			xylineandshaperenderer.setShapesFilled(false);
			xyPlot.setRenderer(xylineandshaperenderer);
			
			XYLineAndShapeRenderer xylineandshaperenderer_1 = new XYLineAndShapeRenderer();
			xylineandshaperenderer_1.setStroke(new BasicStroke(2.0F));
			xylineandshaperenderer_1.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
			xylineandshaperenderer_1.setBaseItemLabelsVisible(true);
			xylineandshaperenderer_1.setShapesVisible(false);
			xylineandshaperenderer_1.setShapesFilled(false);
			xyPlot.setRenderer(1,xylineandshaperenderer_1);
			
			// The vertical crosshair is shown but not snapped to data points; the horizontal one
			// stays hidden.
			xyPlot.setDomainCrosshairVisible(true);
			xyPlot.setDomainCrosshairLockedOnData(false);
			xyPlot.setRangeCrosshairVisible(false);
			
			
		}
		return "success";
	}
	
	/**
	 * Plain accessor pair for the archived flag read by listProjectsOfResourceManager.
	 */
	public Boolean getArchievedIs() {
		return archievedIs;
	}
	public void setArchievedIs(Boolean archievedIs) {
		this.archievedIs = archievedIs;
	}
}
