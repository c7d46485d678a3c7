/*
 * One master data record made of name-value parameters, with constants naming the consent-level
 * parameters that callers look up.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 
 * The Master Record Response
 */

@SuppressWarnings( "javadoc" )
public class MasterDataRecord
{
    @SerializedName( "parameter" )
    private List<Parameter> mParameters;

    public static final String PARAM_CONSENT_LEVEL_1 = "ConsentLevel1";
    public static final String PARAM_CONSENT_LEVEL_2 = "ConsentLevel2";
    public static final String PARAM_CONSENT_LEVEL_3 = "ConsentLevel3";

    public List<Parameter> getParameters()
    {
        return mParameters;
    }

    /**
     * Returns the value of the first parameter whose name equals aKey; for example,
     * getParameterValue(PARAM_CONSENT_LEVEL_1) finds the entry named ConsentLevel1. Returns null
     * if the list is missing or no name matches.
     */
    public String getParameterValue(String aKey)
    {
        String aValue = null;
        if( mParameters != null )
        {
            for( Parameter aParameter : mParameters )
            {
                if( aParameter.getName( ).equals( aKey ) )
                {
                    aValue = aParameter.getValue( );
                    break;
                }
            }
        }
        return aValue;
    }

}
