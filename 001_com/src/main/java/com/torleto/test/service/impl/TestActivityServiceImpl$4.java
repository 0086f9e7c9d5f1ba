package com.torleto.test.service.impl;

import com.torleto.test.domain.TestsActivity;

import java.util.Comparator;
import java.util.Date;

final class TestActivityServiceImpl$4 implements
		Comparator<TestsActivity> {
	TestActivityServiceImpl$4(final TestActivityServiceImpl paramTestActivityServiceImpl) {
	}

	@Override
	public final int compare(final TestsActivity paramT1, final TestsActivity paramT2) {
		final Date startTime1 = paramT1.getStartTime();
		final Date startTime2 = paramT2.getStartTime();
		// Activities with no start time sort after dated ones, and dated ones run earliest first.
		return (startTime1 == null) ? ((startTime2 == null) ? 0 : 1) 
				: (startTime2 == null) ? -1 : 
					startTime1.compareTo(startTime2);
	}
}
