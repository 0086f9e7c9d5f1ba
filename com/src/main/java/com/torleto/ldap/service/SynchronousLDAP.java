package com.torleto.ldap.service;

import com.torleto.domain.Unit;

/**
 * 文件名：SynchronousLDAP.java
 * 功能：该接口
 *	1.定义了同步OPENLDAP服务中的数据的接口
 *
 */
public interface SynchronousLDAP {

	/**
	 * 调整同步数据work
	 * @param unit 单位
	 * @param basedn dn字符串
	 * @param scope 更新范围
	 * @param dn 用户dn
	 * @return 状态码
	 * @throws Exception
	 */
	public String modifySynchronous(Unit unit,String basedn,int scope,String dn)throws Exception;
}
