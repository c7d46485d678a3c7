package com.lorvidex.micoach.client.store.domain.user;

public enum AccountStatus
{
    /**
     * The integer codes are not contiguous: 5 and 7 are absent, and a lookup of either falls back
     * to Unknown.
     */
    Unknown(0, ""), 
    UnconfirmedNew(1, "unconfirmedNewAccount"), 
    UnconfirmedEmail(2, "unconfirmedEmailUpdate"), 
    Active(3, "confirmedAccount"), 
    Ghost(4, "mobileGhostAccount"),
    NonMicoachGlobalUser(6, "nonMicoachGlobalUser"), 
    UnconfirmedNonMicoachGlobalUser(8, "unconfirmedNonMicoachGlobalUser"), 
    Inactive(9, "inactive"), 
    UnconfirmedMobileUser(10, "unconfirmedMobileUser"), 
    MobileUser(11, "confirmedMobileUser");
    
    private int intValue;
    private String textValue;

    private AccountStatus(int intValue, String textValue)
    {
        this.intValue = intValue;
        this.textValue = textValue;
    }
    
    /**
     * @deprecated use {@link AccountStatus#getTextValue()} instead
     * @return The integer representation of this enumeration.
     */
    @Deprecated
    public int getIntValue()
    {
        return this.intValue;
    }
    
    public String getTextValue()
    {
        return this.textValue;
    }
    
    /**
     * @deprecated use {@link AccountStatus#fromValue(String)} instead
     * @param value The integer representation of this enumeration.
     * @return An instance of <tt>AccountStatus</tt> enumeration with given integer value.
     */
    @Deprecated
    public static AccountStatus fromValue(int value)
    {
        // Unknown is returned for any code that is not listed.
        AccountStatus retval = Unknown;
        for (AccountStatus status : AccountStatus.values())
        {
            if (status.getIntValue() == value)
            {
                retval = status;
                break;
            }
        }
        return retval;
    }
    
    /**
     * 
     * @param value The text representation of this enumeration.
     * @return An instance of <tt>AccountStatus</tt> enumeration with given text value
     */
    public static AccountStatus fromValue(String value)
    {
        // Null or unmatched text gives Unknown, because equals on a constant's text never matches
        // null.
        AccountStatus retval = Unknown;
        for (AccountStatus status : AccountStatus.values())
        {
            if (status.getTextValue().equals(value))
            {
                retval = status;
                break;
            }
        }
        return retval;
    }
}
