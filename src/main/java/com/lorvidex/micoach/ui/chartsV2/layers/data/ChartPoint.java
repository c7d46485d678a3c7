/*
 * Contract for a single chart sample that reports only its numeric value.
 */
package com.lorvidex.micoach.ui.chartsV2.layers.data;

public interface ChartPoint
{
	double getValue();
}
