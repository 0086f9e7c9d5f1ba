/*
 * Declares lock records keyed by LockedupId, which can be looked up by that key alone or together
 * with a session id.
 */
package com.torleto.service;

import com.torleto.domain.Lockedup;
import com.torleto.domain.LockedupId;

public interface LockedupService {
	
	/**
	 * Add, modify and delete declare only RuntimeException.
	 */
	public String addHeartLock(Lockedup lockedup) throws RuntimeException;

	public Lockedup findLock(LockedupId lockedupId) throws Exception;
	
	public Lockedup findLockByIdAndSessionId(LockedupId lockedupId,String sessionId) throws Exception;

	public void modifyLock(Lockedup lockedup) throws RuntimeException;
	
	public void deleteHeartLock(Lockedup lockedup) throws RuntimeException ;


}
