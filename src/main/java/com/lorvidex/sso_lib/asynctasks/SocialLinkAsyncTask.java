/*
 * Links a social account on a background thread and reports the result to a weakly held listener.
 * doInBackground sends the link request through UserAuthenticationClient, with a password when one
 * is given. It then checks the condition code that SCVErrorParser pulls from the reply against
 * three accepted codes, and parses an accepted reply into mResponseModel. Any failure is returned
 * rather than thrown. onPostExecute then runs on the main thread, stores any OAuth token from the
 * reply on the same client, and calls the listener's success or error method.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.scv.common.util.SCVErrorParser;
import com.lorvidex.sso_lib.models.TokenModel;
import com.lorvidex.sso_lib.models.response.SocialLinkResponseModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

public class SocialLinkAsyncTask extends AsyncTask<Void, Void, Exception> {

    /**
     * Held weakly so a pending task does not keep the listener alive; if it has been collected,
     * onPostExecute makes no callback at all.
     */
    private WeakReference<SocialLinkAsyncTaskListener> mListenerRef;
    private UserAuthenticationClient mUserAuthClient;
    private SocialLinkResponseModel mResponseModel;
    private SCVErrorParser mScvErrorParser;
    private static final String SOCIAL_LINK_OK_FIRST_SCV_CODE = "SCV_SCL_LNK_0001";
    private static final String SOCIAL_LINK_OK_SECOND_SCV_CODE = "SCV_SCL_LNK_0002";
    private static final String SOCIAL_LINK_OK_THIRD_SCV_CODE = "SCV_SCL_LNK_0003";
    private boolean mMakePersistent;
    private String mPassword;

    public SocialLinkAsyncTask(UserAuthenticationClient userAuthClient, String password,
            boolean makePersistent, SocialLinkAsyncTaskListener listener) {
        mMakePersistent = false;
        mScvErrorParser = new SCVErrorParser();
        mUserAuthClient = userAuthClient;
        mListenerRef = new WeakReference<>(listener);
        mPassword = password;
        mMakePersistent = makePersistent;
    }

    public SocialLinkAsyncTask(UserAuthenticationClient userAuthClient,
            SocialLinkAsyncTaskListener listener) {
        // With no password, the request goes out without one, and any returned token is stored
        // with makePersistent false.
        this(userAuthClient, null, false, listener);
    }

    @Override
    protected Exception doInBackground(Void... unused) {
        try {
            String responseData;
            // An empty password counts as none, so both null and "" take the no-password request.
            if (mPassword != null && !mPassword.isEmpty()) {
                responseData = mUserAuthClient.doSocialLinkRequest(mPassword);
            } else {
                responseData = mUserAuthClient.doSocialLinkRequest();
            }

            final String conditionCode = getConditionCode(responseData);

            // equalsIgnoreCase returns false for null, so a reply with no condition code is also
            // treated as a failure.
            if (!positiveConditionCode(conditionCode)) {
                throw new SupernovaException(getErrorMessage(responseData), conditionCode);
            }

            mResponseModel = new SocialLinkResponseModel();
            mResponseModel.fromJson(responseData);

            return null;
        } catch (Exception error) {
            return error;
        }
    }

    private String getConditionCode(String serverResponse) {
        return mScvErrorParser.getErrorCode(serverResponse);
    }

    private String getErrorMessage(String serverResponse) {
        return mScvErrorParser.getErrorMessage(serverResponse);
    }

    private boolean positiveConditionCode(String conditionCode) {
        return SOCIAL_LINK_OK_FIRST_SCV_CODE.equalsIgnoreCase(conditionCode)
                || SOCIAL_LINK_OK_SECOND_SCV_CODE.equalsIgnoreCase(conditionCode)
                || SOCIAL_LINK_OK_THIRD_SCV_CODE.equalsIgnoreCase(conditionCode);
    }

    @Override
    protected void onPostExecute(Exception error) {
        SocialLinkAsyncTaskListener listener = mListenerRef.get();
        if (listener == null) {
            super.onPostExecute(error);
            return;
        }

        if (error != null) {

            // The exact-class test means a subclass of SupernovaException is wrapped in a new one
            // rather than passed through.
            if (error.getClass() == SupernovaException.class) {
                listener.onSocialLinkError((SupernovaException) error);
            } else {
                listener.onSocialLinkError(new SupernovaException(error));
            }
        } else {
            // The token is stored, persistently only if mMakePersistent is set, before the
            // listener hears of success, so the client already holds it when the callback runs.
            if (mResponseModel.hasOAuthToken()) {
                mUserAuthClient.setAdidasToken(new TokenModel(mResponseModel.getOAuthToken()),
                        mMakePersistent);
            }

            listener.onSocialLinkSuccess(mResponseModel);
        }

        super.onPostExecute(error);
    }

    public interface SocialLinkAsyncTaskListener {
        public abstract void onSocialLinkError(SupernovaException error);

        public abstract void onSocialLinkSuccess(SocialLinkResponseModel responseModel);
    }
}
