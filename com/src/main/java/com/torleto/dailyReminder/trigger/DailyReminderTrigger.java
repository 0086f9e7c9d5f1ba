/*
 * Scheduled component that hands each run to the injected service and logs any Exception it throws
 * under this job's logger.
 */
package com.torleto.dailyReminder.trigger;

import com.torleto.dailyReminder.service.DailyReminderService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 每日工作提醒的定时发送：每天早上8点调用一次 sendReminder，
 * 提醒内容由消息组件（WorkReminderMessageCreator）汇总并发给每个人。
 */
@Component
public class DailyReminderTrigger {

	private static JtyLogger logger = JtyLogger.getLogger(DailyReminderTrigger.class, "每日工作提醒");

	@Resource
	private DailyReminderService dailyReminderService;

	/**
	 * Spring cron fields run second, minute, hour, day, month, weekday; the hour uses the server's
	 * default time zone.
	 */
	@Scheduled(cron = "0 0 8 * * ?")
	public void sendDailyReminder() {
		try {
			dailyReminderService.sendReminder();
		} catch (Exception e) {
			logger.error("发送每日工作提醒时出错", e);
		}
	}
}
