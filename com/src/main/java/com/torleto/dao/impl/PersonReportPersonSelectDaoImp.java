/*
 * Runs a named-parameter HQL query inside a Hibernate callback, after enabling session filters
 * chosen from the same parameter map. It adds a project filter when "projectIdArr" is a non-blank
 * Integer[]. It adds a user-id filter when "userIdArr" is a non-blank String[]. It adds a filter
 * bound to "recurringTaskUid" when that key is present. "deleteFilter" and "userFilter" are
 * enabled on every call. The map is then bound to the query's named parameters. The session
 * factory arrives through the injected setter, which HibernateDaoSupport needs before
 * getHibernateTemplate can run.
 */
package com.torleto.dao.impl;

import com.torleto.dao.PersonReportPersonSelectDao;
import com.torleto.utils.BlankUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.stereotype.Repository;

@Repository("personReportPersonSelectDao")
public class PersonReportPersonSelectDaoImp extends HibernateDaoSupport implements PersonReportPersonSelectDao {

    @Resource
    public void setMySessionFactory(SessionFactory sessionFactory) {
        super.setSessionFactory(sessionFactory);
    } 
    
	/**
	 * 条件筛选 rangeSelect 变量存放在map 中
	 * projectIdArr 企划ID数组，userIdArr 用户ID数组; recurringTaskUid 周期性任务UID
	 * 
	 * @param hql
	 * @param paramMap
	 * @param maxResults
	 * @return
	 * @throws RuntimeException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public <T> List<T> findObjectsByQueryNamedParamFilter(final String hql,
			final Map<String, Object> paramMap, final int maxResults) throws RuntimeException {
		return (List) getHibernateTemplate().execute(new HibernateCallback<Object>() {
			public final Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// 1、筛选企划
				if (paramMap != null && paramMap.get("projectIdArr") != null && !BlankUtil.isBlank(((Integer[])paramMap.get("projectIdArr")))) {
					session.enableFilter("projectIdFilter")
					.setParameterList("projectIdFilterParams",((Integer[])paramMap.get("projectIdArr")));
				}
				// 2、删除标志筛选
				session.enableFilter("deleteFilter");
				session.enableFilter("userFilter");
				// 3、用户
				if (paramMap != null && paramMap.get("userIdArr") != null && !BlankUtil.isBlank((String[])paramMap.get("userIdArr"))) {
					session.enableFilter("userIdFilter").setParameterList(
							"userFilterParmas",(String[])paramMap.get("userIdArr"));
				}

				if(paramMap != null && paramMap.get("recurringTaskUid") != null ){
					// 任务
					session.enableFilter("userSelectFilter").setParameter("userSelectFilterParams",paramMap.get("recurringTaskUid"));
				}
				// 最后执行查询
				Query query = session.createQuery(hql);
				// Only map keys that appear as named parameters in hql are bound, so filter-only
				// keys are ignored unless the query names them.
				query.setProperties(paramMap);
				// A zero or negative limit means no limit, expressed as Integer.MAX_VALUE.
				if (maxResults > 0) {
					query.setMaxResults(maxResults);
				} else {
					query.setMaxResults(Integer.MAX_VALUE);
				}
				return query.list();
			}
		});
	}	
}
