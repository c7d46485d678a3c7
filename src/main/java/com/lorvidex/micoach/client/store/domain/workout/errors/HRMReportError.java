/*
 * Error record tagged with the HRM sensor type, inheriting all counting behaviour.
 */
package com.lorvidex.micoach.client.store.domain.workout.errors;

public class HRMReportError extends ReportError {
	public HRMReportError() {
		super(HRM_SENSOR_ERROR);
	}
}
