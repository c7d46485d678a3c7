/*
 * Turns the tab-separated answer of the register activation code call into a
 * RegisterActivationCodeResponse. The tokenizer is built from the message, and the version is
 * checked against 1. The error code is read next, then the activation code, in that fixed order,
 * because each token is consumed from one sequential stream.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterActivationCodeResponse;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * Reads the answer of the legacy register/update activation code message, tab separated: version
 * (1), error code (0 for none), activation code.
 */
public class RegisterActivationCodeResponseConverter extends
        AbstractMiCoachHttpMessageConverter<RegisterActivationCodeResponse> {

    /** Version of the answer format. */
    private static final int REGISTER_RESPONSE_VERSION = 1;

    /**
     * Matches only the exact RegisterActivationCodeResponse class, not subclasses, and ignores the
     * media type, so any content type of the answer is accepted.
     */
    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return RegisterActivationCodeResponse.class.equals(clazz);
    }

    @Override
    public RegisterActivationCodeResponse read(Class<? extends RegisterActivationCodeResponse> clazz,
            HttpInputMessage message) throws IOException, HttpMessageNotReadableException {
        StreamTabTokenizer tokenizer = createTabTokenizer(message);
        readValidateVersion(tokenizer, REGISTER_RESPONSE_VERSION);

        int errorCode = tokenizer.readInt();
        // Only positive codes abort. An error code of 7 throws a ServerCommunicationException
        // carrying 7, with READ_ERROR_CODE put on its stack, while 0 or a negative code falls
        // through to the activation code.
        if (errorCode > 0) {
            ServerCommunicationException ex = new ServerCommunicationException(errorCode);
            ex.putErrorCodeInToStack(ServerCommunicationErrorCodes.READ_ERROR_CODE);
            throw ex;
        }

        RegisterActivationCodeResponse response = new RegisterActivationCodeResponse();
        response.setActivationCode(tokenizer.nextStringToken());
        return response;
    }
}
