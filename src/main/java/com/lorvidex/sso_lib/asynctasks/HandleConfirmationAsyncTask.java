/*
 * Sends a confirmation request through UserAuthenticationClient on a background thread and tells a
 * listener whether it succeeded. The request model, client id and language are fixed at
 * construction and passed unchanged to doHandleConfirmation. The background step returns the
 * caught exception, or null on success, and onPostExecute turns that into one callback on the main
 * thread.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.HandleConfirmationListener;
import com.lorvidex.sso_lib.models.requests.HandleConfirmationRequestModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

public class HandleConfirmationAsyncTask extends AsyncTask<Void, Void, Exception> {

    private WeakReference<HandleConfirmationListener> mListenerRef;
    private UserAuthenticationClient mUserAuthClient;

    private HandleConfirmationRequestModel mRequestModel;
    private String mClientId;
    private String mLanguage;


    public HandleConfirmationAsyncTask(UserAuthenticationClient userAuthClient, HandleConfirmationRequestModel requestModel, HandleConfirmationListener listener, String clientId, String language) {
        mRequestModel = requestModel;
        mClientId = clientId;
        mLanguage = language;
        mUserAuthClient = userAuthClient;
        mListenerRef = new WeakReference<>(listener);
    }


    @Override
    protected Exception doInBackground(Void... params) {
        try {
            // No response body is kept; success means only that this call returned without
            // throwing.
            mUserAuthClient.doHandleConfirmation(mRequestModel, mClientId, mLanguage);
        } catch(Exception e) {
            return e;
        }

        return null;
    }


    @Override
    protected void onPostExecute(Exception error) {
        HandleConfirmationListener listener = mListenerRef.get();

        if (listener != null) {
            if (error != null) {
                // Only an exception whose class is exactly SupernovaException is passed on as is;
                // everything else, including its subclasses, is wrapped.
                if (error.getClass() == SupernovaException.class) {
                    listener.onHandleConfirmationError((SupernovaException) error);
                } else {
                    SupernovaException exception = new SupernovaException(error);
                    listener.onHandleConfirmationError(exception);
                }
            } else {
                listener.onHandleConfirmationSuccess();
            }
        }
    }

}
