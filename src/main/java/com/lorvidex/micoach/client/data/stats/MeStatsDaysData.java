package com.lorvidex.micoach.client.data.stats;

import java.util.List;

/**
 * Daily workout counts for one window. When built by MeStatsDaysMapper, statsType is the window
 * length in days and equals the list size.
 */
public class MeStatsDaysData {

    @StatsType
    int statsType;

    private List<MeStatsDataPerDay> daysListData;

    public MeStatsDaysData(int statsType, List<MeStatsDataPerDay> daysListData) {
        this.statsType = statsType;
        this.daysListData = daysListData;
    }

    /**
     * @return the statsType
     */
    public int getStatsType() {
        return statsType;
    }

    /**
     * @param statsType
     *            the statsType to set
     */
    public void setStatsType(@StatsType int statsType) {
        this.statsType = statsType;
    }

    /**
     * @return the daysListData
     */
    public List<MeStatsDataPerDay> getDaysListData() {
        return daysListData;
    }

    /**
     * @param daysListData
     *            the daysListData to set
     */
    public void setDaysListData(List<MeStatsDataPerDay> daysListData) {
        this.daysListData = daysListData;
    }
}
