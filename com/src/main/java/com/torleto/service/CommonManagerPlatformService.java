package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;

/**
 * Matrix queries shared by ManagementPlatformService and LeaderViewService, which both extend this
 * interface. A method added here must be implemented by both. Project ids, unit ids and the auth
 * flag are always passed as strings.
 */
public interface CommonManagerPlatformService {

	/**
	 * M9 按项目矩阵展示
	 * @param loginUser 登录用户
	 * @param projectIds
	 * @param unitIds
	 * @param authFlag
	 * @return Map<String,Object>
	 * String key=name 单位名称  id 单位ID
	 */
	public JsonPage  getManagerPlatformOrganizeMatrix(User loginUser, String projectIds, String unitIds, String authFlag) throws Exception ;
	
	/**
	 * M10 项目跟踪零件统计
	 * @param loginUser
	 * @param projectIds
	 * @param unitIds
	 * @param authFlag
	 * @return {"title":"","data":[]}
	 * @throws Exception
	 */
	public JsonPage getProjectMonitorOrganizeMatrixInfo(User loginUser, String projectIds, String unitIds, String authFlag) throws Exception;
	
	/**
	 * M11 按项目矩阵展示（植入经理平台）
	 * @param loginUser 登录用户
	 * @param projectIds
	 * @param unitIds
	 * @param authFlag
	 * @return Map<String,Object>
	 * String key=name 单位名称  id 单位ID
	 */
	public JsonPage  getLeaderViewOrganizeMatrixInfo(User loginUser, String projectIds, String unitIds, String authFlag) throws Exception ;

}
