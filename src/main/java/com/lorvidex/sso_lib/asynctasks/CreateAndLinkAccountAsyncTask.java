/*
 * Creates a light account from social account information on a background thread. The parsed
 * SocialLinkResponseModel, or an error, goes to a weakly held listener on the main thread. The
 * request model's action type picks the path, and the FULL type only logs and sends no request.
 * Exceptions are printed, returned as the task result, and delivered as a SupernovaException
 * through the nested listener interface.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.CreateAndLinkAccountRequestModel;
import com.lorvidex.sso_lib.models.response.SocialLinkResponseModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

/**
 * Async task to hit the create and link an account
 * 
 */
public class CreateAndLinkAccountAsyncTask extends
        AsyncTask<Void, Void, Exception> {

    private static final String TAG = "CreateAndLinkAsyncTask";
    private CreateAndLinkAccountRequestModel mRequestModel;
    private WeakReference<CreateAndLinkSocialAsyncTaskListener> mListener;
    private UserAuthenticationClient mUserAuthClient;
    private SocialLinkResponseModel mResponseModel;

    public CreateAndLinkAccountAsyncTask(
            UserAuthenticationClient userAuthClient,
            CreateAndLinkAccountRequestModel requestModel,
            CreateAndLinkSocialAsyncTaskListener listener) {
        mListener = new WeakReference<CreateAndLinkSocialAsyncTaskListener>(
                listener);
        mUserAuthClient = userAuthClient;
        mRequestModel = requestModel;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            String mUserData;

            // Any action type other than FULL takes the light-account request below.
            if (mRequestModel.getActionType() == CreateAndLinkAccountRequestModel.ActionType.FULL) {
                Log.e(TAG,
                        "Full Account creation and linking not supported right now.");
                // No request is sent for FULL; this null is what the response model is asked to
                // parse next.
                mUserData = null;
            } else {
                Log.d(TAG, "creating and linking account");
                mUserData = mUserAuthClient
                        .doCreateLightAccountWithSocialAccountInfo(mRequestModel);
                Log.d(TAG, "Success!");
            }
            mResponseModel = new SocialLinkResponseModel();
            mResponseModel.fromJson(mUserData);
        } catch (Exception e) {
            // The stack trace goes to standard error, and the exception is also returned for
            // onPostExecute to report.
            e.printStackTrace();
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception error) {
        CreateAndLinkSocialAsyncTaskListener listener = mListener.get();
        if (listener != null) {
            if (error != null) {
                // Exact class check: subclasses of SupernovaException are wrapped in a new one
                // like any other exception.
                if (error.getClass() == SupernovaException.class) {
                    listener.onSocialLinkError((SupernovaException) error);
                } else {
                    listener.onSocialLinkError(new SupernovaException(error));
                }
            } else {
                // mResponseModel was assigned in doInBackground, which AsyncTask finishes before
                // it runs onPostExecute, so the field is set here.
                listener.onSocialLinkSuccess(mResponseModel);
            }
        }
        super.onPostExecute(error);
    }

    public enum Account {
        FULL, LIGHT
    }

    /**
     * One of these callbacks runs on the main thread for each finished task, and neither runs if
     * the listener has been garbage collected.
     */
    public interface CreateAndLinkSocialAsyncTaskListener {

        /**
         * Triggered when the user account is successfully linked.
         * 
         * @param responseModel
         *            Response model that contains social link information.
         */
        void onSocialLinkSuccess(
                SocialLinkResponseModel responseModel);

        /**
         * Triggered when an error occurred during user account linking.
         * 
         * @param error
         *            the exception in case of failure.
         */
        void onSocialLinkError(SupernovaException error);
    }
}
