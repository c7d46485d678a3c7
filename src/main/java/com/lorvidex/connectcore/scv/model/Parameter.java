package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

/**
 * A name/value pair, as sent in search criteria and returned in master data records.
 */
public class Parameter
{
    @SerializedName( "name" )
    private String mName;

    @SerializedName( "value" )
    private String mValue;

    public Parameter(String aName, String aValue)
    {
        mName = aName;
        mValue = aValue;
    }

    public String getName()
    {
        return mName;
    }

    public String getValue()
    {
        return mValue;
    }
}
