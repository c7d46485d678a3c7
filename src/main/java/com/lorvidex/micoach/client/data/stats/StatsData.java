/*
 * Holds three prepared stats sets, for last week, last month and lifetime, and picks one of them
 * for a requested period.
 */
package com.lorvidex.micoach.client.data.stats;

import com.lorvidex.micoach.ui.home.LifetimeStatsPeriod;
import com.lorvidex.micoach.ui.home.stats.binding.StatsFragmentData;

public class StatsData {
    
    private StatsFragmentData lastWeekStatsData;
    private StatsFragmentData lastMonthStatsData;
    private StatsFragmentData lifeTimeStatsData;
    
    public StatsFragmentData getLastWeekStatsData() {
        return lastWeekStatsData;
    }
    
    public void setLastWeekStatsData(StatsFragmentData lastWeekStatsData) {
        this.lastWeekStatsData = lastWeekStatsData;
    }
    
    public StatsFragmentData getLastMonthStatsData() {
        return lastMonthStatsData;
    }
    
    public void setLastMonthStatsData(StatsFragmentData lastMonthStatsData) {
        this.lastMonthStatsData = lastMonthStatsData;
    }
    
    public StatsFragmentData getLifeTimeStatsData() {
        return lifeTimeStatsData;
    }
    
    public void setLifeTimeStatsData(StatsFragmentData lifeTimeStatsData) {
        this.lifeTimeStatsData = lifeTimeStatsData;
    }
    
    /**
     * Matches by day count rather than by identity. A null period selects lifetime, a period with
     * as many days as ONE_WEEK selects last week, and one with as many days as FOUR_WEEKS selects
     * last month. Any other period, or a set that was never assigned, yields null.
     */
    public StatsFragmentData getStatsFragmentData(LifetimeStatsPeriod period) {
        StatsFragmentData statsData = null;
        if (period == null) {
            statsData = getLifeTimeStatsData();
        }
        else if (period.getDays() == LifetimeStatsPeriod.ONE_WEEK.getDays()) {
            statsData = getLastWeekStatsData();
        }
        else if (period.getDays() == LifetimeStatsPeriod.FOUR_WEEKS.getDays()) {
            statsData = getLastMonthStatsData();
        }
        
        return statsData;
        
    }
    
}
