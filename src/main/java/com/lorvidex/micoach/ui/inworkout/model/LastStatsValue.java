/*
 * Keeps the last positive, finite value per statistics type; zero, negative, infinite or NaN
 * readings are ignored so the previous value stays, and types never set read as 0.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import java.util.HashMap;
import java.util.Map;

public class LastStatsValue
{
    private Map<StatsDataType, Float> lastValuesMap;
    
    public LastStatsValue()
    {
        lastValuesMap = new HashMap<StatsDataType, Float>();
    }
    
    public void addLastValue(StatsDataType statsDataType, float value)
    {
        if (value > 0 && value != Float.POSITIVE_INFINITY)
        {
            lastValuesMap.put(statsDataType, value);
        }
    }
    
    public float getLastValue(StatsDataType statsDataType)
    {
        Float value = lastValuesMap.get(statsDataType);
        return value != null ? value.floatValue() : 0;
    }
}
