package com.torleto.stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFReader;

import java.io.InputStream;

/**
 * STAND-IN for the company's Active Directory server (ldap.properties): UnboundID's in-memory LDAP
 * directory on localhost, loaded from ldap/directory.ldif of this jar (units are organizationalUnits
 * carrying objectGUID; persons carry cn, sAMAccountName, name, mail, telephoneNumber, userPassword).
 * The program's own account binds as cn=admin,dc=torleto,dc=local / admin. Like Active Directory it
 * takes a person's simple bind as "user@torleto.local": the name is looked up as userPrincipalName
 * and the bind goes on as that entry's DN. Schema checking is off.
 * Start: java com.torleto.stubs.InMemoryLdapServer [port, default 10389], or start(port) in-process.
 */
public class InMemoryLdapServer {

	public static final String BASE_DN = "dc=torleto,dc=local";

	public static InMemoryDirectoryServer start(int port) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
		config.setSchema(null);
		config.addAdditionalBindCredentials("cn=admin," + BASE_DN, "admin");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", port));
		final InMemoryDirectoryServer[] server = new InMemoryDirectoryServer[1];
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
				SimpleBindRequest bind = request.getRequest();
				String name = bind.getBindDN();
				if (name.indexOf('@') > 0 && name.indexOf('=') < 0) {
					SearchResultEntry entry = server[0].searchForEntry(BASE_DN, SearchScope.SUB,
							Filter.createEqualityFilter("userPrincipalName", name));
					// an unknown principal binds as a DN that does not exist, which the server refuses
					String dn = entry == null ? "cn=" + Filter.encodeValue(name) + "," + BASE_DN : entry.getDN();
					request.setRequest(new SimpleBindRequest(dn, bind.getPassword().getValue()));
				}
			}
		});
		server[0] = new InMemoryDirectoryServer(config);
		InputStream in = InMemoryLdapServer.class.getResourceAsStream("/ldap/directory.ldif");
		try {
			server[0].importFromLDIF(true, new LDIFReader(in));
		} finally {
			in.close();
		}
		server[0].startListening();
		return server[0];
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 10389;
		start(port);
		System.out.println("In-memory LDAP server on localhost:" + port + ", base " + BASE_DN);
	}
}
