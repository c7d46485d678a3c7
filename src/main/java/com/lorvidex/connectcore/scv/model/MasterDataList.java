/*
 * Gson model for the records found under masterDataRecord.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 
 * A list of {@link MasterDataRecord}
 */

public class MasterDataList
{
    @SerializedName( "masterDataRecord" )
    List<MasterDataRecord> mMasterDataRecords;

    public List<MasterDataRecord> getMasterDataRecords()
    {
        return mMasterDataRecords;
    }

    /**
     * Returns null both when the list was absent from the JSON and when it is empty, so callers
     * need only one null check.
     */
    public MasterDataRecord getFirstRecord(){
        return mMasterDataRecords != null && !mMasterDataRecords.isEmpty() ? mMasterDataRecords.get( 0 ) : null;
    }
}
