/*
 * Fetches the social account application list off the main thread and reports it to a listener.
 * doInBackground asks the shared UserAuthenticationClient for the list as JSON and parses it into
 * mResponseModel, returning any exception instead of throwing it. onPostExecute then runs on the
 * main thread and picks the error or success callback from that returned value.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.SocialAccountApplicationListListener;
import com.lorvidex.sso_lib.models.response.SocialAccountApplicationListResponseModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

public class GetSocialAccountApplicationListAsyncTask extends AsyncTask<Void, Void, Exception> {

    /**
     * Held weakly so the task does not keep the listener alive; if it has been collected by the
     * time the result arrives, the result is dropped with no callback.
     */
    private WeakReference<SocialAccountApplicationListListener> mListenerRef;
    private UserAuthenticationClient  mUserAuthClient;
    private SocialAccountApplicationListResponseModel mResponseModel;


    public GetSocialAccountApplicationListAsyncTask(UserAuthenticationClient userAuthClient, SocialAccountApplicationListListener listener) {
        mUserAuthClient = userAuthClient;
        mListenerRef = new WeakReference<>(listener);
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            String jsonResponse = mUserAuthClient.doGetSocialAccountApplicationList();
            mResponseModel = new SocialAccountApplicationListResponseModel();
            mResponseModel.fromJson(jsonResponse);
        } catch(Exception e) {
            return e;
        }

        return null;
    }


    @Override
    protected void onPostExecute(Exception error) {
        SocialAccountApplicationListListener listener = mListenerRef.get();

        if (listener != null) {
            if (error != null) {

                // This is an exact class match, so a subclass of SupernovaException fails it and
                // is wrapped in a new SupernovaException like any other exception.
                if (error.getClass() == SupernovaException.class) {
                    listener.onSocialApplicationListError((SupernovaException) error);
                } else {
                    listener.onSocialApplicationListError(new SupernovaException(error));
                }
            } else {
                listener.onSocialApplicationListSuccess(mResponseModel);
            }
        }
    }

}
