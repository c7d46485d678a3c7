/*
 * Looks up an account and, when the server reports an expired or invalid token, refreshes the
 * access token and retries once. UserAuthenticationClient holds the current token and performs the
 * lookup; AdidasOAuthClient is loaded with that token to do the refresh, and the new token is
 * stored back with the makePersistent flag. Any exception becomes the task's result, and
 * onPostExecute delivers either the parsed LookUpResponseModel or a SupernovaException to a weakly
 * held listener.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.LookUpListener;
import com.lorvidex.sso_lib.models.requests.LookUpAccountRequestModel;
import com.lorvidex.sso_lib.models.response.LookUpResponseModel;
import com.lorvidex.sso_lib.oauth.requests.AdidasOAuthClient;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

public class LookUpAsyncTask extends AsyncTask<Void, Void, Exception> {

    /**
     * Compared with the error code of a caught SupernovaException to decide whether a token
     * refresh and retry are attempted.
     */
    private static final String EXPIRED_OR_INVALID_TOKEN = "SCV_REST_AUTH_0101";

    private WeakReference<LookUpListener> mListenerRef;

    private LookUpAccountRequestModel mRequestModel;
    private LookUpResponseModel mResponseModel;

    private UserAuthenticationClient mUserAuthClient;
    private AdidasOAuthClient mAdidasOAuthClient;
    private boolean mMakePersistent;


    public LookUpAsyncTask(UserAuthenticationClient userAuthClient, AdidasOAuthClient adidasOAuthClient, LookUpAccountRequestModel requestModel, LookUpListener listener, boolean makePersistent) {
        mRequestModel = requestModel;
        mUserAuthClient = userAuthClient;
        mListenerRef = new WeakReference<>(listener);
        mAdidasOAuthClient = adidasOAuthClient;
        mMakePersistent = makePersistent;
    }


    @Override
    protected Exception doInBackground(Void... params) {
        try {
            String lookUpDataFromServer = mUserAuthClient.doLookUpAndGetDataFromServer(mRequestModel);
            mResponseModel = new LookUpResponseModel(lookUpDataFromServer);
        } catch(SupernovaException e) {
            // A SupernovaException with any other code is returned as is, without a refresh or
            // retry.
            if (e.getErrorCode().equals(EXPIRED_OR_INVALID_TOKEN)) {
                try {

                    // The old token is invalid, we need to invoke refresh token process
                    mAdidasOAuthClient.setTokenModel(mUserAuthClient.getAdidasToken());
                    // The refreshed token replaces the stored one before the retry, so the second
                    // lookup goes out with it; mMakePersistent is passed through as the
                    // persistence flag.
                    mUserAuthClient.setAdidasToken(mAdidasOAuthClient.refreshAccessToken(), mMakePersistent);

                    // Invoked the lookup again
                    Thread.sleep(2000);
                    // There is only one retry: a failure here, including the same token error
                    // again, falls into the inner catch and is returned.
                    String lookUpDataFromServer = mUserAuthClient.doLookUpAndGetDataFromServer(mRequestModel);
                    mResponseModel = new LookUpResponseModel(lookUpDataFromServer);

                } catch (Exception er) {
                    return er;
                }
            } else {
                return e;
            }
        }
        catch (Exception ex) {
            return ex;
        }
        return null;
    }


    @Override
    protected void onPostExecute(Exception error) {
        LookUpListener listener = mListenerRef.get();

        if (listener != null) {
            if (error != null) {
                if (error.getClass() == SupernovaException.class) {
                    listener.onLookUpError((SupernovaException) error);
                } else {
                    SupernovaException exception = new SupernovaException(error);
                    listener.onLookUpError(exception);
                }
            } else {
                listener.onLookUpSuccess(mResponseModel);
            }
        }
    }

}
