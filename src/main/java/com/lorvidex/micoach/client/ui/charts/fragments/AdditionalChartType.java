/*
 * Names the second series a chart fragment can draw beside its main one, or none.
 */
package com.lorvidex.micoach.client.ui.charts.fragments;

public enum AdditionalChartType {
	NONE,
	PACE,
	SPEED,
	HEART_RATE
}
