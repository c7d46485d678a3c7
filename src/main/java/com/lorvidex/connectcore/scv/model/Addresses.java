/*
 * Gson maps the JSON array "address" to addresses; the list starts empty, and add() returns this
 * so calls chain.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * List of {@link Address}
 */
public class Addresses
{
    @SerializedName( "address" )
    public List<Address> addresses = new ArrayList<>( );

    public Addresses add(Address aAddress)
    {
        addresses.add( aAddress );
        return this;
    }
}
