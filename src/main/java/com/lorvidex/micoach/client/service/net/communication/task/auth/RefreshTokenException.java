/*
 * Reports a token refresh that could not be done. As a Spring ResourceAccessException it is
 * unchecked and can wrap the underlying IOException.
 */
package com.lorvidex.micoach.client.service.net.communication.task.auth;

import java.io.IOException;

import org.springframework.web.client.ResourceAccessException;

/**
 * Thrown when the token could not be refreshed.
 */
public class RefreshTokenException extends ResourceAccessException
{

    public RefreshTokenException( String msg )
    {
        super( msg );
    }

    public RefreshTokenException( String msg, IOException ex )
    {
        super( msg, ex );
    }
}
