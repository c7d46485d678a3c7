/*
 * Gson model of condition code parameters, with a lookup of a value by parameter name.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 
 * ConditionCodeParameters
 */

public class ConditionCodeParameters
{
    @SerializedName( "parameter" )
    List<ConditionCodeParameter> parameters;

    /**
     * Scans in order and returns the value of the first parameter whose name equals aName exactly,
     * case-sensitively; returns null when the list is absent or nothing matches.
     */
    public String getParameterValue(String aName)
    {
        if( parameters != null )
        {
            for( ConditionCodeParameter aParameter : parameters )
            {
                if( aParameter.name.equals( aName ) )
                {
                    return aParameter.value;
                }
            }
        }
        return null;
    }
}
