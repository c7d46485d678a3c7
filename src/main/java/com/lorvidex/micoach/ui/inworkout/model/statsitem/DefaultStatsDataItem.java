/*
 * Basic stats item that holds a type, a boxed value, string and drawable resource ids and a
 * validity flag. It formats the value purely by type through StatsDataItemValueHelper.formatValue.
 * Its setters return this, so calls can be chained, and ChartsDefaultStatsDataItem builds on it.
 */
package com.lorvidex.micoach.ui.inworkout.model.statsitem;

import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;

public class DefaultStatsDataItem implements StatsDataItem
{
    private StatsDataType type;

    private Float value;

    private int unitResId;

    private int iconResId;

    private boolean validData;

    private int valueDescription;

    /**
     * Leaves type, value and valueDescription at null, null and 0. getFormattedValue then returns
     * null, because the helper returns null for a null value before it looks at the type.
     */
    public DefaultStatsDataItem(int unitResId, int iconResId)
    {
        this.unitResId = unitResId;
        this.iconResId = iconResId;
        this.validData = true;
    }

    /**
     * The first argument is stored as the unit resource id and is read back by getUnitDescription.
     */
    public DefaultStatsDataItem(int resNameId, int resIconId, int valueDescription, StatsDataType type, float value)
    {
        this.unitResId = resNameId;
        this.iconResId = resIconId;
        this.valueDescription = valueDescription;
        this.type = type;
        this.value = value;
        this.validData = true;
    }

    public DefaultStatsDataItem(int resNameId, int valueDescription, StatsDataType type)
    {
        // Uses NON_VALID_RES_ID as the icon, so items built this way report -1 from getIconResId.
        this(resNameId, NON_VALID_RES_ID);
        this.valueDescription = valueDescription;
        this.type = type;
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

    /**
     * Left empty because this item has no minimum check, so the call changes nothing.
     */
    @Override
    public void setUseMinValue(boolean useMinValue)
    {

    }

    @Override
    public String getFormattedValue()
    {
        return StatsDataItemValueHelper.formatValue(type, value);
    }

    @Override
    public StatsDataType getType()
    {
        return type;
    }

    @Override
    public StatsDataItem setType(StatsDataType type)
    {
        this.type = type;
        return this;
    }

    @Override
    public int getValueDescription()
    {
        return this.valueDescription;
    }

    @Override
    public int getUnitDescription()
    {
        return this.unitResId;
    }

    @Override
    public int getIconResId()
    {
        return this.iconResId;
    }

    @Override
    public boolean isValidData()
    {
        return this.validData;
    }

    @Override
    public StatsDataItem setValidData(boolean validData)
    {
        this.validData = validData;
        return this;
    }
}
