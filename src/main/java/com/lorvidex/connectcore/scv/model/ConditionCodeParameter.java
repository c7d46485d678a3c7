/*
 * Plain name and value pair, mapped by Gson from the keys name and value.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * ConditionCodeParameter
 */

public class ConditionCodeParameter
{
    @SerializedName( "name" )
    public String name;
    @SerializedName( "value" )
    public String value;
}
