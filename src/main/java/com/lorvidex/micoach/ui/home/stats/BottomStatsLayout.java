/*
 * Abstract frame layout that inflates a layout chosen by a subclass into itself and passes workout
 * history stats on to the GridStatsItems view inside it. Inflation happens in the constructor,
 * before subclass fields are set, so getLayoutResourceId must return a constant.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.ui.home.me.StatsLayoutInterface;

public abstract class BottomStatsLayout extends FrameLayout implements StatsLayoutInterface
{

    private GridStatsItems gridStatsItems;

    public BottomStatsLayout(Context context)
    {
        this(context, null);
    }

    public BottomStatsLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BottomStatsLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context)
    {
        inflate(context, getLayoutResourceId(), this);
        // The inflated layout must contain a GridStatsItems with id grid_stats_layout, because
        // setBottomLayoutStatsData uses this field with no null check.
        gridStatsItems = (GridStatsItems) findViewById(R.id.grid_stats_layout);
    }

    @LayoutRes
    protected abstract int getLayoutResourceId();

    protected void setBottomLayoutStatsData(WorkoutHistoryStatsData statsData, boolean isMetric, int activityTypeId)
    {
        gridStatsItems.setData(statsData, isMetric, activityTypeId);
    }
}
