package com.torleto.formatdoc.dao.impl;

import com.torleto.dao.impl.CommonDaoImpl;
import com.torleto.formatdoc.dao.FormatDocDao;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository("formatDocDao")
public class FormatDocDaoImpl extends CommonDaoImpl implements FormatDocDao {
	
	@Override
	public Query findQureyByHQL (final String hql) throws RuntimeException {
		// The Query belongs to the session the template lends. It must be executed while that
		// session is still open, for example inside the same transaction.
		return (Query)this.getHibernateTemplate().execute(new HibernateCallback() {
			public final Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(hql);
				return query;
        }
		});
	}
}
