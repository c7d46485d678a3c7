/*
 * One activity entry for ActivityTypeChart: its duration, the drawable shown as its icon, and an
 * activity id that the chart itself never reads.
 */
package com.lorvidex.micoach.ui.home.me.chart;

import android.support.annotation.DrawableRes;

public class ActivityTypeChartItem {
    /**
     * Summed across items to get percentages, and formatted by UnitFormatter.formatDuration for
     * the label.
     */
    private long durationInSeconds;
    @DrawableRes
    private int drawableResId;
    private int activityId;
    
    public ActivityTypeChartItem(long durationInSeconds, @DrawableRes int drawableResId, int activityId) {
        this.durationInSeconds = durationInSeconds;
        this.drawableResId = drawableResId;
        this.activityId = activityId;
    }

    public long getDurationInSeconds() {
        return durationInSeconds;
    }
    public void setDurationInSeconds(long duration) {
        this.durationInSeconds = duration;
    }
    public int getDrawableResId() {
        return drawableResId;
    }
    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }
}
