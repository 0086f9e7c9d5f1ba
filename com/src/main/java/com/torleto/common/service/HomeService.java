package com.torleto.common.service;

import com.torleto.common.domain.RUserAclresource;
import com.torleto.domain.User;
import com.torleto.plan.domain.Task;

import java.util.List;

//DB通用操作服务接口
public interface HomeService {
	/**
	 * 添加用户快捷方式节点
	 * @param rUserAclResource
	 * @return
	 * @throws Exception
	 */
	public int addWrapper(RUserAclresource rUserAclResource)throws Exception;
	/**
	 * 删除用户快捷方式节点
	 * @param rUserAclResource
	 * @return
	 * @throws Exception
	 */
	public int deleteWrapper(RUserAclresource rUserAclResource,User user)throws Exception;
	/**
	 * 读取用户代办任务
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public List<Task> findUserTodoTask(User user)throws Exception;
	
	/**
	 * 读取用户代办临时任务
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public List<Task> findUserTodoTempTask(User user)throws Exception;
	/**
	 * 查询登录用户快捷方式
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public List<RUserAclresource> addOrfindUserWrapper(User user)throws Exception;
}
