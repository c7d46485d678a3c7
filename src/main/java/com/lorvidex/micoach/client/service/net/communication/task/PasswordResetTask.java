/*
 * Asks the server to start a password reset for one e-mail address. init reads the address from
 * the parameter bundle, and getBody wraps it in an OAuth2ResetPasswordRequest sent to the fixed
 * OAuth2/ResetPassword path. The response has no content and needs no handling. On failure,
 * getMessageIdForError picks the user message: an EMAIL_NOT_FOUND code from the resolver gives the
 * e-mail-not-found text, and any other error gives the network-error text.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3ErrorCode;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3ErrorCodeResolver;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.OAuth2ResetPasswordRequest;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3VoidResponse;
import com.google.inject.Inject;
import com.google.inject.name.Named;

/**
 * Task which requests a password reset for an e-mail address from the server.
 */
public class PasswordResetTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3VoidResponse>
{

    @Inject
    @Named( "networkError" )
    private int resIdNetworkError;

    @Inject
    @Named( "emailNotFound" )
    private int resIdEmailNotFound;
    
    @Inject
    private OpenApiV3ErrorCodeResolver errorCodeResolver;

    private String eMailAddress;

    private static final String SERVICE_PATH = "OAuth2/ResetPassword";

    /**
     * @param context
     *            context
     * @param statusHandler
     *            status handler
     * @param params
     *            bundle with parameters
     */
    public PasswordResetTask( Context context, ServerCommStatusHandler statusHandler, Bundle params )
    {
        super( context, statusHandler, params, OpenApiV3VoidResponse.class );
        setMaxRetry( 0 );
    }

    @Override
    protected int getMessageIdForError( Throwable e )
    {
        int retval =  resIdNetworkError;
        // Every error that is not resolved to EMAIL_NOT_FOUND, including ones the resolver cannot
        // classify, falls back to the network-error message.
        if ( errorCodeResolver.resolveErrorCode( e ) == OpenApiV3ErrorCode.EMAIL_NOT_FOUND )
        {
            retval = resIdEmailNotFound;
        }
        return retval;
    }

    @Override
    protected void init( Bundle params )
    {
        // Bundle.getString returns null when the key is missing, so the request body then carries
        // a null address.
        eMailAddress = params.getString( "EmailAddress" );
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        return new OAuth2ResetPasswordRequest( eMailAddress );
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    /**
     * The void response carries nothing to store, so a success needs no work here.
     */
    @Override
    protected void processResponse( OpenApiV3VoidResponse response ) throws ServerCommunicationException
    {
    }

}
