/*
 * Gson container of Consent entries under the key consent; add appends and returns this, so calls
 * can be chained.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Container of User Consents
 */

public class Consents
{
    @SerializedName( "consent" )
    public List<Consent> consents = new ArrayList<>( );

    public Consents add(Consent aConsent)
    {
        consents.add( aConsent );
        return this;
    }
}
