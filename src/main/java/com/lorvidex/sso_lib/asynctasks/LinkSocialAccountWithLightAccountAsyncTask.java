/*
 * Asks the server to link the current social account to a light account and reports the parsed
 * result. doInBackground calls UserAuthenticationClient, parses the returned JSON string into a
 * SocialLinkResponseModel kept in a field, and returns any exception. onPostExecute reads that
 * field only when no exception came back, and the nested interface defines the two callbacks it
 * can invoke.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.response.SocialLinkResponseModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

public class LinkSocialAccountWithLightAccountAsyncTask extends AsyncTask<Void, Void, Exception> {

    private WeakReference<LinkSocialLightAsyncTaskListener> mSocialLinkListenerRef;

    private UserAuthenticationClient mUserAuthClient;
    private SocialLinkResponseModel mResponseModel;


    public LinkSocialAccountWithLightAccountAsyncTask(UserAuthenticationClient userAuthenticationClient, LinkSocialLightAsyncTaskListener socialLinkListener) {
        mUserAuthClient = userAuthenticationClient;
        mSocialLinkListenerRef = new WeakReference<>(socialLinkListener);
    }


    @Override
    protected Exception doInBackground(Void... v) {
        try {

            String socialLinkDataResponseString = mUserAuthClient.doLinkSocialAccountToLightAccountRequest();
            // If fromJson throws, the exception is returned and onPostExecute takes the error
            // branch, so this model is never handed to the listener.
            mResponseModel = new SocialLinkResponseModel();
            mResponseModel.fromJson(socialLinkDataResponseString);

        } catch(Exception e) {
            return e;
        }

        return null;
    }


    @Override
    protected void onPostExecute(Exception error) {

        LinkSocialLightAsyncTaskListener socialLinkListener = mSocialLinkListenerRef.get();
        if (socialLinkListener != null) {

            if (error != null) {

                SupernovaException exception =  (error.getClass() == SupernovaException.class)  ? (SupernovaException) error : new SupernovaException(error);
                socialLinkListener.onSocialLinkError(exception);

            } else {
                socialLinkListener.onSocialLinkSuccess(mResponseModel);
            }

        }

    }


    /**
     * Exactly one of these two methods is called, on the main thread, and only while the listener
     * is still reachable through the weak reference.
     */
    public interface LinkSocialLightAsyncTaskListener {
        void onSocialLinkSuccess(SocialLinkResponseModel responseModel);
        void onSocialLinkError(SupernovaException error);
    }

}
