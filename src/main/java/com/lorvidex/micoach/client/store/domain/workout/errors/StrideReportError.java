/*
 * Error record tagged with the stride sensor type, inheriting all counting behaviour.
 */
package com.lorvidex.micoach.client.store.domain.workout.errors;

public class StrideReportError extends ReportError {
	public StrideReportError() {
		super(STRIDE_SENSOR_ERROR);
	}

}
