/*
 * Mutable holder for one last-workout stat: a display-ready value string, a unit string, a name
 * and a drawable resource id. LastWorkoutsStatsViewGroup copies the value, unit and image into a
 * LastWorkoutStatsItemView; it does not read the name.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.support.annotation.DrawableRes;

public class LastWorkoutStatsItem
{

    private String statsValue;

    private String statsUnit;

    private
    @DrawableRes
    int imageResId;

    private String statsName;

    /**
     * The parameter order puts the name before the image id, unlike the field order, so callers
     * must pass them in this order.
     */
    public LastWorkoutStatsItem(String statsValue, String statsUnit, String statsName, @DrawableRes int imageResId)
    {
        this.statsValue = statsValue;
        this.statsUnit = statsUnit;
        this.imageResId = imageResId;
        this.statsName = statsName;
    }

    public String getStatsValue()
    {
        return statsValue;
    }

    public void setStatsValue(String statsValue)
    {
        this.statsValue = statsValue;
    }

    public String getStatsUnit()
    {
        return statsUnit;
    }

    public void setStatsUnit(String statsUnit)
    {
        this.statsUnit = statsUnit;
    }

    public int getImageResId()
    {
        return imageResId;
    }

    public void setImageResId(int imageResId)
    {
        this.imageResId = imageResId;
    }

    public String getStatsName()
    {
        return statsName;
    }

    public void setStatsName(String statsName)
    {
        this.statsName = statsName;
    }
}
