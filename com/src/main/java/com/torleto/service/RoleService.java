package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;

/**
 * 角色维护内部service层
 *
 */
public interface RoleService {
	// ------ 角色维护 ------

	/**
	 * 取得角色列表（表格）
	 *
	 * @param page
	 *            分页信息
	 * @return 角色列表
	 */
	public JsonPage listRole(JsonPage page) throws Exception;

	/**
	 * 取得系统权限列表（用于系统权限）
	 *
	 * @param roleId
	 *            角色id
	 * @param page
	 *            分页信息
	 * @return 系统权限列表
	 * @throws Exception
	 */
	public JsonPage listSystemAuth(Integer roleId, JsonPage page) throws Exception;

	/**
	 * 取得工程权限列表（用于项目权限）
	 *
	 * @param roleId
	 *            角色id
	 * @param page
	 *            分页信息
	 * @return 工程权限列表
	 * @throws Exception
	 */
	public JsonPage listProjectAuth(Integer roleId, JsonPage page) throws Exception;
	
	/**
	 * @param roleId
	 *            项目角色id
	 * @return 项目分类角色权限
	 * @throws Exception
	 */
	public JsonPage listProjectRoleAuthByRoleIds(String roleId) throws Exception;
	/**
	 * @param projectId
	 *            项目id
	 * @return 项目权限列表
	 */
	public JsonPage listProjectRole(Integer projectId)throws Exception;
	
	/**
	 * @param roleId
	 *            角色id
	 * @param page
	 *            分页信息
	 * @return 权限列表
	 */
	public JsonPage listRoleAuth(Integer roleId, JsonPage page) throws Exception;
	
	
	/**
	 * @param roleIds
	 *            项目角色id
	 * @return 权限列表
	 * @throws Exception
	 */
	public JsonPage listRoleAuthsByRoleIds(String roleIds) throws Exception;


	/**
	 * 修改系统权限
	 *
	 * @param roleIds
	 *            角色id
	 * @return 修改系统权限
	 * @throws Exception
	 */
	public boolean modifySystemRolesAuth(String roleIds) throws Exception;

	/**
	 * 取得项目角色
	 *
	 * @param projectId
	 *            项目id
	 * @param page
	 *            分页信息
	 * @return 项目角色列表
	 * @throws Exception
	 */
	public JsonPage listProjectRoleAuth(Integer projectId,JsonPage page)throws Exception;

	/**
	 * 修改角色权限
	 *
	 * @param user
	 *            修改人
	 * @param roleIds
	 *            角色id
	 * @param projectId
	 *            项目id（只有项目角色有值）
	 * @throws Exception
	 */
	public void modifyRolesRights(User user, String roleIds, Integer projectId) throws Exception;

	/**
	 * 新建角色
	 *
	 * @param name
	 * @param code
	 * @param remark
	 * @return state 角色名称表达式重复state=3000。
	 * @throws Exception
	 */
	public int addRole(String name, String code, String remark) throws Exception;

	/**
	 * 新建项目角色
	 * @param type
	 * @param name
	 * @param projectId
	 * @param remark
	 * @return
	 * @throws Exception
	 */
	public int addProjectRole(Short type, String name,
			Integer projectId, String remark) throws Exception;

	/**
	 * 删除角色
	 *
	 * @param ids
	 *            存放角色id的数组
	 * @return
	 * @throws Exception
	 */
	public String deleteRole(String ids) throws Exception;

	/**
	 * 批量删除角色
	 *
	 * @param ids
	 *            存放角色id的数组
	 * @return 成功则返回true
	 * @throws Exception
	 */
	public boolean deleteRoles(String ids) throws Exception;
	/**
	 * 删除项目角色
	 * @param id
	 * @param projectId
	 * @throws Exception
	 * @return 1表示不能删除  0表示删除成功
	 */
	public String deleteProjectRole(String id,Integer projectId) throws Exception;

	/**
	 * 删除项目角色
	 * @param ids
	 * @param projectId
	 * @throws Exception
	 */
	public void deleteProjectRolesByIds(String ids, Integer projectId) throws Exception;
	/**
	 * 根据id取得角色信息
	 *
	 * @param roleId
	 * @return 实体角色信息
	 * @throws Exception
	 */
	public JsonPage loadRoleInfo(String roleId) throws Exception;
	
	/**
	 * 项目角色的查询
	 * @param roleId
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadProjectRoleInfo(String roleId)throws Exception;

	/**
	 * 修改角色
	 *
	 * @param id
	 * @param name
	 * @param code
	 * @param remark
	 * @return state 角色名称表达式重复state=3000。
	 * @throws Exception
	 */
	public Integer modifyRole(String id, String name, String code, String remark)
			throws Exception;

	/**
	 * 修改项目角色
	 * @param id
	 * @param type
	 * @param name
	 * @param remark
	 * @throws Exception
	 */
	public void modifyProjectRole(String id,Short type,String name,String remark) throws Exception;

	/**
	 * 所有系统权限列表（用于添加系统角色选择系统权限）
	 *
	 * @return 系统权限列表
	 * @throws Exception
	 */
	public JsonPage listAllSystemAuth(JsonPage page)throws Exception;

	/**
	 * 所有项目权限列表（用于添加项目角色选择项目权限）
	 *
	 * @return 项目权限列表
	 * @throws Exception
	 */
	public JsonPage listAllProjectAuth(JsonPage page)throws Exception;

}
