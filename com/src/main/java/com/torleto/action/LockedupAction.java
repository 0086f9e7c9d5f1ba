/*
 * Manages edit locks on a record through three request handlers. addHeartLock creates a lock
 * stamped with the caller's session id, user and current time. heartBeat is called repeatedly
 * while editing; it confirms that this session or user still holds the lock and refreshes its
 * time. deleteHeartLock removes the lock. Each handler reads the lock data or id from the bound
 * lockedup object and the user from the "user" session attribute. Every handler returns "success"
 * and reports its outcome only through the message, while service errors are logged and swallowed.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.Lockedup;
import com.torleto.domain.User;
import com.torleto.service.LockedupService;
import com.torleto.utils.DateUtil;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class LockedupAction extends BaseAction {
	private static JtyLogger logger =JtyLogger.getLogger(LockedupAction.class,"锁定记录");
	private static final long serialVersionUID = 6666452497412723232L;
	@Resource
	private LockedupService lockedupService;//锁定服务的接口
	private Lockedup lockedup;//锁定对象

	/**
	 * 添加锁定记录，
	 * @return success，服务返回非空信息时设置为message
	 */
	public String addHeartLock() {
		User user = (User) getSession().getAttribute("user");
		lockedup.setSessionId(getSession().getId());// 设置sessionID
		lockedup.setLockedTime(DateUtil.getDate());//设置用户编辑起始时间
		lockedup.setUser(user);//设置用户
		try {
			//调用插入新的正在锁定的记录 
			String m = null;
			// A non-blank string from the service becomes the message; both paths return
			// "success", so the message is the only signal the client gets.
			if(StringUtils.isNotBlank(m=lockedupService.addHeartLock(lockedup))){
				setMessage(m);
				return "success";
			}
		} catch (Exception e) {
			logger.error("添加锁定记录时出现错误",e);
		}
		return "success";
	}

	/**
	 * 检查用户锁定记录,表示用户依然在进行编辑操作，同时如果session或用户ID相同，更新编辑时间，
	 * @return success，锁定已失效或被他人占用时设置message信息
	 */
	public String heartBeat() {
		User user = (User) getSession().getAttribute("user");
		// 判断当前锁定的对象
		Lockedup lock =null;
		try {
			lock =lockedupService.findLock(lockedup.getId());
		} catch (Exception e1) {
			logger.error("查找锁定记录时出现错误",e1);
			return "success";
		}
		if (lock==null){//锁已经没了，
			this.setMessage("对不起！你已经被强制退出编辑");
			return "success";
		}
		
		try {
			// The lock counts as someone else's only when both the session id and the user id
			// differ, so either a matching session or a matching user keeps it.
			if (!lock.getSessionId().equals(this.getSession().getId())
					&& !lock.getUser().getId().equals(user.getId())) {//如果锁定当前记录的用户ID和session都不同，提示用户已经被人强制性提取
				this.setMessage("用户 <span style='color:red'>"
						+ StringEscapeUtils.escapeHtml(lock.getUser().getPerson().getName()) + "</span> 强制在编辑！");
				return "success";
			}
		} catch (Exception e) {
			logger.error("user :"+user.toString()+"\n session:"+this.getSession()
				,e);
		}
		
		// 更新时间
		lock.setLockedTime(DateUtil.getDate());
		try {
			lockedupService.modifyLock(lock);
		} catch (Exception e) {
			logger.error("修改锁定记录时出现错误",e);
		}
		return "success";
	}

	/**
	 * 删除用户锁定记录
	 * @return success
	 */
	public String deleteHeartLock() {
		User user = (User) getSession().getAttribute("user");
		Lockedup l=null;
		try {
			if((l= lockedupService.findLock(lockedup.getId()))!=null){
				// The reloaded record is handed to the service carrying the current user and
				// session id rather than the ones stored with it.
				l.setUser(user);
				l.setSessionId(this.getSession().getId());
				lockedupService.deleteHeartLock(l);
			}
		} catch (Exception e) {
			logger.error("删除锁定记录时出现错误",e);
		}
		return "success";
	}
	public Lockedup getLockedup() {
		return lockedup;
	}

	public void setLockedup(Lockedup lockedup) {
		this.lockedup = lockedup;
	}
}
