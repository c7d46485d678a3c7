/*
 * Search criteria as an ordered list of key-value parameters, serialised under the JSON key
 * parameter.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Search criteria
 */
public class Criteria {
    @SerializedName("parameter")
    private List<Parameter> mParameters;

    public Criteria()
    {
        mParameters = new ArrayList<>( );
    }

    /**
     * Appends without checking for an existing key, so a repeated key produces a separate entry;
     * returns this for chaining.
     */
    public Criteria addParameter(String aKey, String aValue){
        mParameters.add( new Parameter( aKey, aValue ) );
        return this;
    }
}
