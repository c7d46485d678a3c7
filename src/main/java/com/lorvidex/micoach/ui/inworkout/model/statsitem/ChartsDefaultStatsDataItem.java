/*
 * Stats item for chart rows that extends the default item with a missing-value check.
 * getFormattedValue first treats the -100 sentinel as invalid, and also any value that fails
 * StatsDataItemValueHelper.isValueValid when the minimum check is on; for these it returns a
 * placeholder. It then formats average heart rate itself and leaves every other type to the
 * parent's helper-based formatting. The minimum and its flag are kept here because the parent
 * ignores setUseMinValue.
 */
package com.lorvidex.micoach.ui.inworkout.model.statsitem;

import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;
import com.lorvidex.micoach.utils.UnitFormatter;

public class ChartsDefaultStatsDataItem extends DefaultStatsDataItem
{



    /**
     * ChartsStatsDataItem also uses this. Pace types get a time-shaped placeholder so the cell
     * keeps a pace's look; other types get NOT_AVAILABLE_VALUE.
     */
    public static String formatInvalidValue(StatsDataType statsDataType)
    {
        if (StatsDataItemValueHelper.isTypePaceBased(statsDataType))
        {
            return "-:--";
        }
        else
        {
            return NOT_AVAILABLE_VALUE;
        }

    }

    private float minValue;
    /**
     * The constructors that take an icon leave this false, so the minimum they store is not
     * checked until setUseMinValue(true) is called; the three-argument constructor turns it on.
     */
    private boolean useMinValue;

    public static final String NOT_AVAILABLE_VALUE = "-";

    public ChartsDefaultStatsDataItem(int resNameId, int resIconId)
    {
        super(resNameId, resIconId);
    }

    public ChartsDefaultStatsDataItem(int resNameId, int resIconId, int valueDescription, StatsDataType type,
            float value)
    {
        this(resNameId, resIconId, valueDescription, type, value, StatsDataItemValueHelper.getDefaultMinValue(type));
    }

    public ChartsDefaultStatsDataItem(int resNameId, int resIconId, int valueDescription, StatsDataType type,
            float value, float minValue)
    {
        super(resNameId, resIconId, valueDescription, type, value);
        this.minValue = minValue;
    }

    /**
     * Enables the minimum check with the type's default infinite bound, which every finite value
     * passes.
     */
    public ChartsDefaultStatsDataItem(int resNameId, int valueDescription, StatsDataType type)
    {
        this(resNameId, valueDescription, type, StatsDataItemValueHelper.getDefaultMinValue(type),true);

    }

    public ChartsDefaultStatsDataItem(int resNameId, int valueDescription, StatsDataType type, float minValue,
            boolean useMinValue)
    {
        super(resNameId, valueDescription, type);
        this.minValue = minValue;
        this.useMinValue = useMinValue;
    }

    @Override
    public String getFormattedValue()
    {
        String result;
        // -100 marks a missing value
        if (getValue().floatValue() == -100.0F
                || (useMinValue && !StatsDataItemValueHelper.isValueValid(getType(), getValue(), minValue)))
        {
            // Example: a non-pace item with minValue 0 and value 0 fails the strict value >
            // minValue test and shows "-", while a pace item that fails shows "-:--".
            result = formatInvalidValue(getType());
        }
        else if (getType() == StatsDataType.AvgHeartRate)
        {
            // Average heart rate is formatted here because the helper has no case for it and would
            // fall to its integer format.
            result = UnitFormatter.formatHeartRate(getValue().intValue());
        }
        else
        {
            result = super.getFormattedValue();
        }
        return result;
    }

    @Override
    public void setUseMinValue(boolean useMinValue)
    {
        this.useMinValue = useMinValue;
    }
}
