/*
 * Converts genders to and from an integer code and a text value.
 */
package com.lorvidex.micoach.client.store.domain.user;

public enum Gender
{
    MALE(1, "male"), 
    FEMALE(2, "female");
    
    private int intValue;
    private String textValue;

    private Gender(int intValue, String textValue)
    {
        this.intValue = intValue;
        this.textValue = textValue;
    }
    
    public int getIntValue()
    {
        return this.intValue;
    }
    
    public String getTextValue()
    {
        return this.textValue;
    }
    
    public static Gender fromValue(int value)
    {
        // Only 1 maps to MALE; any other integer, such as 0, maps to FEMALE.
        return Gender.MALE.getIntValue() == value ? Gender.MALE : Gender.FEMALE;
    }
    
    public static Gender fromValue(String value)
    {
        // Calling equals on the constant's text means a null argument yields FEMALE instead of
        // throwing.
        return Gender.MALE.getTextValue().equals(value) ? Gender.MALE : Gender.FEMALE;
    }
}
