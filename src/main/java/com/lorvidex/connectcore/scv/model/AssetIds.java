/*
 * Gson model for a list of AssetId objects; the array sits under the key assetId, and each element
 * also carries its own assetId key.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of {@link AssetId}
 */

public class AssetIds
{
    @SerializedName( "assetId" )
    private List<AssetId> mAssetIds;

    public List<AssetId> getAssetIds()
    {
        return mAssetIds;
    }

    public void setAssetIds(List<AssetId> aAssetIds)
    {
        mAssetIds = aAssetIds;
    }
}
