/*
 * Pairs one mapped LDAP object with an optional DN string, with no checks on either.
 */
package com.torleto.ldap.domain;

/**
 * 文件名：OkitEntry.java
 * 功能：该类
 *	1.扩展LDAPEntry
 *
 */
public class OkitEntry {

	//LDAPEntry
	private Object entry;
	//DN字符串
	private String dn;
	
	public Object getEntry() {
		return entry;
	}
	public void setEntry(Object entry) {
		this.entry = entry;
	}
	public String getDn() {
		return dn;
	}
	public void setDn(String dn) {
		this.dn = dn;
	}

}
