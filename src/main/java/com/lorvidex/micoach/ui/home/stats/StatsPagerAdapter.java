package com.lorvidex.micoach.ui.home.stats;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvidex.micoach.client.data.stats.StatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.ui.home.LifetimeStatsPeriod;

import java.util.List;

/**
 * Adapter for stats pager
 */
public class StatsPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Lifetime stats periods
     */
    private List<LifetimeStatsPeriod> lifetimeStatsPeriods;
    
    /**
     * Activity type id to show stats for
     */
    private ActivityTypeId activityTypeId;
    
    /**
     * Data source 
     */
    StatsData dataSource;
    
    /**
     * Constructor of {@link StatsPagerAdapter}
     * 
     * @param fm
     *            parent fragment manager
     * @param lifetimeStatsPeriods
     *            stats periods to show data
     * @param dataSource
     *            data source to be shown
     * @param activityTypeId
     *            activity type for which stats are shown
     */
    public StatsPagerAdapter(FragmentManager fm, List<LifetimeStatsPeriod> lifetimeStatsPeriods, StatsData dataSource, ActivityTypeId activityTypeId)
    {
        super(fm);
        this.lifetimeStatsPeriods = lifetimeStatsPeriods;
        this.activityTypeId = activityTypeId;
        this.dataSource = dataSource;
    }
    
    @Override
    public int getCount()
    {
        return lifetimeStatsPeriods.size();
    }
    
    @Override
    public Fragment getItem(int position)
    {
        // Positions past the end fall back to the first period; with 3 periods, position 3 yields
        // ONE_WEEK.
        int validPosition = position > lifetimeStatsPeriods.size() - 1 ? 0 : position;
        // Each new page captures the current data and type, so later setDataSource calls reach it
        // only when it is rebuilt.
        return StatsFragmentDataFragment.newInstance(lifetimeStatsPeriods.get(validPosition), dataSource, activityTypeId);
    }
    
    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, which is
        // how new data reaches them.
        return POSITION_NONE;
    }

    /**
     * @return the data source
     */
    public StatsData getDataSource()
    {
        return dataSource;
    }

    /**
     * @param dataSource Data source to set
     * @param activityTypeId activity type for which stats are shown
     */
    public void setDataSource(StatsData dataSource, ActivityTypeId activityTypeId)
    {
        // Pages already built keep the old values until notifyDataSetChanged recreates them.
        this.dataSource = dataSource;
        this.activityTypeId = activityTypeId;
    }      
}
