/*
 * Static helpers that decide, per StatsDataType, how a value is formatted and whether it passes a
 * minimum check. Pace types are treated as lower-is-better: they compare with value < bound and
 * default the bound to positive infinity. Every other type compares with value > bound and
 * defaults to negative infinity. The stats item classes call getDefaultMinValue when they are
 * constructed and isValueValid when they format.
 */
package com.lorvidex.micoach.ui.inworkout.model.statsitem;

import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;
import com.lorvidex.micoach.utils.UnitFormatter;

public class StatsDataItemValueHelper
{
    private StatsDataItemValueHelper()
    {
        // Utility class constructor
    }

    public static String formatValue(StatsDataType type, Float value)
    {
        // Stays null for a null value, so callers get null text rather than a placeholder.
        String text = null;
        if (value != null)
        {
            switch (type)
            {
                case Duration:
                case GoalTime:
                {
                    text = UnitFormatter.formatDuration(value.longValue());
                    break;
                }
                case Distance:
                {
                    text = UnitFormatter.formatDistance(value, true);
                    break;
                }
                case CurrentPace:
                case AvgPace:
                case BestPace:
                {
                    text = UnitFormatter.formatPace(value);
                    break;
                }
                case CurrentSpeed:
                case AvgSpeed:
                case MaxSpeed:
                {
                    text = UnitFormatter.formatSpeed(value, true);
                    break;
                }
                case CurrentHeartRate:
                {
                    text = UnitFormatter.formatHeartRate(value.intValue());
                    break;
                }
                case Weight:
                {
                    text = UnitFormatter.formatWeight(value.floatValue());
                    break;
                }
                // Any type not listed, such as AvgHeartRate or calories, is truncated by intValue
                // before formatting; for example, 152.8 is passed as 152.
                default:
                {
                    text = UnitFormatter.formatInteger(value.intValue());
                    break;
                }
            }
        }
        return text;
    }

    /**
     * The comparison is strict in both directions. With a non-pace bound of 0, a value of 0 fails;
     * with a pace bound of 600, 599.9 passes and 600 fails. NaN fails either test.
     */
    public static boolean isValueValid(StatsDataType statsDataType, float value, float minValue)
    {
        final boolean isValueValid;
        if (isTypePaceBased(statsDataType))
        {
            isValueValid = value < minValue;
        }
        else
        {
            isValueValid = value > minValue;
        }
        return isValueValid;
    }

    public static boolean isTypePaceBased(StatsDataType statsDataType)
    {
        return statsDataType == StatsDataType.AvgPace
                || statsDataType == StatsDataType.BestPace
                || statsDataType == StatsDataType.CurrentPace;
    }

    /**
     * Infinite bounds make the default check pass any finite value. Enabling it with the default
     * only rules out NaN and an infinite value equal to the bound.
     */
    public static float getDefaultMinValue(StatsDataType statsDataType)
    {
        final float defaultMinValue;
        if (isTypePaceBased(statsDataType))
        {
            defaultMinValue = Float.POSITIVE_INFINITY;
        }
        else
        {
            defaultMinValue = Float.NEGATIVE_INFINITY;
        }
        return defaultMinValue;
    }
}
