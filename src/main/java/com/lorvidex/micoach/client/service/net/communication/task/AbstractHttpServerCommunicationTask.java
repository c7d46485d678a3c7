/*
 * Sends a form-encoded HTTP request for a task and hands the typed reply to the subclass. runTask
 * builds the headers with populateHeaders and takes the fields from the subclass's createRequest.
 * It turns those fields into a form map and sends them with POST or GET to the URL stored earlier
 * through setServerURL, so the URL and method must be set before the task runs. When debug logging
 * is on, the URL and fields are also written to a log folder on external storage. A reply that was
 * not cancelled goes to processResponse between progress reports of 20 and 90 percent, and
 * onThrowable records the URL of a failed call.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.error.OpenApiV3ErrorHandler;
import com.lorvidex.micoach.client.service.net.communication.task.v3.AuthenticationRefreshTask;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.testutils.DebugWriter;
import com.lorvidex.micoach.testutils.RequestUtils;
import com.lorvidex.micoach.util.RemoveUserDataHelper;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Abstract server communication base to create a server communication task.
 * 
 * @param <T>
 *            Expected result of the server request. Most of the cases it
 *            refers to 'Response' objects available in dto package.
 */
public abstract class AbstractHttpServerCommunicationTask<T extends ServerCommunicationTaskResult> extends
        AbstractServerCommunicationTask<T> {

	/**
	 * Shared by createLogFolderIfNotExists and the DebugWriter call in runTask, so changing it
	 * changes both the created folder and the writer's target.
	 */
	private final static String REQUESTS_FOLDER_NAME = "miCoach-request-logs";
	
    /**
     * Supplies the error handler that runTask installs only when this task is an
     * AuthenticationRefreshTask.
     */
    @Inject
    private Provider<OpenApiV3ErrorHandler> errorHandlerProvider;

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Null until setServerURL is called; onThrowable checks for null before building its
     * breadcrumb.
     */
    private String serverURL;

    /**
     * runTask accepts only POST and GET; any other value makes it throw IllegalStateException
     * before anything is sent.
     */
    private HttpMethod requestMethod = HttpMethod.POST;

    protected AbstractHttpServerCommunicationTask(Context context, ServerCommStatusHandler statusHandler,
            Bundle data, Class<T> clazz) {
        super(context, statusHandler, data, clazz);
    }

    @Override
    protected T runTask() throws Exception {
        HttpHeaders requestHeaders = new HttpHeaders();

        populateHeaders(requestHeaders);

        Map<String, Object> requestMap = createRequest();

        // The debug block below logs requestMap, not this converted map, so the log shows null
        // fields as they came rather than the empty strings that are sent.
        MultiValueMap<String, Object> request = convertToMultiValueMap(requestMap);

        // Because of the short-circuit, the folder check runs only when debug logging is on; if
        // the folder can't be created, nothing is written and the request still goes out.
        if (logger.isDebugEnabled() && createLogFolderIfNotExists()) {
        	DebugWriter writer = new DebugWriter();
        	writer.updateFileName("request", REQUESTS_FOLDER_NAME);
        	writer.writeDebug(serverURL);
            writer.writeDebug(RequestUtils.debugRequest(requestMap));
        }

        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(request,
                requestHeaders);

        T response = null;

        RestTemplate template = getTemplate();
        // Only the token refresh task gets this handler; other tasks keep whatever error handler
        // the template already has.
        if (this instanceof AuthenticationRefreshTask) {
            template.setErrorHandler(errorHandlerProvider.get());
        }

        if (HttpMethod.POST.equals(requestMethod)) {
            // POST reads the body straight into the response class, while GET goes through
            // exchange and takes the body from the ResponseEntity, still sending the form entity
            // and headers.
            response = template.postForObject(serverURL, requestEntity, getResponseClass());
        } else if (HttpMethod.GET.equals(requestMethod)) {
            ResponseEntity<T> responseEntity = template.exchange(serverURL, requestMethod, requestEntity,
                    getResponseClass());
            response = responseEntity.getBody();
        } else {
            throw new IllegalStateException(requestMethod + " http method not allowed.");
        }

        // When cancelled, processResponse and both progress reports are skipped, but the response
        // is still returned.
        if (!isCancelled()) {
            notifyHandler(20);

            processResponse(response);

            notifyHandler(90);
        }
        return response;
    }

    private MultiValueMap<String, Object> convertToMultiValueMap(Map<String, Object> requestMap) {
        MultiValueMap<String, Object> values = new LinkedMultiValueMap<String, Object>();
        Iterator<Map.Entry<String, Object>> iterator = requestMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();

            Object value = next.getValue();
            // Null values become empty strings so every key is still sent; for example
            // {email=null, age=30} becomes email= and age=30, one value per key, in the map's
            // iteration order.
            if (value == null) {
                value = "";
            }

            values.add(next.getKey(), value);
        }
        return values;
    }

    protected void populateHeaders(HttpHeaders requestHeaders) {
        // Every request gets these fixed headers; an override that skips this call also loses the
        // form content type set below.
        requestHeaders.add("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
        requestHeaders.add("Content-Language", "en-US");
        requestHeaders.add("Accept", "*/*");
        requestHeaders.add("Connection", "close");

        requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
    }

    protected abstract Map<String, Object> createRequest() throws ServerCommunicationException;

    @Override
    protected void onThrowable(Throwable t) {
        logger.warn("Error communicating with server: url:{}", serverURL);
        // The warning log gets the URL as is, but the breadcrumb is added only when a URL was set,
        // and only after RemoveUserDataHelper strips personal data from it.
        if (serverURL != null) {
            ReportUtil.logBreadcrumb("Error communicating with server: url:" 
            		+ RemoveUserDataHelper.removePersonalData(serverURL));
        }

        super.onThrowable(t);
    }

    protected abstract void processResponse(T response) throws IOException;

    /**
     * Set the server URL.
     * 
     * @param url
     *            server URL to be used.
     */
    protected void setServerURL(String url) {
        this.serverURL = url;
    }

    /**
     * Gets the server URL.
     * @return the URL to be used as server.
     */
    protected String getServerURL() {
        return serverURL;
    }

    /**
     * Sets the request method. By default this method uses POST.
     * 
     * @param requestMethod
     */
    protected void setRequestMethod(HttpMethod requestMethod) {
        this.requestMethod = requestMethod;
    }
    
    private boolean createLogFolderIfNotExists() 
    {
    	// Starts true so an existing folder counts as success; otherwise the result is whatever
    	// mkdirs reports.
    	boolean result = true;
    	
		String logFolderPath = String.format( "%s%s%s", 
				Environment.getExternalStorageDirectory().getAbsolutePath(),
				File.separator, 
				REQUESTS_FOLDER_NAME);
		
		File logFolder = new File(logFolderPath);
		if( !logFolder.exists() )
		{
			result = logFolder.mkdirs();
		}
		
		return result;
    }
}
