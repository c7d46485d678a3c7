/*
 * Tracks the losses and recoveries of one sensor or error source during a workout, and adds up the
 * time spent lost. Each incrementLostCount stamps the start of an outage. The next
 * incrementFoundCount adds the elapsed time to totalOfflineTime and clears the stamps.
 * restoreWorkout and endWorkout handle an outage that is still open, meaning lostCount exceeds
 * foundCount, and endWorkout then takes pause time off the total.
 */
package com.lorvidex.micoach.client.store.domain.workout.errors;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class ReportError implements ReportErrorSetter {
	private int reportErrorType;
	protected int foundCount;
	private int lostCount;
	private long totalOfflineTime;
	private long startOfflineTime;
	private long endOfflineTime;
	private List<String> errorDetailsList = new ArrayList<String>();

	public ReportError(int reportErrorType) {
		this.reportErrorType = reportErrorType;
	}

	@Override
	public void incrementLostCount() {
		lostCount++;
		// A second loss before any found overwrites this stamp, so only the latest outage start is
		// measured.
		startOfflineTime = System.currentTimeMillis();
	}

	@Override
	public void incrementFoundCount() {
		foundCount++;
		// Zero means no outage is open, so a found without a prior lost only bumps the count.
		if (startOfflineTime != 0) {
			endOfflineTime = System.currentTimeMillis() - startOfflineTime;
			totalOfflineTime += endOfflineTime;
		}
		startOfflineTime = 0;
		endOfflineTime = 0;
	}

	@Override
	public void restoreWorkout(boolean wasInGPSBlackoutMode) {
		if (lostCount > foundCount) {
			if (wasInGPSBlackoutMode) {
				// In blackout mode the open outage is banked up to now and restarted from now, so
				// it stays open and is not counted as found.
				if (startOfflineTime != 0 && endOfflineTime == 0) {
					endOfflineTime = System.currentTimeMillis() - startOfflineTime;
					totalOfflineTime += endOfflineTime;
					startOfflineTime = System.currentTimeMillis();
					endOfflineTime = 0;
				}
			} else {
				this.incrementFoundCount();
			}
		}
	}

	@Override
	public void endWorkout(long totalPauseTime) {

		if (lostCount > foundCount) {
			endOfflineTime = System.currentTimeMillis() - startOfflineTime;
			totalOfflineTime += endOfflineTime;
		}

		// paused time doesn't count as offline time
		if (totalOfflineTime > totalPauseTime) {
			totalOfflineTime -= totalPauseTime;
		}
	}

	@Override
	public void setReportErrorDetails(String errorReportDetails) {
		this.errorDetailsList.add(errorReportDetails);
	}

	@Override
	public List<String> getReportErrorDetailsList() {
		// Returns the field itself, so callers see and share the same list.
		return errorDetailsList;
	}

	@Override
	public int getLostCount() {
		return lostCount;
	}

	@Override
	public int getFoundCount() {
		return foundCount;
	}

	@Override
	public long getTotalOfflineTime() {
		return totalOfflineTime;
	}

	@Override
	public int getReportErrorType() {
		return reportErrorType;
	}

	@Override
	public Class<? extends Annotation> annotationType() {
		// Required because the interface chain extends an annotation type, which makes this class
		// implement Annotation.
		return ReportErrorType.class;
	}

	@Override
	public String toString() {
		return "ReportError{" + "reportErrorType=" + getErrorName(reportErrorType) + ", lostCount=" + lostCount + ", foundCount="
				+ foundCount + ", totalOfflineTime=" + totalOfflineTime + ", startOfflineTime=" + startOfflineTime
				+ ", endOfflineTime=" + endOfflineTime + '}';
	}
	private String getErrorName(int reportErrorType) {
		// Any code other than the GPS, stride and crash codes prints as HRM.
		return reportErrorType == GPS_SENSOR_ERROR ?  "GPS" : 
			(reportErrorType == STRIDE_SENSOR_ERROR ? "SDM" : 
				(reportErrorType == CRASH_ERROR_TYPE ? "CRASH" : "HRM"));
	}
}
