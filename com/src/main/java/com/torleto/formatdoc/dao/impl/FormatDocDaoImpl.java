package com.torleto.formatdoc.dao.impl;

import com.torleto.dao.impl.CommonDaoImpl;
import com.torleto.formatdoc.dao.FormatDocDao;

import java.sql.SQLException;
import java.util.List;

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

	/**
	 * The item services save copies of item editions they loaded in the same session (with the
	 * same id, see FormatItemServiceImpl.createItemEditions): each object is merged onto the one
	 * the session holds, or inserted when there is none.
	 */
	@Override
	public <T> void batchSaveOrUpdate(final List<T> list) throws RuntimeException {
		Session session = currentSession();
		for (T object : list) {
			session.merge(object);
		}
		session.flush();
	}
}
