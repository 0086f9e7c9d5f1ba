package com.torleto.ldap.operator;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;

/**
 * 文件名：LDAPOperate.java
 * 功能：该类
 *	1.提供LDAP查询的更细节的方法
 *
 */
public class LDAPOperate {

	public LDAPSearchResults findLDAP(LDAPConnection conn,String dn,int scope,String filter) throws Exception{
		LDAPSearchResults searchResults = null;
		// A null attribute list asks for every attribute, and false returns values as well as
		// attribute names.
		try {
			//搜索数据
			searchResults = conn.search(dn, scope, filter, null, false);
			return searchResults;
		} catch (LDAPException e) {
			// Turns the LDAPException into a checked Exception that keeps it as the cause.
			throw new Exception("查询LDAP时出现错误！",e);
		}
	}
}
