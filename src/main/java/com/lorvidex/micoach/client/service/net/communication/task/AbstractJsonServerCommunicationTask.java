package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3ErrorCodeResolver;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.util.RemoveUserDataHelper;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.ResourceAccessException;

/**
 * Base class for all json server communication.
 *
 * @param <T> Result of this task.
 */

public abstract class AbstractJsonServerCommunicationTask<T extends ServerCommunicationTaskResult> extends
		AbstractServerCommunicationTask<T> {

    /**
     * These Arrays.asList lists are fixed-size and shared by every task, so they must not be
     * changed in place.
     */
    protected static final List<ContentCodingType> ACCEPTABLE_ENCODING_TYPES = Arrays
            .asList(ContentCodingType.GZIP);

    protected static final List<MediaType> ACCEPTABLE_MEDIA_TYPES = Arrays.asList(MediaType.APPLICATION_JSON);

    protected static final List<Charset> ACCEPTABLE_CHARSETS = Arrays.asList(Charset.forName("UTF-8"));

    protected static final Object JSON_PARAM = "?format=json";

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractJsonServerCommunicationTask.class);

    @Inject
    private Configuration configuration;

    /**
     * Resource id injected by name. It is the only message id this class ever returns for an
     * error.
     */
    @Inject
    @Named("default_communication_error_resource_id")
    private int defaultErrorId;

    @Inject
    private LocalSettingsService settingsService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

	@Inject
	private OpenApiV3ErrorCodeResolver openApiV3ErrorCodeResolver;
    
    /**
     * Stays null until setServerURL is called, so getServerURL and the error logging can see null.
     */
    private URI serverURL;

    private HttpMethod requestMethod = HttpMethod.POST;

    /**
     * Constructor.
     * 
     * @param context
     *            activity context.
     * @param statusHandler
     *            status handler implementation.
     * @param data
     *            Data to pass to the task.
     * @param clazz
     *            class of the return value. This will be used to parse the JSON
     *            from server.
     */
    public AbstractJsonServerCommunicationTask(Context context, ServerCommStatusHandler statusHandler,
            Bundle data, Class<T> clazz) {
        super(context, statusHandler, data, clazz);
    }

    /**
     * Returns the same id for every throwable. Subclasses override this to tell errors apart.
     */
    @Override
    protected int getMessageIdForError(Throwable throwable) {
        return defaultErrorId;
    }

	/**
	 * Will treat the special case of a ResourceAccessException with an OpenApiV3Exception inside.
	 * Then it will parse the exception error and resolve it in an OpenApiV3Exception with a determined error
	 * code. Otherwise just pass the raw exception
     * {@inheritDoc}
     */
	@Override
	protected void onThrowable(Throwable throwable) {
		// Only a ResourceAccessException whose cause is an OpenApiV3Exception is replaced by the
		// resolver's result. Every other throwable, including null, is passed on unchanged.
		Throwable parsedThrowable = throwable;
		if (throwable != null && throwable instanceof ResourceAccessException) {
			Throwable cause = throwable.getCause();
			if (cause != null && cause instanceof OpenApiV3Exception) {
				parsedThrowable = openApiV3ErrorCodeResolver.resolve((ResourceAccessException) parsedThrowable);
			}
		}

		// The breadcrumb carries the URL with personal data removed. It is skipped when no URL was
		// set yet, because toString would fail on null.
		LOGGER.warn("JSON server communication failed. Url:{}", getServerURL());
		if (getServerURL() != null) {
			ReportUtil.logBreadcrumb("JSON server communication failed, url: "
					+ RemoveUserDataHelper.removePersonalData(getServerURL().toString()));
		}
		super.onThrowable(parsedThrowable);
	}

    /**
     * Populates the headers for the http request.
     */
    protected void populateHeaders(HttpHeaders requestHeaders) {
        // Asks for gzip-encoded JSON in UTF-8, and sends JSON.
        requestHeaders.setAcceptEncoding(ACCEPTABLE_ENCODING_TYPES);
        requestHeaders.setAccept(ACCEPTABLE_MEDIA_TYPES);
        requestHeaders.setAcceptCharset(ACCEPTABLE_CHARSETS);
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        // This is a JVM-wide system property, so it turns off keep-alive for every
        // HttpURLConnection in the process, not just this request. The Connection header only asks
        // the server to close this one.
        System.setProperty("http.keepAlive", "false");
        requestHeaders.set("Connection", "Close");
    }

    /**
     * Sets the server url.
     * 
     * @param serverURL
     *            server url.
     */
    protected void setServerURL(URI serverURL) {
        this.serverURL = serverURL;
    }

	/**
	 * Returns the request method.
	 * @return the request method.
	 */
    public HttpMethod getRequestMethod() {
        return requestMethod;
    }

    /**
     * Sets the request method.
     * @param requestMethod The reuqest method.
     */
    public void setRequestMethod(HttpMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    
	/**
	 * Process the server response.
	 * @param response
	 *            Server response.
	 * @throws ServerCommunicationException In case of any problem when processing the response.
	 */
    protected abstract void processResponse(T response) throws ServerCommunicationException;

    /**
     * Returns the server url.
     * @return The server url.
     */
    public URI getServerURL() {
        return serverURL;
    }

    /**
     * Returns the configuration.
     * @return The configuration.
     */
    public Configuration getConfiguration() {
        return configuration;
    }

	/**
	 * Returns the local settings service.
	 * @return The local settings service.
	 */
    public LocalSettingsService getSettingsService() {
        return settingsService;
    }

    /**
     * Gets the language code provider.
     * @return the language code provider.
     */
    public LanguageCodeProvider getLanguageCodeProvider() {
        return languageCodeProvider;
    }

	/**
	 * Gets the default error id (R.string.*).
	 * @return The default error id.
	 */
    public int getDefaultErrorId() {
        return defaultErrorId;
    }
}
