package com.lorvidex.connectcore.scv.response;

import com.lorvidex.connectcore.scv.model.ListOfApplications;
import com.lorvidex.connectcore.scv.model.MasterDataList;
import com.lorvidex.connectcore.scv.model.MasterDataRecord;
import com.google.gson.annotations.SerializedName;

public class LookUpMasterDataResponse extends BaseResponse {

  @SerializedName( "listOfApplications" )
  private ListOfApplications mListOfApplications;

  @SerializedName( "masterDataType" )
  private String mMasterDataType;

  @SerializedName( "masterDataList" )
  private MasterDataList mMasterDataList;

  /**
   * Get the List of Applications for the response
   * @return List of Applications
   */
  public ListOfApplications getListOfApplications() {
    return mListOfApplications;
  }

  /**
   * Get the master Data type for the response
   * @return Master Data Type
   */
  public String getMasterDataType() {
    return mMasterDataType;
  }

  /**
   * Get Master Data list
   * @return Master Data list
   */
  public MasterDataList getMasterDataList() {
    return mMasterDataList;
  }

  /**
   * Get First Master Data record
   * @return the first master data record
   */
  public MasterDataRecord getFirstMasterDataRecord() {
    // Null when masterDataList was absent from the response.
    return mMasterDataList != null ? mMasterDataList.getFirstRecord() : null;
  }

  /**
   * Look Up SCV is successful when response code is the one related to SUCCESS
   * @return true if successfully found
   */
  public boolean isSuccessfullyFound() {
    // Success means exactly this lookup code, and a null condition code returns false. The getters
    // do not check it, so records can be read even when this is false.
    return "iCCD_LKUP_MD_0001".equals( getConditionCode() );
  }

}
