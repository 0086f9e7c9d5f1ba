/*
 * Opens LDAP connections to the host and port in LdapUtil and binds them with LDAP v3, either as
 * the service account from LdapUtil or as a given DN.
 */
package com.torleto.ldap.connection;

import com.torleto.utils.LdapUtil;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;

/**
 * 文件名： LDAPConnectionManager.java
 *
 */
public class LDAPConnectionManager {
	
	/**
	 * These values are copied from LdapUtil once, when this class is loaded.
	 */
	private static String ldapHost = LdapUtil.ldapHost;
	private static String loginDN = LdapUtil.ldapUsername;
	private static String password = LdapUtil.ldapPassword;
	private static int ldapPort = LdapUtil.ldapPort;
	
	/**
	 * 获取连接
	 * @return
	 * @throws Exception 
	 */
	public static LDAPConnection getConnection() throws Exception{
		return connection(loginDN,password);
	}
	
	
	/**
	 * 获取连接
	 * @return
	 * @throws Exception 
	 */
	public static LDAPConnection connection(String userId,String pwd) throws Exception{
		LDAPConnection conn = null;
		try{
			conn = new LDAPConnection();
			conn.connect(ldapHost,ldapPort);
			conn.bind(LDAPConnection.LDAP_V3, userId, pwd.getBytes("UTF-8"));
			return conn;
		}catch (LDAPException e) {
			// After a failed connect or bind, the open socket is closed before the error is
			// rethrown.
			if (conn != null && conn.isConnected()) {
				try {
					conn.disconnect();
				} catch (LDAPException ignored) {
				}
			}
			throw new Exception("连接LDAP时出现异常！",e);
		}
	}

}
