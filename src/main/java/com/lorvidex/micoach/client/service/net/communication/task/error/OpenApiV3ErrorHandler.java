/*
 * Tells Spring's REST client which responses are failures and turns them into OpenApiV3Exception.
 * hasError accepts only a fixed set of status codes. For any other code the client then calls
 * handleError, which reads the body as JSON with the injected Gson and throws on every path, so it
 * never returns normally.
 */
package com.lorvidex.micoach.client.service.net.communication.task.error;

import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

public class OpenApiV3ErrorHandler implements ResponseErrorHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(OpenApiV3ErrorHandler.class);

	/**
	 * Only these statuses count as success; any other, including 204 No Content or 304 Not
	 * Modified, is reported as an error.
	 */
	private static final Set<HttpStatus> SUCCESS_STATUS_CODES = new HashSet<HttpStatus>(Arrays.asList(HttpStatus.OK,
			HttpStatus.MOVED_PERMANENTLY, HttpStatus.MOVED_TEMPORARILY, HttpStatus.ACCEPTED, HttpStatus.FOUND,
			HttpStatus.CREATED));

	/**
	 * Field-injected by Guice; it must be set before the first failing response reaches
	 * handleError.
	 */
	@Inject
	private Gson gson;

	@Override
	public boolean hasError(ClientHttpResponse response) throws IOException {
		return !SUCCESS_STATUS_CODES.contains(response.getStatusCode());
	}

	@Override
	public void handleError(ClientHttpResponse response) throws IOException {
		try {
			OpenApiV3ErrorResponse errorResult = gson.fromJson(new InputStreamReader(response.getBody()),
					OpenApiV3ErrorResponse.class);
			throw new OpenApiV3Exception(ServerCommunicationErrorCodes.OPENAPIV3_ERROR_RESPONSE, errorResult,
					response.getStatusCode());
		} catch (JsonSyntaxException e) {
			LOGGER.warn("Can not parse response", e);
			OpenApiV3Exception error = new OpenApiV3Exception(ServerCommunicationErrorCodes.ERROR_PARSE_JSON, e,
					response.getStatusCode());
			error.putErrorCodeInToStack(ServerCommunicationErrorCodes.OPENAPIV3_ERROR_RESPONSE);
			throw error;
		}
	}
}
