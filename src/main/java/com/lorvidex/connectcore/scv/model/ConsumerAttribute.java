/*
 * Name and value pair serialised as attributeName and attributeValue; the constructor sets both
 * together.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * The custom Assets attributes
 */

public class ConsumerAttribute
{
    @SerializedName( "attributeName" )
    public String name;

    @SerializedName( "attributeValue" )
    public String value;

    public ConsumerAttribute(String aName, String aValue)
    {
        name = aName;
        value = aValue;
    }
}
