package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.sso_lib.interfaces.AuthenticationLoginListener;
import com.lorvidex.sso_lib.oauth.requests.AuthenticationClient;

import java.lang.ref.WeakReference;

/**
 * Async task to refresh token.
 *
 */
public class AdidasRefreshTokenAsyncTask extends AsyncTask<Void, Void, Exception> {

    /**
     * A weak reference keeps this task from holding the listener in memory while it runs. The
     * client is held strongly so that it is still there when the refresh runs.
     */
    private final AuthenticationClient mClient;
    private WeakReference<AuthenticationLoginListener> mListenerRef;

    public AdidasRefreshTokenAsyncTask(final AuthenticationClient authClient,
            final AuthenticationLoginListener listener) {
        mClient = authClient;
        mListenerRef = new WeakReference<AuthenticationLoginListener>(listener);
    }

    @Override
    protected Exception doInBackground(Void... v) {
        // If no client was given, nothing is refreshed, yet a present listener still gets
        // onLoginSuccess.
        if (mClient != null) {
            try {
                mClient.refreshToken();
            } catch (Exception e) {
                // The exception is returned so that onPostExecute reports it on the UI thread.
                return e;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception error) {
        AuthenticationLoginListener listener = mListenerRef.get();
        // If the listener has been collected, the result is dropped.
        if (listener != null) {
            if (error != null) {
                listener.onAuthenticationError(error);
            } else {
                listener.onLoginSuccess();
            }
        }
    }
}
