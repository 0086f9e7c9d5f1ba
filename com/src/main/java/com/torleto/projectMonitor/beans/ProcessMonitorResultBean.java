/*
 * Result of a process monitoring query: a list of date column values and a list of
 * ProcessMonitorShowBean rows.
 */
package com.torleto.projectMonitor.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 过程监控查询结果：日期列与各单位的行
 */
public class ProcessMonitorResultBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The element type of this List<?> is left open, so callers must cast each element. Nothing
	 * here keeps it aligned with the show rows.
	 */
	private List<?> dateList;
	private List<ProcessMonitorShowBean> showList;

	public ProcessMonitorResultBean() {
	}

	public List<?> getDateList() {
		return dateList;
	}

	public void setDateList(List<?> dateList) {
		this.dateList = dateList;
	}

	public List<ProcessMonitorShowBean> getShowList() {
		return showList;
	}

	public void setShowList(List<ProcessMonitorShowBean> showList) {
		this.showList = showList;
	}

}
