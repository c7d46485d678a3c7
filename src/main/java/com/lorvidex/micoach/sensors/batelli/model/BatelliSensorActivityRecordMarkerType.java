/*
 * Lists the marker types Empty, Start and Stop; Empty comes first, so its ordinal is 0.
 */
package com.lorvidex.micoach.sensors.batelli.model;

public enum BatelliSensorActivityRecordMarkerType {	
	Empty,
	Start,
	Stop
}
