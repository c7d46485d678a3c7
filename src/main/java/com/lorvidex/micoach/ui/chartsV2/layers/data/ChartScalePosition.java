/*
 * Limits int scale-position arguments to LEFT (0) or RIGHT (1) for lint checks.
 */
package com.lorvidex.micoach.ui.chartsV2.layers.data;

import android.support.annotation.IntDef;

@IntDef(value = {ChartScalePosition.LEFT, ChartScalePosition.RIGHT})
public @interface ChartScalePosition
{
	int LEFT = 0;

	@SuppressWarnings("unused")
	int RIGHT = 1;
}
