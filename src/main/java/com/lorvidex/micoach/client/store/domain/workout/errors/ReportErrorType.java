/*
 * Annotation type used as a holder of error-type codes and of the getters that ReportError
 * implements.
 */
package com.lorvidex.micoach.client.store.domain.workout.errors;

public @interface ReportErrorType {
	int GPS_SENSOR_ERROR = 1000;
	int HRM_SENSOR_ERROR = 1001;
	int STRIDE_SENSOR_ERROR = 1002;
	int CRASH_ERROR_TYPE = 1003;

	int getReportErrorType() default GPS_SENSOR_ERROR;

	int getLostCount() default 0;

	int getFoundCount() default 0;

	long getTotalOfflineTime() default 0;
}
