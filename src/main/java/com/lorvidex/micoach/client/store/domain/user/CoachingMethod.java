/*
 * Pairs each coaching method with an integer code and a text value, and converts either form back
 * into a constant.
 */
package com.lorvidex.micoach.client.store.domain.user;

public enum CoachingMethod
{
    HR(1, "heartRate"), 
    PACE(2, "pace");
    
    private int value;
    private String textValue;

    private CoachingMethod(int value, String textValue)
    {
        this.value = value;
        this.textValue = textValue;
    }

    public int getValue()
    {
        return this.value;
    }
    
    public String getTextValue()
    {
        return this.textValue;
    }
        
    public static CoachingMethod fromValue(int value)
    {
        // Only 1 gives HR; every other integer, such as 0 or 5, falls back to PACE.
        return value == CoachingMethod.HR.getValue() ? CoachingMethod.HR : CoachingMethod.PACE;
    }
    
    public static CoachingMethod fromValue(String value)
    {
        // PACE is the default when no text value matches, null included, because equals on a
        // constant's text returns false for null.
        CoachingMethod retval = PACE;
        for (CoachingMethod pref : CoachingMethod.values())
        {
            if (pref.getTextValue().equals(value))
            {
                retval = pref;
                break;
            }
        }
        return retval;
    }
}
