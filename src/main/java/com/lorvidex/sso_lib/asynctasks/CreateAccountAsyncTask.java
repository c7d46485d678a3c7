/*
 * Creates a user account on a background thread and hands the parsed server reply to a weakly held
 * listener on the main thread. The client's hasSocialToken chooses between the social creation
 * call and the client-id creation call. The JSON reply is parsed into mResponseModel in
 * doInBackground, and onPostExecute reads it on success. Errors come back as the task result and
 * reach the listener as a SupernovaException.
 */
package com.lorvidex.sso_lib.asynctasks;

import android.os.AsyncTask;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.CreateAccountListener;
import com.lorvidex.sso_lib.models.requests.CreateAccountRequestModel;
import com.lorvidex.sso_lib.models.response.CreateAndUpdateAccountResponseModel;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;

import java.lang.ref.WeakReference;

/**
 * Async task to create account.
 * 
 */
public class CreateAccountAsyncTask extends AsyncTask<Void, Void, Exception> {

	private String mClientId;
	private CreateAccountRequestModel mRequestModel;
	private WeakReference<CreateAccountListener> mListenerRef;
	private CreateAndUpdateAccountResponseModel mResponseModel;
	
	private UserAuthenticationClient mUserAuthClient;

	public CreateAccountAsyncTask(UserAuthenticationClient userAuthClient, String clientId,
			CreateAccountRequestModel requestModel,
			CreateAccountListener listener) {
		// Used only when no social token is held; the social creation call does not take it.
		mClientId = clientId;
		mRequestModel = requestModel;
		mListenerRef = new WeakReference<CreateAccountListener>(listener);
		mUserAuthClient = userAuthClient;
	}

	@Override
	protected Exception doInBackground(Void... params) {
		try {
		    String mUserData;
		    if (mUserAuthClient.hasSocialToken()) {
	            mUserData = mUserAuthClient
	                .doCreateUserWithSocialAndGetDataFromServer(mRequestModel);
		    } else {
		        mUserData = mUserAuthClient
		            .doCreateUserAndGetDataFromServer(mClientId, mRequestModel);
		    }
			// Set only after the server call returns; onPostExecute hands it to the listener only
			// when no error was returned, so a half-parsed model is never reported.
			mResponseModel = new CreateAndUpdateAccountResponseModel();
			mResponseModel.fromJson(mUserData);
		} catch (Exception e) {
			return e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Exception error) {
		CreateAccountListener listener = mListenerRef.get();
		if (listener != null) {
			if (error != null) {
				// Exact class match: a subclass of SupernovaException is wrapped in a new
				// SupernovaException rather than passed through as it is.
				if(error.getClass() == SupernovaException.class) {
					listener.onCreateAccountError((SupernovaException) error);
				}
				else {
					listener.onCreateAccountError(new SupernovaException(error));
				}
			} else {
				listener.onCreateAccountSuccess(mResponseModel);
			}
		}
		super.onPostExecute(error);
	}
}
