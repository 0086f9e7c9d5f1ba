/*
 * Runs one directory search on a connection taken from LDAPConnectionManager, hands the results to
 * a caller-supplied mapper, and frees the connection afterwards.
 */
package com.torleto.ldap.template;

import com.torleto.ldap.connection.LDAPConnectionManager;
import com.torleto.ldap.operator.LDAPOperate;
import com.torleto.ldap.util.LDAPConnectionUtil;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPSearchResults;

import java.util.List;

public class LdapTemplate {
	
	private LDAPOperate lDAPOperate = new LDAPOperate();

	/**
	 * The connection is held in a field, so one template instance shares it across calls.
	 */
	private LDAPConnection lc;
	
	/**
	 * 查找entrys，并对结果进行映射并返回
	 * 
	 * @param base
	 * @param scope
	 * @param filter
	 * @param ldapNodeMapper
	 *            将LdapEntry集合映射为泛型 T类型集合
	 * @return 映射后的结果集合
	 */
    @SuppressWarnings("static-access")
	public <T> List<T> find(String base, int scope, String filter, LdapNodeMapper ldapNodeMapper) throws Exception {
        try {  
	        lc = LDAPConnectionManager.getConnection();
	        if(lc==null){
	        	return null;
	        }else{
	            LDAPSearchResults searchResults = lDAPOperate.findLDAP(lc, base, scope, filter); 
	            if (ldapNodeMapper == null)
	                return null;
	            return ldapNodeMapper.mapper(searchResults);
	        }
        } catch (Exception e) {
            throw e;
        }finally {
        	// Runs on every path, including the early returns and exceptions.
        	LDAPConnectionUtil.freeLdapConnection(lc);
		}
        
    }
    

}
