/*
 * Marks one view deep inside a ShinobiChart as needing layout. It casts the chart to a ViewGroup,
 * takes child 1 as the chart canvas, and calls forceLayout on the canvas's child 0. Each step
 * checks the type or child count first and returns quietly if the structure doesn't match.
 * forceLayout only sets a flag, so the underlay is measured and laid out again in the next layout
 * pass.
 */
package com.lorvidex.micoach.ui.charts;

import android.view.View;
import android.view.ViewGroup;

import com.shinobicontrols.charts.ShinobiChart;

/**
 * Forces a calculation which is not done for the underlays
 */
public class UnderlayLayoutForcer
{
	private static final int UNDERLAY_INDEX = 0;
	private static final int CHART_CANVAS_INDEX = 1;
	
	public static void forceUnderlayLayout( ShinobiChart chart )
	{
		if ( chart instanceof ViewGroup )
		{
			ViewGroup chartAsViewGroup = ( ViewGroup ) chart;
			
			// At least two children are needed because the canvas is read at index 1.
			if ( chartAsViewGroup.getChildCount() >= 2 )
			{
				View chartCanvas = chartAsViewGroup.getChildAt( CHART_CANVAS_INDEX );
				
				if ( chartCanvas instanceof ViewGroup )
				{
					ViewGroup chartCanvasAsViewGroup = ( ViewGroup ) chartCanvas;
					
					if ( chartCanvasAsViewGroup.getChildCount() != 0 )
					{
						View underlay = chartCanvasAsViewGroup.getChildAt( UNDERLAY_INDEX );
						underlay.forceLayout();
					}
				}
			}
		}
	}
}
