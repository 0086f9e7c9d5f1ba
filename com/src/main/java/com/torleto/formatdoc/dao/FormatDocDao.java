/*
 * Extends the common DAO with a method that returns a Hibernate Query for HQL text.
 */
package com.torleto.formatdoc.dao;

import com.torleto.dao.CommonDao;

import org.hibernate.Query;

public interface FormatDocDao extends CommonDao {
	public Query findQureyByHQL (final String hql) throws RuntimeException;
}
