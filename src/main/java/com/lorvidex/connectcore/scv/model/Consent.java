/*
 * One consent entry pairing a type code with a Boolean value; the value goes through
 * BooleanAdapter when Gson reads or writes it.
 */
package com.lorvidex.connectcore.scv.model;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A user consent
 */

@SuppressWarnings( "javadoc" )
public class Consent
{

    public static final String ABF  = "ABF";
    public static final String AMF  = "AMF";
    public static final String ASF  = "ASF";
    public static final String ECF  = "ECF";
    public static final String SCF  = "SCF";
    public static final String BCF  = "BCF";
    public static final String ADF  = "ADF";
    public static final String NONE = "";

    /**
     * Source-retained marker with no elements: it documents which constants belong in type, but
     * the compiler does not check the value and nothing is kept at run time.
     */
    @Retention( RetentionPolicy.SOURCE )
    public @interface Type
    {
    }

    @SerializedName( "consentType" )
    public String  type;

    @SerializedName( "consentValue" )
    @JsonAdapter( BooleanAdapter.class )
    public Boolean value;

    public Consent(@Type String aType, Boolean aValue)
    {
        type = aType;
        value = aValue;
    }

}
