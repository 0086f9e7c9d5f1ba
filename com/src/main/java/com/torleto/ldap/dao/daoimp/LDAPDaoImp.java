package com.torleto.ldap.dao.daoimp;

import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.ldap.dao.LDAPDao;
import com.torleto.ldap.domain.OkitEntry;
import com.torleto.ldap.template.LdapNodeMapper;
import com.torleto.ldap.template.LdapTemplate;
import com.torleto.ldap.util.LDAPEntryToOkit;
import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPReferralException;
import com.novell.ldap.LDAPSearchResults;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 文件名：LDAPDaoImp.java
 * 功能：该类
 *	1.提供对LDAP的具体数据操作
 *
 */
@Repository("lDAPDao")
public class LDAPDaoImp implements LDAPDao{

	/**
	 * Each DAO instance creates its own template.
	 */
	private LdapTemplate ldapTemplate = new LdapTemplate();
	/**
	 * 查询数据
	 * @param dn 查找的基准点
	 * @param scope 查找的范围
	 * @param filter 查找的条件
	 * @return
	 */
	public List<OkitEntry> find(String dn, int scope, String filter) throws Exception {
		List<OkitEntry> list = ldapTemplate.find(dn, scope, filter, new LdapNodeMapper(){
			
			/**
			 * 重写基类
			 */
			@SuppressWarnings("unchecked")
			public final List<OkitEntry> mapper(LDAPSearchResults res) throws Exception {
				List<OkitEntry> list = new ArrayList<OkitEntry>();
				while (res.hasMore()) {
					
					OkitEntry okitEntry = new OkitEntry();
					
					LDAPEntry nextEntry = null;
					try {
						// A search reference (referral) holds no entry and is skipped; any other
						// read error ends the search with that error, so no result list is returned.
						nextEntry = res.next();
					} catch (LDAPReferralException e) {
						continue;
					} catch (Exception e) {
						throw e;
					}
					// A CN attribute marks the entry as a user; an entry without one is treated as
					// a unit. Entries that convert to null are dropped.
					LDAPAttribute attrCn = nextEntry.getAttribute("CN");
					if (null != attrCn) {//如果是用户
						User user = LDAPEntryToOkit.lDAPEntryToUser(nextEntry);
						if (null != user) {
							okitEntry.setEntry(user);
							list.add(okitEntry);
						}
					} else {//如果是单位
						Unit unit = LDAPEntryToOkit.lDAPEntryToUnit(nextEntry);
						if (null != unit) {
							okitEntry.setEntry(unit);
							// Only unit results carry their DN; user results leave dn null.
							okitEntry.setDn(nextEntry.getDN());
							list.add(okitEntry);
						}
					}
				}
				return list;
			}
		});
		
		
		
		return list;
	}

}
