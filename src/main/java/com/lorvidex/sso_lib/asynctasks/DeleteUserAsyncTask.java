/*
 * Sends an account deletion request through UserAuthenticationClient on a background thread and
 * reports the outcome to a weakly held DeleteUserListener on the main thread. Exceptions become
 * the task result. onPostExecute passes an exception through as it is when its class is exactly
 * SupernovaException and wraps any other one. Success carries no data besides the callback itself.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.requests.DeleteAccountRequestModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

/**
 * Async task to delete the user account.
 * 
 */
public class DeleteUserAsyncTask extends AsyncTask<Void, Void, Exception> {

    private static final String TAG = "DeleteUserAsyncTask";
    private WeakReference<DeleteUserListener> mListener;
    private UserAuthenticationClient mUserAuthClient;
    private DeleteAccountRequestModel mRequestModel;

    public DeleteUserAsyncTask(UserAuthenticationClient authClient,
                               DeleteAccountRequestModel model,
                               DeleteUserListener listener) {
        mListener = new WeakReference<DeleteUserListener>(listener);
        mUserAuthClient = authClient;
        mRequestModel = model;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            Log.d(TAG, "Deleting account");
            // Success means only that doDeleteAccount returned without throwing; nothing it
            // returns is used.
            mUserAuthClient.doDeleteAccount(mRequestModel);
            Log.d(TAG, "Success!");
        } catch (Exception e) {
            // Printed to standard error as well as returned, so failures show in the log even when
            // no listener is left.
            e.printStackTrace();
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception error) {
        DeleteUserListener listener = mListener.get();
        if (listener != null) {
            if (error != null) {
                // Exact class check: a SupernovaException subclass is wrapped in a new
                // SupernovaException.
                if (error.getClass() == SupernovaException.class) {
                    listener.onUserDeleteError((SupernovaException) error);
                } else {
                    listener.onUserDeleteError(new SupernovaException(error));
                }
            } else {
                listener.onUserDeleteSuccess();
            }
        }
        super.onPostExecute(error);
    }

    /**
     * Called from onPostExecute on the main thread after the deletion call finishes; skipped if
     * the listener has been garbage collected.
     */
    public interface DeleteUserListener {

        /**
         * Triggered when the user account is successfully deleted.
         */
        void onUserDeleteSuccess();

        /**
         * Triggered when an error occurred during user account deletion.
         * 
         * @param error
         *            the exception in case of failure.
         */
        void onUserDeleteError(SupernovaException error);
    }
}
