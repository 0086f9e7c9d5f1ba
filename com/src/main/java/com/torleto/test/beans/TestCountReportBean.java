/*
 * Serializable holder that pairs an activity name with its list of statistic rows and a row count.
 */
package com.torleto.test.beans;

import java.util.List;

/**
 * 测试活动用例统计：一个测试活动及其各轮次(最后一行为合计)
 */
public class TestCountReportBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String activityName;
	/**
	 * Set on its own and never computed from beans.size().
	 */
	private int rows;// 行数
	/**
	 * Null until setBeans is called; the setter stores the list it is given.
	 */
	private List<ActivityStatisticBean> beans;

	/** default constructor */
	public TestCountReportBean() {
	}

	public String getActivityName() {
		return this.activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public int getRows() {
		return this.rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public List<ActivityStatisticBean> getBeans() {
		return this.beans;
	}

	public void setBeans(List<ActivityStatisticBean> beans) {
		this.beans = beans;
	}

}
