/*
 * Contract for recording sensor losses, recoveries, workout restore and end, and detail text, plus
 * inherited type constants and getters.
 */
package com.lorvidex.micoach.client.store.domain.workout.errors;

import java.util.List;

public interface ReportErrorSetter extends ReportErrorType {
	void incrementFoundCount();

	void incrementLostCount();

	void restoreWorkout(boolean wasInGPSblackOutMode);

	void endWorkout(long totalPauseTime);

	void setReportErrorDetails(String errorReportDetails);

	List<String> getReportErrorDetailsList();
}
