/*
 * Serves the contract monitoring pages: the monitor list, contract details, payment statistics,
 * check points, a multi-contract report and three charts. Filter values reach the fields through
 * the public setters, and each action method passes them to ContractMonitorService. It then stores
 * the result in jsonPage, in the action context, or as a JFreeChart in the chart field, and
 * returns "success". Every action method catches and logs any exception and still returns
 * "success", so the view is rendered even when loading failed. The three chart methods each call
 * getContractDataSet separately with the same filters and read a different element of the returned
 * array.
 */
package com.torleto.contractMonitor.action;

import com.torleto.Core.BaseAction;
import com.torleto.action.UserAction;
import com.torleto.contract.domain.Contract;
import com.torleto.contractMonitor.beans.ContPlanPayBeans;
import com.torleto.contractMonitor.service.ContractMonitorService;
import com.torleto.domain.User;
import com.torleto.utils.CommonTools;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Spring prototype scope gives each lookup its own instance, so the filter fields and the built
 * chart are not shared between requests that get separate instances.
 */
@Controller
@Scope("prototype")
public class ContractMonitorAction extends BaseAction {
	private static final long serialVersionUID = 1807098786355456515L;
	/**
	 * The log category comes from UserAction.class rather than this class, so entries appear under
	 * that class's logger name, tagged with the module label.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(UserAction.class, "合同监控模块");
	@Resource
	private ContractMonitorService contractMonitorService;
	private int limit; // 每一页显示多少条记录
	private int start; // 显示页面的起始行数目
	/**
	 * Chooses the query in loadMonitorContractList: null gives the default list and "select" gives
	 * the combined query. Any other value runs neither query and leaves jsonPage unchanged.
	 */
	private String conditions;// 模糊查询条件
	/**
	 * This field and the four below are read only by the combined query
	 * (selectMonitorContractList).
	 */
	private   String contractTypeId;
	private   String chargePersonId;
	private   String contractRoleId;
	private   String contractStatusId;
	private   String contractTerminationTypeId;

	private Contract contract;
	private String contractVersion;
	private String contractUid;
	private Integer personId;

	private Integer unitId;

	private Short statusId;
	
	private String changeComm;
	
	/**
	 * startTime and endTime are passed as strings to the report and chart service calls.
	 * createContractPaysChart also parses them with Long.parseLong as epoch milliseconds, so a
	 * non-numeric value throws there.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Filter strings passed, together with the times, the session user and monitorrule, to
	 * openMultiContractReport and getContractDataSet. statusIds is also used by the default
	 * monitor list.
	 */
	private String typeIds;
	private String statusIds;
	private String roleIds;
	private String chartName;
	private String chartMap;
	private Integer chartWidth;
	private Integer chartHeight;
	/**
	 * Assigned by the three chart methods. It stays at its previous value if the service call
	 * fails before ChartFactory returns.
	 */
	private JFreeChart chart;
	/**
	 * Selects the time granularity of the trend chart: 0 year, 1 quarter, 2 month, 3 week, any
	 * other value day. A null value throws in createContractPaysChart before the chart is
	 * assigned.
	 */
	private Short monitorrule;
	
	public Short getMonitorrule() {
		return monitorrule;
	}

	public void setMonitorrule(Short monitorrule) {
		this.monitorrule = monitorrule;
	}

	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}

	public String getChartName() {
		return chartName;
	}

	public void setChartName(String chartName) {
		this.chartName = chartName;
	}

	public String getChartMap() {
		return chartMap;
	}

	public void setChartMap(String chartMap) {
		this.chartMap = chartMap;
	}

	public Integer getChartWidth() {
		return chartWidth;
	}

	public void setChartWidth(Integer chartWidth) {
		this.chartWidth = chartWidth;
	}

	public Integer getChartHeight() {
		return chartHeight;
	}

	public void setChartHeight(Integer chartHeight) {
		this.chartHeight = chartHeight;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTypeIds() {
		return typeIds;
	}

	public void setTypeIds(String typeIds) {
		this.typeIds = typeIds;
	}

	/**
	 * Only forwards to the view and loads no data.
	 */
	public String openFinancialMonitor(){
		return "success";
	}
	/**
	 * 加载合同监控列表
	 * 
	 * @return String
	 */
	public String loadMonitorContractList() {
		// Reads the "user" session attribute. If it is absent, null is passed on to the service
		// unchanged.
		User user = (User) getSession().getAttribute("user");
		try {
			if(conditions == null){
				jsonPage = contractMonitorService.loadMonitorContractList(contract, user, statusIds);
			}else if(conditions.equals("select".toString())){//综合查询查询条件加载合同报监列表
				jsonPage = contractMonitorService.selectMonitorContractList(
						contract, contractTypeId, chargePersonId, contractRoleId, contractStatusId, contractTerminationTypeId, user);
			}
		} catch (Exception e) {
			// The exception is swallowed, so jsonPage keeps whatever value it had and the page
			// still receives "success".
			logger.error("加载合同列表时出现错误！", e);
		}
		return "success";
	}
	
	/**
	 * 加载合同类型
	 */
	public String loadSContractType() {
		try {
			jsonPage = contractMonitorService.loadSContractType();
		} catch (Exception e) {
			logger.error("加载合同类型是出现错误！",e);
		}
		
		return "success";
	}
	
	
	/**
	 * 合同监控-加载合同基本信息
	 */
	public String popContInfo(){
		try {
			// This local variable hides the contract field, so the query-template field is not
			// changed. A null result throws at the next line and is only logged.
			Contract contract = contractMonitorService.loadContInfo(contractUid, contractVersion);
			// Both rich-text fields are converted with CommonTools.docToHtml before the object is
			// exposed to the view as "contract".
			contract.setComm(CommonTools.docToHtml(contract.getComm()));
			contract.setMoneyArticleContent(CommonTools.docToHtml(contract.getMoneyArticleContent()));
			getActionContext().put("contract", contract);
			
		} catch (Exception e) {
			logger.error("合同监控里加载合同基本信息时出现错误",e);
		}
		return "success";
	}
	
	/**
	 * 合同监控-合同资金信息统计	
	 */
	public String contractMonitorPayStatistic(){
		try {
			// Three separate service calls: the payment records, the contract itself (for amount
			// and currency), and the current planned payment text exposed as "current".
			List<ContPlanPayBeans> payBeans = contractMonitorService.contractMonitorPayStatistic(contractUid, contractVersion);
			Contract contract = contractMonitorService.loadContInfo(contractUid, contractVersion);
			String currMoney = contractMonitorService.getCurrentPlanPay(contractUid, contractVersion);
			Object[] allPay = new Object[3];
			Double haspayMoney = 0.0;
			// With an empty list the loop is skipped and the paid total stays 0.0.
			if (payBeans.size()>0)
			{
				for (ContPlanPayBeans contPlanPayBeans : payBeans)
				{
					haspayMoney += contPlanPayBeans.getRealityMoney();
				}
			}
			// Truncates the paid ratio to basis points before formatting, so it rounds down.
			// Example: amount 300000, paid 100000 gives 3333.33, floored to 3333, then 0.3333
			// formats as "33.33%"; paid 200000 gives "66.66%", not 66.67%.
			Double bphaspayMoney = Math.floor(haspayMoney / contract.getAmount() * 10000);
			DecimalFormat df = new DecimalFormat("#0.00%");
			String cc = df.format(bphaspayMoney/10000);
			// allPay layout expected by the view: [0] contract amount, [1] amount paid, [2] paid
			// percentage text.
			allPay[0] = formatAmount(contract.getAmount(),contract.getSCurrency().getName());
			allPay[1] = formatAmount(haspayMoney,contract.getSCurrency().getName());
			// With a zero amount the division above yields NaN or Infinity rather than throwing,
			// so this check replaces that text with an empty string.
			allPay[2] = contract.getAmount() == 0 ? "" :  cc;
			getActionContext().put("payBeans", payBeans);
			getActionContext().put("current", currMoney);
			getActionContext().put("allPay", allPay);
		} catch (Exception e) {
			logger.error("加载合同监控里合同资金信息统计时出现错误",e);
		}
		return "success";
	}
	
	/**
	 * 将数据转换为xx.xx万（nn）格式
	 * @param Amount 原数据
	 * @param currency 货币符号（美元，人民币，英镑）
	 * @return
	 */
	private static String formatAmount(Double Amount,String currency) {
		String result = "";
		if(currency.equals("人民币")){
			currency = "元";
		}
		// The test is strict, so exactly 10000.0 stays in plain form as "10000.0(元)".
		if (Amount > 10000) // 大于一万的才用万作为单位
		{
			Double m = Amount / 10000;
			// Going through Double.toString builds the BigDecimal from the short decimal text
			// rather than the exact binary value of the double, so setScale rounds the digits that
			// are shown.
			BigDecimal bhpaym = new BigDecimal(Double.toString(m));
			BigDecimal rHaspayMoney = bhpaym
					.setScale(4, RoundingMode.HALF_UP);
			result = rHaspayMoney.toString() + "万" + "(" + currency + ")";
		} else {
			result = Amount + "(" + currency + ")";
		}
		return result;
	}

	/**
	 * 合同监控-检查情况	
	 * 
	 */
	public String contractCurrentNextPoint(){
		try {
			// A raw List is passed straight to the view as "pointList"; its element type is set by
			// the service.
			List pointList = contractMonitorService.contractCurrentNextPoint(contractUid, contractVersion);
			getActionContext().put("pointList", pointList);
		} catch (Exception e) {
			logger.error("加载合同监控里检查情况时出现错误",e);
		}
		return "success";
	}
	
	
	/**
	 * 合同监控检查节点	
	 * 
	 */
	public String listContCheckPoint(){
		try {
			jsonPage = contractMonitorService.listContCheckPoint(contractUid, contractVersion);
		} catch (Exception e) {
			logger.error("合同监控里加载检查节点时出现错误！",e);
		}
		return "success";
	}
	
	/**
	 * 查看多合同报表
	 * @return
	 */
	public String openMultiContractReport(){
		try {
			User user = (User) getSession().getAttribute("user");
			// The array returned by the service is passed to the view unchanged, with the current
			// time under "time" for the report header.
			Object[] objsJson = contractMonitorService.openMultiContractReport(typeIds, roleIds, statusIds,startTime,endTime,user,monitorrule);
			getActionContext().put("MultiContractReport", objsJson);
			getActionContext().put("time", new Date());
		} catch (Exception e) {
			logger.error("打开多合同报表时出现错误！",e);
		}
		return "success";
	}
	
	/**
	 * 资金走势图
	 * @return
	 */
	public String createContractPaysChart(){
		try {
			User user = (User) getSession().getAttribute("user");
			// Element 1 of the returned array is cast to XYDataset here. The other chart methods
			// use element 0 (bar chart) and element 2 (progress chart). A wrong type throws
			// ClassCastException, which is only logged.
			Object[] object = contractMonitorService.getContractDataSet(typeIds, roleIds, statusIds,startTime,endTime,user,monitorrule);
			// The x-axis label follows monitorrule, for example 2 gives "月" and 7 gives "日". The
			// (short) casts box to Short; comparing with an unboxed int literal would box to
			// Integer and equals would always be false.
			chart = ChartFactory.createTimeSeriesChart("总资金走势图",monitorrule.equals((short)0)?"年":monitorrule.equals((short)1)?"季":monitorrule.equals((short)2)?"月"
					:monitorrule.equals((short)3)?"周":"日","（万）",(XYDataset)object[1],true,true,false);

			// A Chinese-capable font is set on the title and legend so CJK text renders; style 1
			// is Font.BOLD.
			chart.getTitle().setFont(new Font("宋体", 1, 16));
			chart.getLegend().setItemFont(new Font("宋体", 1, 12));
			XYPlot plot = chart.getXYPlot();
			plot.setRangeGridlinesVisible(true);//是否显示Y轴网格线  
			plot.setDomainGridlinesVisible(true);//设置是否显示 X轴网格线  
			plot.setBackgroundPaint(new Color(241, 244, 236)); // 图表背景色
			plot.setDomainGridlinePaint(new Color(164, 186, 184));//网格线颜色  
			plot.setRangeGridlinePaint(new Color(164, 186, 184));//Y方向网格线颜色
			// Leaves a 5-pixel gap on the right between the axes and the data area.
			plot.setAxisOffset(new RectangleInsets(0D, 0D, 0D, 5D));
			// The cast holds because createTimeSeriesChart builds its domain axis as a DateAxis.
			DateAxis axis = (DateAxis) plot.getDomainAxis();
			// Tick spacing follows monitorrule: 1 year, 3 months, 1 month, or 28 days for both
			// week and day granularity.
			if(this.monitorrule.shortValue() == 0){
				axis.setTickUnit(new DateTickUnit(DateTickUnit.YEAR,1,new SimpleDateFormat("yyyy")));
			}else if(this.monitorrule.shortValue() == 1){
				axis.setTickUnit(new DateTickUnit(DateTickUnit.MONTH,3,new SimpleDateFormat("yyyy-MM")));
			}else if(this.monitorrule.shortValue() == 2){
				axis.setTickUnit(new DateTickUnit(DateTickUnit.MONTH,1,new SimpleDateFormat("yyyy-MM")));
			}else if(this.monitorrule.shortValue() == 3){
				axis.setTickUnit(new DateTickUnit(DateTickUnit.DAY,28,new SimpleDateFormat("yyyy-MM-dd")));
			}else {
				axis.setTickUnit(new DateTickUnit(DateTickUnit.DAY,28,new SimpleDateFormat("yyyy-MM-dd")));
			}
			axis.setLabelFont(new Font("宋体", 1, 12));  
			axis.setAutoRange(true);
			// When given, the start and end times override the lower and upper bounds of the axis
			// after auto range is enabled above. The value is read as milliseconds since the
			// epoch; java.sql.Date is used only as a Date subclass.
			if(startTime!=null&&!"".equals(startTime)){
				java.sql.Date d = new java.sql.Date(Long.parseLong(startTime));
				axis.setMinimumDate(d);
			}
			if(endTime!=null&&!"".equals(endTime)){
				java.sql.Date d = new java.sql.Date(Long.parseLong(endTime));
				axis.setMaximumDate(d);
			}
			axis.setTickMarksVisible(true);// 设置标记是否可见
			axis.setVerticalTickLabels(true);// 设置文字竖着显示
			axis.setTickMarkPosition(DateTickMarkPosition.START); // 设置标志线位于时间段起点
			plot.setDomainAxis(axis);
			// A fresh renderer replaces the default one so each point shows its value in a label
			// above it (OUTSIDE12).
			XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
			renderer.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());  
			renderer.setBaseItemLabelsVisible(true);  
			//设置标签位置  
			ItemLabelPosition p = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_CENTER);  
			renderer.setBasePositiveItemLabelPosition(p);   
			plot.setRenderer(renderer);
			ValueAxis rangeAxis = plot.getRangeAxis();
			rangeAxis.setLabelFont(new Font("宋体", 1, 10));
			// Only the last upper-margin call counts, so the top margin ends up at 14% (set
			// further down), not 100%.
			rangeAxis.setUpperMargin(1.00D);// 设置顶部Y轴显示空间占总显示空间的%100
			// Keeps the auto range at least 1.0 high, so a flat or single-value series still gets
			// a visible axis span.
			rangeAxis.setAutoRangeMinimumSize(1.0D);   
			// Rotates the range-axis label a quarter turn.
			rangeAxis.setLabelAngle(Math.PI / 2.0);
			rangeAxis.setLowerMargin(0.06D); //设置底部Y轴显示空间占总显示空间的%6  
			rangeAxis.setUpperMargin(0.14D);// 设置顶部Y轴显示空间占总显示空间的%14   
			plot.setRangeAxis(rangeAxis);   


		} catch (Exception e) {
			logger.error("合同资金走势图",e);
		}
		return "success";
	}
	/**
	 * 合同计划实际收支对比图
	 * @return
	 */
	public String createPayPlanAndPayRecord(){
		try {
			User user = (User) getSession().getAttribute("user");
			Object[] object = contractMonitorService.getContractDataSet(typeIds, roleIds, statusIds,startTime,endTime,user,monitorrule);
			// Vertical bar chart built from element 0 of the dataset array; the category axis has
			// an empty label.
			chart = ChartFactory.createBarChart("合同进度统计图", "", "(万)",(CategoryDataset)object[0], PlotOrientation.VERTICAL, true, true, false);

			chart.getTitle().setFont(new Font("宋体", Font.BOLD, 12));
			chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getRangeAxis().setLabelAngle(Math.PI / 2.0);
			chart.getCategoryPlot().getDomainAxis().setTickLabelFont(new Font("宋体", Font.BOLD, 10));
			chart.getCategoryPlot().getRangeAxis().setLabelFont(new Font("宋体", Font.BOLD, 10));
			// Category labels are drawn vertically so long period labels do not overlap.
			chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_90);//横轴上的  Lable 竖直显示
			CategoryPlot plot = (CategoryPlot) chart.getPlot(); 
			plot.setBackgroundPaint(new Color(206, 206, 206));          
			plot.setRangeGridlinePaint(Color.blue);       
			plot.setDomainGridlinePaint(Color.RED);           
			plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);   
			plot.setDomainGridlinesVisible(true);           
			plot.setRangeGridlinesVisible(true);   
			// A fresh renderer replaces the default one, and each bar is labelled with its value
			// ({2}) in the default locale's number format.
			BarRenderer renderer = new BarRenderer();  
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator("{2}", NumberFormat.getNumberInstance()));  
			renderer.setBaseItemLabelsVisible(true);
			//设置标签位置  
			ItemLabelPosition p = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE1, TextAnchor.TOP_RIGHT);  
			renderer.setBasePositiveItemLabelPosition(p);
			// Moves the OUTSIDE1 labels 20 units away from the bar ends.
			renderer.setItemLabelAnchorOffset(20D);
			plot.setRenderer(renderer);
		} catch (Exception e) {
			logger.error("合同计划实际收支对比图",e);
		}
		return "success";
	}
	/**
	 * 所有合同进度统计图
	 * @return
	 */
	public String createAllContractProcessChart(){
		try {
			User user = (User) getSession().getAttribute("user");
			Object[] object = contractMonitorService.getContractDataSet(typeIds, roleIds, statusIds,startTime,endTime,user,monitorrule);
			// Horizontal bar chart of completion ratios, one category per contract, built from
			// element 2, which must be a DefaultCategoryDataset.
			chart = ChartFactory.createBarChart(
					"合同进度", //图表标题
					"合同",       //X轴标签
					"完成比例",      //Y轴标签
					(DefaultCategoryDataset)object[2],
					PlotOrientation.HORIZONTAL,
					true,
					true,
					false);
			chart.getTitle().setFont(new Font("宋体", Font.BOLD, 12));
			chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setLabelFont(new Font("宋体", Font.BOLD, 10));
			chart.getCategoryPlot().getDomainAxis().setTickLabelFont(new Font("宋体", Font.BOLD, 10));
			chart.getCategoryPlot().getRangeAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
			// Turns the domain axis label by 1.4 radians, about 80 degrees.
			chart.getCategoryPlot().getDomainAxis().setLabelAngle(1.4);

			CategoryPlot plot = (CategoryPlot) chart.getPlot(); 
			plot.setBackgroundPaint(new Color(206, 206, 206));          
			plot.setRangeGridlinePaint(Color.blue);       
			plot.setDomainGridlinePaint(Color.RED);           
			plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);   
			plot.setDomainGridlinesVisible(true);           
			plot.setRangeGridlinesVisible(true);   
			ValueAxis rangeAxis = plot.getRangeAxis();           
			rangeAxis.setUpperMargin(0.3D);//网格顶端线条边距   
			rangeAxis.setLowerMargin(0.3D);//网格底端线条边距  
			// Fixes the axis at 0 to 1 to match completion ratios; the percent labels below show
			// 0.75 as "75%".
			rangeAxis.setRange(0,1);
			rangeAxis.setUpperMargin(1.00D);
			plot.setRangeAxis(rangeAxis);            
			//柱子样式，主要设置柱子样式  
			BarRenderer renderer = new BarRenderer(); 
			renderer.setBaseOutlinePaint(Color.BLACK);       
			// The first series is drawn green and every bar gets a black outline.
			renderer.setSeriesPaint(0, Color.GREEN);  
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator("{2}", NumberFormat.getPercentInstance()));  
			renderer.setBaseItemLabelsVisible(true);
			//设置标签位置  
			ItemLabelPosition p = new ItemLabelPosition(ItemLabelAnchor.INSIDE1, TextAnchor.BASELINE_RIGHT);  
			renderer.setBasePositiveItemLabelPosition(p);
			renderer.setItemLabelAnchorOffset(20D);
			plot.setRenderer(renderer);
		} catch (Exception e) {
			logger.error("所有合同进度统计图",e);
		}
		return "success";
	}
	


	/**
	 * <p>
	 * getChangeComm
	 * 返回String
	 * 
	 * @return
	 */
	
	public String getChangeComm() {
		return changeComm;
	}

	/**
	 * <p>
	 * setChangeComm
	 * 返回void
	 * 
	 * @param changeComm
	 */
	
	public void setChangeComm(String changeComm) {
		this.changeComm = changeComm;
	}

	/**
	 * <p>
	 * getStatusId
	 * 返回Short
	 * 
	 * @return
	 */
	
	public Short getStatusId() {
		return statusId;
	}

	/**
	 * <p>
	 * setStatusId
	 * 返回void
	 * 
	 * @param statusId
	 */
	
	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	/**
	 * <p>
	 * getPersonId
	 * 返回Integer
	 * 
	 * @return
	 */
	
	public Integer getPersonId() {
		return personId;
	}

	/**
	 * <p>
	 * setPersonId
	 * 返回void
	 * 
	 * @param personId
	 */
	
	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	/**
	 * <p>
	 * getLimit
	 * 返回int
	 * 
	 * @return
	 */
	
	public int getLimit() {
		return limit;
	}

	/**
	 * <p>
	 * setLimit
	 * 返回void
	 * 
	 * @param limit
	 */
	
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * <p>
	 * getStart
	 * 返回int
	 * 
	 * @return
	 */
	
	public int getStart() {
		return start;
	}

	/**
	 * <p>
	 * setStart
	 * 返回void
	 * 
	 * @param start
	 */
	
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * <p>
	 * getContract
	 * 返回Contract
	 * 
	 * @return
	 */
	
	public Contract getContract() {
		// The contract field is only used as the query object for both monitor-list queries.
		// popContInfo and the statistics method load their own Contract instead.
		return contract;
	}

	/**
	 * <p>
	 * setContract
	 * 返回void
	 * 
	 * @param contract
	 */
	
	public void setContract(Contract contract) {
		this.contract = contract;
	}

	/**
	 * <p>
	 * getContractVersion
	 * 返回String
	 * 
	 * @return
	 */
	
	public String getContractVersion() {
		return contractVersion;
	}

	/**
	 * <p>
	 * setContractVersion
	 * 返回void
	 * 
	 * @param contractVersion
	 */
	
	public void setContractVersion(String contractVersion) {
		this.contractVersion = contractVersion;
	}

	/**
	 * <p>
	 * getContractUid
	 * 返回String
	 * 
	 * @return
	 */
	
	public String getContractUid() {
		return contractUid;
	}

	/**
	 * <p>
	 * setContractUid
	 * 返回void
	 * 
	 * @param contractUid
	 */
	
	public void setContractUid(String contractUid) {
		this.contractUid = contractUid;
	}

	/**
	 * <p>
	 * getUnitId
	 * 返回Integer
	 * 
	 * @return
	 */
	
	public Integer getUnitId() {
		return unitId;
	}

	/**
	 * <p>
	 * setUnitId
	 * 返回void
	 * 
	 * @param unitId
	 */
	
	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}

	/**
	 * <p>
	 * getConditions
	 * 返回String
	 * 
	 * @return
	 */
	
	public String getConditions() {
		return conditions;
	}

	/**
	 * <p>
	 * setConditions
	 * 返回void
	 * 
	 * @param conditions
	 */
	
	public void setConditions(String conditions) {
		// See the conditions field: only null and "select" trigger a query.
		this.conditions = conditions;
	}
	
	/*********综合查询---合同管理特征*************/

	/**
	 * <p>getContractTypeId
	 * 返回   String
	 * @return
	 * 
	 */
	
	public String getContractTypeId() {
		return contractTypeId;
	}

	/**
	 * <p>setContractTypeId
	 * 返回  void
	 * @param contractTypeId
	 *  
	 */
	
	public void setContractTypeId(String contractTypeId) {
		this.contractTypeId = contractTypeId;
	}	
	/**
	 * 获取statusIds
	 * @return  获取状态特性符合条件的statusId
	 */
	public String getStatusIds() {
		return statusIds;
	}
	/**
	 * 设置statusIds
	 * @param statusIds 需要设置符合状态特性的StatusIds
	 */
	public void setStatusIds(String statusIds) {
		// The same statusIds value filters both the default monitor list and the report and chart
		// datasets.
		this.statusIds = statusIds;
	}

	/**
	 * @return the roleIds
	 */
	public String getRoleIds() {
		return roleIds;
	}

	/**
	 * @param roleIds the roleIds to set
	 */
	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}

	/**
	 * <p>getChargePersonId
	 * 返回   String
	 * @return
	 * 
	 */
	
	public String getChargePersonId() {
		return chargePersonId;
	}

	/**
	 * <p>setChargePersonId
	 * 返回  void
	 * @param chargePersonId
	 *  
	 */
	
	public void setChargePersonId(String chargePersonId) {
		this.chargePersonId = chargePersonId;
	}

	/**
	 * <p>getContractRoleId
	 * 返回   String
	 * @return
	 * 
	 */
	
	public String getContractRoleId() {
		return contractRoleId;
	}

	/**
	 * <p>setContractRoleId
	 * 返回  void
	 * @param contractRoleId
	 *  
	 */
	
	public void setContractRoleId(String contractRoleId) {
		this.contractRoleId = contractRoleId;
	}

	/**
	 * <p>getContractStatusId
	 * 返回   String
	 * @return
	 * 
	 */
	
	public String getContractStatusId() {
		return contractStatusId;
	}

	/**
	 * <p>setContractStatusId
	 * 返回  void
	 * @param contractStatusId
	 *  
	 */
	
	public void setContractStatusId(String contractStatusId) {
		this.contractStatusId = contractStatusId;
	}

	/**
	 * <p>getContractTerminationTypeId
	 * 返回   String
	 * @return
	 * 
	 */
	
	public String getContractTerminationTypeId() {
		return contractTerminationTypeId;
	}

	/**
	 * <p>setContractTerminationTypeId
	 * 返回  void
	 * @param contractTerminationTypeId
	 *  
	 */
	
	public void setContractTerminationTypeId(String contractTerminationTypeId) {
		// Read only by the combined query branch of loadMonitorContractList.
		this.contractTerminationTypeId = contractTerminationTypeId;
	}

	
}
