/*
 * Enumerates the kinds of entry dialog, each with a numeric code from 1 to 6, input type flags,
 * and an allowed minimum and maximum; valueOf(int) maps a stored code back to a constant.
 */
package com.lorvidex.micoach.client.ui.go;

import android.text.InputType;

/**
 * This enumeration represents types of dialog for workout settings which requires to user to enter something.
 * 
 */
@Deprecated
public enum DialogEntryType
{

    DATA_TYPE_CALORIES(1, InputType.TYPE_CLASS_NUMBER, DialogEntryFactory.MIN_VALUE, DialogEntryFactory.CALORIES_MAX_VALUE),
    DATA_TYPE_DISTANCE(2, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
            DialogEntryFactory.MIN_VALUE, 999),
    DATA_TYPE_HEARTRATE(3, InputType.TYPE_CLASS_NUMBER, DialogEntryFactory.MIN_VALUE, 300),
    DATA_TYPE_STRIDE(4, InputType.TYPE_CLASS_NUMBER, DialogEntryFactory.MIN_VALUE, 999),
    DATA_TYPE_DISTANCE_WITH_CALIBRATION(5, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
            DialogEntryFactory.MIN_VALUE, 999),
    /**
     * Free text has no numeric range, so both bounds are -1.
     */
    DATA_TYPE_WORKOUT_NAME(6, InputType.TYPE_CLASS_TEXT, -1, -1);
    
    private int type;
    private int inputType;
    private final int max;
    private final int min;
    
    /**
     * Arguments come as min then max, the reverse of the field declaration order.
     */
    private DialogEntryType(int value, int inputType, int min, int max)
    {
        this.type = value;
        this.inputType = inputType;
        this.max = max;
        this.min = min;
    }
    
    public int getType()
    {
        return type;
    }
    
    public int getInputType()
    {
        return inputType;
    }
    
    /**
     * Linear search over values(); an unknown code such as 0 or 7 yields DATA_TYPE_CALORIES rather
     * than null.
     */
    public static DialogEntryType valueOf(int value)
    {
        for (DialogEntryType zoneType : values())
        {
            if (zoneType.getType() == value)
            {
                return zoneType;
            }
        }
        return DATA_TYPE_CALORIES;
    }

    public int getMax()
    {
        return max;
    }

    public int getMin()
    {
        return min;
    }
}
