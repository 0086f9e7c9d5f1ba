/*
 * An HQL condition string together with the values for its named parameters. queryString starts
 * empty and properties starts as an empty HashMap, so an unused helper adds no text and binds no
 * parameters.
 */
package com.torleto.beans;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询条件：附加在项目查询后的HQL条件（以 and 开头）及其命名参数
 */
public class QueryHelper {
	private String queryString = "";
	private Map<String, Object> properties = new HashMap<String, Object>();

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}
}
