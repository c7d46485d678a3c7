/*
 * Fetches country master data over the network on a background thread and reports the result to a
 * listener on the main thread. doInBackground calls the client, parses the response string into a
 * MasterDataCountryResponseModel kept in a field, and returns any exception instead of throwing
 * it. onPostExecute then chooses the error or success callback depending on whether that returned
 * exception is null.
 */
package com.lorvidex.scv.common.asyntask;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.scv.common.http.SupernovaClient;
import com.lorvidex.scv.common.interfaces.MasterDataCountryListener;
import com.lorvidex.scv.common.model.request.MasterDataCountryRequestModel;
import com.lorvidex.scv.common.model.response.MasterDataCountryResponseModel;

public class GetCountryMasterDataAsyncTask extends AsyncTask<Void, Void, Exception> {
    private MasterDataCountryListener mMasterDataCountryListenerRef;
    private SupernovaClient mSupernovaClient;
    private String mClientId;
    private MasterDataCountryRequestModel mMasterDataCountryRequestModel;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the second only after
     * the first has finished.
     */
    private MasterDataCountryResponseModel mMasterDataCountry;

    public GetCountryMasterDataAsyncTask(SupernovaClient theClient,
                                         MasterDataCountryRequestModel theMasterDataCountryRequestModel,
                                         MasterDataCountryListener theListener,
                                         String theClientId) {
        mMasterDataCountryRequestModel = theMasterDataCountryRequestModel;
        mSupernovaClient = theClient;
        mClientId = theClientId;
        mMasterDataCountryListenerRef = theListener;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            String strResponse;
            strResponse = mSupernovaClient.doGetMasterDataCountry(mMasterDataCountryRequestModel, mClientId);
            mMasterDataCountry = new MasterDataCountryResponseModel();
            mMasterDataCountry.fromJson(strResponse);
            return null;
        } catch (Exception exception) {
            return exception;
        }
    }

    @Override
    protected void onPostExecute(Exception result) {
        MasterDataCountryListener listener = mMasterDataCountryListenerRef;
        // The reference is cleared before the callback, so the finished task no longer holds the
        // listener.
        mMasterDataCountryListenerRef = null;

        if (listener != null) {
            if (result != null) {
                // This is an exact class comparison, so a subclass of SupernovaException is
                // wrapped in a new SupernovaException instead of being passed through as it is.
                if (result.getClass() == SupernovaException.class) {
                    listener.onGetMasterDataError((SupernovaException) result);
                } else {
                    listener.onGetMasterDataError(new SupernovaException(result));
                }
            } else {
                listener.onGetMasterDataCountrySuccess(mMasterDataCountry);
            }
        }
        super.onPostExecute(result);
    }

}
