/*
 * Priority values that StatsDataItem stores and returns without reading them itself.
 */
package com.lorvidex.micoach.ui.inworkout.model;

public enum StatsDataPriority {
	Header,
	SubHeader,
	StatsLayout,
	HrValue
}
