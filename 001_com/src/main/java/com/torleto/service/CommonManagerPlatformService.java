package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;

/**
 * Matrix queries shared by ManagementPlatformService and LeaderViewService, which both extend this
 * interface. A method added here must be implemented by both. Year and date range are always
 * passed as strings, not dates.
 */
public interface CommonManagerPlatformService {

	/**
	 * M9 按项目矩阵展示
	 * @param loginUser 登录用户
	 * @param year  年
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return Map<String,Object>
	 * String key=name 单位名称  id 单位ID
	 */
	public JsonPage  getManagerPlatformOrganizeMatrix(User loginUser, String year, String startDate, String endDate) throws Exception ;
	
	/**
	 * M10 项目跟踪零件统计
	 * @param loginUser
	 * @param year
	 * @param startDate
	 * @param endDate
	 * @return {"title":"","data":[]}
	 * @throws Exception
	 */
	public JsonPage getProjectMonitorOrganizeMatrixInfo(User loginUser, String year, String startDate, String endDate) throws Exception;
	
	/**
	 * M11 按项目矩阵展示（植入经理平台）
	 * @param loginUser 登录用户
	 * @param year  年
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return Map<String,Object>
	 * String key=name 单位名称  id 单位ID
	 */
	public JsonPage  getLeaderViewOrganizeMatrixInfo(User loginUser, String year, String startDate, String endDate) throws Exception ;

}
