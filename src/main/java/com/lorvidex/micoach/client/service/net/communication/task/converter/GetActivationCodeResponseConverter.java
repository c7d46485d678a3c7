/*
 * Parses the tab-separated reply to an activation request into a GetActivationCodeResponse. read
 * consumes tokens in a fixed order: a version that must equal 3, then an error code whose positive
 * values become typed exceptions. After that come the activation code, then a count followed by
 * that many narration descriptions. An already-linked error is treated as success and yields an
 * empty result, while other errors propagate to the caller.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.common.StringTranslations;
import com.lorvidex.micoach.client.service.net.communication.exception.ActivationAuthenticationException;
import com.lorvidex.micoach.client.service.net.communication.exception.AlreadyLinkedException;
import com.lorvidex.micoach.client.service.net.communication.exception.PasswordExpiredException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerActivateResponseException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.exception.TooManyAttemptsException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.GetActivationCodeResponse;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.reporting.ReportUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

public class GetActivationCodeResponseConverter extends
        AbstractMiCoachHttpMessageConverter<GetActivationCodeResponse>
{

    /**
     * The version of the activation response tab file format
     */
    private static final int ACTIVATE_RESPONSE_VERSION = 3;

    /**
     * Server error codes that readValidateErrorCode maps to specific exception types. Any other
     * positive code becomes a plain ServerCommunicationException.
     */
    private static final int TOO_MANY_ATTEMPTS_ERROR = 1004;
    private static final int AUTHENTICATION_ERROR = 110;
    private static final int PASSWORD_EXPIRED = 2034;
    private static final int ALREADY_LINKED_ERROR = 111;

    /**
     * Class Logger
     */
    private Logger logger;

    public GetActivationCodeResponseConverter()
    {
        logger = LoggerFactory.getLogger( getClass() );
    }

    @Override
    public boolean canRead( Class<?> clazz, MediaType mediaType )
    {
        // Only the exact GetActivationCodeResponse class is accepted, not subclasses, and the
        // media type is ignored.
        return GetActivationCodeResponse.class.equals( clazz );
    }

    @Override
    public GetActivationCodeResponse read( Class<? extends GetActivationCodeResponse> clazz, HttpInputMessage message )
            throws IOException, HttpMessageNotReadableException
    {
        GetActivationCodeResponse result = new GetActivationCodeResponse();

        try
        {
            StreamTabTokenizer tokenizer = createTabTokenizer( message );
            // This check takes the already-read token and compares it with
            // ACTIVATE_RESPONSE_VERSION. An error while reading that token propagates as is
            // instead of becoming BAD_VERSION.
            readValidateVersion( tokenizer.nextStringToken() );
            readValidateErrorCode( tokenizer );
            String activationCode = tokenizer.nextStringToken();
            result.setActivationCode( activationCode );
            List<NarrationDescription> descriptions = readNarrationList( tokenizer );
            result.setNarrationDescriptions( descriptions );
        }
        catch(AlreadyLinkedException ex) {
            String msg = "Account already linked. Assuming successful login.";
            logger.debug( msg );
            ReportUtil.logHandledException( msg, ex );
        }
        return result;
    }

    private void readValidateErrorCode( StreamTabTokenizer tokenizer ) throws IOException
    {
        Integer errorCode = Integer.valueOf( tokenizer.nextStringToken() );
        // Zero and negative codes mean no error. For example, "110" raises
        // ActivationAuthenticationException and "7" raises a plain ServerCommunicationException,
        // each with the code pushed into its error stack.
        if ( errorCode > 0 )
        {
            ServerCommunicationException ex = null;

            switch ( errorCode )
            {
                case TOO_MANY_ATTEMPTS_ERROR:
                    ex = new TooManyAttemptsException();
                    break;

                case AUTHENTICATION_ERROR:
                    ex = new ActivationAuthenticationException();
                    break;

                case PASSWORD_EXPIRED:
                    ex = new PasswordExpiredException();
                    break;

                case ALREADY_LINKED_ERROR:
                    ex = new AlreadyLinkedException();
                    break;
                default:
                    ex = new ServerCommunicationException();
                    break;
            }
            ex.putErrorCodeInToStack( errorCode );
            throw ex;
        }
    }

    private void readValidateVersion( String strVersion ) throws IOException
    {
        // A non-numeric version makes parseInt throw NumberFormatException. A numeric mismatch
        // such as "2" is wrapped as an IOException with cause code 1.
        if ( Integer.parseInt( strVersion ) != ACTIVATE_RESPONSE_VERSION )
        {
            IOException ex = new IOException();
            ServerActivateResponseException cause = null;

            cause = new ServerActivateResponseException( "Bad response version", 1, strVersion );
            ex.initCause( cause );
            throw ex;
        }
    }
    
    private List<NarrationDescription> readNarrationList( StreamTabTokenizer tokenizer ) throws NumberFormatException,
            IOException
    {
        int narrationDescriptionCount = Integer.valueOf( tokenizer.nextStringToken() );
        // A negative count aborts the whole read with an IOException; a count of zero gives an
        // empty list.
        if ( narrationDescriptionCount < 0 )
        {
            this.throwIOException( new IllegalStateException( "Bad number of narration descriptions:"
                    + narrationDescriptionCount ) );
        }
        List<NarrationDescription> result = new ArrayList<NarrationDescription>();
        for ( int narrationDescriptionIndex = 0; narrationDescriptionIndex < narrationDescriptionCount; narrationDescriptionIndex++ )
        {
            // A failing entry is logged and skipped. A number that does not parse ends the list, as
            // the remaining tokens can no longer be trusted to line up with entries.
            try
            {
                // With a count of 3 where the second entry has an unknown language code, all four
                // of its tokens are consumed, so the list holds the first and third entries.
                result.add( readOneNarrationDescription( tokenizer ) );
            }
            catch ( Exception e )
            {
                String errorMessage = "Unable to add narration";
                logger.warn( errorMessage, e );
                ReportUtil.logHandledException( errorMessage, e );
                if ( e instanceof NumberFormatException )
                {
                    break;
                }
            }
        }
        return result;
    }

    private NarrationDescription readOneNarrationDescription( StreamTabTokenizer tokenizer ) throws IOException
    {
        NarrationDescription narrationDescription = new NarrationDescription();
        // Tokens are read in the order id, name, millisecond timestamp, language code. An id or
        // timestamp that fails to parse raises NumberFormatException, which stops the list in
        // readNarrationList.
        int id = Integer.parseInt( tokenizer.nextStringToken() );
        narrationDescription.setNarrationId( id );
        narrationDescription.setName( tokenizer.nextStringToken() );
        long datetime = Long.parseLong( tokenizer.nextStringToken() );
        // A negative timestamp consumes one more token and then fails with code 4 and the received
        // value.
        if ( datetime < 0 )
        {
            tokenizer.nextStringToken(); // time string. Ignored.
            this.throwIOException( new ServerActivateResponseException( "Bad Narr update date", 4, String
                    .valueOf( datetime ) ) );
        }
        else
        {
            // java.util.Date takes milliseconds since the epoch, so the token is expected in that
            // unit.
            narrationDescription.setUpdateTime( new Date( datetime ) );
        }
        String languageCode = tokenizer.nextStringToken();
        // Language codes rejected by StringTranslations fail with code 5, and the partly filled
        // entry is dropped.
        if ( StringTranslations.isValidLanguageCode( languageCode ) == false )
        {
            this.throwIOException( new ServerActivateResponseException( "Bad Narr language code: " + languageCode, 5,
                    languageCode ) );
        }
        narrationDescription.setLanguageCode( languageCode );
        return narrationDescription;
    }

}
