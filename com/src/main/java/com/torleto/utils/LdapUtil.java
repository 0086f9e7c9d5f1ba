/*
 * Holds LDAP settings as static fields filled once, at class initialization, from /ldap.properties
 * on the classpath.
 */
package com.torleto.utils;

import java.util.Properties;

public class LdapUtil {
	public static String ldapHost; 
	public static String ldapUsername; 
	public static String ldapPassword; 
	public static int ldapPort; 
	public static boolean isLdapValidate;	
	public static String dnsDomain;
	public static String ldapQuery ;

	static{
		try{
			 Properties prop = new Properties();
		     prop.load(ConfigUtil.class.getResourceAsStream("/ldap.properties"));
			 dnsDomain = prop.getProperty("ldap.dnsDomain");
			 ldapQuery = prop.getProperty("ldap.query");
			 ldapHost = prop.getProperty("ldap.host");
			 ldapUsername = prop.getProperty("ldap.username");
			 ldapPassword = prop.getProperty("ldap.password");
			 ldapPort = Integer.parseInt(prop.getProperty("ldap.port"));
			 
			 String isLdapValidate_str = prop.getProperty("ldap.isValidate");
			 // A missing or empty value means false; otherwise only a case-insensitive "true"
			 // enables validation.
			 isLdapValidate = 
					isLdapValidate_str==null
				  ||isLdapValidate_str.equals("") 
				    ?false
				    :Boolean.parseBoolean(isLdapValidate_str);
		}catch(Exception e){
			// Reached when the file is absent or ldap.port is not an integer. Only these four
			// fields get defaults; the others keep whatever was read before the failure or stay
			// null.
			dnsDomain = "corp.example";
			ldapHost = "localhost";
			ldapPort = 389;
			isLdapValidate = false;
		}
	}
}
