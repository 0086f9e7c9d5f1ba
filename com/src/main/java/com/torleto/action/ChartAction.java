/*
 * Builds JFreeChart images from HTTP request parameters: a 3D pie chart, a line chart, a combined
 * bar-and-line chart on two range axes, and a spider (radar) chart. Each public action method
 * reads parameters through the inherited getRequest, turns parallel parameter arrays into a
 * dataset, styles a chart around it and stores it in the chart field. It then returns "success" so
 * the chart can be read back through getChart. Text parameters are re-decoded from ISO-8859-1
 * bytes into UTF-8, and category, series and batch labels ending in "g" lose that last character.
 * Entries with empty or unparsable values are logged and skipped rather than failing the request.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.beans.PieDataBean;
import com.torleto.utils.ChartUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.JtyLogger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.block.BlockContainer;
import org.jfree.chart.block.BorderArrangement;
import org.jfree.chart.block.EmptyBlock;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.CompositeTitle;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.ShapeUtilities;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes Spring create a fresh instance on each lookup, so the chart field written
 * by one action call is not shared with other lookups.
 */
@Controller
@Scope("prototype")
public class ChartAction extends BaseAction {
    private static final long serialVersionUID = 251914704654897404L;

    private static JtyLogger logger = JtyLogger.getLogger(ChartAction.class);

    /**
     * 图表对象
     */
    private JFreeChart chart;

    /**
     * 资金比例
     * 
     * @return
     */
    public String moneyChart() {
        // getMoneyChart already assigns the chart field itself; this call stores the same object
        // again.
        this.setChart(this.getMoneyChart());
        return "success";
    }

    /**
     * 统计图
     * 
     * @return
     */
    public String resultChart() {
        // The dataset is built first from the series, catagory and value parameters, then handed
        // to the chart builder, which reads the title parameters on its own.
        this.setChart(this.createResultChart(this.createResultDataset()));
        return "success";
    }

    /**
     * 综合成绩
     * 
     * @return
     */
    public String totalResultChart() {
        // createTotalResultChart builds both of its datasets internally from the batchName, score,
        // avgScore and rank parameters.
        this.setChart(this.createTotalResultChart());
        return "success";
    }

    public String spiderChart() {
        // This reads the same series, catagory and value parameters as resultChart, but the spider
        // dataset puts categories in rows, so the two charts group the same input differently.
        this.setChart(this.createSpiderChart(this.createSpiderDataset()));

        return "success";
    }

    /**
     * 成本百分比
     * 
     * @return
     */
    public JFreeChart getMoneyChart() {
        String title = this.getRequest().getParameter("title");
        try {
            // Re-encoding with ISO-8859-1 recovers the raw bytes that were decoded one per
            // character, and decoding them as UTF-8 restores multibyte text. If the charset is
            // rejected, title keeps its undecoded value.
            title = new String(title.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("UnsupportedEncodingException:", e);
        }
        // 创建饼状图
        chart = ChartFactory.createPieChart3D(title, this.createPieDataset(), true, false, false);

        chart.setTitle(new TextTitle(title, new Font("楷体", Font.ITALIC, 18)));
        // 设置Lengend
        LegendTitle legend = chart.getLegend(0);
        // Index 0 is the legend the factory created because the legend flag was true.
        legend.setItemFont(new Font("楷体_GB2312", Font.ITALIC, 15));

        // 设置饼状图属性
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelFont(new Font("楷体_GB2312", Font.ITALIC, 14));
        plot.setBackgroundAlpha(0.9f);
        // An empty no-data message leaves the plot blank when every entry was skipped.
        plot.setNoDataMessage("");
        plot.setOutlineVisible(false);

        // 设置饼图上百分比的显示样式
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{2}", NumberFormat.getNumberInstance(), new DecimalFormat("0.00%")));

        return chart;

    }

    /**
     * 生成资料饼图数据集合
     * 
     * @return
     */
    private PieDataset createPieDataset() {
        String[] names = this.getRequest().getParameterValues("name");
        String[] values = this.getRequest().getParameterValues("value");
        String[] percs = this.getRequest().getParameterValues("perc");

        List<PieDataBean> list = new ArrayList<PieDataBean>();
        PieDataBean bean;
        // names drives the loop, so values and percs must have at least as many entries as names.
        // Positions with an empty name or value are skipped; an empty perc fails Float parsing and
        // is logged.
        for (int i = 0; i < names.length; i++) {
            if (names[i].length() <= 0 || values[i].length() <= 0) {
                continue;
            }
            // The bean is added only after the name, perc and total all convert, so a non-integer
            // value such as "12.5" drops the whole entry.
            try {
                bean = new PieDataBean();
                bean.setName(new String(names[i].getBytes("ISO-8859-1"), "UTF-8"));
                bean.setPerc(Float.valueOf(percs[i]));
                bean.setTotal(Integer.parseInt(values[i]));
                list.add(bean);
            } catch (NumberFormatException e) {
                logger.error("NumberFormatException！", e);
            } catch (UnsupportedEncodingException e) {
                logger.error("UnsupportedEncodingException！", e);
            }
        }
        return ChartUtil.getPieDataset(list, ChartUtil.PERCENT_SUFFIX);
    }

    /**
     * 获取统计图数据集合
     * 
     * @return CategoryDataset
     */
    private CategoryDataset createResultDataset() {
        String[] series = this.getRequest().getParameterValues("series");
        String[] categories = this.getRequest().getParameterValues("catagory");
        String[] values = this.getRequest().getParameterValues("value");
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // series drives the loop, and categories and values are read at the same index, so each
        // must be at least as long as series.
        for (int i = 0; i < series.length; i++) {
            if (categories[i].length() <= 0 || values[i].length() <= 0) {
                continue;
            }
            try {
                String category = new String(categories[i].getBytes("ISO-8859-1"), "UTF-8");
                // A trailing "g" is removed from both decoded names. For example, series "Ag",
                // category "Mathg" and value "87.5" add 87.5 under series "A" and category "Math".
                if (category.substring(category.length() - 1).equals("g")) {
                    category = category.substring(0, category.length() - 1);
                }
                String se = new String(series[i].getBytes("ISO-8859-1"), "UTF-8");
                if (se.substring(se.length() - 1).equals("g")) {
                    se = se.substring(0, se.length() - 1);
                }
                // If the same series and category pair appears twice, addValue replaces the
                // earlier value, so the last one in the request is kept.
                dataset.addValue(Double.parseDouble(values[i]), se, category);
            } catch (NumberFormatException e) {
                logger.error("NumberFormatException！", e);
            } catch (UnsupportedEncodingException e) {
                logger.error("UnsupportedEncodingException！", e);
            }
        }
        return dataset;
    }

    /**
     * 生成统计图标
     * 
     * @return
     */
    private JFreeChart createResultChart(CategoryDataset dataset) {
        String title = this.getRequest().getParameter("title");
        String subTitle = this.getRequest().getParameter("subTitle");
        String yTitle = this.getRequest().getParameter("YTitle");
        try {
            title = new String(title.getBytes("ISO-8859-1"), "UTF-8");
            yTitle = new String(yTitle.getBytes("ISO-8859-1"), "UTF-8");
            // subTitle is decoded only when present. The chart never displays it; its presence
            // alone switches the range axis format further down.
            if (subTitle != null) {
                subTitle = new String(subTitle.getBytes("ISO-8859-1"), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            logger.error("UnsupportedEncodingException:", e);
        }
        // 创建线图
        JFreeChart chart = ChartFactory.createLineChart(title, null, yTitle, dataset, PlotOrientation.VERTICAL, true, true, false);

        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        chart.setTitle(new TextTitle(title, new Font("宋体", Font.BOLD, 16)));
        CategoryAxis categoryAxis = plot.getDomainAxis();
        categoryAxis.setLabelFont(new Font("黑体", Font.ITALIC, 14));
        categoryAxis.setTickLabelFont(new Font("黑体", Font.ITALIC, 12));// 轴数值
        categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);// 横轴上的
        // Lable斜显示
        categoryAxis.setMaximumCategoryLabelWidthRatio(0.6f);// 横轴标签占总空间比值

        // numberaxis
        NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();
        numberaxis.setLabelFont(new Font("黑体", Font.ITALIC, 14));
        numberaxis.setTickLabelFont(new Font("黑体", Font.ITALIC, 12));
        // Without zero forced into the range, values between 80 and 95 get an axis spanning
        // roughly that band instead of 0 to 95. The upper margin then adds 5% of the range above
        // the highest point.
        numberaxis.setAutoRangeIncludesZero(false);
        numberaxis.setUpperMargin(0.05);

        // When subTitle is present, tick labels become percentages, so 0.25 shows as 25%. The axis
        // is also inverted, so smaller values are drawn nearer the top.
        if (subTitle != null) {
            numberaxis.setNumberFormatOverride(NumberFormat.getPercentInstance());
            numberaxis.setInverted(true);
        }
        chart.getLegend().setItemFont(new Font("黑体", Font.ITALIC, 10));
        chart.getLegend().setPosition(RectangleEdge.BOTTOM);
        plot.setBackgroundAlpha(0.3f);

        // renderer
        LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
        // Shapes are switched on for series indexes 0 to 9 only; any series beyond the tenth keeps
        // the renderer's default.
        for (int i = 0; i < 10; i++) {
            renderer.setSeriesShapesVisible(i, true);
        }
        // The third series (index 2) is drawn as points with no connecting line, and the second
        // (index 1) uses diamond markers of size 4.
        renderer.setSeriesLinesVisible(2, false);
        renderer.setSeriesShape(1, ShapeUtilities.createDiamond(4));

        // With fill paint enabled and a white base fill, markers are filled white and outlined in
        // their series colour.
        renderer.setDrawOutlines(true);
        renderer.setUseFillPaint(true);
        renderer.setBaseFillPaint(Color.white);
        // 设置线图颜色
        renderer.setSeriesPaint(0, Color.blue);
        renderer.setSeriesPaint(1, Color.red);
        renderer.setSeriesPaint(2, Color.GREEN);
        return chart;
    }

    /**
     * 获取批次统计图
     * 
     * @return CategoryDataset
     */
    private CategoryDataset createBatchDataset() {
        String[] batchNames = this.getRequest().getParameterValues("batchName");
        String[] scores = this.getRequest().getParameterValues("score");
        String[] avgScores = this.getRequest().getParameterValues("avgScore");

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        // Each batch adds two values in the same category, one per fixed series label, so every
        // batch shows a pair of bars. An entry is skipped when either score string is empty. If
        // score parses but avgScore does not, the score value is already added and only the
        // average is missing.
        for (int i = 0; i < batchNames.length; i++) {
            if (scores[i].length() <= 0 || avgScores[i].length() <= 0) {
                continue;
            }
            try {
                String batchName = new String(batchNames[i].getBytes("ISO-8859-1"), "UTF-8");
                if (batchName.substring(batchName.length() - 1).equals("g")) {
                    batchName = batchName.substring(0, batchName.length() - 1);
                }

                dataset.addValue(Double.parseDouble(scores[i]), "个人成绩", batchName);
                dataset.addValue(Double.parseDouble(avgScores[i]), "平均分", batchName);

            } catch (NumberFormatException e) {
                logger.error("NumberFormatException！", e);
            } catch (UnsupportedEncodingException e) {
                logger.error("UnsupportedEncodingException！", e);
            }
        }
        return dataset;
    }

    /**
     * 获取批次排名集合
     * 
     * @return CategoryDataset
     */
    private CategoryDataset createRankDataset() {
        String[] batchNames = this.getRequest().getParameterValues("batchName");
        String[] ranks = this.getRequest().getParameterValues("rank");

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (int i = 0; i < batchNames.length; i++) {
            // Only the rank decides whether an entry is skipped. Each kept entry is one point in
            // the single fixed rank series, keyed by the same trimmed batch name, so it lines up
            // with the bars.
            if (ranks[i].length() <= 0) {
                continue;
            }
            try {
                String batchName = new String(batchNames[i].getBytes("ISO-8859-1"), "UTF-8");
                if (batchName.substring(batchName.length() - 1).equals("g")) {
                    batchName = batchName.substring(0, batchName.length() - 1);
                }
                dataset.addValue(Double.parseDouble(ranks[i]), "排名", batchName);
            } catch (NumberFormatException e) {
                logger.error("NumberFormatException！", e);
            } catch (UnsupportedEncodingException e) {
                logger.error("UnsupportedEncodingException！", e);
            }
        }

        return dataset;
    }

    /**
     * 综合图
     * 
     * @return JFreeChart
     */
    private JFreeChart createTotalResultChart() {
        String title = this.getRequest().getParameter("title");
        String yTitle1 = this.getRequest().getParameter("YTitle1");
        String yTitle2 = this.getRequest().getParameter("YTitle2");
        try {
            title = new String(title.getBytes("ISO-8859-1"), "UTF-8");
            yTitle1 = new String(yTitle1.getBytes("ISO-8859-1"), "UTF-8");
            yTitle2 = new String(yTitle2.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("UnsupportedEncodingException:", e);
        }
        // 创建柱状图
        JFreeChart chart = ChartFactory.createBarChart(title, null, yTitle1, this.createBatchDataset(), PlotOrientation.VERTICAL, true, false, false);

        CategoryPlot plot = (CategoryPlot) chart.getPlot();

        // The rank dataset goes into slot 1 and is mapped to range axis 1, so ranks get their own
        // scale instead of sharing the score axis. That axis is attached a few steps below.
        plot.setDataset(1, this.createRankDataset());
        plot.mapDatasetToRangeAxis(1, 1);
        // 横轴上的Lable斜显示
        CategoryAxis categoryAxis = plot.getDomainAxis();
        categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        categoryAxis.setMaximumCategoryLabelWidthRatio(0.6f);// 横轴标签占总空间比值

        NumberAxis lineNumberaxis = new NumberAxis(yTitle2);
        // The secondary axis shows ranks as inverted percentages, so a value of 0.1 reads 10% and
        // sits above 0.5 (50%).
        lineNumberaxis.setNumberFormatOverride(NumberFormat.getPercentInstance());
        lineNumberaxis.setInverted(true);
        lineNumberaxis.setAutoRangeIncludesZero(false);

        plot.setRangeAxis(1, lineNumberaxis);

        // 图标风格样式设定
        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.BLACK);// 背景底部横虚线

        // This new BarRenderer replaces the one createBarChart installed, so that renderer's
        // settings do not carry over to dataset 0.
        BarRenderer renderer = new BarRenderer();
        plot.setForegroundAlpha(1);// 柱子透明度

        // A 0.2 cap limits each bar to 20% of the data area width. A minimum length of 10 keeps a
        // bar visible even when its value lies close to the axis base.
        renderer.setMaximumBarWidth(0.2D);// 柱子最大宽度
        renderer.setMinimumBarLength(10);// 柱子最低高度
        renderer.setItemMargin(0.1);// 同一类别各项间间隔
        plot.setRenderer(renderer);

        LineAndShapeRenderer lineRenderer = new LineAndShapeRenderer();

        // 线图提示信息
        lineRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
        // Dataset 1 gets a line renderer with tooltips. FORWARD order draws dataset 0's bars
        // first, so the rank line is painted over them.
        plot.setRenderer(1, lineRenderer);
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
        plot.setBackgroundAlpha(0.6f);

        LegendTitle barLegend = new LegendTitle(plot.getRenderer(0));
        barLegend.setMargin(new RectangleInsets(2.0, 2.0, 2.0, 2.0));
        barLegend.setFrame(new BlockBorder());

        // 图例
        LegendTitle lineLegend = new LegendTitle(plot.getRenderer(1));
        lineLegend.setMargin(new RectangleInsets(2.0, 2.0, 2.0, 2.0));
        lineLegend.setFrame(new BlockBorder());

        // 空白标注
        BlockContainer blocks = new BlockContainer(new BorderArrangement());// 容器
        // The bottom composite title holds one empty block 2000 units wide and 0 high, so it adds
        // no visible content of its own.
        blocks.add(new EmptyBlock(2000.0D, 0.0D));

        // 用复合标题承载空白标注
        CompositeTitle legends = new CompositeTitle(blocks);
        legends.setPosition(RectangleEdge.BOTTOM);
        chart.addSubtitle(legends);

        return chart;
    }

    /**
     * 生成雷达图数据集合
     * 
     * @return CategoryDataset
     */
    private CategoryDataset createSpiderDataset() {
        String[] series = this.getRequest().getParameterValues("series");
        String[] categories = this.getRequest().getParameterValues("catagory");
        String[] values = this.getRequest().getParameterValues("value");
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        for (int i = 0; i < series.length; i++) {
            // Skipping and trailing-g trimming work as in createResultDataset, and categories and
            // values must again be at least as long as series.
            if (categories[i].length() <= 0 || values[i].length() <= 0) {
                continue;
            }
            try {
                String category = new String(categories[i].getBytes("ISO-8859-1"), "UTF-8");
                if (category.substring(category.length() - 1).equals("g")) {
                    category = category.substring(0, category.length() - 1);
                }

                String se = new String(series[i].getBytes("ISO-8859-1"), "UTF-8");
                if (se.substring(se.length() - 1).equals("g")) {
                    se = se.substring(0, se.length() - 1);
                }
                // Keys are swapped relative to createResultDataset: the category is the row key
                // and the series name the column key. SpiderWebPlot by default draws each row as
                // its own polygon, with one spoke per column.
                dataset.addValue(Double.parseDouble(values[i]), category, se);
            } catch (NumberFormatException e) {
                logger.error("NumberFormatException！", e);
            } catch (UnsupportedEncodingException e) {
                logger.error("UnsupportedEncodingException！", e);
            }
        }
        return dataset;
    }

    private JFreeChart createSpiderChart(CategoryDataset dataset) {
        String title = this.getRequest().getParameter("title");
        try {
            title = new String(title.getBytes("ISO-8859-1"), "UTF-8");
            // The title gets the same trailing-g trim here; endsWith leaves an empty title
            // unchanged.
            if (title.endsWith("g")) {
                title = title.substring(0, title.length() - 1);
            }
        } catch (UnsupportedEncodingException e) {
            logger.error("UnsupportedEncodingException:", e);
        }
        SpiderWebPlot plot = new SpiderWebPlot(dataset);

        plot.setBackgroundAlpha(0.3f);

        plot.setToolTipGenerator(new StandardCategoryToolTipGenerator());
        // The legend flag is false, so the constructor adds no legend. A legend built from the
        // plot is added at the bottom below. The chart field is assigned directly here, and
        // spiderChart assigns it again through setChart.
        chart = new JFreeChart(title, TextTitle.DEFAULT_FONT, plot, false);

        LegendTitle legendTitle = new LegendTitle(plot);
        legendTitle.setPosition(RectangleEdge.BOTTOM);
        chart.addSubtitle(legendTitle);

        return chart;
    }

    /**
     * 获取 chart
     * 
     * @return
     */
    public JFreeChart getChart() {
        // Returns whatever was last stored. It stays null until an action method or setChart has
        // run on this instance.
        return chart;
    }

    /**
     * 设置 chart
     * 
     * @param chart
     */
    public void setChart(JFreeChart chart) {
        this.chart = chart;
    }

}
