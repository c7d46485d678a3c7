/*
 * Deletes a user's account through ScvApi and tells a LoginStatusListener when the call succeeds.
 * Construct it with the api, request and token, set the listener, then run it through
 * SCVAction.runAndWait, which calls apiCall and unwraps the body.
 */
package com.lorvidex.connectcore.scv.action;

import com.lorvidex.connectcore.auth.AuthToken;
import com.lorvidex.connectcore.auth.LoginStatusListener;
import com.lorvidex.connectcore.scv.ScvApi;
import com.lorvidex.connectcore.scv.request.DeleteAccountRequest;
import com.lorvidex.connectcore.scv.response.DeleteAccountResponse;

import java.io.IOException;

import retrofit2.Response;

/**
 * 
 * Delete the user account
 */

@Deprecated
public class DeleteUser extends SCVAction<DeleteAccountResponse>
{
    private DeleteAccountRequest mRequest;
    private AuthToken            mToken;
    private LoginStatusListener  mListener;

    /**
     * 
     * DeleteUser Constructor
     * 
     * @param aScvApi
     * @param aRequest
     * @param aToken
     */
    public DeleteUser(ScvApi aScvApi, DeleteAccountRequest aRequest, AuthToken aToken)
    {
        super( aScvApi );
        mToken = aToken;
        mRequest = aRequest;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.connectcore.scv.action.SCVAction#apiCall()
     */
    @Override
    public Response<DeleteAccountResponse> apiCall() throws IOException
    {
        // Runs synchronously on the calling thread, passing the token alongside the request.
        Response<DeleteAccountResponse> aResponse = mApi.deleteAccount( mRequest, mToken ).execute( );

        // Fires on any 2xx status, before runAndWait checks the body, so a 2xx with an empty body
        // still reports logout and then throws. This branch expects setLoginStatusListener to have
        // been called.
        if( aResponse.isSuccessful( ) )
        {
            mListener.onUserLoggedOut( );
        }

        return aResponse;
    }

    /**
     * 
     * Defines the user status listener
     * 
     * @param aListener
     *        the listener
     * @return DeleteUser
     */
    public DeleteUser setLoginStatusListener(LoginStatusListener aListener)
    {
        mListener = aListener;
        return this;
    }
}
