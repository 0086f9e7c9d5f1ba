/*
 * Declares one HQL query method whose session filters are chosen from the parameter map.
 */
package com.torleto.dao;

import java.util.List;
import java.util.Map;

/*
 * 根据参数查询任务
 */
public interface PersonReportPersonSelectDao {
	public <T> List<T> findObjectsByQueryNamedParamFilter(final String hql, final Map<String,Object> paramMap, final int maxResults) throws RuntimeException;	
}
