/*
 * Record for a unit attached to a project monitoring entry, holding BUnitId, unit name, address,
 * phone, comm, and the project id as a plain Integer.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;

/**
 * 项目监控的承担单位
 */
public class ProjectMonitorBUnits implements Serializable {

	private static final long serialVersionUID = 1L;
	private String address;
	/**
	 * Bean tools and mappings see this field through getBUnitId and setBUnitId.
	 */
	private Integer BUnitId;
	private String comm;
	private String phone;
	private String unitName;
	/**
	 * Held as a bare Integer rather than a Project reference, so nothing here checks that the
	 * project exists.
	 */
	private Integer projectId;

	public ProjectMonitorBUnits() {
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getBUnitId() {
		return BUnitId;
	}

	public void setBUnitId(Integer BUnitId) {
		this.BUnitId = BUnitId;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

}
