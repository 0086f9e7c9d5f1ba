package com.torleto.ldap.util;

import com.novell.ldap.LDAPConnection;

public class LDAPConnectionUtil {
	/** 
	 * 释放连接 
	 */    
	public static void freeLdapConnection(LDAPConnection lc) {
		try{
			if (lc == null || !lc.isConnected() )
				return;
			lc.disconnect();
		}catch (Exception e) {
			// When called from a finally block, this exception replaces any exception already
			// being thrown.
			throw new RuntimeException("关闭LDAP连接时出现错误！",e);
		}
	}

}
