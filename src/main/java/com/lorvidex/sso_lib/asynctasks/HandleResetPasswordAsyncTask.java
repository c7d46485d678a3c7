/*
 * Submits a password reset request through UserAuthenticationClient in the background and reports
 * the outcome to a listener. The request model, client id and language come from the constructor
 * and go straight to doHandleResetPassword. Any exception is returned rather than thrown, and
 * onPostExecute on the main thread maps a null result to success and anything else to an error
 * callback.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.HandleResetPasswordListener;
import com.lorvidex.sso_lib.models.requests.HandleResetPasswordRequestModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

public class HandleResetPasswordAsyncTask extends AsyncTask<Void, Void, Exception> {

    /**
     * Weak so the task does not hold the listener; a collected listener means no callback at all.
     */
    private WeakReference<HandleResetPasswordListener> mListenerRef;
    private UserAuthenticationClient mUserAuthClient;

    private HandleResetPasswordRequestModel mRequestModel;
    private String mClientId;
    private String mLanguage;


    public HandleResetPasswordAsyncTask(UserAuthenticationClient userAuthClient, HandleResetPasswordRequestModel requestModel, HandleResetPasswordListener listener, String clientId, String language) {
        mRequestModel = requestModel;
        mClientId = clientId;
        mLanguage = language;
        mUserAuthClient = userAuthClient;
        mListenerRef = new WeakReference<>(listener);
    }


    @Override
    protected Exception doInBackground(Void... params) {
        try {
            mUserAuthClient.doHandleResetPassword(mRequestModel, mClientId, mLanguage);
        } catch(Exception e) {
            return e;
        }

        return null;
    }


    @Override
    protected void onPostExecute(Exception error) {
        HandleResetPasswordListener listener = mListenerRef.get();

        if (listener != null) {
            if (error != null) {
                if (error.getClass() == SupernovaException.class) {
                    listener.onHandleResetPasswordError((SupernovaException) error);
                } else {
                    SupernovaException exception = new SupernovaException(error);
                    listener.onHandleResetPasswordError(exception);
                }
            } else {
                // The success callback carries the email read back from the same request model
                // that was sent, not from a server response.
                listener.onHandleResetPasswordSuccess(mRequestModel.getEmail());
            }
        }
    }

}
