/*
 * Summary of one controlled configuration directory: its change count, control mode, time of the
 * latest version and the list of version strings.
 */
package com.torleto.svnconfig.beans;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 受控项变更记录：按配置目录汇总的版本
 */
public class SvnConfigItemRecord {
	private Integer id;// 配置目录id
	private String name;
	/**
	 * Set separately from versions and never checked against versions.size(), so the two values
	 * can differ.
	 */
	private int changeTime;// 变更次数
	private String control;// 控制方式
	private Date lastVersionTime;
	/**
	 * Starts as an empty list so versions can be added without a null check; setVersions replaces
	 * the list object itself.
	 */
	private List<String> versions = new ArrayList<String>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(int changeTime) {
		this.changeTime = changeTime;
	}

	public String getControl() {
		return control;
	}

	public void setControl(String control) {
		this.control = control;
	}

	public Date getLastVersionTime() {
		return lastVersionTime;
	}

	public void setLastVersionTime(Date lastVersionTime) {
		this.lastVersionTime = lastVersionTime;
	}

	public List<String> getVersions() {
		return versions;
	}

	public void setVersions(List<String> versions) {
		this.versions = versions;
	}
}
