/*
 * Spring-scheduled triggers for the recurring-task jobs. Each run asks the ObjectFactory for a
 * fresh RecurringTaskAction and calls the matching method on it, so no action state carries over
 * between runs. Cron fields read second, minute, hour, day of month, month, day of week. On 1
 * January the month, quarter, half-year and year jobs all fire, at 08:00, 08:05, 08:10 and 08:15
 * respectively.
 */
package com.torleto.action;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 周期性任务的定时调度：按 RecurringTaskService 各方法注释所述的周期调用 RecurringTaskAction 的定时方法
 * （每天生成待执行任务，到期的待执行任务生成临时任务，每周一、每月初、每季度初、每半年、每年初发送周期汇报提示）。
 */
@Component
public class RecurringTaskSchedule {

	/** RecurringTaskAction is a prototype: each run gets its own instance. */
	@Autowired
	private ObjectFactory<RecurringTaskAction> recurringTaskActions;

	/** 每天一次：读取到期的周期性任务，生成待执行任务 */
	@Scheduled(cron = "0 10 0 * * ?")
	public void recurringTaskWork() {
		// Fires daily at 00:10:00.
		recurringTaskActions.getObject().recurringTaskWork();
	}

	/** 批次时间已到的待执行任务生成临时任务 */
	@Scheduled(cron = "0 */5 * * * ?")
	public void recurringTaskRunListWork() {
		// Fires at second 0 of every fifth minute: 00:00, 00:05, 00:10 and so on.
		recurringTaskActions.getObject().recurringTaskRunListWork();
	}

	/** 每周一 */
	@Scheduled(cron = "0 0 8 ? * MON")
	public void timingOfWeekSendMessage() {
		recurringTaskActions.getObject().timingOfWeekSendMessage();
	}

	/** 每月初 */
	@Scheduled(cron = "0 0 8 1 * ?")
	public void timingOfMonthSendMessage() {
		recurringTaskActions.getObject().timingOfMonthSendMessage();
	}

	/** 每季度初 */
	@Scheduled(cron = "0 5 8 1 1,4,7,10 ?")
	public void timingQuarterOfYearSendMessage() {
		recurringTaskActions.getObject().timingQuarterOfYearSendMessage();
	}

	/** 每半年 */
	@Scheduled(cron = "0 10 8 1 1,7 ?")
	public void timingHalfOfYearSendMessage() {
		recurringTaskActions.getObject().timingHalfOfYearSendMessage();
	}

	/** 每年初 */
	@Scheduled(cron = "0 15 8 1 1 ?")
	public void timingOfYearSendMessage() {
		recurringTaskActions.getObject().timingOfYearSendMessage();
	}
}
