/*
 * Last-days stats layout for the 30-day window: it selects LAST_30_DAYS data and marks shared
 * stats as not weekly. On small screens, LastDaysLayout shows a workout count circle instead of
 * the per-day chart for this window.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.data.stats.StatsType;

public class Last30DaysLayout extends LastDaysLayout
{

    public Last30DaysLayout(Context context)
    {
        super(context);
    }

    public Last30DaysLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public Last30DaysLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getStatsType()
    {
        return StatsType.LAST_30_DAYS;
    }

    @Override
    protected boolean isWeeklyData()
    {
        return false;
    }

}
