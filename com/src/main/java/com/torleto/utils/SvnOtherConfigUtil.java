/*
 * Wraps SVNKit for reading repository history. getSVNClientManager registers the access factory
 * for the URL scheme and returns a client manager with the user's credentials.
 * getRepositoryByRealPath opens a repository through that manager, and getLog collects log entries
 * from the repository, so the calls run in that order.
 */
package com.torleto.utils;

import com.torleto.domain.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.tmatesoft.svn.core.ISVNLogEntryHandler;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

public class SvnOtherConfigUtil {
	public static SVNClientManager getSVNClientManager(
			User user, String svnAddr) throws Exception {
		String[] array = svnAddr.split(":");
		String key = array[0];

		if (StringUtils.isNotBlank(key)) {
			if (key.equals("http") || key.equals("https")) {
				// This is a JVM-wide system property, so the Basic, Digest and NTLM choice applies
				// to all SVNKit HTTP use in the process.
				Properties systemProperties = System.getProperties();
				systemProperties.setProperty("svnkit.http.methods", 
						"Basic,Digest,NTLM");
				DAVRepositoryFactory.setup();
			} else if (key.equals("svn")) {
				SVNRepositoryFactoryImpl.setup();
			} else if (key.equals("file")) {
				FSRepositoryFactory.setup();
			}
		}

		SVNClientManager svnClientManager = SVNClientManager.newInstance(
				SVNWCUtil.createDefaultOptions(true), user.getUsername(), user
						.getPassword());
		return svnClientManager;
	}
	
	public static SVNRepository getRepositoryByRealPath(SVNClientManager svnClientManager, String url) {
		SVNRepository repository;
		try {
			repository = svnClientManager.createRepository(SVNURL
					.parseURIEncoded(url), true);
			return repository;
		} catch (Exception e) {
			// A bad URL or connection failure prints the stack trace and yields null, which
			// callers must check.
			e.printStackTrace();
		}
		return null;
	}
	
	public static Collection<SVNLogEntry> getLog(SVNRepository repository,
			long startRevision, long endRevision, long searchForwardCount,
			String authorName) throws Exception {
		final List<SVNLogEntry> logEntries = new ArrayList<SVNLogEntry>();
		try {
			// The one-element array is passed as the target paths; changed paths are reported,
			// strict node is off and searchForwardCount caps the entry count.
			repository.log(new String[] { authorName }, startRevision,
					endRevision, true, false, searchForwardCount,
					new ISVNLogEntryHandler() {
						public final void handleLogEntry(SVNLogEntry logEntry) {
							logEntries.add(logEntry);
						}
					});
		} catch (Exception ex) {
			throw ex;
		}
		return logEntries;
	}
	
}
