/*
 * Holds one unit's id and name together with that unit's TicketCountBean rows for display.
 */
package com.torleto.projectMonitor.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 按单位展示的问题单统计（三行：新发现、已解决、遗留）
 */
public class ShowTicketBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer unitId;
	private String unitName;
	/**
	 * Each TicketCountBean also carries its own unit id and name, and nothing here keeps them in
	 * step with this bean's unitId and unitName.
	 */
	private List<TicketCountBean> list;

	public ShowTicketBean() {
	}

	public Integer getUnitId() {
		return unitId;
	}

	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public List<TicketCountBean> getList() {
		return list;
	}

	public void setList(List<TicketCountBean> list) {
		this.list = list;
	}

}
