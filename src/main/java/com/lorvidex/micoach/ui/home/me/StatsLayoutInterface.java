package com.lorvidex.micoach.ui.home.me;

import com.lorvidex.micoach.client.data.stats.MeStatsData;

/**
 * Common interface between different kinds of stats layouts.
 */
public interface StatsLayoutInterface {
	/**
	 * Sets new statistics data to be displayed.
	 */
	public void setData(MeStatsData data, boolean allowAnimate);
}
