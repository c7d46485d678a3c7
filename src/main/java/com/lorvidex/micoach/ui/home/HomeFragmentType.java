package com.lorvidex.micoach.ui.home;

/**
 * fragments types enum.
 */
public enum HomeFragmentType
{
    /**
     * activity tracker fragment
     */
    ACTIVITY_TRACKER(0),

    /**
     * training plan fragment
     */
    PLAN(1),

    /**
     * active goal fragment
     */
    ACTIVE_GOAL(2),

    /**
     * statistics fragment
     */
    STATISTICS(3),;

    /**
     * enum value
     */
    private int value;

    /**
     * value getter
     * 
     * @return value
     */
    public int getValue()
    {
        return this.value;
    }

    /**
     * constructor
     * 
     * @param value
     *            enum value
     */
    private HomeFragmentType(int value)
    {
        this.value = value;
    }

    /**
     * returns enum instance from value
     * 
     * @param value
     *            enum value.
     * 
     * @return enum instance for value
     */
    public static HomeFragmentType fromValue(int value)
    {
        // This is a linear scan over the declared constants, comparing the numeric value, not the
        // ordinal.
        for (HomeFragmentType k : values())
        {
            if (k.value == value)
            {
                return k;
            }
        }
        // An unknown value falls back to ACTIVITY_TRACKER instead of null or an exception.
        return ACTIVITY_TRACKER;

    }
}
