package com.torleto.service;

import com.torleto.Core.JsonPage;

/** 日志管理模块
 */
public interface LogService {
	
	/**
	 * 查询表TLOG表内的数据
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public JsonPage listLogs(JsonPage page)throws Exception;

	/**
	 * 通过logId删除该条日志
	 * @param logId
	 * @return
	 * @throws Exception
	 */
	public boolean deleteLog(String logId)throws Exception;


	/**
	 * 导出日志
	 */
	public String exportLog(String path) throws Exception;
	
}
