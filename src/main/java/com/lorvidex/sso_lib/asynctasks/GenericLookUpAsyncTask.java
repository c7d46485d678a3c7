/*
 * Runs a lookup request with a client id on a background thread and parses the JSON reply into a
 * GenericLookUpResponseModel. The model goes to a weakly held GenericLookupListener on the main
 * thread. mResponse is written in doInBackground and read in onPostExecute, which AsyncTask runs
 * only after doInBackground returns. An error is passed through as it is when its class is exactly
 * SupernovaException and is wrapped otherwise.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.requests.GenericLookUpRequestModel;
import com.lorvidex.sso_lib.models.response.GenericLookUpResponseModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

/**
 * Async task to lookup for user.
 *
 */
public class GenericLookUpAsyncTask extends AsyncTask<Void, Void, Exception> {

    private UserAuthenticationClient mClient;
    private GenericLookUpResponseModel mResponse;
    private GenericLookUpRequestModel mRequest;
    private WeakReference<GenericLookupListener> mListener;
    private String mClientId;

    public GenericLookUpAsyncTask(UserAuthenticationClient userAuthClient, String clientId,
            GenericLookUpRequestModel requestModel,
            GenericLookupListener listener) {
        mRequest = requestModel;
        mClient = userAuthClient;
        mListener = new WeakReference<GenericLookupListener>(listener);
        mClientId = clientId;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            // Both the request model and the client id go to the client in one blocking call; any
            // exception from it or from parsing is returned as the task result.
            String dataFromServer = mClient.doGenericLookup(mRequest, mClientId);
			mResponse = new GenericLookUpResponseModel();
			mResponse.fromJson(dataFromServer);
        } catch (Exception e) {
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception error) {
        GenericLookupListener listener = mListener.get();
        if (listener != null) {
            if (error != null) {
               // Exact class check: a SupernovaException subclass is wrapped like any other
               // exception.
               if(error.getClass() == SupernovaException.class) {
            	   listener.onGenericLookupError((SupernovaException) error);
               }else {
            	   listener.onGenericLookupError(new SupernovaException(error));
               }
            } else {
                // Reached only when doInBackground returned null, which happens only after
                // mResponse has been built and parsed.
                listener.onGenericLookupSuccess(mResponse);
            }
        }
    }

    /**
     * Implemented by the caller; exactly one method runs on the main thread per finished task,
     * unless the listener has been garbage collected by then.
     */
    public interface GenericLookupListener {

        /**
         * Triggered when an error occurred during the lookup.
         *
         * @param error
         *            the exception in case of failure.
         */
        void onGenericLookupError(SupernovaException error);

        /**
         * Triggered when the lookup succeeded.
         *
         * @param responseModel
         *            Response model that contains the lookup result.
         */
        void onGenericLookupSuccess(GenericLookUpResponseModel responseModel);
    }
}
