package com.torleto.service;

import com.torleto.domain.User;

/**
 * M01 用户登录相关service
 *
 */
public interface LoginService {

	/**
	 * M01 根据帐号密码验证是否可登录
	 * @param loginName
	 * @param loginPWD
	 * @return
	 */
	public User login(String loginName,String loginPWD);
}
