/*
 * Retrieves authentication details, either for a social login or for the SCV account, and records
 * the social email on the client. The retrieve type picks which UserAuthenticationClient request
 * is made, and the JSON reply is parsed into an AuthDetailsResponseModel. Its social email is
 * copied to the client before the model is handed to the listener on the main thread. An error at
 * any step is returned and reported as a SupernovaException.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.LoginAuthDetailsListener;
import com.lorvidex.sso_lib.models.requests.AuthDetailsRequestModel;
import com.lorvidex.sso_lib.models.response.AuthDetailsResponseModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

public class RetrieveAuthDetailsAsyncTask extends AsyncTask<Void, Void, Exception> {

    private WeakReference<LoginAuthDetailsListener> mListenerRef;

    private UserAuthenticationClient               mUserAuthClient;
    private AuthDetailsRequestModel                mRequestModel;
    private AuthDetailsResponseModel               mResponseModel;
    private AuthDetailsRequestModel.RETRIEVE_TYPE  mType;
    private boolean                                mMakePersistent;


   public RetrieveAuthDetailsAsyncTask(UserAuthenticationClient userAuthClient, AuthDetailsRequestModel requestModel, AuthDetailsRequestModel.RETRIEVE_TYPE type, LoginAuthDetailsListener listener, boolean makePersistent) {
        mListenerRef = new WeakReference<>(listener);
        mRequestModel = requestModel;
        mUserAuthClient = userAuthClient;
        mType = type;
        mMakePersistent = makePersistent;
   }


    @Override
    protected Exception doInBackground(Void... v) {
        try {
            String detailsJson;
            // Only SOCIAL sends the request model; every other retrieve type calls the SCV
            // variant, which takes no model.
            if (mType == AuthDetailsRequestModel.RETRIEVE_TYPE.SOCIAL) {
                detailsJson = mUserAuthClient.doRetrieveAuthDataForSocial(mRequestModel);
            }
            else {
                detailsJson = mUserAuthClient.doRetrieveAuthDataForSCV();
            }

            mResponseModel = new AuthDetailsResponseModel();
            mResponseModel.fromJson(detailsJson);

            String socialEmail = mResponseModel.getSocial().getEmail();
            // An empty email from the server is stored as null, so it clears any social email the
            // client held rather than storing an empty string.
            if (!socialEmail.equals("")) {
                mUserAuthClient.setSocialEmail(socialEmail);
            }
            else {
                mUserAuthClient.setSocialEmail(null);
            }

        } catch(Exception e) {
            return e;
        }

        return null;
    }


    @Override
    protected void onPostExecute(Exception error) {

        LoginAuthDetailsListener listener = mListenerRef.get();
        if (listener != null) {

            if (error != null) {
                // The exact-class test means a SupernovaException subclass gets wrapped in a new
                // SupernovaException rather than passed on.
                SupernovaException exception =  (error.getClass() == SupernovaException.class)  ? (SupernovaException) error : new SupernovaException(error);
                listener.onLoginAuthDetailsError(exception);

            } else {
                listener.onLoginAuthDetailsSuccess(mResponseModel);
            }
        }
    }

}
