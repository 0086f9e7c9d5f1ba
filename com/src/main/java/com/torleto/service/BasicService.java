package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.File;

/**
 * Lookups over standardized data and stored files. Every method except getComboxData declares a
 * checked Exception that callers must handle.
 */
public interface BasicService {

	/**
	 * M3 查询出所有标准化数据
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public JsonPage getStandardData(String code) throws Exception ;
	/**
	 * M3 查询出所有标准化数据
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public JsonPage getStandardDataByProject(String code, Integer in_flag) throws Exception ;
	
	/**
	 * M3 获取文件对象
	 * @param fileId
	 * @return
	 * @throws Exception
	 */
	public File findFile(String fileId) throws Exception;
	
	/**
	 * M3 查询出所有标准化数据
	 * @param code
	 * @return
	 */
	public JsonPage getComboxData(String code);
	
}
