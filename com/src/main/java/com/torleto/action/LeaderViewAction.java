/*
 * Actions for the leader view. Many open and leaderView methods only return "success" or put a
 * flag in the action context for the page. The list methods resolve a unit, either the requested
 * one or the current user's, and fill jsonPage from LeaderViewService. statisticsPieChart turns
 * the parallel chartName and chartData arrays into a JFreeChart pie with stepped blue-gray slices.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.beans.PieDataBean;
import com.torleto.domain.BossFocusItem;
import com.torleto.domain.User;
import com.torleto.service.LeaderViewService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ChartUtil;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class LeaderViewAction extends BaseAction {

	private static final long serialVersionUID = -3457402722139326984L;

	private static JtyLogger logger = JtyLogger.getLogger(LeaderViewAction.class, "领导视图");

	@Resource
	private LeaderViewService leaderViewService;

	/**
	 * Bound from the request and passed with the session user to addBossFocusItem.
	 */
	private BossFocusItem bossFocusItem;

	private Integer unitId;

	private String listType;

	private String chartTitle;

	/**
	 * Parallel to chartName: index i of one pairs with index i of the other, and entries with
	 * empty data are skipped.
	 */
	private String[] chartData;

	private String[] chartName;

	private JFreeChart chart;

	private String flag;

	private String conditions;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getChartTitle() {
		return this.chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public String[] getChartData() {
		return this.chartData;
	}

	public void setChartData(String[] chartData) {
		this.chartData = chartData;
	}

	public JFreeChart getChart() {
		return this.chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}

	public String leadersView() {
		return "success";
	}

	/**
	 * 添加领导关注项
	 */
	public String addBossFocusItem() {
		// id stays 0 if the service throws, so an exception and a non-positive id both report
		// failure.
		User user = (User) getSession().getAttribute("user");
		getActionContext().put("leaderReset", "reset");
		Integer id = Integer.valueOf(0);
		try {
			id = this.leaderViewService.addBossFocusItem(this.bossFocusItem, user);
		} catch (Exception e) {
			logger.error("添加领导关注项时出现错误", e);
		}
		if (id.intValue() > 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("添加领导关注项失败!");
		}
		return "success";
	}

	/**
	 * 打开单位人员数量信息展示列表
	 */
	public String openUnitPersonInfoStatistics() {
		getActionContext().put("unitId", this.unitId);
		return "success";
	}
	
	/**
	 * 打开单位项目数量信息展示列表
	 */
	public String openUnitProjectInfoStatistics() {
		getActionContext().put("unitId", this.unitId);
		return "success";
	}
	
	/**
	 * 打开单位人员或项目列表
	 */
	public String openUnitPersonOrProjectList() {
		getActionContext().put("listType", this.listType);
		return "success";
	}
	
	/**
	 * 加载单位人员的数量信息
	 */
	public String listUnitPersonInfoStatistics() {
		resolveUnitId();
		this.jsonPage = this.leaderViewService.listUnitPersonInfoStatistics(unitId);
		return "success";
	}
	
	/**
	 * 加载单位项目的数量信息
	 */
	public String listUnitProjectInfoStatistics() {
		resolveUnitId();
		this.jsonPage = this.leaderViewService.listUnitProjectInfoStatistics(unitId);
		return "success";
	}

	/**
	 * 加载单位的人员信息
	 */
	public String listUnitPersons() {
		resolveUnitId();
		this.jsonPage = this.leaderViewService.listUnitPersons(unitId);
		return "success";
	}
	
	/**
	 * 加载单位的项目信息
	 */
	public String listUnitProjects() {
		resolveUnitId();
		this.jsonPage = this.leaderViewService.listUnitProjects(unitId);
		return "success";
	}
	
	/**
	 * 未指定单位时，取当前登录用户所在的单位
	 */
	private void resolveUnitId() {
		if (BlankUtil.isBlank(unitId)) {
			User user = (User) getSession().getAttribute("user");
			unitId = leaderViewService.getUnitIdByPersonId(user.getPerson().getId());
		}
	}

	/**
	 * 根据图表名称和数据生成饼图
	 */
	public synchronized String statisticsPieChart() {
		try {
			List<PieDataBean> list = new ArrayList<PieDataBean>();
			if (this.chartName != null && this.chartData != null) {
				for (int i = 0; i < this.chartName.length && i < this.chartData.length; i++) {
					if (this.chartData[i].length() > 0) {
						PieDataBean bean = new PieDataBean();
						bean.setName(new String(this.chartName[i].getBytes("ISO-8859-1"), "UTF-8"));
						bean.setTotal(Integer.parseInt(this.chartData[i]));
						list.add(bean);
					}
				}
			}
			this.chart = buildPieChart(ChartUtil.getPieDataset(list, ChartUtil.NO_SUFFIX));
		} catch (Exception e) {
			logger.error("获得人员统计信息对应饼图", e);
		}
		return "success";
	}

	/**
	 * 构建饼状图
	 */
	private JFreeChart buildPieChart(PieDataset pieDataset) throws UnsupportedEncodingException {
		// Each kept slice gets RGB (n,n,y) from (160,160,255), and both n and y drop by
		// 160/chartName.length using integer division. With 4 names the step is 40, giving
		// (160,160,255), (120,120,215), (80,80,175) and (40,40,135).
		Integer n = Integer.valueOf(160);
		Integer y = Integer.valueOf(255);

		this.chartTitle = this.chartTitle == null ? null : new String(this.chartTitle.getBytes("ISO-8859-1"), "UTF-8");

		// A trailing "g" is removed from the title, and the same is done to each section key
		// below.
		if (this.chartTitle != null && this.chartTitle.endsWith("g")) {
			this.chartTitle = this.chartTitle.substring(0, this.chartTitle.length() - 1);
		}

		JFreeChart chart = ChartFactory.createPieChart(this.chartTitle, pieDataset, true, true, false);

		PiePlot piePlot = (PiePlot) chart.getPlot();

		piePlot.setNoDataMessage("没有数据");

		if (this.chartName != null && this.chartData != null) {
			for (int i = 0; i < this.chartName.length && i < this.chartData.length; i++) {
				if (this.chartData[i].length() > 0) {
					// Section paint is matched by key, so it colors only a slice whose dataset key
					// equals this decoded name.
					String sectionKey = new String(this.chartName[i].getBytes("ISO-8859-1"), "UTF-8");
					if (sectionKey.substring(sectionKey.length() - 1).equals("g")) {
						sectionKey = sectionKey.substring(0, sectionKey.length() - 1);
					}
					piePlot.setSectionPaint(sectionKey, new Color(n.intValue(), n.intValue(), y.intValue()));

					// Skipped entries do not advance the step; above 160 names the step is 0 and
					// every slice gets the same color.
					n = Integer.valueOf(n.intValue() - 160 / this.chartName.length);
					y = Integer.valueOf(y.intValue() - 160 / this.chartName.length);
				}
			}
		}
		piePlot.setLabelBackgroundPaint(new Color(220, 220, 220));

		piePlot.setBackgroundAlpha(0.100000001F);

		piePlot.setLabelGap(0.02D);

		return chart;
	}

	public Integer getUnitId() {
		return unitId;
	}

	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}

	/**
	 * 打开循环报告添加窗口
	 */
	public String leaderViewRecurringReport() {
		return "success";
	}

	/**
	 * 打开领导视图中组织管理矩阵窗板 
	 */
	public String openLeaderViewOrganizeMatrix() {
		return "success";
	}
	
	/**
	 * 获得领导视图中组织管理矩阵信息
	 */
	public String leaderViewOrganizeMatrixInfo() {
		User user = (User) getSession().getAttribute("user");
		// The "unitIds" parameter is passed in the service's isLeader position.
		String projectId = getRequest().getParameter("projectIds");
		String isLeader = getRequest().getParameter("unitIds");
		try {
			this.jsonPage = this.leaderViewService.getLeaderViewOrganizeMatrixInfo(user, projectId, isLeader, this.flag);
		} catch (Exception e) {
			this.jsonPage.setSuccess(false);
			logger.error("获得组织管理矩阵信息时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 获得领导关注项单位矩阵Json串
	 */
	public String getBossFocusOrganizeMatrix() {
		this.jsonPage = this.leaderViewService.getBossFocusOrganizeMatrix();
		return "success";
	}
	
	/**
	 * 领导视图-领导关注项
	 */
	public String leaderViewBossFocusItem() {
		return "success";
	}

	/**
	 * 初始化领导视图的默认循环汇报模板显示列表
	 */
	public String leaderViewDefaultRecurringReportBatch() {
		return "success";
	}

	/**
	 * 初始化领导视图的默认循环汇报项目信息模板的显示列表
	 */
	public String leaderViewDefaultRecurringReportProj() {
		return "success";
	}

	/**
	 * 初始化领导视图的默认循环汇报人员信息模板的显示列表
	 */
	public String leaderViewDefaultRecurringReportPerson() {
		return "success";
	}

	/**
	 * 领导子系统下项目树Tree形式
	 */
	public String openLeaderViewProjectTreeGrid() {
		// Both tree openers set the same leaderView flag and differ only in the result their
		// action maps to.
		getActionContext().put("leaderView", Boolean.valueOf(true));
		return "success";
	}

	public String nindex() {
		return "success";
	}

	/**
	 * 领导子系统下项目树Tree形式
	 */
	public String openLeaderViewProjectTree() {
		getActionContext().put("leaderView", Boolean.valueOf(true));
		return "success";
	}

	/**
	 * Unlike the chart variant, this sets success before returning "backIndex".
	 */
	public String backIndexForJson() {
		setSuccess(true);
		return "backIndex";
	}

	public String backIndexForChart() {
		return "backIndex";
	}

	public BossFocusItem getBossFocusItem() {
		return this.bossFocusItem;
	}

	public void setBossFocusItem(BossFocusItem bossFocusItem) {
		this.bossFocusItem = bossFocusItem;
	}

	public String getConditions() {
		return this.conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String[] getChartName() {
		return this.chartName;
	}

	public void setChartName(String[] chartName) {
		this.chartName = chartName;
	}

	public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}
	
}
