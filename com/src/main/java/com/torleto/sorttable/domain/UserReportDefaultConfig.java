/*
 * Holds a report's default layout as a JSON string, keyed by tableUid.
 */
package com.torleto.sorttable.domain;

import java.io.Serializable;

/**
 * 用户默认的配置
 */
public class UserReportDefaultConfig implements Serializable {

	private static final long serialVersionUID = -6907288143130227569L;
	private String tableUid; // 配置名称+输入名称
	private String jsonConfig; // 配置的JSON

	public UserReportDefaultConfig() {

	}

	/**
	 * Sets only the JSON; tableUid stays null until setTableUid is called.
	 */
	public UserReportDefaultConfig(String jsonConfig) {
		this.jsonConfig = jsonConfig;
	}

	public String getTableUid() {
		return tableUid;
	}

	public void setTableUid(String tableUid) {
		this.tableUid = tableUid;
	}

	public String getJsonConfig() {
		return jsonConfig;
	}

	public void setJsonConfig(String jsonConfig) {
		this.jsonConfig = jsonConfig;
	}

}
