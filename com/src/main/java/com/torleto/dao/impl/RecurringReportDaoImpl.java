/*
 * Persists and edits a recurring report together with its recurring task and the
 * RRecurringtaskProcessor rows tied to it, using the save, update, query and delete helpers
 * inherited from CommonDaoImpl. Adding saves the task, then the report, then the processors.
 * Modifying first loads the stored report by the task's uid. It then copies the editable fields
 * onto that stored report and its task and updates both. Last, it replaces the task's processor
 * rows with the passed list.
 */
package com.torleto.dao.impl;

import com.torleto.dao.RecurringReportDao;
import com.torleto.domain.RRecurringtaskProcessor;
import com.torleto.domain.RecurringReport;
import com.torleto.domain.RecurringTask;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("recurringReportDao")
public class RecurringReportDaoImpl extends CommonDaoImpl implements
		RecurringReportDao {

	@Override
	public void addRecurringReport(RecurringReport recurringReport,
			List<RRecurringtaskProcessor> processors) throws RuntimeException {
		try {
			// The task is saved before the report that refers to it, and the processors last; any
			// exception from these three saves is rethrown wrapped in a RuntimeException.
			super.saveObject(recurringReport.getRecurringTask());
			super.saveObject(recurringReport);
			super.batchSave(processors);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}

	@Override
	public void modifyRecurringReport(RecurringReport recurringReport,
			List<RRecurringtaskProcessor> processors) throws RuntimeException {
		RecurringTask newRecurring = recurringReport.getRecurringTask();
		// The stored report is looked up with the incoming task's uid as its key, so the incoming
		// report must carry a task whose uid matches an existing report.
		RecurringReport oldRecurringReport = this.getObject(newRecurring.getUid(), RecurringReport.class);
		RecurringTask oldRecurring = oldRecurringReport.getRecurringTask();
		
		//周期性报告
		oldRecurringReport.setRequirement(recurringReport.getRequirement());
		// Only the requirement and the sixteen section titles, 0 through 15, are copied from the
		// incoming report; every other field of the stored report keeps its value.
		oldRecurringReport.setSectionTitle0(recurringReport.getSectionTitle0());
		oldRecurringReport.setSectionTitle1(recurringReport.getSectionTitle1());
		oldRecurringReport.setSectionTitle2(recurringReport.getSectionTitle2());
		oldRecurringReport.setSectionTitle3(recurringReport.getSectionTitle3());
		oldRecurringReport.setSectionTitle4(recurringReport.getSectionTitle4());
		oldRecurringReport.setSectionTitle5(recurringReport.getSectionTitle5());
		oldRecurringReport.setSectionTitle6(recurringReport.getSectionTitle6());
		oldRecurringReport.setSectionTitle7(recurringReport.getSectionTitle7());
		oldRecurringReport.setSectionTitle8(recurringReport.getSectionTitle8());
		oldRecurringReport.setSectionTitle9(recurringReport.getSectionTitle9());
		oldRecurringReport.setSectionTitle10(recurringReport.getSectionTitle10());
		oldRecurringReport.setSectionTitle11(recurringReport.getSectionTitle11());
		oldRecurringReport.setSectionTitle12(recurringReport.getSectionTitle12());
		oldRecurringReport.setSectionTitle13(recurringReport.getSectionTitle13());
		oldRecurringReport.setSectionTitle14(recurringReport.getSectionTitle14());
		oldRecurringReport.setSectionTitle15(recurringReport.getSectionTitle15());
		
		//周期性任务
		oldRecurring.setTitle(newRecurring.getTitle());
		// Of the task's descriptive fields, only title, finish and viewReportAuthed are copied;
		// the stored task keeps the rest.
		oldRecurring.setFinish(newRecurring.getFinish());
		oldRecurring.setViewReportAuthed(newRecurring.getViewReportAuthed());
		
		//起始时间：先置空run_list日期，再赋值
		Date start = newRecurring.getStart();
		Date cycleDate = newRecurring.getTriggerMoment();
		// Clearing the run-list date means no date derived from the previous start survives once
		// the new start and trigger moment are written.
		oldRecurring.setRunlistDate(null);
		oldRecurring.setStart(start);
		oldRecurring.setTriggerMoment(cycleDate);
				
		//周期性时间
		oldRecurring.setSTaskRecurring(newRecurring.getSTaskRecurring());
		oldRecurring.setRecurringDay(newRecurring.getRecurringDay());
		oldRecurring.setRecurringMonth(newRecurring.getRecurringMonth());
		oldRecurring.setRecurringWeek(newRecurring.getRecurringWeek());
		oldRecurring.setRecurringWeekday(newRecurring.getRecurringWeekday());
		oldRecurring.setRegularDate(newRecurring.getRegularDate());
		
		// The task is updated first, then re-attached to the report and the report updated, so
		// both rows hold the new values before the processors are replaced.
		super.updateObject(oldRecurring);
		oldRecurringReport.setRecurringTask(oldRecurring);
		// After both updates, every processor row pointing at the stored task is queried (limit
		// Integer.MAX_VALUE) and deleted, then the passed list is saved; an empty list leaves the
		// task with no processors.
		super.updateObject(oldRecurringReport);
		//批量删除周期性任务处理人
		super.deleteAll(super.findObjectsByQuery("from RRecurringtaskProcessor where recurringTask=?", oldRecurring, Integer.MAX_VALUE));
		//批量添加周期性任务处理人
		super.batchSave(processors);
	}
}
