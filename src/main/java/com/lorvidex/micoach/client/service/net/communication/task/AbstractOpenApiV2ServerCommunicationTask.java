package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.NoActivationCodeException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.MobileWsRequest;
import com.lorvidex.micoach.util.ActivationCodeUtils;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;

/**
 * Base of the calls to the mobile web service (OpenApi v2): a JSON POST of the request to the v2
 * server url plus the service path. The request carries the v2 API key and the access token of the
 * stored (hybrid) activation code.
 * 
 * @param <T>
 *            the answer
 */
public abstract class AbstractOpenApiV2ServerCommunicationTask<T extends ServerCommunicationTaskResult> extends
        AbstractJsonServerCommunicationTask<T> {

    protected AbstractOpenApiV2ServerCommunicationTask(Context context, ServerCommStatusHandler statusHandler,
            Bundle data, Class<T> clazz) {
        super(context, statusHandler, data, clazz);
    }

    @Override
    protected T runTask() throws Exception {
        String serverUrl = getConfiguration().getServerUrlV2() + getServicePath();
        try {
            setServerURL(new URI(serverUrl));
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Server url is malformed: " + serverUrl);
        }

        String activationCode = getSettingsService().getActivationCode();
        if (activationCode == null) {
            throw new NoActivationCodeException();
        }
        MobileWsRequest request = createRequest();
        request.setApiKey(getConfiguration().getServerV2ApiKey());
        request.setAccessToken(ActivationCodeUtils.getActivationComponents(activationCode).getAuthToken());

        HttpHeaders headers = new HttpHeaders();
        populateHeaders(headers);
        HttpEntity<MobileWsRequest> entity = new HttpEntity<MobileWsRequest>(request, headers);

        notifyHandler(PROGRESS_REQUEST_SENT);
        ResponseEntity<T> response = getTemplate().exchange(getServerURL(), getRequestMethod(), entity,
                getResponseClass());
        T body = response.getBody();
        if (!isCancelled()) {
            notifyHandler(PROGRESS_RESPONSE_RECEIVED);
            processResponse(body);
        }
        return body;
    }

    /**
     * @return the body of the call; key and token are filled in by this class
     */
    protected abstract MobileWsRequest createRequest();

    /**
     * @return the path of the service below the v2 server url
     */
    protected abstract String getServicePath();

    @Override
    protected abstract void processResponse(T response) throws ServerCommunicationException;
}
