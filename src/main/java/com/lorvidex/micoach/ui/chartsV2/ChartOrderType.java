/*
 * Integer codes that give four chart types the positions 0 to 3.
 */
package com.lorvidex.micoach.ui.chartsV2;

@interface ChartOrderType {
	int HEART_RATE = 0;
	int PACE_SPEED = 1;
	int ALTITUDE = 2;
	int STRIDE_RATE = 3;
}
