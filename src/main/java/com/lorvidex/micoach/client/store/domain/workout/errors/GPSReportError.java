/*
 * Error record tagged with the GPS sensor type, inheriting all counting behaviour.
 */
package com.lorvidex.micoach.client.store.domain.workout.errors;

public class GPSReportError extends ReportError {
	public GPSReportError() {
		super(GPS_SENSOR_ERROR);
	}
}
