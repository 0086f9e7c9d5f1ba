/*
 * Declares loading one user's pending-items view and sending reminders.
 */
package com.torleto.dailyReminder.service;

import com.torleto.dailyReminder.service.beans.ForDisposalView;

public interface DailyReminderService {

	ForDisposalView loadForDisposal(int userId) throws Exception;

	void sendReminder();
	
}
