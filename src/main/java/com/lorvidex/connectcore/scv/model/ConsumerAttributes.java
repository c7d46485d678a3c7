package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * List of {@link ConsumerAttribute}
 */

public class ConsumerAttributes
{
    /**
     * Stays null until the first add(), so an instance with no attributes is written without the
     * consumerAttribute key.
     */
    @SerializedName( "consumerAttribute" )
    public List<ConsumerAttribute> attributes;

    /**
     * 
     * Adds consumer attribute to the list
     * 
     * @param aName
     *        the attribute name
     * @param aValue
     *        the attribute value
     */
    public void add(String aName, String aValue)
    {
        // The list is created on first use.
        if( attributes == null )
            attributes = new ArrayList<ConsumerAttribute>( );

        attributes.add( new ConsumerAttribute( aName, aValue ) );
    }
}
