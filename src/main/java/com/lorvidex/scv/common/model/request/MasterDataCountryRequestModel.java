package com.lorvidex.scv.common.model.request;

/**
 * Model class that represents the request sent to retrieve {@code MasterDataCountryModel}.
 */
public class MasterDataCountryRequestModel extends MasterDataRequestModel {

    /**
     * Public constructor.
     *
     * It initializes params required for specializing this {@code MasterDataRequestModel} implementation.
     */
    public MasterDataCountryRequestModel() {
        super();

        // The enum name is lower-cased, so the request carries "country" as masterDataType.
        mAttributes.put(MASTER_TYPE_DATA, DataType.COUNTRY.toString().toLowerCase());
    }

}
