package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;

/**
 * Project membership, role rights and the project white list. Most methods take the project id as
 * a primitive int. The white-list methods take an Integer and declare only RuntimeException, and
 * loadProjectWhiteList declares nothing. Several writes return a String, not a JsonPage. Per its
 * doc, modifyProjectPersonOrd receives every ordering in one string, keyed by unit id, with
 * comma-separated ids as values.
 */
public interface ProjectPersonService {

	/**
	 * M13 项目人员管理 项目编辑和新建
	 * @param projectId 项目ID
	 * @return List<Map<String,Object>>
	 * Integer key=seq 显示行号   personName人员名称   postName岗位名称  
	 * projectRoleName 项目角色名称  isProjectLeader 是否为负责人
	 */
	public JsonPage listProjectPerson(Integer projectId) throws Exception;

	/**
	 * M13 项目人员管理 user添加model 展现
	 * @param project
	 * @return List<Map<String,Object>>
	 * String key=id
	 */
	public JsonPage listUserByParentUnitForGrid(JsonPage project)
			throws Exception;

    /**
     * M13 项目人员管理 添加项目人员
     * @param projectId
     * @param loginUserId
     * @return
     */
	public String addProjectPerson(int projectId, String loginUserId) throws Exception;

	
	/**
	 * M13 项目人员管理 删除项目人员
	 * @param projectId
	 * @param personId
	 * @return
	 */
	public String deleteProjectPerson(int projectId, String personId) throws Exception;

	/**
	 * M13 项目人员管理 获取当前项目所有项目角色
	 * @param projectId
	 * @return
	 * @throws Exception
	 */
	public JsonPage listCurrentProjectPersonRoles(int projectId) throws Exception;

	/**
	 * M13 项目人员管理 获取当前项目各人员拥有角色及权限等级
	 * @param projectId
	 * @param projectPersonId
	 * @return
	 */
	public JsonPage listProjectPersonRoles(int projectId, String projectPersonId) throws Exception;

	/**
	 * M13 项目人员拥有角色及权限修改
	 */
	public String modifyProjectPersonRights(int projectId, String projectPersonId, User user) throws Exception;

	/**
     * M13 通过选中user展现项目角色信息
     * @param projIds
     * @param userIds
     * @param unitId
     */
	public JsonPage listProjectAuthByUserIds(String projIds, String userIds, int unitId) throws Exception;

	/**
	 * M13人员管理时  设置人员排序
	 * @param projectPersonId key = unit_id  value = ids(20141110100958+d3,20141102101059+b7) 格式
	 */
	public void modifyProjectPersonOrd(String projectPersonId) throws Exception;

	/**
	 * 项目白名单设置
	 * @param projectId
	 * @param userId
	 * @return
	 */
	public String addProjectWhiteList(Integer projectId, String userId) throws RuntimeException;

	/**
	 * 项目白名单设置
	 * @param projectId
	 * @param userId
	 * @return
	 */
	public String deleteProjectWhiteList(Integer projectId, String userId, String typeFxied) throws RuntimeException;

	/**
	 * 项目白名单设置
	 * @param projectId
	 * @return
	 */
	public JsonPage loadProjectWhiteList(Integer projectId);
	

}
