/*
 * Stats item for the user's summary that keeps a primitive value and has no icon or validity
 * state. getIconResId always returns NON_VALID_RES_ID, isValidData always returns true, and
 * setValidData ignores its argument. For Duration, CurrentCalories and CurrentPace, a value of
 * zero or less is shown as the app's no-data string. Every other type is formatted by
 * StatsDataItemValueHelper.formatValue whatever its value.
 */
package com.lorvidex.micoach.ui.inworkout.model.statsitem;

import android.support.annotation.StringRes;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;

public class MeStatsDataItem implements StatsDataItem
{
    private StatsDataType statsDataType;

    /**
     * Primitive float, so getValue boxes it on each call and the helper's null branch is never
     * reached from this class.
     */
    private float value;

    private int description;

    private int unitResId;

    public MeStatsDataItem(StatsDataType statsDataType, float value, int unitResId, int description)
    {
        this.value = value;
        this.statsDataType = statsDataType;
        this.unitResId = unitResId;
        this.description = description;
    }

    @Override
    public Float getValue()
    {
        return value;
    }

    @Override
    public StatsDataItem setValue(Float value)
    {
        this.value = value;
        return this;
    }

    @Override
    public void setUseMinValue(boolean useMinValue)
    {

    }

    @Override
    public String getFormattedValue()
    {
        String value;
        // Example: a Duration of 0 gives the no-data text, while a Distance of 0 is still
        // formatted as a distance.
        switch (statsDataType)
        {
            case Duration:
            case CurrentCalories:
            case CurrentPace:
                value = formatValue();
                break;
            default:
                value = StatsDataItemValueHelper.formatValue(statsDataType, this.value);
                break;
        }
        return value;
    }

    private String formatValue()
    {
        return value <= 0 ? getNoDataString() : StatsDataItemValueHelper.formatValue(statsDataType, this.value);
    }

    @Override
    public StatsDataType getType()
    {
        return statsDataType;
    }

    @Override
    public StatsDataItem setType(StatsDataType type)
    {
        this.statsDataType = type;
        return this;
    }

    @Override
    public int getValueDescription()
    {
        return description;
    }

    @Override
    public int getUnitDescription()
    {
        return unitResId;
    }

    @Override
    public int getIconResId()
    {
        return NON_VALID_RES_ID;
    }

    @Override
    public boolean isValidData()
    {
        return true;
    }

    @Override
    public StatsDataItem setValidData(boolean validData)
    {
        return this;
    }

    /**
     * Resolved from the application instance on every call rather than cached.
     */
    private String getNoDataString()
    {
        return getString(R.string.workout_summary_no_data);
    }

    private String getString(@StringRes int stringRes)
    {
        return OurApplication.getInstance().getString(stringRes);
    }
}
