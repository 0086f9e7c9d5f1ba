/*
 * One saved layout of a sortable report for a user: the report's table id, the layout as a JSON
 * string, a title, and a flag marking it as the default. configUid is separate from the other
 * values and is only ever set through its setter.
 */
package com.torleto.sorttable.domain;

import java.io.Serializable;

/**
 * 用户自定义配置
 */
public class UserReportConfig implements Serializable {

	private static final long serialVersionUID = 5053092006183262850L;
	private String configUid; // id
	private String tableId; // 在Jquery和后台系统里定义的报表ID
	private String jsonConfig; // 配置的JSON
	private boolean usedConfig; // 是否是默认的配置 true.默认配置
	private String title; // 模板名称

	public UserReportConfig() {
	}

	/**
	 * Leaves configUid null, so a config built here has no id until setConfigUid is called.
	 */
	public UserReportConfig(String tableId, String jsonConfig,
			boolean usedConfig, String title) {
		this.tableId = tableId;
		this.jsonConfig = jsonConfig;
		this.usedConfig = usedConfig;
		this.title = title;
	}

	public String getConfigUid() {
		return configUid;
	}

	public void setConfigUid(String configUid) {
		this.configUid = configUid;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getJsonConfig() {
		return jsonConfig;
	}

	public void setJsonConfig(String jsonConfig) {
		this.jsonConfig = jsonConfig;
	}

	public boolean isUsedConfig() {
		return usedConfig;
	}

	public void setUsedConfig(boolean usedConfig) {
		this.usedConfig = usedConfig;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
