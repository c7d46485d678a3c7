/*
 * Gson model holding one asset identifier, read and written under the JSON key assetId.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

/**
 * The Asset id
 */

public class AssetId
{
    @SerializedName( "assetId" )
    private String mAssetId;

    public String getAssetId()
    {
        return mAssetId;
    }

    public void setAssetId(String aAssetId)
    {
        mAssetId = aAssetId;
    }
}
