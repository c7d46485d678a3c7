package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.scv.model.ListOfApplications;
import com.lorvidex.connectcore.scv.model.MasterDataList;
import com.lorvidex.connectcore.scv.model.MasterDataRecord;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the master data call. Gson maps the fields through their serialized names, so
 * renaming a field does not change the JSON mapping.
 */
public class GetMasterDataResponse extends ConnectResponse {
    /**
     * {@link ListOfApplications} applications list, part of the response.
     */
    @SerializedName(value = "listOfApplications")
    private ListOfApplications mListOfApplications;

    /**
     * {@link MasterDataList} fetched records .
     */
    @SerializedName(value = "masterDataList")
    private MasterDataList mMasterDataList;

    @SerializedName(value = "masterDataType")
    private String mMasterDataType;

    /**
     * @return {@link ListOfApplications} applications list, part of the response.
     */
    public ListOfApplications getListOfApplications() {
        return mListOfApplications;
    }

    /**
     * @return the type of the masterDataList.
     */
    public String getMasterDataType() {
        return mMasterDataType;
    }

    /**
     * @return {@link MasterDataList} fetched records.
     */
    public MasterDataList getMasterDataList() {
        return mMasterDataList;
    }

    /**
     * @return the first masterDataRecord
     */
    public MasterDataRecord getFirstMasterDataRecord(){
        // Returns null when no list came back instead of throwing.
        return mMasterDataList != null ? mMasterDataList.getFirstRecord() : null;
    }
}
