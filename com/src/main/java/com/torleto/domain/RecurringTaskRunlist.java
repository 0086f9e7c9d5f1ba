/*
 * A serializable row that links one recurring task to an expected delivery batch time and a
 * creation time.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 周期性任务投递流水表
 */

public class RecurringTaskRunlist implements Serializable {

	private static final long serialVersionUID = -8170809821637871489L;
	/**
	 * Neither constructor sets this; it stays null until setId is called.
	 */
	private Integer id;
	private RecurringTask recurringTask;//所属周期性任务
	private Date batchTime;//期望投递日期
	private Date createTime;//创建时间

	public RecurringTaskRunlist() {
		super();
	}

	/**
	 * Fills every field except id; the task reference is stored as given, so the row and its
	 * caller share the same task object.
	 */
	public RecurringTaskRunlist(RecurringTask recurringTask, Date batchTime, Date createTime) {
		super();
		this.recurringTask = recurringTask;
		this.batchTime = batchTime;
		this.createTime = createTime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public RecurringTask getRecurringTask() {
		return recurringTask;
	}

	public void setRecurringTask(RecurringTask recurringTask) {
		this.recurringTask = recurringTask;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getBatchTime() {
		return batchTime;
	}

	public void setBatchTime(Date batchTime) {
		this.batchTime = batchTime;
	}



}
