/*
 * Orders TestsActivity objects by start time ascending, placing activities without a start time
 * after all dated ones.
 */
package com.torleto.test.service.impl;

import com.torleto.test.domain.TestsActivity;

import java.util.Comparator;
import java.util.Date;

final class TestsActivityStartTimeComparator implements
		Comparator<TestsActivity> {
	TestsActivityStartTimeComparator(final TestActivityServiceImpl testActivityService) {
	}

	@Override
	public final int compare(final TestsActivity activity1, final TestsActivity activity2) {
		final Date startTime1 = activity1.getStartTime();
		final Date startTime2 = activity2.getStartTime();
		// A null against a date gives 1, so null sorts last; two nulls compare equal.
		return (startTime1 == null) ? ((startTime2 == null) ? 0 : 1)
				: (startTime2 == null) ? -1 : 
					startTime1.compareTo(startTime2);
	}
}
