package com.lorvidex.micoach.client.data.stats;

/**
 * Number of workouts on one day; the day is a Calendar.DAY_OF_WEEK value.
 */
public class MeStatsDataPerDay {

    private final int day;

    private int count;

    public MeStatsDataPerDay(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
