/*
 * Runs a password login through UserAuthenticationClient on a background thread and reports the
 * outcome to a listener on the main thread. doInBackground captures any exception as its result
 * instead of throwing it. onPostExecute turns a null result into onLoginSuccess and anything else
 * into onAuthenticationError with a SupernovaException. The listener is held weakly, so no
 * callback is made once it has been collected.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.AuthenticationLoginListener;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

/**
 * Async task to log the user in.
 *
 */
public class AuthenticationAsyncTask extends AsyncTask<Void, Void, Exception> {
    private static final String DEAFULT_GRANT = "password";

    private String mClientId;
    private String mUsername;
    private String mPassword;
    private String mScope;
    private WeakReference<AuthenticationLoginListener> mListenerRef;
    private boolean mMakePersistent;
    private UserAuthenticationClient mUserAuthClient;
    private String mValidatorId;
    /**
     * Passed through to doNormalLogin unchanged; what it changes is decided by the client.
     */
    private boolean mStoreTokenAsSocial;

    public AuthenticationAsyncTask(final UserAuthenticationClient userAuthClient, final String clientId,
            final String username, final String password, final String validatorId,
            AuthenticationLoginListener loginListener, boolean makePersistent, String scope,
            boolean storeTokenAsSocial) {
        mClientId = clientId;
        mUsername = username;
        mPassword = password;
        mScope = scope;
        mListenerRef = new WeakReference<AuthenticationLoginListener>(loginListener);
        mMakePersistent = makePersistent;
        mUserAuthClient = userAuthClient;
        mValidatorId = validatorId;
        mStoreTokenAsSocial = storeTokenAsSocial;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            // All credentials and flags go to doNormalLogin in one call; any exception, checked or
            // not, is returned so onPostExecute sees it on the main thread.
            mUserAuthClient.doNormalLogin(mClientId, mUsername, mPassword, mValidatorId, mMakePersistent, mScope, mStoreTokenAsSocial);
        } catch (Exception e) {
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception error) {
        AuthenticationLoginListener listener = mListenerRef.get();
        if (listener != null) {
            if (error != null) {
                // instanceof passes SupernovaException subclasses through as they are, unlike the
                // exact class check in the other tasks here; any other exception is wrapped, so
                // the listener always receives a SupernovaException.
                if (error instanceof SupernovaException) {
                    SupernovaException loginException = (SupernovaException)error;
                    listener.onAuthenticationError(loginException);
                } else {
                    listener.onAuthenticationError(new SupernovaException(error));
                }
            } else {
                listener.onLoginSuccess();
            }
        }
        super.onPostExecute(error);
    }
}
