package com.lorvidex.common.http;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.common.exception.SupernovaExceptionParser;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;

/**
 * Per-request timeouts, retry count and interceptor, with static logging switches shared by all
 * requests.
 */
public abstract class SupernovaRequest {

	private static boolean sDebug = false;
	/**
	 * This is boxed so that null means no override, in which case sDebug decides logging.
	 */
	private static Boolean sLogHttp;
	private Interceptor mInterceptor;

	protected String url;

	/**
	 * A value of zero means the executor's current timeout is kept.
	 */
	protected int connectionTimeout = 0;
	protected int socketTimeout = 0;
	protected int retryCount = 0;

	public SupernovaRequest(String lUrl) {
		this.url = lUrl;
	}

	//----------------------------------------------------------
	// Methods to configure the logging of the requests
	//----------------------------------------------------------

	/**
	 * Sets a local override for the log http config, which takes precedence over the debug mode
	 * @param lEnableLog true to log the HTTP traffic
	 */
	public static void setLogHttpOverride(boolean lEnableLog) {
		sLogHttp = lEnableLog;
	}

	/**
	 * This method marks the debug output to enabled to display logging outputs
	 * @param enable true to enable the debug mode
	 */
	public static void setDebugEnabled(boolean enable) {
		sDebug = enable;
	}

	/**
	 * Returns the debug mode of the requests
	 * @return the marked debug mode
	 */
	public static boolean getDebugEnabled() {
		return sDebug;
	}

	/**
	 * Sets the connection timeout to configure the http client, this may throw an exception
	 * if the client can't open a connection to the server.
	 * @param connectionTimeout the max time to wait in ms for a connection
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * Sets the socket timeout to configure the http client, this may throw an exception
	 * if there is no response from the server for some time.
	 * @param socketTimeout the max time to wait in ms for when receiving data.
	 */
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	/**
	 * Sets the retry count, this parameter indicates how many times the client will retry an unsuccessful request.
	 * @param count integer indicating the desired retry count.
	 */
	public void setRetryCount(int count) {
		this.retryCount = count;
	}

	public void setInterceptor(Interceptor interceptor) {
		this.mInterceptor = interceptor;
	}

	/**
	 * Constructs and returns an {@link HttpExecutor} with the corresponding configurations.
	 * @return an initialized {@link HttpExecutor}
	 */
	protected HttpExecutor getNewHttpExecutor() {
		boolean logHttpValue = sDebug;
		if (sLogHttp != null) {
			logHttpValue = sLogHttp;
		}

		// The factory caches one executor, so logHttpValue only matters on the first build or
		// after a reset. The setters below change that shared executor, so a timeout set by one
		// request persists for later requests that leave theirs at 0.
		HttpExecutor executor = new HttpExecutorFactory()
				.logHttp(logHttpValue)
				.build();

		if (this.connectionTimeout != 0) {
			executor.setConnectionTimeout(connectionTimeout);
		}
		if (this.socketTimeout != 0) {
			executor.setWriteTimeout(socketTimeout);
		}

		// This is always set, so a retryCount of 0 clears retries left by an earlier request.
		executor.setRetryCount(retryCount);

		// The contains check keeps repeated calls from stacking the same interceptor on the shared
		// client.
		if (mInterceptor != null && !executor.getClient().interceptors().contains(mInterceptor)) {
			executor.addInterceptor(mInterceptor);
		}

		return executor;
	}

	public abstract SupernovaResponse execute() throws IOException, SupernovaException;
	
	public abstract ArrayList<SupernovaExceptionParser> getErrorParser();
}
