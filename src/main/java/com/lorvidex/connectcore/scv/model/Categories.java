/*
 * Gson wrapper that serialises a list of Category objects under the key Category; the list starts
 * empty and add appends in call order.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * List of {@link Category}
 */

@SuppressWarnings( "javadoc" )
public class Categories
{
    @SerializedName( "Category" )
    public List<Category> consents = new ArrayList<Category>( );

    public void add(Category aConsent)
    {
        consents.add( aConsent );
    }
}
