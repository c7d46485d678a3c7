package com.lorvidex.micoach.sensors.batelli.model;

/**
 * The user's coaching method preference on the device. Written to parcels with name() and read back with
 * valueOf, so the names must match on both ends.
 */
public enum BatelliPrefCoachingMethod {

	HEART_RATE, PACE
}
