/*
 * Converts raw directory search results into a typed list of domain objects.
 */
package com.torleto.ldap.template;

import com.novell.ldap.LDAPSearchResults;

import java.util.List;

/**
 * 查找到结果的映射器
 */
public interface LdapNodeMapper {
    public <T> List<T> mapper(LDAPSearchResults searchResults) throws Exception;
}
