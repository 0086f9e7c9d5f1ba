/*
 * Validates a login by reflectively instantiating the LDAP connection manager and calling
 * connection(login, password). A non-null connection means valid, and any exception, including the
 * class being absent, means false. The finally block then calls disconnect on the object if it
 * reports isConnected; an exception there makes the result false.
 */
package com.torleto.utils;

import java.lang.reflect.Method;

public class LDAPLoginValidate {
	public static final boolean ldapValidate(String loginName,
			String password) {

		Object c = null;
		try {

			Class ldapUtilClass = Class
					.forName("com.torleto.ldap.connection.LDAPConnectionManager");
			if (ldapUtilClass == null)
				return false;
			Method connectionMethod = ldapUtilClass.getMethod("connection",
					String.class, String.class);
			c = connectionMethod.invoke(ldapUtilClass.newInstance(), loginName,
					password);
			if (c != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (c != null) {

					Method isConnectedMethod = c.getClass().getMethod(
							"isConnected");
					if ((Boolean) isConnectedMethod.invoke(c)) {

						Method disconnectMethod = c.getClass().getMethod(
								"disconnect");
						disconnectMethod.invoke(c);
					}
				}
			} catch (Exception e) {
				return false;
			}
		}
	}
}
