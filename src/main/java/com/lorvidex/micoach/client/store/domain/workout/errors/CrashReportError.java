/*
 * Crash error record whose found count increments without any offline-time bookkeeping.
 */
package com.lorvidex.micoach.client.store.domain.workout.errors;

public class CrashReportError extends ReportError {
	public CrashReportError() {
		super(CRASH_ERROR_TYPE);
	}

	@Override
	public void incrementFoundCount() {
		foundCount++;
	}

}
