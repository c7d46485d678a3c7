/*
 * Looks up an email address through UserAuthenticationClient on a background thread and parses the
 * JSON reply into an EmailLookUpResponseModel. The model goes, with the email that was searched,
 * to a weakly held listener on the main thread. Errors come back as the task result and reach
 * onEmailLookUpError as a SupernovaException.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.EmailLookUpListener;
import com.lorvidex.sso_lib.models.requests.EmailLookUpRequestModel;
import com.lorvidex.sso_lib.models.response.EmailLookUpResponseModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

/**
 * Async task to lookup for email.
 *
 */
public class EmailLookUpAsyncTask extends AsyncTask<Void, Void, Exception> {

    private UserAuthenticationClient mUserAuthClient;
    private EmailLookUpRequestModel mRequestModel;
    private WeakReference<EmailLookUpListener> mListenerRef;
    private EmailLookUpResponseModel mResponseModel;
    private String mEmail;
    private String mClientId;

    public EmailLookUpAsyncTask(final UserAuthenticationClient userAuthClient, final EmailLookUpRequestModel requestModel,
                                EmailLookUpListener listener, String clientId) {
        mRequestModel = requestModel;
        mUserAuthClient = userAuthClient;
        mListenerRef = new WeakReference<EmailLookUpListener>(listener);
        mClientId = clientId;
    }

    @Override
    protected Exception doInBackground(Void ...params) {
        try {
            // Read before the call so that the success callback can report which address was
            // looked up; the field is set even if the lookup then fails.
            mEmail = mRequestModel.getEmail();
            String dataFromServer = mUserAuthClient.doEmailLookUp(mRequestModel, mClientId);
            mResponseModel = new EmailLookUpResponseModel();
            // A parse failure is returned just like a failed request, so the listener sees both
            // through onEmailLookUpError.
            mResponseModel.fromJson(dataFromServer);
        } catch (Exception e) {
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception error) {
        EmailLookUpListener listener = mListenerRef.get();
        if(listener != null) {
            if (error != null) {
                // Exact class check: subclasses of SupernovaException are wrapped in a new one.
                if(error.getClass() == SupernovaException.class) {
                    listener.onEmailLookUpError((SupernovaException) error);
                }else {
                    listener.onEmailLookUpError(new SupernovaException(error));
                }
            } else {
                // Both fields were filled in doInBackground, which AsyncTask completes before
                // calling onPostExecute.
                listener.onEmailLookUpSuccess(mResponseModel, mEmail);
            }
        }
    }
}
