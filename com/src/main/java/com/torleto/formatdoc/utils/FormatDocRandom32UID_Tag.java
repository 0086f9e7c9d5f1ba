/*
 * Builds identifiers from a random 32-hex-digit UUID plus a tag taken from a counter kept on the
 * FormatDoc that owns a given FormatEdition. getTag reads and raises that counter in its own
 * Hibernate transaction, getUid_Tag puts a fresh random part in front of it, and getUid_Tags
 * repeats this for a batch. All three public methods are synchronized on the bean, so calls
 * through one instance take counter values one at a time.
 */
package com.torleto.formatdoc.utils;

import javax.annotation.Resource;

import org.apache.commons.id.Hex;
import org.apache.commons.id.uuid.UUID;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.stereotype.Component;

import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;

import java.sql.SQLException;

@Component("formatDocRandomUid_Tag")
public class FormatDocRandom32UID_Tag extends HibernateDaoSupport {

	/**
	 * 构造函数
	 */
	public FormatDocRandom32UID_Tag() {
		
	}
	
	@Resource
	public void setMySessionFactory(SessionFactory sessionFactory) {
		// Hands the injected factory to HibernateDaoSupport so getHibernateTemplate has sessions
		// to use.
		super.setSessionFactory(sessionFactory);
	}

	/**
	 * 获取随记UID_tag
	 * @param formatEditionUid 
	 * @return
	 */
	public synchronized String getUid_Tag(final String formatEditionUid) {
		//返回随机的字符
		String randomUID=new String(
				 Hex.encodeHex(
						 UUID.randomUUID().getRawBytes()
				 )
			);
		
		String tag="";
		
		try {
			// If getTag throws, the failure is passed on to the caller, so no id is returned
			// without its tag part.
			tag = getTag(formatEditionUid);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		// The result has three parts joined by the same separator: random hex, tag prefix, counter
		// value.
		return randomUID+"@#$%"+tag;
	}
	
	/**
	 * 从数据库取出标识符
	 * @param formatEditionUid 
	 * @return String
	 */
	public synchronized String getTag(final String formatEditionUid) {
		
		Object  obj = getHibernateTemplate().execute(
			    new HibernateCallback() {
			        public Object doInHibernate(Session session)
			            throws HibernateException, SQLException {
				
			        	Transaction ts = session.beginTransaction();
			        	FormatEdition fe = (FormatEdition) session.get(FormatEdition.class, formatEditionUid);
			        	FormatDoc fd = fe.getFormatDoc();
			    		String tagPrefix = fd.getTagPrefix();
			    		int tag = fd.getTagCount();
			    		// A stored count of 4 gives tag 5, which is written back, so each call
			    		// uses up one number.
			    		tag++;
			    		fd.setTagCount(tag);
			    		session.update(fd);
			    		// Committing before the return makes the raised count persist before the
			    		// tag is handed out.
			    		ts.commit();
			    		session.close();
			    		return tagPrefix+"@#$%"+tag;
			    
			        }
		   });
		   return obj.toString();
	}
	
	/**
	 * 获取多个随机不重复的UID_tag
	 * @param formatEditionUid 
	 * @param rowCount 
	 * @return
	 */
	public synchronized String getUid_Tags(String formatEditionUid,int rowCount){
		StringBuffer uid_tags = new StringBuffer();
	    // A rowCount of zero or less yields an empty string; a rowCount of 3 yields three ids
	    // joined by two semicolons.
	    for(int i =0;i<rowCount;i++){
	    	uid_tags.append(this.getUid_Tag(formatEditionUid));
	    	if(i!=rowCount-1){
	    		uid_tags.append(";");
	    	}
	    }
	    return uid_tags.toString();
	}

}
