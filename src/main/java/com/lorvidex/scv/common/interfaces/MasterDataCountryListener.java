/*
 * Callback pair for a country master-data lookup: one receives the parsed response, the other the
 * failure.
 */
package com.lorvidex.scv.common.interfaces;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.scv.common.model.response.MasterDataCountryResponseModel;

public interface MasterDataCountryListener {
    public void onGetMasterDataCountrySuccess(MasterDataCountryResponseModel response);

    public void onGetMasterDataError(SupernovaException e);
}
