/*
 * Carries one unit's row for the process-monitoring display: its id, its name, five earlier import
 * values and the current import value, all strings except the id. The bean only stores what it is
 * given, so any formatting of those strings happens where it is filled.
 */
package com.torleto.projectMonitor.beans;

/**
 * 在项目过程监测中显示用bean
 */
public class ProcessMonitorShowBean {

	private Integer unitId;
	private String unitName;
	/**
	 * The five beforeImport fields are separate slots rather than a list, so a row always has
	 * exactly five earlier positions, each null until set.
	 */
	private String beforeImport1;
	private String beforeImport2;
	private String beforeImport3;
	private String beforeImport4;
	private String beforeImport5;
	private String currentImport;
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getBeforeImport1() {
		return beforeImport1;
	}
	public void setBeforeImport1(String beforeImport1) {
		this.beforeImport1 = beforeImport1;
	}
	public String getBeforeImport2() {
		return beforeImport2;
	}
	public void setBeforeImport2(String beforeImport2) {
		this.beforeImport2 = beforeImport2;
	}
	public String getBeforeImport3() {
		return beforeImport3;
	}
	public void setBeforeImport3(String beforeImport3) {
		this.beforeImport3 = beforeImport3;
	}
	public String getBeforeImport4() {
		return beforeImport4;
	}
	public void setBeforeImport4(String beforeImport4) {
		this.beforeImport4 = beforeImport4;
	}
	public String getBeforeImport5() {
		return beforeImport5;
	}
	public void setBeforeImport5(String beforeImport5) {
		this.beforeImport5 = beforeImport5;
	}
	public String getCurrentImport() {
		return currentImport;
	}
	public void setCurrentImport(String currentImport) {
		this.currentImport = currentImport;
	}
	public Integer getUnitId() {
		return unitId;
	}
	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}
	
}
