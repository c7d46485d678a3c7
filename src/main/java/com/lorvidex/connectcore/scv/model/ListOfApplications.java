package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of the applications the user is registered in
 */
public class ListOfApplications
{
    @SerializedName( "application" )
    public List<String> applications = new ArrayList<>( );
}
