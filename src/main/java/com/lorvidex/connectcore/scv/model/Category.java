/*
 * Gson fills the fields from JSON keys of the same name; a missing key leaves null.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

/**
 * A newsletter category
 */
public class Category
{
    @SerializedName( "categoryId" )
    public String categoryId;

    @SerializedName( "categoryName" )
    public String categoryName;
}
