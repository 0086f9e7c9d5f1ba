package com.torleto.sorttable.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.sorttable.domain.UserReportConfig;

/**
 * Every method declares Exception; SorttableReportAction catches and logs all of them and reports
 * the outcome only through its success flag.
 */
public interface SorttableReportService {
	/**
	 * 加载用户的配置列表
	 * @param userId
	 * @param tableUids
	 * @return
	 * @throws Exception
	 */
	JsonPage loadUserConfig(Integer userId,String tableUids) throws Exception;

	/**
	 * 添加一个新的配置
	 * @param userReportConfig
	 * @param user
	 * @throws Exception
	 */
	public void addUserReportConfig(UserReportConfig userReportConfig,User user) throws Exception;
	
	/**
	 * 修改某个配置模板
	 * @param userReportConfig
	 * @param user
	 * @throws Exception
	 */
	public void modifyReportConfig( UserReportConfig userReportConfig,User user) throws Exception;
	/**
	 * 添加新的模板
	 * @param userReportConfig
	 * @param user
	 * @throws Exception
	 */
	public void addNewTemplate( UserReportConfig userReportConfig,User user) throws Exception;
	
	/**
	 * 修改模板标题、默认设置
	 * @param userReportConfig
	 * @param user
	 * @throws Exception
	 */
	public void modifyReportTemplate( UserReportConfig userReportConfig,User user) throws Exception;
	
	/**
	 * 删除用户的配置模板
	 * @param userReportConfig
	 * @param user
	 * @throws Exception
	 */
	public void deleteReportTemplate(UserReportConfig userReportConfig,User user)
			throws Exception;
	
	/**
	 * 获取用户模板配置列表
	 * @param tableUid
	 * @param user
	 * @return
	 * @throws Exception
	 */
	JsonPage loadReportTemplate(String tableUid,User user) throws Exception;
}
