/*
 * Manages edit locks stored as Lockedup rows keyed by LockedupId, each recording the holding user,
 * session and lock time. addHeartLock acquires or renews a lock through findLock and modifyLock.
 * deleteHeartLock releases a lock only for its matching holder and session, and
 * findLockByIdAndSessionId checks whether a given session holds one.
 */
package com.torleto.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.domain.Lockedup;
import com.torleto.domain.LockedupId;
import com.torleto.service.LockedupService;
import com.torleto.utils.DateUtil;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.stereotype.Service;

@Service("lockedupService")
public class LockedupServiceImpl implements LockedupService{
	
	@Resource
	private CommonDao commonDao;
	
	public String addHeartLock(Lockedup lockedup) throws RuntimeException {
		try {
			String msg = null;
			// A null result means no lock exists for this id, so the new one is saved as it is.
			Lockedup lk = findLock(lockedup.getId());
			
			if (lk == null) {
				commonDao.saveObject(lockedup);
			//用户存在锁，但已过时
			} else if (DateUtil.differenceOfSecond(DateUtil.getDate(), lk.getLockedTime()) > 15) {
				lk.setUser(lockedup.getUser());
				lk.setLockedTime(lockedup.getLockedTime());
				lk.setSessionId(lockedup.getSessionId());
				modifyLock(lk);
			} else {
				// A non-null return signals that the lock is held by someone else, and null means
				// the caller now holds it. The holder's name is HTML-escaped because it is
				// embedded in a span.
				msg = new StringBuilder("用户 <span style='color:red'>").append(StringEscapeUtils.escapeHtml(lk.getUser().getPerson().getName())).append("</span> 正在编辑").toString();
			}
			
			return msg;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public Lockedup findLock(LockedupId id) throws Exception {
		Lockedup lk = null;
		lk = commonDao.getObject(id, Lockedup.class);
		return lk;
	}

	public void modifyLock(Lockedup lockedup) throws RuntimeException {
		commonDao.updateObject(lockedup);	
	}

	public void deleteHeartLock(Lockedup lockedup) throws RuntimeException {
		// Uid, lock type, user and session must all match, so a call from another session or user
		// deletes nothing.
		commonDao.excuteUpdateOrDelete("delete from Lockedup lk where lk.id.uid = ? and lk.id.SLockedType.id = ? and lk.user.id = ? and lk.sessionId = ?", 
				lockedup.getId().getUid(),lockedup.getId().getSLockedType().getId(), lockedup.getUser().getId(), lockedup.getSessionId());	
	}
	
	public Lockedup findLockByIdAndSessionId(LockedupId id,String sessionId) throws Exception {
		Lockedup lk = null;
		Object[] param = {id.getUid(),id.getSLockedType().getId(),sessionId};
		List list = commonDao.findObjectsByQuery("from Lockedup lk where lk.id.uid = ? and lk.id.SLockedType.id = ? and lk.sessionId = ?", 
				param, Integer.MAX_VALUE);
		// Only the first matching row is used, and the result is null when nothing matches.
		if (list.size()>0) {
			lk=(Lockedup)list.get(0);
		}
		return lk;
	}
		
}
