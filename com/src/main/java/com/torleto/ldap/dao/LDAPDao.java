package com.torleto.ldap.dao;

import java.util.List;

/**
 * 文件名：LDAPDao.java
 * 功能：该接口类
 *	1.定义了基本的LDAP操作接口
 *
 */
public interface LDAPDao {

	/**
	 * 查询数据
	 * @param <T>
	 * @param dn 查找的基准点
	 * @param scope 查找的范围
	 * @param filter 查找的条件
	 * @return
	 * @throws Exception
	 */
	public <T> List<T> find(String dn,int scope,String filter) throws Exception;
}
