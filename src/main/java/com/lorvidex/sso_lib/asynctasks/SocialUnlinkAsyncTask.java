/*
 * Unlinks the named social provider on a background thread and reports the result to a weakly held
 * listener. doInBackground sends the unlink request through UserAuthenticationClient and parses
 * the reply into mResponseModel, returning any exception instead of throwing it. onPostExecute
 * then runs on the main thread and passes that model or the error to the listener.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.SocialUnlinkListener;
import com.lorvidex.sso_lib.models.response.SocialUnlinkResponseModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

public class SocialUnlinkAsyncTask extends AsyncTask<Void, Void, Exception> {

    private WeakReference<SocialUnlinkListener> mListenerRef;
    private UserAuthenticationClient mUserAuthClient;
    private SocialUnlinkResponseModel mResponseModel;
    private String mSocialSourceName;

    public SocialUnlinkAsyncTask(UserAuthenticationClient userAuthClient, String nameOfProvider,
            SocialUnlinkListener listener) {
        mUserAuthClient = userAuthClient;
        mListenerRef = new WeakReference<>(listener);
        mSocialSourceName = nameOfProvider;
    }

    @Override
    protected Exception doInBackground(Void... unused) {
        try {
            final String responseData = mUserAuthClient.doSocialUnLinkRequest(mSocialSourceName);

            mResponseModel = new SocialUnlinkResponseModel();
            mResponseModel.fromJson(responseData);

            return null;
        } catch (Exception error) {
            return error;
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        SocialUnlinkListener listener = mListenerRef.get();
        // A collected listener means nobody is waiting, so the result is dropped.
        if (listener == null) {
            super.onPostExecute(error);
            return;
        }

        if (error != null) {

            // Only an exact SupernovaException is passed through; any other exception, subclasses
            // included, is wrapped in a new SupernovaException.
            if (error.getClass() == SupernovaException.class) {
                listener.onSocialUnlinkError((SupernovaException) error);
            } else {
                listener.onSocialUnlinkError(new SupernovaException(error));
            }
        } else {
            listener.onSocialUnlinkSuccess(mResponseModel);
        }

        super.onPostExecute(error);
    }
}
