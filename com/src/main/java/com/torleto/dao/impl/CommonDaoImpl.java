/*
 * Hibernate implementation of the shared DAO: each method builds an HQL or native SQL query on the
 * current session. Positional arguments pass through setParams, named ones through setNamedParams,
 * and limit applies row bounds. The page methods count every matching row first and only then
 * bound the query, returning both in a JsonPage. Writes stay in the session until a flush, which
 * deleteAll, callProcedure and the batch methods trigger themselves.
 */
package com.torleto.dao.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.stereotype.Repository;

/**
 * CommonDao的Hibernate实现，使用当前事务绑定的Session。
 * 分页方法的两个整数参数依调用方的用法为：每页条数(limit)、起始行(start)；
 * 不大于0时不限制。
 */
@Repository("commonDao")
@SuppressWarnings({ "unchecked", "rawtypes" })
public class CommonDaoImpl extends HibernateDaoSupport implements CommonDao {

	// Annotated setter through which the container injects the SessionFactory; every other method
	// depends on it being set.
	@Resource
	public void setMySessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	protected Session currentSession() {
		// Every method goes through here, so all work shares whatever session the current
		// transaction context has bound.
		return getSessionFactory().getCurrentSession();
	}

	private static void setParams(Query query, Object[] params) {
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// Hibernate positional parameters count from 0: params {"a", 5} bind "a" to the
				// first ? and 5 to the second. A null array binds nothing.
				query.setParameter(i, params[i]);
			}
		}
	}

	private static void setNamedParams(Query query, Map<String, ?> paramMap) {
		if (paramMap != null) {
			// callers may hand over more entries than the query names: those are left out
			List<String> names = java.util.Arrays.asList(query.getNamedParameters());
			for (Map.Entry<String, ?> entry : paramMap.entrySet()) {
				Object value = entry.getValue();
				if (!names.contains(entry.getKey())) {
					continue;
				} else if (value instanceof Collection) {
					query.setParameterList(entry.getKey(), (Collection<?>) value);
				} else if (value instanceof Object[]) {
					query.setParameterList(entry.getKey(), (Object[]) value);
				} else {
					query.setParameter(entry.getKey(), value);
				}
			}
		}
	}

	private static void limit(Query query, int limit, int start) {
		// Zero or negative bounds leave the query unlimited; limit(q, 20, 40) returns rows 41 to
		// 60.
		if (limit > 0) {
			query.setMaxResults(limit);
		}
		if (start > 0) {
			query.setFirstResult(start);
		}
	}

	/** 查询的总行数 */
	private static long count(Query query) {
		ScrollableResults results = query.scroll();
		try {
			// Reads the 0-based number of the last row: a last row numbered 9 means 10 rows, and
			// an empty result makes last() false, giving 0. The whole query runs to get this.
			return results.last() ? results.getRowNumber() + 1 : 0;
		} finally {
			results.close();
		}
	}

	private JsonPage page(Query query, int limit, int start) {
		// Counting comes before limit(): once max and first results are set, the scroll would only
		// see the bounded rows and total would equal the page size.
		long total = count(query);
		limit(query, limit, start);
		return new JsonPage(query.list(), total);
	}

	// ------------------------------- 分页 ---------------------------
	public JsonPage getPageByHql(String hql, Object[] param, int pageNow, int pageSize) throws RuntimeException {
		Query query = currentSession().createQuery(hql);
		setParams(query, param);
		// The first int becomes the row limit and the second the first row: (hql, p, 20, 40)
		// returns rows 41 to 60 along with the unbounded total.
		return page(query, pageNow, pageSize);
	}

	public JsonPage getPageByHql(String hql, Object param, int pageNow, int pageSize) throws RuntimeException {
		// A null argument means no parameter is bound at all, rather than a bound null.
		return getPageByHql(hql, param == null ? null : new Object[] { param }, pageNow, pageSize);
	}

	public JsonPage getPageByHql(String hql, Object[] param, int pageNow, int pageSize, String countHql,
			Object[] countParam) throws Exception {
		Query countQuery = currentSession().createQuery(countHql);
		setParams(countQuery, countParam);
		// The count query must yield a single Number; a null result counts as 0.
		Object total = countQuery.uniqueResult();
		Query query = currentSession().createQuery(hql);
		setParams(query, param);
		limit(query, pageNow, pageSize);
		return new JsonPage(query.list(), total == null ? 0 : ((Number) total).longValue());
	}

	public JsonPage getPageByHqlNamedParam(String hql, Map<String, ?> paramMap, int pageNow, int pageSize)
			throws RuntimeException {
		Query query = currentSession().createQuery(hql);
		setNamedParams(query, paramMap);
		return page(query, pageNow, pageSize);
	}

	// ------------------------------- 更新 ---------------------------
	public int excuteUpdateOrDelete(String hql, Object... params) throws RuntimeException {
		Query query = currentSession().createQuery(hql);
		setParams(query, params);
		// Bulk HQL runs straight against the database and returns the affected row count; entities
		// already loaded in this session keep their old state.
		return query.executeUpdate();
	}

	public int excuteUpdateOrDeleteByNamedParam(String hql, Map<String, ?> paramMap) throws RuntimeException {
		Query query = currentSession().createQuery(hql);
		setNamedParams(query, paramMap);
		return query.executeUpdate();
	}

	public int excuteUpdateOrDeleteSQL(String sql, Object... params) throws RuntimeException {
		Query query = currentSession().createSQLQuery(sql);
		setParams(query, params);
		return query.executeUpdate();
	}

	// ------------------------------- 查询 ---------------------------
	public List findObjectsByQuery(String hql, Object[] params, int maxResults) throws RuntimeException {
		Query query = currentSession().createQuery(hql);
		setParams(query, params);
		limit(query, maxResults, 0);
		return query.list();
	}

	public List findObjectsByQuery(String hql, Object param, int maxResults) throws RuntimeException {
		return findObjectsByQuery(hql, param == null ? null : new Object[] { param }, maxResults);
	}

	public List findObjectsByQueryNamedParam(String hql, Map<String, ?> paramMap, int maxResults)
			throws RuntimeException {
		Query query = currentSession().createQuery(hql);
		setNamedParams(query, paramMap);
		limit(query, maxResults, 0);
		return query.list();
	}

	public List findObjectByPaging(final int pageNo, final int pageSize, final String hql)
			throws RuntimeException {
		Query query = currentSession().createQuery(hql);
		if (pageSize > 0) {
			// Pages are 1-based: pageNo 3 with pageSize 10 starts at 0-based row 20, reading rows
			// 21 to 30; pageNo 0 or 1 gives the first page, pageSize 0 or less everything.
			query.setFirstResult((pageNo > 1 ? pageNo - 1 : 0) * pageSize);
			query.setMaxResults(pageSize);
		}
		return query.list();
	}

	public SQLQuery findObjectsBySQL(final String sql) throws RuntimeException {
		// Returns the native query unexecuted; the caller binds parameters and runs it while the
		// same session is still open.
		return currentSession().createSQLQuery(sql);
	}

	public SQLQuery findObjectsBySQL(final String sql, int maxResults) throws RuntimeException {
		SQLQuery query = currentSession().createSQLQuery(sql);
		limit(query, maxResults, 0);
		return query;
	}

	public SQLQuery findObjectsBySQL(final String sql, int limit, int start) throws RuntimeException {
		SQLQuery query = currentSession().createSQLQuery(sql);
		limit(query, limit, start);
		return query;
	}

	// ------------------------------- 对象 ---------------------------
	public <T> T getObject(final Serializable id, final Class<T> clazz) throws RuntimeException {
		if (id == null) {
			// A null id returns null here rather than reaching Session.get; get itself returns
			// null when no row has the id.
			return null; // 无id的对象尚未保存
		}
		return (T) currentSession().get(clazz, id);
	}

	public <T> void updateObject(final T clazz) throws RuntimeException {
		currentSession().update(clazz);
	}

	public <T> Serializable saveObject(final T clazz) throws RuntimeException {
		return currentSession().save(clazz);
	}

	public <T> void deleteObject(final T clazz) throws RuntimeException {
		currentSession().delete(clazz);
	}

	public <T> void saveOrUpdate(final T clazz) throws RuntimeException {
		try {
			currentSession().saveOrUpdate(clazz);
		} catch (org.hibernate.NonUniqueObjectException e) {
			// the request's session already holds this row (read earlier in the same request): that copy keeps what was
			// read, and the caller's object takes its place and is saved
			currentSession().evict(currentSession().get(e.getEntityName(), e.getIdentifier()));
			// The second attempt is unguarded: if it fails too, the exception propagates.
			currentSession().saveOrUpdate(clazz);
		}
	}

	public <T> void deleteAll(final List<T> list) throws RuntimeException {
		for (T object : list) {
			currentSession().delete(object);
		}
		// the deletes reach the database, so that a native SQL query that follows sees them
		currentSession().flush();
	}

	public void callProcedure(final String procedureSql, Object[] param) throws RuntimeException {
		try {
			// Pending session changes are flushed first, so the procedure, which runs on the
			// session's own JDBC connection, sees them.
			currentSession().flush();
			CallableStatement statement = getCallableStatement(procedureSql, param);
			try {
				statement.execute();
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("deprecation")
	public CallableStatement getCallableStatement(final String procedureSql, final Object[] param) {
		try {
			// procedureSql is wrapped in the JDBC call escape: "p(?, ?)" becomes "{call p(?, ?)}".
			// The statement shares the session's connection and transaction; a caller that takes
			// it from here must close it.
			CallableStatement statement = currentSession().connection().prepareCall("{call " + procedureSql + "}");
			if (param != null) {
				for (int i = 0; i < param.length; i++) {
					// JDBC parameters count from 1, unlike Hibernate's 0-based positional ones.
					statement.setObject(i + 1, param[i]);
				}
			}
			return statement;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes the whole list at once (jdbc batches of hibernate.jdbc.batch_size), so that a batch of
	 * updates reaches the database before the inserts of a later batch. The session is not cleared:
	 * the caller's entities stay attached.
	 */
	private <T> void writeAll(final List<T> list, java.util.function.Consumer<T> write) {
		for (T object : list) {
			write.accept(object);
		}
		currentSession().flush();
	}

	public <T> void batchSave(final List<T> list) throws RuntimeException {
		// currentSession() is evaluated once when the method reference is built, so every element
		// goes to the same session.
		writeAll(list, currentSession()::save);
	}

	public <T> void batchUpdate(final List<T> list) throws RuntimeException {
		writeAll(list, currentSession()::update);
	}

	public <T> void batchSaveOrUpdate(final List<T> list) throws RuntimeException {
		writeAll(list, currentSession()::saveOrUpdate);
	}

	public long getResultCountByHql(final String hql, Object... values) throws RuntimeException {
		Object count = uniqueResultHQL(hql, values);
		return count == null ? 0 : ((Number) count).longValue();
	}

	@SuppressWarnings("unchecked")
	public <T> T uniqueResultHQL(final String hql, Object... values) throws RuntimeException {
		Query query = currentSession().createQuery(hql);
		setParams(query, values);
		// The cast is unchecked: a wrong T fails only where the caller assigns the result, and
		// more than one row makes uniqueResult throw.
		return (T) query.uniqueResult();
	}

	public Object uniqueResultHQLNamedParam(final String hql, final Map<String, ?> paramMap)
			throws RuntimeException {
		Query query = currentSession().createQuery(hql);
		setNamedParams(query, paramMap);
		return query.uniqueResult();
	}

	public Object uniqueResultSQL(final String sql, final Object... values) throws RuntimeException {
		Query query = currentSession().createSQLQuery(sql);
		setParams(query, values);
		return query.uniqueResult();
	}

	public Object uniqueResultSQLNamedParam(final String sql, final Map<String, ?> paramMap)
			throws RuntimeException {
		Query query = currentSession().createSQLQuery(sql);
		setNamedParams(query, paramMap);
		return query.uniqueResult();
	}
}
