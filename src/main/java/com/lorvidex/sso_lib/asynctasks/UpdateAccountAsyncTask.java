/*
 * Sends an account update on a background thread and reports the parsed reply to a weakly held
 * listener. doInBackground posts mRequestModel through UserAuthenticationClient. If that fails
 * with the expired-or-invalid-token code, it hands the client's current token to the OAuth client
 * and refreshes it. It stores the new token back on the client, waits two seconds and posts the
 * same request once more. onPostExecute then runs on the main thread and gives the response model
 * or the error to the listener.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.UpdateAccountListener;
import com.lorvidex.sso_lib.models.requests.UpdateAccountRequestModel;
import com.lorvidex.sso_lib.models.response.CreateAndUpdateAccountResponseModel;
import com.lorvidex.sso_lib.oauth.requests.AdidasOAuthClient;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

public class UpdateAccountAsyncTask extends AsyncTask<Void, Void, Exception> {

    private WeakReference<UpdateAccountListener> mListenerRef;
    private static final String EXPIRED_OR_INVALID_TOKEN = "SCV_REST_AUTH_0101";

    private UserAuthenticationClient mUserAuthClient;
    private UpdateAccountRequestModel mRequestModel;
    private AdidasOAuthClient mAdidasOAuthClient;
    private boolean mMakePersistent;

    private CreateAndUpdateAccountResponseModel mResponseModel;

    public UpdateAccountAsyncTask(UserAuthenticationClient userAuthClient,
            AdidasOAuthClient aAdidasOAuthClient, UpdateAccountRequestModel requestModel,
            UpdateAccountListener listener, boolean makePersistent) {
        mRequestModel = requestModel;
        mUserAuthClient = userAuthClient;
        mListenerRef = new WeakReference<UpdateAccountListener>(listener);
        mAdidasOAuthClient = aAdidasOAuthClient;
        mMakePersistent = makePersistent;
    }

    @Override
    protected Exception doInBackground(Void... unused) {

        try {
            final String responseData =
                    mUserAuthClient.doUpdateAccountAndGetDataFromServer(mRequestModel);

            mResponseModel = new CreateAndUpdateAccountResponseModel();
            mResponseModel.fromJson(responseData);

            return null;
        } catch (SupernovaException e) {
            // Refresh the access token and retry once when the server rejects it
            if (e.getErrorCode().equals(EXPIRED_OR_INVALID_TOKEN)) {
                try {
                    // The OAuth client gets the stored token first; the refreshed token it returns
                    // replaces it on the user client, saved persistently only when mMakePersistent
                    // is true.
                    mAdidasOAuthClient.setTokenModel(mUserAuthClient.getAdidasToken());
                    mUserAuthClient.setAdidasToken(mAdidasOAuthClient.refreshAccessToken(),
                            mMakePersistent);
                    Thread.sleep(2000);
                    final String responseData =
                            mUserAuthClient.doUpdateAccountAndGetDataFromServer(mRequestModel);
                    mResponseModel = new CreateAndUpdateAccountResponseModel();
                    mResponseModel.fromJson(responseData);
                    return null;
                } catch (Exception error) {
                    return error;
                }
            }
            // A SupernovaException with any other code skips the retry and is reported unchanged.
            return e;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception result) {
        UpdateAccountListener listener = mListenerRef.get();

        // Unlike the social tasks, this returns without calling super when the listener is gone.
        if (listener == null) {
            return;
        }

        if (result != null) {

            // A subclass of SupernovaException fails this exact-class test and gets wrapped in a
            // new one.
            if (result.getClass() == SupernovaException.class) {
                listener.onUpdateAccountError((SupernovaException) result);
            } else {
                listener.onUpdateAccountError(new SupernovaException(result));
            }
        } else {
            listener.onUpdateAccountSuccess(mResponseModel);
        }
    }
}
