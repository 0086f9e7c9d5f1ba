package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;

/**
 * 人员内部service接口
 *
 */
public interface UserService {

	/**
	 * 验证人员表中是否存在当前nickname
	 *
	 * @param user
	 * @return null，state=2000异常；false,state=3000存在相同数据；true，
	 *         state=1000成功。
	 * @throws Exception
	 */
	public boolean isExistPerson(User user) throws Exception;

	/**
	 * 验证流程中是否已存在当前登录名
	 *
	 * @param user
	 * @return true：流程中没有此用户;false:流程中有此用户
	 * @throws Exception
	 */
	public boolean isExistUser(User user) throws Exception;

	/**
	 * 验证流程中密码是否匹配
	 *
	 * @param user
	 * @return true:流程正确;false:流程错误
	 * @throws Exception
	 */
	public boolean isMatchPwd(User user) throws Exception;

	/**
	 * 新建用户
	 *
	 * @param user
	 *            新建人员
	 * @return state=1000成功，state=2000异常
	 * @throws Exception
	 */
	public int addUser(User user) throws Exception;

	/**
	 * 修改人员 返回调用方法
	 */
	public int modifyUser(User user) throws Exception;

	/**
	 * 查找某用户的系统权限列表
	 *
	 * @param user
	 *            人员
	 */
	public JsonPage listSystemAuth(User user) throws Exception;

	/**
	 * 查找某用户的角色列表
	 *
	 * @param user
	 *            人员
	 */
	public JsonPage listRole(User user) throws Exception;

	/**
	 * 返回权限已选择列表
	 *
	 * @param user
	 [roleId去判断角色]
	 */
	public JsonPage listAuthByUser(User user) throws Exception;

	/**
	 * 返回角色已选择列表
	 *
	 * @param user
	 */
	public JsonPage listRoleByUser(User user) throws Exception;

	/**
	 * 用户保存权限
	 *
	 * @param user
	 * @param specialAuth
	 *            [单选时传]
	 */
	public int modifyAuth(User user, String specialAuth) throws Exception;

	/**
	 * 用户保存角色权限
	 *
	 * @param specialRole
	 *            [单选时传]
	 */
	public int modifyRole(User user, String specialRole) throws Exception;

	/**
	 * 返回给角色权限填充选择人员角色列表
	 *
	 * @param userIds
	 */
	public JsonPage listSystemRoleByUserIds(String userIds) throws Exception;

	/**
	 * 返回给角色权限填充选择人员权限列表
	 *
	 * @param userIds
	 * @param authIds
	 * @return the JsonPage
	 */
	public JsonPage listSystemAuthByUserIds(String userIds, String authIds) throws Exception;

	/**
	 * 用户生成单独权限角色
	 *
	 * @param userId
	 * @return {权限ids，角色ids}
	 * @throws Exception
	 */
	public String modifyUsersRights(String userId) throws Exception;


	/**
	 * 编辑用户权限和角色
	 * @param currentUser
	 * @param authIds
	 * @param roleIds
	 * @throws Exception
	 */
	public void modifyAuthAndRole(User currentUser, String authIds,String roleIds) throws Exception;


}
