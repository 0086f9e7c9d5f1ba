/*
 * Report action of the SVN configuration module: it builds a directory tree, report text and two
 * JFreeChart charts from data supplied by SVNConfigReportService. The project id, the user and an
 * SVN client cached in the HTTP session under SVNUtil feed the service calls. The chart methods
 * store the built chart in the chart field, exposed through getChart, and pass the inherited
 * message value to the service as the input for the dataset. The report methods use message the
 * other way round, overwriting it with the generated report text and setting success only when
 * that text is non-null.
 */
package com.torleto.svnconfig.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.svnconfig.service.SVNConfigReportService;
import com.torleto.svnconfig.utils.SVNClientManipulator;

import java.awt.Font;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 工程配置管理模块的报表展示Action
 */
@Controller("svnConfigReportAction")
@Scope("prototype")
public class SVNConfigReportAction extends BaseAction {
	private static final long serialVersionUID = 7955661369940285787L;
	@Resource
	private SVNConfigReportService svnConfigReportService;

	private static final JtyLogger logger = JtyLogger.getLogger(
			SVNConfigControlledAction.class, "配置管理模块", JtyLogger.PROJECT_LOG);

	private JFreeChart chart;
	private String repos;
	private Integer level;
	private Short libraryId;
	private String productUid;

	/**
	 * 查询报表树
	 * 
	 * @return
	 */
	public String loadReportDirTree() {
		Integer projectId = (Integer) this.getSession()
				.getAttribute("projectId");
		User user = (User) this.getSession().getAttribute("user");
		try {
			// Errors are logged and the JSON page is marked failed instead of being propagated, so
			// the method still returns SUCCESS.
			this.jsonPage = this.svnConfigReportService.loadDirTree(projectId,
					user, this.getOrCreateSvnClient());
		} catch (Exception e) {
			jsonPage.setSuccess(false);
			logger.error("查询报表树时出现异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 时间次数曲线图
	 * 
	 * @return
	 * @throws Exception
	 */
	public String createLineChart() throws Exception {
		// message is read here as input for building the dataset, not as output text; the three
		// boolean flags turn the legend and tooltips on and URLs off.
		chart = ChartFactory.createLineChart("提交次数时间报表", "提交时间", "提交次数",
				svnConfigReportService.createLineDataset(message),
				PlotOrientation.VERTICAL, true, true, false);
		// 设置主标题
		// 标题TextTile对象
		TextTitle title = chart.getTitle();
		// 设置标题字体
		title.setFont(new Font("宋体", Font.BOLD, 12));
		// The title, both axis labels and the legend items are each given the same bold 12-point
		// 宋体 font.
		CategoryPlot plot = chart.getCategoryPlot();
		// 设置横坐标的标题字体
		plot.getDomainAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
		// Tilts the category labels 45 degrees upward so that long labels along the time axis do
		// not overlap.
		plot.getDomainAxis().setCategoryLabelPositions(
				CategoryLabelPositions.UP_45);
		// 设置纵坐标的标题字体
		plot.getRangeAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
		// 设置图例的子标题字体
		chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));

		// 对折线上的形状标志进行设置
		LineAndShapeRenderer lasp = (LineAndShapeRenderer) plot.getRenderer();
		// 设置是否显示对应线条上的形状标志
		lasp.setBaseShapesVisible(true);

		// This text is drawn in place of the plot when the dataset returned by the service has no
		// values.
		plot.setNoDataMessage("没有数据");
		return SUCCESS;
	}

	/**
	 * 提交占比饼状图
	 * 
	 * @return
	 * @throws Exception
	 */
	public String createCommitsChart() throws Exception {
		// The pie chart uses the same message-as-input convention as the line chart, with the
		// legend and tooltips on and URLs off.
		chart = ChartFactory.createPieChart("提交次数报表",
				svnConfigReportService.getCommitsDataset(message), true, true,
				false);
		// 设置主标题(Title)字体
		TextTitle title = chart.getTitle();
		title.setFont(new Font("宋体", Font.BOLD, 12));
		// 设置图例下标题的字体
		chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));

		// 获取饼图，默认样式并不好看，可以通过setter方法进行修改
		PiePlot plot = (PiePlot) chart.getPlot();
		// 设置标签字体
		plot.setLabelFont(new Font("宋体", Font.BOLD, 12));
		// 设置图背景的透明度
		plot.setBackgroundAlpha(0.9f);
		// 设置图片边框是否可见
		plot.setOutlineVisible(false);

		plot.setNoDataMessage("没有数据");
		return SUCCESS;
	}

	/**
	 * 检查对应的仓库下文件数量
	 * 
	 * @return
	 */
	public String checkFileNumber() {
		try {
			// success carries the service's boolean answer directly; on any exception it is forced
			// to false and a generic message is set.
			success = this.svnConfigReportService.checkFileNumber(repos,
					this.getOrCreateSvnClient());
		} catch (Exception e) {
			success = false;
			message = "操作出错！";
			e.printStackTrace();
		}

		return SUCCESS;
	}

	/**
	 * 生成配置项库报表
	 * 
	 * @return
	 * @throws Exception
	 */
	public String createReposDirReport() throws Exception {
		// Unlike the other report methods, this one lets exceptions propagate to the caller, and a
		// null result leaves success untouched.
		message = this.svnConfigReportService.getSVNReposEntries(repos,
				this.getOrCreateSvnClient());
		if (message != null) {
			setSuccess(true);
		}
		return SUCCESS;
	}

	/**
	 * 生成项目级配置项库报表
	 * 
	 * @return
	 */
	public String createProjectReposDirReport() {
		try {
			// The project-level report is scoped by the session's project and user plus the
			// requested repos.
			Integer projectId = (Integer) this.getSession().getAttribute(
					"projectId");
			User user = (User) this.getSession().getAttribute("user");
			message = this.svnConfigReportService.getAllProductReportTable(
					projectId, this.getOrCreateSvnClient(), user, repos);
			if (message != null) {
				setSuccess(true);
			}
		} catch (Exception e) {
			// Failures are logged and printed but not turned into a message, so the caller sees
			// only that success was not set.
			logger.error("查询报表时出现错误", e);
			e.printStackTrace();
		}

		return SUCCESS;
	}

	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}

	public String getRepos() {
		return repos;
	}

	public void setRepos(String repos) {
		this.repos = repos;
	}

	public Short getLibraryId() {
		return libraryId;
	}

	public void setLibraryId(Short libraryId) {
		this.libraryId = libraryId;
	}

	public String getProductUid() {
		return productUid;
	}

	public void setProductUid(String productUid) {
		this.productUid = productUid;
	}

	/**
	 * 从session中获取svn工具对象
	 * 
	 * @return
	 */
	private SVNClientManipulator getOrCreateSvnClient() {
		// Same lazy per-session client cache as in the product action, under the shared SVNUtil
		// key, so whichever action runs first creates the client for both.
		SVNClientManipulator svnClient = (SVNClientManipulator) this
				.getSession().getAttribute("SVNUtil");
		if (svnClient == null) {
			User user = (User) this.getSession().getAttribute("user");
			svnClient = new SVNClientManipulator(user);
			this.getSession().setAttribute("SVNUtil", svnClient);
		}
		return svnClient;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}
}
