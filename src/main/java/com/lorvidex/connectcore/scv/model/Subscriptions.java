/*
 * Gson reads the JSON array "subscription" into the list; an absent key leaves it empty.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * List of {@link Subscription}
 */
public class Subscriptions
{
    @SerializedName( "subscription" )
    public List<Subscription> subscriptions = new ArrayList<>( );
}
