/*
 * Two request handlers for the daily work reminder. One loads the session user's pending-items
 * view and exposes it as "view". The other asks the service to send reminders. Both log any
 * exception and still return SUCCESS.
 */
package com.torleto.dailyReminder.action;

import com.torleto.Core.BaseAction;
import com.torleto.dailyReminder.service.DailyReminderService;
import com.torleto.dailyReminder.service.beans.ForDisposalView;
import com.torleto.domain.User;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class DailyReminderAction extends BaseAction {

	private static final long serialVersionUID = 5869644817701254168L;
	private static JtyLogger logger = JtyLogger.getLogger(DailyReminderAction.class,"每日工作提醒");
	
	@Resource
	private DailyReminderService dailyReminderService;
	
	public String openWorkReminder(){
		User user = (User)getSession().getAttribute("user");
		try {
			// If the session holds no "user", user.getId() throws inside the try, so the error is
			// logged and no view is set.
			ForDisposalView view = dailyReminderService.loadForDisposal(user.getId());
			getActionContext().put("view", view);
		} catch (Exception e) {
			logger.error("打开每日工作提醒页面",e);
		}		
		return SUCCESS;
	}
	
	public String sendReminder(){
		try {
			dailyReminderService.sendReminder();
		} catch (Exception e) {
			logger.error("打开每日工作提醒页面",e);
		}		
		return SUCCESS;
	}
}
