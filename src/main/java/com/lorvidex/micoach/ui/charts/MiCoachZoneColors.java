/*
 * Holds fixed sets of chart colours for heart-rate zones, each set being three colour resource IDs
 * for background, label and interval. fromValue maps a zone type to the matching constant. It
 * never returns GRAY_ZONE, and any type without its own case falls back to blue.
 */
package com.lorvidex.micoach.ui.charts;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;

import java.io.Serializable;

public class MiCoachZoneColors implements Serializable
{
	public static final MiCoachZoneColors RED_ZONE	= new MiCoachZoneColors( R.color.charts_red_zone_background,
																			 R.color.charts_red_zone_label,
																			 R.color.charts_red_zone_interval );
	
	public static final MiCoachZoneColors YELLOW_ZONE = new MiCoachZoneColors( R.color.charts_yellow_zone_background,
																			R.color.charts_yellow_zone_label,
																			R.color.charts_yellow_zone_interval );

	public static final MiCoachZoneColors GREEN_ZONE = new MiCoachZoneColors( R.color.charts_green_zone_background,
																			R.color.charts_green_zone_label,
																			R.color.charts_green_zone_interval );

	public static final MiCoachZoneColors BLUE_ZONE	= new MiCoachZoneColors( R.color.charts_blue_zone_background,
																			R.color.charts_blue_zone_label,
																			R.color.charts_blue_zone_interval );
	
	public static final MiCoachZoneColors GRAY_ZONE	= new MiCoachZoneColors( R.color.charts_gray_zone_background,
																			R.color.charts_gray_zone_label,
																			R.color.charts_gray_zone_interval );
	
	/**
	 * The constructor is private, so callers use the constants above instead of building their own
	 * sets.
	 */
	private MiCoachZoneColors( int backgroundColorId, int labelColorId, int coachedColorId )
	{
		// These are colour resource IDs, not ARGB values, so callers must resolve them through
		// Resources before drawing.
		backgroundColor = backgroundColorId;
		labelColor = labelColorId;
		coachedColor = coachedColorId;
	}

	/**
	 * Attributes of zone colors
	 */
	public final int backgroundColor;

	public final int labelColor;

	public final int coachedColor;

	public static MiCoachZoneColors fromValue( MiCoachZoneType type )
	{
		MiCoachZoneColors retval;
		// A null type throws NullPointerException here, since switching on a null enum does.
		switch( type )
		{
			case BLUE:
				retval = BLUE_ZONE;
				break;
			case GREEN:
				retval = GREEN_ZONE;
				break;
			case YELLOW:
				retval = YELLOW_ZONE;
				break;
			case RED:
				retval = RED_ZONE;
				break;
			// Any other zone type gets the blue colours.
			default:
				retval = BLUE_ZONE;
		}

		return retval;
	}
}
