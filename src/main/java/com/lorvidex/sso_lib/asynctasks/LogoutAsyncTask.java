/*
 * Logs out on the server for a given client id and then clears the local state held by
 * UserAuthenticationClient. doInBackground only makes the logout request and returns any
 * exception. The clearing happens in onPostExecute on the main thread, either unconditionally when
 * forceIfError is set or after a successful request.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.LogOutListener;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

public class LogoutAsyncTask extends AsyncTask<Void, Void, Exception> {

    private WeakReference<LogOutListener> mListenerRef;

    private UserAuthenticationClient mUserAuthClient;
    private String mClientId;
    private boolean mForceIfError; // if true the client is cleaned even when the logout request fails


   public LogoutAsyncTask(UserAuthenticationClient userAuthClient, String clientId, LogOutListener listener) {
        this(userAuthClient, clientId, false, listener);
    }

   public LogoutAsyncTask(UserAuthenticationClient userAuthClient, String clientId, boolean forceIfError, LogOutListener listener) {
        mClientId = clientId;
        mUserAuthClient = userAuthClient;
        mForceIfError = forceIfError;
        mListenerRef = new WeakReference<>(listener);
    }


    @Override
    protected Exception doInBackground(Void... params) {
        try {
            mUserAuthClient.doLogout(mClientId);
        } catch(Exception e) {
            return e;
        }

        return null;
    }


    @Override
    protected void onPostExecute(Exception error) {
        // Runs before the listener lookup, so with forceIfError the client is cleared even if the
        // request failed or the listener is gone.
        if (mForceIfError) mUserAuthClient.clean();

        LogOutListener listener = mListenerRef.get();
        if (listener != null) {

            if (error != null) {

                // Unlike the other tasks, instanceof is used here, so subclasses of
                // SupernovaException reach the listener unwrapped.
                if (error instanceof SupernovaException) {
                    listener.onLogOutError((SupernovaException) error);
                } else {
                    listener.onLogOutError(new SupernovaException(error));
                }

            } else {
                // This cleanup sits inside the listener check, so without forceIfError a
                // successful logout clears the client only while the listener is still reachable.
                mUserAuthClient.clean();

                if (listener != null) {
                    listener.onLogOutSuccess();
                }
            }

        }
    }

}
