/*
 * Builds the financial-monitoring view of contracts: a tree of contract types, each holding the
 * contracts on which the login user has financial privilege 2 or 3, and two JFreeChart charts of
 * payments per period. The tree path runs listFiancialMonitorContract, then buildContractNodes,
 * then buildContractQuery and splitToShorts, with each leaf's icon chosen from contract status and
 * role. Both chart methods call buildChartDatasets, which loads the selected contracts by key. It
 * then walks from the start to the end date one period at a time and calls calculateAmounts for
 * each period. Index 0 of its result feeds the line chart and index 1 the bar chart; period types
 * 0 to 4 stand for year, quarter, month, week and day.
 */
package com.torleto.contractMonitor.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractPayPlan;
import com.torleto.contract.domain.ContractPayRecords;
import com.torleto.contract.domain.RContractAuth;
import com.torleto.contract.domain.RCurrencyParities;
import com.torleto.contract.domain.SContractType;
import com.torleto.contractMonitor.beans.FinancialMonitorTreeBeans;
import com.torleto.contractMonitor.service.FinancialMonitorService;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.Quarter;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Week;
import org.jfree.data.time.Year;
import org.jfree.data.xy.XYDataset;
import org.springframework.stereotype.Service;

/**
 * 合同财务监控服务
 * 
 */
@Service("financialMonitorService")
public class FinancialMonitorServiceImpl implements FinancialMonitorService
{
	/**
	 * Data access used for every HQL query here; the service keeps no other state between calls.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * Returns a JsonPage whose root is one non-leaf node per contract type, each with its filtered
	 * contracts as leaf children.
	 */
	@Override
	public JsonPage listFiancialMonitorContract(String types, String roleIds, String statuses, Short roleId, User loginUser) throws Exception
	{
		// 根据用户权限查询 合同列表
		List<FinancialMonitorTreeBeans> nodeList = new ArrayList<FinancialMonitorTreeBeans>();
		// Types come back sorted by ord, so tree branches follow that order; every type gets a
		// node even when it ends up with no contracts.
		List<SContractType> sContractTypeList = commonDao.findObjectsByQuery("FROM SContractType s ORDER BY s.ord", null, 0);
		if (!sContractTypeList.isEmpty())
		{ // 构造合同树
			for (SContractType s : sContractTypeList)
			{
				FinancialMonitorTreeBeans bean = new FinancialMonitorTreeBeans();
				bean.setText(s.getName());
				bean.setExpandable(true);
				bean.setLeaf(false);
				bean.setTypeId(s.getId());
				bean.setIconCls("contract_tree_icon");
				// buildContractNodes fills the same bean's children and returns it, so reassigning
				// bean keeps the same object.
				bean = buildContractNodes(s.getId(), bean, types, statuses, roleIds, roleId, loginUser);
				nodeList.add(bean);
			}
		}
		// Only the root is set on the page; the tree is not paged.
		JsonPage pager = new JsonPage();
		pager.setRoot(nodeList);
		return pager;
	}

	/**
	 * 根据用户权限、合同类型构造合同树节点
	 * 
	 * @param TypeId
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private FinancialMonitorTreeBeans buildContractNodes(Short TypeId, FinancialMonitorTreeBeans bean, String types, String statuses, String roleIds, Short roleId,
			User loginUser) throws Exception
	{
		List<Contract> contracts = new ArrayList<Contract>();
		// Only authorisation rows with financial privilege 2 or 3 count, and this query runs again
		// for every contract type; with no such rows the type node gets an empty child list and no
		// contract query is made.
		List<RContractAuth> roleList = commonDao.findObjectsByQuery("from RContractAuth r where r.person.id = ? and (r.SFinancialPrivilege.id=2 or r.SFinancialPrivilege.id=3)", loginUser.getId(), 0);
		List<FinancialMonitorTreeBeans> children = new ArrayList<FinancialMonitorTreeBeans>();
		if (roleList.size() > 0)
		{
			// buildContractQuery fills this map with the named parameters its HQL refers to, so
			// the two must be passed to the DAO together.
			Map<String, Object> params = new HashMap<String, Object>();
			// 构造 查询数据库的查询语句
			String hql = buildContractQuery(roleList, TypeId, types, statuses, roleIds, roleId, params);
			// 查询合同列表数据
			contracts = commonDao.findObjectsByQueryNamedParam(hql, params, 0);
			for (Contract c : contracts)
			{
				FinancialMonitorTreeBeans beans = new FinancialMonitorTreeBeans();
				// The node id is the contract uid, while the version is kept in its own field
				// because a contract is keyed by uid plus version.
				beans.setId(c.getId().getContractUid());
				beans.setText(c.getName());
				beans.setContractUid(c.getId().getContractUid());
				beans.setContractVersion(c.getId().getContractVersion());
				beans.setLeaf(true);
				beans.setExpandable(false);
				// Status ids other than 1, 2 or 3 leave the icon class empty; for example status 2
				// with role 1 gives "contract_do_icon_first".
				String iconCls = "";
				short statusId = c.getSContractStatus().getId(); // 状态ID
				short roleId_ = c.getSContractRole().getId(); // 甲乙丙方
				if (statusId == 3)// 停用
				{
					iconCls = "contract_stop_icon_" + getRoleName(roleId_);
				}
				else if (statusId == 2)// 执行
				{
					iconCls = "contract_do_icon_" + getRoleName(roleId_);
				}
				else if (statusId == 1)// 未执行
				{
					iconCls = "contract_unPublish_icon_" + getRoleName(roleId_);
				}
				beans.setIconCls(iconCls);
				// Each leaf carries its parent's type id, so a selection from the tree knows its
				// branch.
				beans.setTypeId(TypeId);
				children.add(beans);
			}
		}
		// Children are set even when the list is empty, so every type node has a list rather than
		// none.
		bean.setChildren(children);
		return bean;
	}

	/**
	 * 根据id 获取合同甲乙丙方的简写格式
	 * 
	 * @param role
	 * @return String
	 * @throws Exception
	 */
	private static String getRoleName(Short role) throws Exception
	{
		String name = "";
		// Any role id other than 1 or 2, including 0, maps to "third".
		if (role.shortValue() == 1)
		{
			name = "first";
		}
		else if (role.shortValue() == 2)
		{
			name = "second";
		}
		else
		{
			name = "third";
		}
		return name;
	}

	/**
	 * Builds a vertical bar chart from index 1 of the datasets, with one bar per row key and one
	 * category per period label.
	 */
	@Override
	public JFreeChart financialMonitorIncomeChart(String contractUids, String contractVersions, Short periodType, String types, String statuses, String roleIds, String startDateTime, String endDateTime, User loginUser) throws Exception
	{
		// 构造CategoryDataset数据集
		CategoryDataset dataset = (CategoryDataset) buildChartDatasets(contractUids, contractVersions, periodType, types, statuses, roleIds, startDateTime, endDateTime)[1];
		// 生成统计分析图
		JFreeChart chart = ChartFactory.createBarChart("合同财务支付情况统计图", getPeriodUnitLabel(periodType), "(万)", dataset, PlotOrientation.VERTICAL, true, true, false);
		// 设置图形属性

		// 设置图表标题

		chart.getTitle().setFont(new Font("宋体", Font.BOLD, 12));
		// 设置图例类别字体
		chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
		// 设置X轴字体样式和大小
		chart.getCategoryPlot().getDomainAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));

		// Turns the range axis label a quarter turn.
		chart.getCategoryPlot().getRangeAxis().setLabelAngle(Math.PI / 2.0); // 纵坐标标签角度

		chart.getCategoryPlot().getDomainAxis().setTickLabelFont(new Font("宋体", Font.BOLD, 10));

		// 横坐标字体竖排
		chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_90);

		chart.getCategoryPlot().getRangeAxis().setLabelFont(new Font("宋体", Font.BOLD, 10));
		// Same plot as getCategoryPlot() returns; the cast gives access to background and gridline
		// settings.
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setBackgroundPaint(new Color(206, 206, 206));
		plot.setRangeGridlinePaint(java.awt.Color.blue);
		plot.setDomainGridlinePaint(Color.RED);
		plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		plot.setDomainGridlinesVisible(true);
		plot.setRangeGridlinesVisible(true);

		return chart;
	}

	/**
	 * Builds a time-series line chart from index 0 of the datasets, which is always a collection,
	 * empty when no contract keys were given.
	 */
	@Override
	public JFreeChart financialMonitorProcessChart(String contractUids, String contractVersions, Short periodType, String types, String statuses, String roleIds, String startDateTime, String endDateTime, User loginUser) throws Exception
	{
		// 构造TimeSeriesCollection数据集
		XYDataset timeSeriesDataset = (XYDataset) buildChartDatasets(contractUids, contractVersions, periodType, types, statuses, roleIds, startDateTime, endDateTime)[0];
		// 生成统计分析图
		JFreeChart chart = ChartFactory.createTimeSeriesChart("总资金统计走势图", getPeriodUnitLabel(periodType), "(万)", timeSeriesDataset, true, true, false);
		// 设置统计分析图标题属性
		chart.getTitle().setFont(new Font("宋体", Font.BOLD, 16));
		// 设置图例类别字体
		chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
		// 获得图形区
		XYPlot xyPlot = chart.getXYPlot();
		// 背景色
		xyPlot.setBackgroundPaint(new Color(241, 244, 236));
		// 横轴网络线条颜色
		xyPlot.setDomainGridlinePaint(new Color(164, 186, 184));
		// 纵轴网络线条颜色
		xyPlot.setRangeGridlinePaint(new Color(164, 186, 184));
		// 设置可变焦点线
		xyPlot.setDomainCrosshairVisible(true);
		xyPlot.setRangeCrosshairVisible(true);
		// 多条轨迹的显示
		XYItemRenderer xyItemRenderer = xyPlot.getRenderer();
		// The cast happens only for a line-and-shape renderer, so that each period's point is
		// drawn as a marker on the line.
		if (xyItemRenderer instanceof XYLineAndShapeRenderer)
		{
			XYLineAndShapeRenderer lineAndShapeRenderer = (XYLineAndShapeRenderer) xyItemRenderer;
			lineAndShapeRenderer.setShapesVisible(true);
		}
		// 设置横坐标
		DateAxis dateAxis = (DateAxis) xyPlot.getDomainAxis();
		// Tick unit and label format follow the period type; a quarter ticks every 3 months as
		// yyyy-MM, and type 4 or any unlisted value falls to the daily case.
		if (periodType.shortValue() == 0)
		{ // 年
			dateAxis.setDateFormatOverride(new SimpleDateFormat("yyyy"));
			dateAxis.setTickUnit(new DateTickUnit(DateTickUnit.YEAR, 1));
		}
		else if (periodType.shortValue() == 1)
		{ // 季
			dateAxis.setDateFormatOverride(new SimpleDateFormat("yyyy-MM"));
			dateAxis.setTickUnit(new DateTickUnit(DateTickUnit.MONTH, 3));
		}
		else if (periodType.shortValue() == 2)
		{ // 月
			dateAxis.setDateFormatOverride(new SimpleDateFormat("yyyy-MM"));
			dateAxis.setTickUnit(new DateTickUnit(DateTickUnit.MONTH, 1));
		}
		else if (periodType.shortValue() == 3)
		{ // 周
			dateAxis.setDateFormatOverride(new SimpleDateFormat("yyyy-MM-dd"));
			dateAxis.setTickUnit(new DateTickUnit(DateTickUnit.DAY, 7));
		}
		else
		{ // 日
			dateAxis.setDateFormatOverride(new SimpleDateFormat("yyyy-MM-dd"));
			dateAxis.setTickUnit(new DateTickUnit(DateTickUnit.DAY, 1));
		}
		dateAxis.setLabelFont(new Font("宋体", Font.BOLD, 12)); // 轴标题
		// Auto range is turned on first; the explicit minimum and maximum below then fix the
		// visible span when dates are given.
		dateAxis.setAutoRange(true);
		// X轴日期限定
		if (startDateTime != null && !"".equals((startDateTime)))
		{
			// The start and end strings are epoch milliseconds, so a non-numeric value throws
			// NumberFormatException from Long.parseLong.
			dateAxis.setMinimumDate(new Date(Long.parseLong(startDateTime)));
		}
		if (endDateTime != null && !"".equals((endDateTime)))
		{
			dateAxis.setMaximumDate(new Date(Long.parseLong(endDateTime)));
		}

		dateAxis.setTickMarksVisible(true);
		dateAxis.setVerticalTickLabels(true);
		// Tick marks sit at the start of each period, matching how the series periods are keyed
		// from their start date.
		dateAxis.setTickMarkPosition(DateTickMarkPosition.START);
		xyPlot.setDomainAxis(dateAxis);
		// 设置纵坐标
		ValueAxis rangeAxis = xyPlot.getRangeAxis();
		rangeAxis.setLabelFont(new Font("宋体", Font.BOLD, 10));
		// A minimum auto-range size of 1 (in units of ten thousand) stops a flat series from
		// collapsing to a zero-height range.
		rangeAxis.setAutoRangeMinimumSize(1);
		rangeAxis.setLabelAngle(Math.PI / 2.0);
		rangeAxis.setAutoRange(false);
		xyPlot.setRangeAxis(rangeAxis);
		return chart;
	}

	/**
	 * 获得周期单位标签: 0-年  1-季  2-月  3-周  4-日
	 */
	private static String getPeriodUnitLabel(Short periodType) throws Exception
	{
		String label = "";
		// The literal is cast to short so it boxes to Short; an Integer would never be equal to
		// the Short argument.
		if (periodType.equals((short) 0))
		{
			label = "年";
		}
		else if (periodType.equals((short) 1))
		{
			label = "季";
		}
		else if (periodType.equals((short) 2))
		{
			label = "月";
		}
		else if (periodType.equals((short) 3))
		{
			label = "周";
		}
		else
		{
			// Type 4 and any value not matched above are labelled as day.
			label = "日";
		}
		return label;
	}

	/**
	 * 根据合同主键信息查询合同数据集合
	 * 
	 * @param contractUids
	 * @param contractVersions
	 * @return List<Contract>
	 */
	private List<Contract> loadContractsByKeys(String contractUids, String contractVersions)
	{
		List<Contract> contractList = new ArrayList<Contract>();
		if (!BlankUtil.isBlank(contractUids))
		{
			// Both strings must end with one trailing separator, which is cut off; for example
			// "u1,u2," and "1,2," give the pairs (u1, 1) and (u2, 2), so versions needs at least
			// as many entries as uids.
			String newUid = contractUids.substring(0, contractUids.length() - 1);
			String newVersion = contractVersions.substring(0, contractVersions.length() - 1);
			String[] uids = newUid.split(",");
			String[] versions = newVersion.split(",");
			for (int i = 0; i < uids.length; i++)
			{
				// Deleted contracts are excluded, and each pair is looked up on its own, so the
				// list keeps the order of the uids.
				Contract contract = (Contract) commonDao.uniqueResultHQL("from Contract c where c.id.contractUid=? and c.id.contractVersion=? and c.deleted IS FALSE", uids[i], versions[i]);
				contractList.add(contract);
			}
		}
		return contractList;
	}

	/**
	 * 根据条件构造图形所需数据集
	 * 
	 * @param contractUids
	 * @param contractVersions
	 * @param periodType
	 * @param startDateTime
	 * @param endDateTime
	 * @return Object[] (0-TimeSeriesCollection数据 1-CategoryDataset数据)
	 * @throws Exception
	 */
	private Object[] buildChartDatasets(String contractUids, String contractVersions, Short periodType, String types, String statuses, String roleIds, String startDateTime, String endDateTime) throws Exception
	{
		// Stays null when no contracts are loaded, so callers using index 1 then get a null
		// dataset.
		CategoryDataset categoryDataset = null;
		TimeSeriesCollection timeSeriesDataset = new TimeSeriesCollection();
		List<double[]> dataArray = new ArrayList<double[]>();
		List<String> labelList = new ArrayList<String>();
		// 查询合同数据
		java.util.Date startTime = null;
		java.util.Date endTime = null;

		List<Contract> contractList = loadContractsByKeys(contractUids, contractVersions);
		int size = contractList.size();
		if (size > 0)
		{
			// 构造时间序列数据集
			TimeSeries contractExpend = new TimeSeries("（实际）收入-支出");
			// The plan series takes amount[3] and the actual series amount[2], both cumulative
			// balances rather than per-period sums.
			TimeSeries contractIncome = new TimeSeries("(计划)收入-支出");
			// 设置开始结束时间

			if (!BlankUtil.isBlank(startDateTime))
			{
				// Without explicit bounds, the window defaults to one year before now through one
				// year after now.
				startTime = new java.util.Date();
				startTime.setTime(Long.parseLong(startDateTime));
			}
			else
			{
				startTime = new java.util.Date();
				startTime.setYear(startTime.getYear() - 1);
			}

			if (!BlankUtil.isBlank(endDateTime))
			{
				endTime = new java.util.Date();
				endTime.setTime(Long.parseLong(endDateTime));
			}
			else
			{
				endTime = new java.util.Date();
				endTime.setYear(endTime.getYear() + 1);
			}
			// 获取开始结束时间
			java.util.Date startDate = startTime; // 开始时间
			java.util.Date endDate = endTime; // 结束时间
			// end holds the close of the current period at 23:59:59; type 2 and any unlisted type
			// use the month branch, ending on the month's last day.
			java.util.Date end = new java.util.Date();// 阶段的结束日期
			if (periodType.shortValue() == 0)
			{
				end.setTime(DateUtil.parse(DateUtil.format(startDate, "yyyy-12-31 23:59:59"), "yyyy-MM-dd HH:mm:ss").getTime());
			}
			else if (periodType.shortValue() == 1)
			{ // 季
				end.setTime(DateUtil.parse(DateUtil.format(DateUtil.getSeasonEnd(startDate), "yyyy-MM-dd 23:59:59"), "yyyy-MM-dd HH:mm:ss").getTime());
			}
			else if (periodType.shortValue() == 3)
			{ // 周
				// The week case assigns a new object instead of calling setTime; either way
				// calculateAmounts may clamp this same object to the overall end, because it
				// changes its endDate argument in place.
				end = DateUtil.parse(DateUtil.format(DateUtil.getWeekEnd(startDate), "yyyy-MM-dd 23:59:59"), "yyyy-MM-dd HH:mm:ss");

			}
			else if (periodType.shortValue() == 4)
			{ // 日

				end.setTime(DateUtil.parse((DateUtil.format(startDate, "yyyy-MM-dd 23:59:59")), "yyyy-MM-dd HH:mm:ss").getTime());

			}
			else
			{ // 月
				end.setTime(DateUtil.parse(DateUtil.format(DateUtil.getLastDay(startDate), "yyyy-MM-dd 23:59:59"), "yyyy-MM-dd HH:mm:ss").getTime());
			}
			// The loop includes a period starting exactly on endDate, and each pass adds one label
			// and one data row, so labelList and dataArray stay the same length for the indexing
			// further down.
			while (startDate.before(endDate) || startDate.equals(endDate))
			{
				// 返回实际支付，实际收入，实际收入-支出，计划收入-支出，计划支付，计划收入
				Double[] amount = calculateAmounts(periodType, contractList, startDate, end, endDate);
				if (periodType.shortValue() == 0)
				{
					// addOrUpdate replaces a value if the same period comes up again instead of
					// throwing on a duplicate.
					contractExpend.addOrUpdate(new Year(startDate), toWanUnit(amount[2]));
					contractIncome.addOrUpdate(new Year(startDate), toWanUnit(amount[3]));
					labelList.add(DateUtil.format(startDate, "yyyy"));
					// The next start is taken from the current end's calendar date with the time
					// dropped by formatting, and end is then recomputed for the new start.
					startDate = DateUtil.addDate(DateUtil.parse(DateUtil.format(end, "yyyy-12-31")), 1);
					end.setTime(DateUtil.parse(DateUtil.format(startDate, "yyyy-12-31 23:59:59"), "yyyy-MM-dd HH:mm:ss").getTime());
				}
				else if (periodType.shortValue() == 1)
				{ // 季
					contractExpend.addOrUpdate(new Quarter(startDate), toWanUnit(amount[2]));
					contractIncome.addOrUpdate(new Quarter(startDate), toWanUnit(amount[3]));
					labelList.add(DateUtil.getSeasonName(startDate));
					startDate = DateUtil.addDate(DateUtil.parse(DateUtil.format(end, "yyyy-MM-dd")), 1);
					end.setTime(DateUtil.parse(DateUtil.format(DateUtil.getSeasonEnd(startDate), "yyyy-MM-dd 23:59:59"), "yyyy-MM-dd HH:mm:ss").getTime());
				}
				else if (periodType.shortValue() == 3)
				{ // 周
					contractExpend.addOrUpdate(new Week(startDate), toWanUnit(amount[2]));
					contractIncome.addOrUpdate(new Week(startDate), toWanUnit(amount[3]));
					// Weekly labels show the week's closing date, while the other period types
					// label by their start date.
					labelList.add(DateUtil.format(end, "yyyy-MM-dd"));
					startDate = DateUtil.addDate(DateUtil.parse(DateUtil.format(end, "yyyy-MM-dd")), 1);
					end = DateUtil.parse(DateUtil.format(DateUtil.getWeekEnd(startDate), "yyyy-MM-dd 23:59:59"), "yyyy-MM-dd HH:mm:ss");
				}
				else if (periodType.shortValue() == 4)
				{ // 日

					contractExpend.addOrUpdate(new Day(startDate), toWanUnit(amount[2]));
					contractIncome.addOrUpdate(new Day(startDate), toWanUnit(amount[3]));
					labelList.add(DateUtil.format(startDate, "yyyy-MM-dd"));
					// The daily case advances straight from startDate, since each period is a
					// single day.
					startDate = DateUtil.addDate(startDate, 1);
					end.setTime((DateUtil.parse((DateUtil.format(startDate, "yyyy-MM-dd 23:59:59")), "yyyy-MM-dd HH:mm:ss").getTime()));

				}
				else
				{ // 月
					contractExpend.addOrUpdate(new Month(startDate), toWanUnit(amount[2]));
					contractIncome.addOrUpdate(new Month(startDate), toWanUnit(amount[3]));
					labelList.add(DateUtil.format(startDate, "yyyy-MM"));
					startDate = DateUtil.addDate(DateUtil.parse(DateUtil.format(end, "yyyy-MM-dd")), 1);
					end.setTime(DateUtil.parse(DateUtil.format(DateUtil.getLastDay(startDate), "yyyy-MM-dd 23:59:59"), "yyyy-MM-dd HH:mm:ss").getTime());
				}
				// Row values follow rowKeys below: plan payment (4), actual payment (0), plan
				// income (5), actual income (1).
				dataArray.add(new double[] { toWanUnit(amount[4]), toWanUnit(amount[0]), toWanUnit(amount[5]), toWanUnit(amount[1]) });

			}
			// Turns the per-period rows into a 4 by periods matrix, as createCategoryDataset takes
			// series as rows and periods as columns; three periods give data[4][3].
			double[][] data = new double[4][dataArray.size()];
			String[] rowKeys = { "计划支付", "实际支付", "计划收入", "实际收入" };
			String[] colKeys = new String[dataArray.size()];
			double[] dataValues = null;
			for (int i = 0; i < dataArray.size(); i++)
			{
				dataValues = dataArray.get(i);
				data[0][i] = dataValues[0]; // 计划支出
				data[1][i] = dataValues[1]; // 实际支出
				data[2][i] = dataValues[2]; // 计划收入
				data[3][i] = dataValues[3]; // 实际收入
				colKeys[i] = labelList.get(i);
			}
			categoryDataset = DatasetUtilities.createCategoryDataset(rowKeys, colKeys, data);
			// The plan series is added first, so it becomes series 0 in the line chart.
			timeSeriesDataset.addSeries(contractIncome);
			timeSeriesDataset.addSeries(contractExpend);

		}
		return new Object[] { timeSeriesDataset, categoryDataset };
	}

	/**
	 * 转换成（万元）
	 * 
	 * @param value
	 *            (元)
	 * @return Double
	 */
	private static Double toWanUnit(double value)
	{
		// Divides by 10000 and rounds half up to 4 decimals; for example 123456.789 becomes
		// 12.3456789 and then 12.3457.
		Double newValue = 0.0;
		newValue = value / 10000;
		BigDecimal b = new BigDecimal(newValue);
		newValue = b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
		return newValue;
	}

	/**
	 * 计算计划收入-支出/实际收入-支出
	 * 
	 * @param periodType
	 * @param contractList
	 *            合同集合
	 * @param startDate
	 *            阶段开始日期
	 * @param endDate
	 *            阶段结束日期
	 * @param endTime
	 *            统计结束日期
	 * @return Double[]
	 * @throws Exception
	 */
	private Double[] calculateAmounts(Short periodType, List<Contract> contractList, java.util.Date startDate, java.util.Date endDate, java.util.Date endTime) throws Exception
	{
		// Role-1 contracts feed firstPastAmount, firstCurrentAmount, firstIncome and
		// secondPastAmount; every other contract feeds secondCurrentAmount, secondExpend,
		// secondExpend_ and expendPlan.
		Double firstPastAmount = 0.0; // 甲方累计实际款项
		Double firstCurrentAmount = 0.0; // 甲方本期实际款项
		Double firstIncome = 0.0; // 甲方本期计划款项
		Double secondPastAmount = 0.0; // 甲方累计计划款项
		Double secondCurrentAmount = 0.0; // 非甲方本期实际款项
		Double secondExpend = 0.0; // 非甲方本期计划款项

		Double secondIncome = 0.0; // 累计实际差额
		Double secondExpend_ = 0.0; // 非甲方累计实际款项
		Double expendPlan = 0.0; // 非甲方累计计划款项

		Double contractParity = 1.0;

		Double planBalance = 0.0; // 累计计划差额

		String hql_;
		String hql;
		RCurrencyParities rCurrencyParities = null;
		List<ContractPayRecords> payRecords = null;
		List<ContractPayPlan> payPlans = null;
		// Clamps the period end to the overall end; endDate is the caller's object, so the caller
		// sees the clamped value.
		if (endDate.after(endTime))
		{

			endDate.setTime(endTime.getTime());
		}
		// With an empty list all six results stay 0.0.
		for (Contract contract : contractList)
		{
			// 转换币种金额
			contractParity = 1.0;
			rCurrencyParities = (RCurrencyParities) commonDao.uniqueResultHQL("from RCurrencyParities r where r.id.SCurrency.id=?", contract.getSCurrency().getId());
			if (rCurrencyParities != null)
			{
				contractParity = rCurrencyParities.getCurrencyParities();
			}
			// 查询缴款记录
			hql = "FROM ContractPayRecords cr WHERE cr.id.contractPayPlan.id.contract.id.contractUid=? AND cr.id.contractPayPlan.id.contract.id.contractVersion=? AND cr.confirmed is true order by cr.payTime";
			// Pay records count only when confirmed, whereas every pay plan row counts.
			hql_ = "FROM ContractPayPlan cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=? order by cp.planFinishTime";
			// 实际付款金额

			if (contract.getSContractRole().getId().shortValue() == 1)
			{
				payRecords = commonDao.findObjectsByQuery(hql, new Object[] { contract.getId().getContractUid(), contract.getId().getContractVersion() }, 0);
				for (ContractPayRecords cpr : payRecords)
				{
					// In week mode the cumulative sum takes everything before the period end, this
					// period included; in other modes it takes only what falls strictly before the
					// period start.
					if (periodType.shortValue() == 3)
					{ // 周
						// The current period is half-open, [startDate, endDate), judged on
						// millisecond times.
						if (cpr.getPayTime().getTime() >= startDate.getTime() && cpr.getPayTime().getTime() < endDate.getTime())
						{
							firstCurrentAmount += cpr.getAmount() * contractParity;
						}
						if (cpr.getPayTime().getTime() < endDate.getTime())
						{
							firstPastAmount += cpr.getAmount() * contractParity;
						}
					}
					else
					{ // 日，月，季，年
						// In month mode, for example, a record paid mid-period adds to the current
						// sum but not the cumulative one.
						if (cpr.getPayTime().getTime() >= startDate.getTime() && cpr.getPayTime().getTime() < endDate.getTime())
						{
							firstCurrentAmount += cpr.getAmount() * contractParity;
						}
						if (cpr.getPayTime().getTime() < startDate.getTime())
						{
							firstPastAmount += cpr.getAmount() * contractParity;
						}
					}
				}
				payPlans = commonDao.findObjectsByQuery(hql_, new Object[] { contract.getId().getContractUid(), contract.getId().getContractVersion() }, 0);
				for (ContractPayPlan cpp : payPlans)
				{
					if (periodType.shortValue() == 3)
					{ // 周
						if (cpp.getPlanFinishTime().getTime() >= startDate.getTime() && cpp.getPlanFinishTime().getTime() < endDate.getTime())
						{
							firstIncome += cpp.getAmount() * contractParity;
						}
						if (cpp.getPlanFinishTime().getTime() < endDate.getTime())
						{
							secondPastAmount += cpp.getAmount() * contractParity;
						}
					}
					else
					{
						if (cpp.getPlanFinishTime().getTime() >= startDate.getTime() && cpp.getPlanFinishTime().getTime() < endDate.getTime())
						{
							firstIncome += cpp.getAmount() * contractParity;
						}
						if (cpp.getPlanFinishTime().getTime() < startDate.getTime())
						{
							secondPastAmount += cpp.getAmount() * contractParity;
						}
					}

				}
			}
			else
			{
				// Contracts whose role is not 1 run the same two passes into the second set of
				// totals.
				payRecords = commonDao.findObjectsByQuery(hql, new Object[] { contract.getId().getContractUid(), contract.getId().getContractVersion() }, 0);
				for (ContractPayRecords cpr : payRecords)
				{
					if (periodType.shortValue() == 3)
					{ // 周
						if (cpr.getPayTime().getTime() >= startDate.getTime() && cpr.getPayTime().getTime() < endDate.getTime())
						{
							secondCurrentAmount += cpr.getAmount() * contractParity;
						}
						if (cpr.getPayTime().getTime() < endDate.getTime())
						{
							secondExpend_ += cpr.getAmount() * contractParity;
						}
					}
					else
					{
						if (cpr.getPayTime().getTime() >= startDate.getTime() && cpr.getPayTime().getTime() < endDate.getTime())
						{
							secondCurrentAmount += cpr.getAmount() * contractParity;
						}
						if (cpr.getPayTime().getTime() < startDate.getTime())
						{
							secondExpend_ += cpr.getAmount() * contractParity;
						}

					}
				}
				// 计划付款金额
				payPlans = commonDao.findObjectsByQuery(hql_, new Object[] { contract.getId().getContractUid(), contract.getId().getContractVersion() }, 0);
				for (ContractPayPlan cpp : payPlans)
				{

					if (periodType.shortValue() == 3)
					{ // 周
						if (cpp.getPlanFinishTime().getTime() >= startDate.getTime() && cpp.getPlanFinishTime().getTime() < endDate.getTime())
						{
							secondExpend += cpp.getAmount() * contractParity;
						}
						if (cpp.getPlanFinishTime().getTime() < endDate.getTime())
						{
							expendPlan += cpp.getAmount() * contractParity;
						}
					}
					else
					{

						if (cpp.getPlanFinishTime().getTime() >= startDate.getTime() && cpp.getPlanFinishTime().getTime() < endDate.getTime())
						{
							secondExpend += cpp.getAmount() * contractParity;

						}
						if (cpp.getPlanFinishTime().getTime() < startDate.getTime())
						{
							expendPlan += cpp.getAmount() * contractParity;
						}
					}
				}
			}
			// 累计实际差额与计划差额
			secondIncome = secondExpend_ - firstPastAmount;
			// Both balances are recomputed after each contract from the running totals, so after
			// the loop they cover all contracts; for example 50000 other-role cumulative minus
			// 20000 role-1 cumulative gives 30000, shown as 3.0.
			planBalance = expendPlan - secondPastAmount;
		}

		// Order matches the index list used by buildChartDatasets.
		return new Double[] { firstCurrentAmount, secondCurrentAmount, secondIncome, planBalance, firstIncome, secondExpend };
	}

	/**
	 * 构造查询语句，封装构造查询条件
	 * 
	 * @param roleList
	 *            ，typeId，types，statuses，roleIds，roleId，params
	 * @return String
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private String buildContractQuery(List roleList, Short typeId, String types, String statuses, String roleIds, Short roleId, Map<String, Object> params) throws Exception
	{
		// Every query is limited to undeleted contracts of the given type.
		StringBuffer sb = new StringBuffer();
		sb.append("From Contract c where c.deleted IS FALSE").append(" and c.SContractType.id=:type");
		params.put("type", typeId);
		// The caller only calls this when roleList is non-empty, so the uid IN list is never
		// empty; repeated uids do no harm inside IN.
		String[] contractUIDs = new String[roleList.size()];
		for (int i = 0; i < roleList.size(); i++)
		{
			RContractAuth r = (RContractAuth) roleList.get(i);
			contractUIDs[i] = r.getId().getContract().getId().getContractUid();
		}
		sb.append(" and c.id.contractUid in(:uid)");
		params.put("uid", contractUIDs);
		// A roleId of 0 is treated the same as no role filter.
		if (roleId == null || (short) roleId == 0)
		{
			roleId = null;
		}
		if (roleId != null)
		{
			sb.append(" and c.SContractRole.id =:roleid");
			params.put("roleid", roleId);
		}
		// The roleIds list and the single roleId may both apply, and then a contract must match
		// both.
		if (!BlankUtil.isBlank(roleIds))
		{ // 合同角色（甲方/乙方/丙方）
			sb.append(" and c.SContractRole.id in(:roleids)");
			params.put("roleids", splitToShorts(roleIds));
		}
		// This IN filter comes on top of the fixed :type condition, so when types is given a type
		// node only gets contracts if its own id is in that list.
		if (!BlankUtil.isBlank(types))
		{ // 类别
			sb.append(" and c.SContractType.id in(:typeids)");
			params.put("typeids", splitToShorts(types));
		}
		// An explicit status list also drops termination type 3 while keeping null termination
		// types; with no list only status 2 is shown.
		if (!BlankUtil.isBlank(statuses))
		{ // 状态
			sb.append(" and c.SContractStatus.id in(:statusIds) and (c.STerminationType.id <> 3 or c.STerminationType.id is null)");
			params.put("statusIds", splitToShorts(statuses));
		}
		else
		{ // 默认查询执行状态的合同数据
			sb.append(" and c.SContractStatus.id =2");
		}

		// Sorted by name, then newest change date first within the same name.
		sb.append(" ORDER BY c.name, c.changeDate DESC");
		return sb.toString();
	}

	/**
	 * 将多个ID结合转换为数组
	 * 
	 * @param str
	 * @return Short[]
	 * @throws Exception
	 */
	private static Short[] splitToShorts(String str) throws Exception
	{
		Short[] shortIds = null;
		String[] ids = null;
		// "1,3" gives {1, 3}; items are not trimmed, so "1, 3" throws NumberFormatException, and
		// null input returns null.
		if (str != null && str != "")
		{
			ids = str.split(",");
			shortIds = new Short[ids.length];
			for (int j = 0; j < ids.length; j++)
			{
				shortIds[j] = Short.parseShort(ids[j]);
			}
		}
		return shortIds;
	}

}
