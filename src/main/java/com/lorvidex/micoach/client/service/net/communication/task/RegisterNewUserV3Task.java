/*
 * Registers a new user with a POST to "Users" and keeps the token the server returns. The request
 * body is the registration DTO passed to the constructor, with its locale refreshed from the
 * current language code each time the body is built. The task is given an empty Bundle because all
 * its input comes from the DTO.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterNewUserDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Token;

import org.springframework.http.HttpMethod;

/**
 * The Class RegisterNewUserV3Task.
 */
public class RegisterNewUserV3Task extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Token> {

    /** The dto. */
    private RegisterNewUserDto dto;

    /** The Constant SERVICE_PATH. */
    private static final String SERVICE_PATH = "Users";

    /**
     * Instantiates a new register new user v3 task.
     * 
     * @param context
     *            the context
     * @param statusHandler
     *            the status handler
     * @param dto
     *            the dto
     */
    public RegisterNewUserV3Task(Context context, ServerCommStatusHandler statusHandler, RegisterNewUserDto dto) {
        // An empty Bundle is passed because nothing is read from task data.
        super(context, statusHandler, new Bundle(), OpenApiV3Token.class);
        this.setRequestMethod(HttpMethod.POST);
        this.dto = dto;
        // The retry count is zero, so a registration request is not resent after a failure.
        setMaxRetry(0);
    }

    @Override
    protected OpenApiV3Request getBody() {
        // Goes through getDto so the locale is set just before the body is sent.
        return getDto();
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(OpenApiV3Token response) throws ServerCommunicationException {
        // The returned token is stored through the base class for later authenticated calls.
        this.saveToken(response);
    }

    /**
     * Gets the dto.
     * 
     * @return the dto
     */
    public RegisterNewUserDto getDto() {
        // Overwrites the DTO's locale in place on every call, so callers see the change on their
        // own object.
        this.dto.setLocale(this.getLanguageCodeProvider().getLanguageCode());
        return this.dto;
    }
}
