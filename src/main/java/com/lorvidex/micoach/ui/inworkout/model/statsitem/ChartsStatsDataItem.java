/*
 * Stand-alone chart stats item that also carries a checkbox callback, its id and its checked state
 * for the row that displays it. Formatting follows the same rule as ChartsDefaultStatsDataItem.
 * The -100 sentinel gives that class's placeholder, and so does any value that fails
 * StatsDataItemValueHelper.isValueValid while the minimum check is on. Any other value goes
 * through StatsDataItemValueHelper.formatValue by type. The checkbox fields are only exposed
 * through getters; nothing in this class invokes the callback.
 */
package com.lorvidex.micoach.ui.inworkout.model.statsitem;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.ui.inworkout.cardio.InWorkoutValueViewCallback;
import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;

public class ChartsStatsDataItem implements StatsDataItem
{


    @StringRes
    private int valueDescription;

    @DrawableRes
    private int iconResId;

    @StringRes
    private int unitResId;

    private StatsDataType statsDataType;

    private Float value;

    private boolean validData;

    /**
     * Not called here; getCheckBoxCallBack and getCallBackId hand the callback and its id to
     * whoever builds the row.
     */
    private InWorkoutValueViewCallback checkBoxCallBack;

    private int callBackId;

    private boolean isCheckedCheckBox;

    private float minValue;

    private boolean useMinValue;

    public ChartsStatsDataItem(@StringRes int valueDescription, @DrawableRes int iconResId, @StringRes int unitResId,
            StatsDataType statsDataType, Float value, InWorkoutValueViewCallback checkBoxCallBack, int callBackId,
            boolean isCheckedCheckBox)
    {
        // Turns the minimum check on with the type's default bound: positive infinity for pace
        // types, negative infinity otherwise. Every finite value other than the -100 sentinel
        // therefore formats normally.
        this(valueDescription,iconResId,unitResId,statsDataType,value,checkBoxCallBack,callBackId,isCheckedCheckBox,StatsDataItemValueHelper.getDefaultMinValue(statsDataType),true);

    }




    public ChartsStatsDataItem(@StringRes int valueDescription, @DrawableRes int iconResId, @StringRes int unitResId,
                               StatsDataType statsDataType, Float value, InWorkoutValueViewCallback checkBoxCallBack, int callBackId,
                               boolean isCheckedCheckBox,float minValue , boolean useMinValue)
    {
        this.valueDescription = valueDescription;
        this.iconResId = iconResId;
        this.unitResId = unitResId;
        this.statsDataType = statsDataType;
        this.value = value;
        // Items start out valid; only setValidData changes this, and getFormattedValue never reads
        // it.
        this.validData = true;
        this.checkBoxCallBack = checkBoxCallBack;
        this.callBackId = callBackId;
        this.isCheckedCheckBox = isCheckedCheckBox;
        this.minValue = minValue;
        this.useMinValue = useMinValue;
    }

    public boolean isCheckedCheckBox()
    {
        return isCheckedCheckBox;
    }

    public int getCallBackId()
    {
        return callBackId;
    }

    public InWorkoutValueViewCallback getCheckBoxCallBack()
    {
        return checkBoxCallBack;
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
     * Unlike ChartsDefaultStatsDataItem, average heart rate has no special case here and falls to
     * the helper's integer format. The value is unboxed, so it must be set before formatting.
     * Example: a pace type with minValue 600 and value 650 fails value < minValue and yields
     * "-:--".
     */
    @Override
    public String getFormattedValue()
    {
        // -100 marks a missing value
        return (value.floatValue() == -100.0F || (useMinValue && !StatsDataItemValueHelper.isValueValid(getType(), getValue().floatValue(), minValue))) ? ChartsDefaultStatsDataItem
                .formatInvalidValue(statsDataType) : StatsDataItemValueHelper.formatValue(statsDataType, value);
    }

    /**
     * Lets a caller switch the check off so values at or beyond the stored minimum are shown. It
     * can also switch the check on after a constructor that passed false.
     */
    @Override
    public void setUseMinValue(boolean useMinValue)
    {
        this.useMinValue = useMinValue;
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
        return valueDescription;
    }

    @Override
    public int getUnitDescription()
    {
        return unitResId;
    }

    @Override
    public int getIconResId()
    {
        return iconResId;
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
