/*
 * Last-days stats layout for the 7-day window: it selects LAST_7_DAYS data and marks shared stats
 * as weekly. LastDaysLayout draws this window as a per-day chart at the 7-day height and shows the
 * bottom margin below it.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.data.stats.StatsType;

public class Last7DaysLayout extends LastDaysLayout
{

    public Last7DaysLayout(Context context)
    {
        super(context);
    }

    public Last7DaysLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public Last7DaysLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getStatsType()
    {
        return StatsType.LAST_7_DAYS;
    }

    @Override
    protected boolean isWeeklyData()
    {
        return true;
    }
}
