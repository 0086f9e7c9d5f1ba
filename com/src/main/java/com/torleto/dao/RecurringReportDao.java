package com.torleto.dao;

import com.torleto.domain.RRecurringtaskProcessor;
import com.torleto.domain.RecurringReport;

import java.util.List;

/*
 * 周期汇报
 */
public interface RecurringReportDao extends CommonDao{

	/**
	 * 添加周期汇报
	 * 
	 * @param report
	 * @param rRecurringtaskProcessorList
	 */
	void addRecurringReport(RecurringReport report,
			List<RRecurringtaskProcessor> rRecurringtaskProcessorList)throws RuntimeException;

	/**
	 * 修改周期汇报
	 * 
	 * @param recurringReport
	 * @param rRecurringtaskProcessorAddList
	 */
	void modifyRecurringReport(RecurringReport recurringReport,
			List<RRecurringtaskProcessor> rRecurringtaskProcessorAddList)throws RuntimeException;

}
