/*
 * Serves as the base for read-only HTTP message converters that parse tab-separated server
 * responses into task result objects. Subclasses implement read and use the helpers here.
 * createTabTokenizer wraps the response stream in a StreamTabTokenizer that is given this
 * converter and the total length. readValidateVersion and readValidateActivationCode check leading
 * tokens, and throwIOException rethrows errors as IOException. Progress passed to onRead goes to a
 * parent converter when one was set, otherwise to the log.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerActivateResponseException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testutils.DebugWriter;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public abstract class AbstractMiCoachHttpMessageConverter<T extends ServerCommunicationTaskResult> implements
        MiCoachMessageConverter<T>
{

    /**
     * Field-injected, so readValidateActivationCode needs an instance created through the injector
     * to compare against the stored activation code.
     */
    @Inject
    private LocalSettingsService localSettingsService;

    private MiCoachMessageConverter<T> parentConverter;
    /**
     * Class Logger
     */
    private Logger logger;

    public AbstractMiCoachHttpMessageConverter()
    {
        // getClass() names the logger after the concrete subclass, not after this base class.
        logger = LoggerFactory.getLogger( getClass() );
    }

    @Override
    public boolean canWrite( Class<?> clazz, MediaType mediaType )
    {
        // These converters only read: canWrite refuses every type, and write only throws.
        return false;
    }

    @Override
    public List<MediaType> getSupportedMediaTypes()
    {
        // Every media type is accepted here, which leaves the choice of converter to each
        // subclass's canRead.
        return Arrays.asList( MediaType.ALL );
    }

    @Override
    public void write( T t, MediaType contentType, HttpOutputMessage outputMessage ) throws IOException, HttpMessageNotWritableException
    {
        throw new IllegalStateException( "not implemented" );
    }

    protected StreamTabTokenizer createTabTokenizer( HttpInputMessage message ) throws IOException
    {
        InputStream stream = message.getBody();
        // Spring reports -1 when the Content-Length header is absent, and that value is passed on
        // unchanged as the total length.
        long contentLength = message.getHeaders().getContentLength();

        if ( logger.isTraceEnabled() )
        {
            logger.trace( "Tab tokenizer created. Content length: {}", contentLength );
        }

        return createTabTokenizer( stream, contentLength );
    }

    protected StreamTabTokenizer createTabTokenizer( InputStream stream, long totalLength ) throws IOException
    {
        StreamTabTokenizer tabTokenizer = new StreamTabTokenizer( stream, this, totalLength );
        tabTokenizer.setDebugWriter( new DebugWriter() );
        logger.info( "Creating tab tokenizer from input stream. Available length: {}", stream.available() );
        return tabTokenizer;
    }

    protected void throwIOException( Throwable reason ) throws IOException
    {
        // The new IOException carries the reason's localized message and keeps the reason as its
        // cause. The method never returns normally.
        IOException ex = new IOException( reason.getLocalizedMessage() );
        ex.initCause( reason );
        throw ex;
    }

    @Override
    public void onRead( long totalLength, long currentPosition, long oldProgress )
    {
        // With a parent set, progress is forwarded unchanged so the outer converter reports it;
        // without one, it is only logged.
        if ( parentConverter != null )
        {
            parentConverter.onRead( totalLength, currentPosition, oldProgress );
        }
        else
        {
            logger.info( "Stream processing progress. Read: {}bytes, current read: {}bytes, progress: {}.",
                    totalLength, currentPosition, oldProgress );
        }
    }

    protected void readValidateVersion( StreamTabTokenizer tokenizer, int validVersion ) throws IOException
    {
        String strVersion = "-1";
        try
        {
            strVersion = tokenizer.nextStringToken();
        }
        catch ( Exception e )
        {
            // Any failure while reading the first token becomes a BAD_VERSION error. A token that
            // is read but is not a number makes parseInt below throw NumberFormatException
            // instead.
            throw new ServerCommunicationException( ServerCommunicationErrorCodes.BAD_VERSION.getErrorCode() );
        }

        // For validVersion 3 and a token of "2", an IOException is thrown whose cause is a
        // ServerActivateResponseException with code 1 and the received "2".
        if ( Integer.parseInt( strVersion ) != validVersion )
        {
            IOException ex = new IOException();
            ServerActivateResponseException cause = null;

            cause = new ServerActivateResponseException( "Bad response version", 1, strVersion );

            ex.initCause( cause );
            throw ex;
        }
    }

    protected void readValidateActivationCode( StreamTabTokenizer tokenizer ) throws IOException
    {
        try
        {
            // The mismatch exception raised inside this try is caught by the catch below. So a
            // mismatch, a missing token or any other failure all end as BAD_ACTIVATION_CODE.
            String activationCode = tokenizer.nextStringToken();
            // check if the returned activation code is not the same with
            // the one we have
            if ( activationCode.compareTo( localSettingsService.getActivationCode() ) != 0 )
            {
                throw new ServerCommunicationException( 3 );
            }
        }
        catch ( Exception e )
        {
            throw new ServerCommunicationException( ServerCommunicationErrorCodes.BAD_ACTIVATION_CODE.getErrorCode() );
        }
    }

    @Override
    public void setParentConverter( MiCoachMessageConverter<T> parentConverter )
    {
        this.parentConverter = parentConverter;
    }

    @Override
    public abstract T read( Class<? extends T> clazz, HttpInputMessage message ) throws IOException,
            HttpMessageNotReadableException;

}
