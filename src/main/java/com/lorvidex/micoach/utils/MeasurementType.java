/*
 * Integer codes 0 to 10, one for each supported measurement kind.
 */
package com.lorvidex.micoach.utils;

/**
 * Measurements supported.
 */
public @interface MeasurementType {
	int DURATION = 0;
	int HEART_RATE = 1;
	int STRIDE_RATE = 2;
	int PACE = 3;
	int SPEED = 4;
	int DISTANCE = 5;
	int CALORIES = 6;
	int WEIGHT = 7;
	int ALTITUDE = 8;
	int STEPS = 9;
	int HEIGHT = 10;
}
