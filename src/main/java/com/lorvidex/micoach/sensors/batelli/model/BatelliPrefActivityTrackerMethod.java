/*
 * Names the three choices held as the activity tracker method in BatelliUserConfig, which parcels
 * the choice by its name.
 */
package com.lorvidex.micoach.sensors.batelli.model;

public enum BatelliPrefActivityTrackerMethod {

	STEPS, 
	DISTANCE, 
	CALORIES
}
