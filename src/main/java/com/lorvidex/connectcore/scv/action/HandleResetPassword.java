/*
 * Sends a reset-password request for an email address. The request carries a fixed expiry value
 * and a link template that is chosen by environment and filled with the locale. The request is
 * built in full in the constructor; apiCall only executes it synchronously.
 */
package com.lorvidex.connectcore.scv.action;

import com.lorvidex.common.model.Environment;
import com.lorvidex.connectcore.scv.ScvApi;
import com.lorvidex.connectcore.scv.request.HandleResetPasswordRequest;
import com.lorvidex.connectcore.scv.response.HandleResetPasswordResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 
 * Handles the resert password
 */

@Deprecated
public class HandleResetPassword extends SCVAction<HandleResetPasswordResponse>
{
    /** The map of reset environment URLs */
    private static final Map<Environment, String> mHandleResetEnvURL;
    private HandleResetPasswordRequest            mRequest;

    /** Expiry time sent with the reset request */
    private static final String                   EXPIRY_TIME = "120";

    /**
     * Each template holds one %s for the locale path segment and ends with an empty
     * resetPasswordToken query value; DEVTEST and DEV share the same template.
     */
    static
    {
        Map<Environment, String> aMap = new HashMap<>( );
        aMap.put(Environment.DEVTEST, "https://dev.cp.service.example/web/eCom/%s/validateforgotpwdtoken?resetPasswordToken=");
        aMap.put( Environment.DEV, "https://dev.cp.service.example/web/eCom/%s/validateforgotpwdtoken?resetPasswordToken=" );
        aMap.put( Environment.STAGING, "https://stg.cp.service.example/web/eCom/%s/validateforgotpwdtoken?resetPasswordToken=" );
        aMap.put( Environment.PRODUCTION,
                "https://cp.service.example/web/eCom/%s/validateforgotpwdtoken?resetPasswordToken=" );
        mHandleResetEnvURL = Collections.unmodifiableMap( aMap );
    }

    /**
     * 
     * HandleResetPassword Constructor
     * 
     * @param aApi
     * @param aEmail
     * @param aLocale
     * @param aEnv
     */
    public HandleResetPassword(ScvApi aApi, String aEmail, String aLocale, Environment aEnv)
    {
        super( aApi );

        // generate the reset url
        final String aUrl = String.format( mHandleResetEnvURL.get( aEnv ), aLocale );

        // For example, aLocale "fr_FR" turns
        // .../eCom/%s/validateforgotpwdtoken?resetPasswordToken= into
        // .../eCom/fr_FR/validateforgotpwdtoken?resetPasswordToken=, which is sent with aEmail and
        // EXPIRY_TIME.
        mRequest = new HandleResetPasswordRequest( aEmail, EXPIRY_TIME, aUrl );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvidex.connectcore.scv.action.SCVAction#apiCall()
     */
    @Override
    public Response<HandleResetPasswordResponse> apiCall() throws IOException
    {
        // Each invocation creates a new Retrofit Call, so the same action can be run more than
        // once.
        return mApi.handleResetPassword( mRequest ).execute( );
    }
}
