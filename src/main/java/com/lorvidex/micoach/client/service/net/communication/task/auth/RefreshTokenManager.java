package com.lorvidex.micoach.client.service.net.communication.task.auth;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.v3.AuthenticationRefreshTask;
import com.lorvidex.micoach.client.sso.SocialLoginService;
import com.lorvidex.sso_lib.oauth.requests.AuthenticationClient;
import com.google.inject.Singleton;

import javax.inject.Inject;

import org.apache.amber.oauth2.common.exception.OAuthProblemException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

/**
 * The Class RefreshTokenManager.
 */
@Singleton
public class RefreshTokenManager
{

    private static Logger LOGGER = LoggerFactory.getLogger( RefreshTokenManager.class );

    /**
     * An OAuth failure marks the token revoked only when both this error and the description below
     * match, ignoring case. Any other OAuth problem is rethrown.
     */
    private static final String SCV_ERROR = "invalid_grant";

    private static final String SCV_ERROR_DESCRIPTION = "unknown, invalid, or expired refresh token";

    /**
     * One hour (3600 seconds). This is stored as the validity of tokens obtained through the
     * social login client.
     */
    private static final long TOKEN_VALIDITY_IN_SECONDS = 60 * 60;

    /**
     * A v3 token is recognised only by its length: 43 characters or more.
     */
    private static final int V3_TOKEN_LENGTH = 43;

    /**
     * Static, so it is shared by all instances. Waiting threads block on it until the refreshing
     * thread releases it.
     */
    private static final Object LOCK = new Object();

    private final SocialLoginService socialLogin;

    private boolean inProgress;

    private Context appContext;

    /**
     * Initialize the refresh token manager.
     * 
     * @param app
     *            Application context
     * @param socialLoginService
     *            Social Login service
     */
    @Inject
    public RefreshTokenManager( Application app, SocialLoginService socialLoginService )
    {
        socialLogin = socialLoginService;
        appContext = app.getApplicationContext();
    }

    /**
     * Refreshes expired token.
     * 
     * @param pref
     *            Network preferences for storing refresh token
     * @throws Exception
     *             If refreshing token failed
     */
    public void refreshToken( NetworkPreferences pref ) throws Exception
    {
        synchronized ( LOCK )
        {
        // a revoked token cannot be refreshed
        if ( pref.isTokenRevoked() )
        {
            // A revoked token is never refreshed; the caller has to obtain a new token.
            throw new RefreshTokenException( "Refresh token failed" );
        }
        else if ( inProgress )
        {
            // if it is refreshing in another thread, just wait for that to finish and then continue
            synchronized ( LOCK )
            {
                // Waits until the other refresh finishes or the token becomes valid. An interrupt
                // is logged and the loop keeps waiting.
                while ( inProgress && !pref.isValid() )
                {
                    try
                    {
                        LOCK.wait();
                    }
                    catch ( InterruptedException ie )
                    {
                        LOGGER.error( ie.getMessage(), ie );
                    }
                }
            }
        }
        else if ( !pref.hasToken() || !pref.isValid() )
        {
            try
            {
                // if no other thread is refreshing the token, do it here
                inProgress = true;
                if ( isMiCoachToken( pref ) )
                {
                    // Runs the refresh task synchronously on this thread, with no status handler.
                    AuthenticationRefreshTask miCoachTask = new AuthenticationRefreshTask( appContext, null, null );
                    miCoachTask.call();
                }
                else
                {
                    AuthenticationClient restClient = socialLogin.getAuthClient();

                    // If there is no auth client, nothing is refreshed and no error is raised.
                    if ( restClient != null )
                    {
                        restClient.refreshToken();
                        processToken( restClient, pref );
                    }
                }
            }
            catch ( Exception e )
            {
                LOGGER.info( e.getMessage(), e );
                if ( isMiCoachToken( pref ) )
                {

                    // The task reports the server failure as the cause. Only a 401 status marks
                    // the token revoked.
                    Throwable cause = e.getCause();
                    if ( cause instanceof OpenApiV3Exception )
                    {
                        OpenApiV3Exception apiV3Exception = (OpenApiV3Exception) cause;
                        if ( HttpStatus.UNAUTHORIZED.equals( apiV3Exception.getStatusCode() ) )
                        {
                            // make sure that a new token is retrieved next time
                            pref.setTokenRevoked( true );
                            throw new RefreshTokenException( "Refresh token failed" );
                        }
                        else
                        {
                            throw e;
                        }
                    }
                    else
                    {
                        throw e;
                    }
                }
                else
                {
                    // an invalid grant for the refresh token marks the token as revoked
                    if ( e instanceof OAuthProblemException )
                    {
                        OAuthProblemException oAuthException = (OAuthProblemException) e;
                        String error = oAuthException.getError();
                        String errorDescription = oAuthException.getDescription();

                        if ( SCV_ERROR.equalsIgnoreCase( error )
                                && SCV_ERROR_DESCRIPTION.equalsIgnoreCase( errorDescription ) )
                        {
                            // make sure that a new token is retrieved next time
                            pref.setTokenRevoked( true );
                            throw new RefreshTokenException( "Refresh token failed" );
                        }
                        else
                        {
                            throw e;
                        }
                    }
                    else
                    {
                        throw e;
                    }
                }
            }
            finally
            {
                // The flag is cleared before notifyAll so that woken threads see it as false and
                // leave their wait loop.
                inProgress = false;
                synchronized ( LOCK )
                {
                    LOCK.notifyAll();
                }
            }
        }
        }
    }

    /**
     * Check if the preference contains v3 tokens.
     * 
     * @param p
     *            the preference
     * @return true if we have v3 tokens
     */
    public static boolean isMiCoachToken( NetworkPreferences p )
    {
        // For example, a 43-character token counts as v3, while a 42-character or null token does
        // not.
        return p.getV3Token() != null && p.getV3Token().length() >= V3_TOKEN_LENGTH;

    }

    /**
     * Updates the token used for requests.
     * 
     * @param authTemplate
     *            authTemplate clients
     */
    private void processToken( AuthenticationClient authTemplate, NetworkPreferences pref )
    {
        // Stores the access and refresh tokens with the fixed one-hour validity.
        pref.saveApiV3Token( authTemplate.getAdidasAccessToken(), authTemplate.getAdidasRefreshToken(), -1,
                TOKEN_VALIDITY_IN_SECONDS );
    }
}
