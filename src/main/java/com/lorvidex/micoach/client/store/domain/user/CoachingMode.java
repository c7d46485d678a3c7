/*
 * Maps coaching modes to integer codes that are not in declaration order: INSTRUCTIONAL is 3 and
 * OFF is 2.
 */
package com.lorvidex.micoach.client.store.domain.user;

public enum CoachingMode
{
    FULL(1), 
    INSTRUCTIONAL(3), 
    OFF(2);
    
    private int value;

    private CoachingMode(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
    
    
    public static CoachingMode fromValue(int value)
    {
        // Unmatched codes, such as 0 or 4, resolve to OFF.
        CoachingMode retval = CoachingMode.OFF;
        
        for (CoachingMode m : CoachingMode.values())
        {
            if (value == m.getValue())
            {
                retval = m;
                break;
            }
        }
        return retval;
    }
}
