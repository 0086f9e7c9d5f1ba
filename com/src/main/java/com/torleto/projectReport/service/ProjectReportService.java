/*
 * Declares two project report lookups that take the same project id, sort code and date range
 * code; one returns personal reports, the other a JsonPage.
 */
package com.torleto.projectReport.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.RecurringPersonalReport;

import java.util.List;

public interface ProjectReportService
{

	public List<RecurringPersonalReport> findReportbyPersonal(Integer prjectId,
			Integer sortedBy, Integer dateRange) throws Exception;

	public JsonPage loadProjectReportByParams(Integer prjectId,
			Integer sortedBy, Integer dateRange) throws Exception;

}
