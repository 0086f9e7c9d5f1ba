package com.torleto.dao;

import com.torleto.Core.JsonPage;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;

/**
 * 定义一些基本的操作方法
 */
public interface CommonDao{
	// -------------------------------  分页 ---------------------------
	/**
	 * 查询分页方法hql形式，pageSize不能小于1
	 * 
	 * @param hql
	 *            查询语句
	 * @param param
	 *            查询参数
	 * @param pageNow
	 *            查询的页码
	 * @param pageSize
	 *            每页显示的条数
	 * @return 查询结果
	 */
	public JsonPage getPageByHql(String hql, Object[] param, int pageNow,int pageSize) throws RuntimeException;
	
	/**
	 * 查询分页方法hql形式，pageSize不能小于1
	 * 
	 * @param hql
	 *            查询语句
	 * @param param
	 *            查询参数
	 * @param pageNow
	 *            查询的页码
	 * @param pageSize
	 *            每页显示的条数
	 * @return 查询结果
	 */
	public JsonPage getPageByHql(String hql, Object param, int pageNow,	int pageSize) throws RuntimeException;

	/**
	 * 查询分页方法hql形式，pageSize不能小于1
	 * 
	 * @param hql
	 *            查询语句
	 * @param param
	 *            查询参数
	 * @param pageNow
	 *            查询的页码
	 * @param pageSize
	 *            每页显示的条数
	 * @return 查询结果
	 */
	public JsonPage getPageByHql(String hql, Object[] param, int pageNow,int pageSize, String countHql,Object[] countParam) throws Exception;
	
	/**
	 * 分页查询方法 hql命名参数
	 * @param hql 查询语句
	 * @param paramMap 命名参数
	 * @param pageNow 查询的页码
	 * @param pageSize 每页显示的条数
	 * @return
	 * @throws RuntimeException
	 */
	public JsonPage getPageByHqlNamedParam(String hql, Map<String, ?> paramMap, int pageNow,int pageSize) throws RuntimeException;
	
	
	
	
	/**
	 * 执行hql语句，进行更新和删除数据
	 * @param hql
	 * @param params 参数
	 * @return
	 * @throws RuntimeException
	 */
	int excuteUpdateOrDelete(String hql, Object... params) throws RuntimeException;

	/**
	 * 执行hql语句，可用命名参数，进行更新和删除数据
	 * @param hql
	 * @param paramMap 命名参数
	 * @return
	 * @throws RuntimeException
	 */
	public int excuteUpdateOrDeleteByNamedParam(String hql, Map<String, ?> paramMap)throws RuntimeException;
	/**
	 * 执行sql语句
	 * @param sql
	 * @param params
	 * @return
	 * @throws RuntimeException
	 */
	int excuteUpdateOrDeleteSQL(String sql, Object... params)throws RuntimeException ;
	
	/**
	 * 通过已有的session进行查询，返回集合
	 */
	@SuppressWarnings("rawtypes")
	List findObjectsByQuery(String hql, Object[] params, int maxResults) throws RuntimeException;

	@SuppressWarnings("rawtypes")
	List findObjectsByQuery(String hql, Object param, int maxResults) throws RuntimeException;
	
	/**
	 * 查询方法hql形式命名参数
	 * @param hql
	 * @param paramMap
	 * @param maxResults
	 * @return
	 * @throws RuntimeException
	 */
	@SuppressWarnings("rawtypes")
	List findObjectsByQueryNamedParam(String hql,Map<String, ?> paramMap, int maxResults) throws RuntimeException;
	
	/**
	 * 公共分页查询方法
	 * @param pageNo 页号
	 * @param pageSize 每页显示数
	 * @param hql 查询语句
	 * @return 列表集元素
	 * @throws RuntimeException
	 */
	@SuppressWarnings("rawtypes")
	List findObjectByPaging(final int pageNo, final int pageSize,final String hql) throws RuntimeException;
	
	/**
	 * 根据SQL语句进行查询
	 * @param sql
	 * @return
	 * @throws RuntimeException
	 */
	SQLQuery findObjectsBySQL(final String sql)throws RuntimeException;
	
	/**
	 * 根据SQL语句进行查询
	 * @param sql
	 * @param maxResults
	 * @return
	 * @throws RuntimeException
	 */
	SQLQuery findObjectsBySQL(final String sql, int maxResults)throws RuntimeException;
	
	/**
	 * 根据SQL语句查询，分页
	 * @param sql
	 * @param limit 每页条数
	 * @param start 起始行
	 * @return
	 * @throws RuntimeException
	 */
	SQLQuery findObjectsBySQL(final String sql,int limit,int start)throws RuntimeException ;
	
	/**
	 * 根据ID查询对象，返回对象。
	 * @param id
	 * @param clazz
	 * @return
	 */
	public <T> T getObject(final Serializable id, final Class<T> clazz) throws RuntimeException;
	// -------------------------------  插入 ---------------------------
	/**
	 * 更新对象。
	 * @param clazz
	 */
	public <T> void updateObject(final T clazz) throws RuntimeException;
	
	/**
	 * 保存对象。
	 * @param clazz
	 */
	public <T> Serializable saveObject(final T clazz) throws RuntimeException;
	
	/**
	 * 删除对象。
	 * @param clazz
	 */
	public <T> void deleteObject(final T clazz) throws RuntimeException;
	
	/**
	 * Unlike saveObject, this returns no identifier. Callers that need the generated id should use
	 * saveObject.
	 */
	public <T> void saveOrUpdate(final T clazz) throws RuntimeException;
	
	// -------------------------------  批量动作 ---------------------------	
	/**
	 * 删除全部。
	 * @param list
	 */
	public <T> void deleteAll(final List<T> list) throws RuntimeException;
	
	// -------------------------------  存储过程 ---------------------------	
	/**
	 * DB通用存储过程调用方法
	 * @param procedureSql 存储过程语句eg:{call proc1(?,?)}
	 * @param param DB存储过程入参
	 * @throws RuntimeException
	 */
	public void callProcedure(final String procedureSql, Object[] param) throws RuntimeException;
	
	/**
	 * DB通用存储过程调用方法
	 * @param procedureSql 存储过程语句eg:{call proc1(?,?)}
	 * @param param DB存储过程入参
	 * @return CallableStatement
	 */
	public CallableStatement getCallableStatement(final String procedureSql,final Object[] param); 

	// -------------------------------  批量新增 更新  ---------------------------
	
	/**
	 * 批量保存
	 * 
	 * @param list
	 * @throws RuntimeException
	 */
	public <T> void batchSave(final List<T> list) throws RuntimeException;
	
	/**
	 * 批量更新
	 * 
	 * @param list
	 * @throws RuntimeException
	 */
	public <T> void batchUpdate(final List<T> list) throws RuntimeException;
	
	/**
	 * 批量更新或保存
	 * 
	 * @param list
	 * @throws RuntimeException
	 */
	public <T> void batchSaveOrUpdate(final List<T> list) throws RuntimeException;
	
	/**
	 * 根据hql和参数查询返回的总条数
	 * 
	 * @param hql
	 * @param values
	 * @return
	 * @throws RuntimeException
	 */
	long getResultCountByHql(final String hql, Object... values) throws RuntimeException;
	
	/**
	 * 根据hql和参数查询返回唯一对象
	 * 
	 * @param hql
	 * @param values
	 * @return
	 * @throws RuntimeException
	 */
	<T> T uniqueResultHQL(final String hql, Object... values)throws RuntimeException;
	
	/**
	 * 根据hql和命名参数查询返回唯一对象
	 * @param hql
	 * @param paramMap 命名参数
	 * @return
	 * @throws RuntimeException
	 */
	Object uniqueResultHQLNamedParam(final String hql, final Map<String, ?> paramMap)throws RuntimeException;
	
	/**
	 * 根据SQL语句查询唯一对象
	 * 
	 * @param sql
	 * @param values
	 * @return
	 * @throws RuntimeException
	 */
	Object uniqueResultSQL(final String sql, final Object... values)throws RuntimeException;
	
	/**
	 * 根据SQL语句查询唯一对象
	 * 
	 * @param sql
	 * @param paramMap 命名参数
	 * @return
	 * @throws RuntimeException
	 */
	Object uniqueResultSQLNamedParam(final String sql, final Map<String, ?> paramMap)throws RuntimeException;

}
