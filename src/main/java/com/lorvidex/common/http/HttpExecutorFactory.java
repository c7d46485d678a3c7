package com.lorvidex.common.http;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Custom HTTP executor factory that accepts different parameters and creates the correct executor 
 *
 */
final public class HttpExecutorFactory {

	/**
	 * This is static and shared by every factory instance. build() returns the cached executor, so
	 * logHttp and useProxy only apply before the first build or after reset().
	 */
	private static HttpExecutor executor;

	private static boolean logHttp = false;
	private static boolean useProxy = false;
	
	/**
	 * Creates a configurable execute for HTTP connections 
	 * @return an instance of {@link HttpExecutor} 
	 */
	public HttpExecutor build() {
		if (executor == null) {
			OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
			if (logHttp) {
		 		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		 		logging.setLevel(HttpLoggingInterceptor.Level.BODY);
			  	clientBuilder.addInterceptor(logging);
			}

			if (useProxy) {
				clientBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.108.13.3", 8080)));
			}
			executor = new HttpExecutor(clientBuilder.build());
		}
		return executor;
	}

	/**
	 * It tells the executor if the connection is logged
	 * @param log true if requests and responses have to be logged
	 * @return this {@link HttpExecutorFactory} 
	 */
	public HttpExecutorFactory logHttp(boolean log) {
		logHttp = log;
		return this;
	}

	/**
	 * There is no way to turn the proxy off again except reset().
	 */
	public HttpExecutorFactory useProxy() {
		useProxy = true;
		return this;
	}
	
	public void setExecutor(HttpExecutor lExecutor) {
        executor = lExecutor;
    }
	
	/**
	 * Clears the cached executor and both flags, so the next build() creates a fresh client.
	 */
	public HttpExecutorFactory reset() {
		executor = null;
		logHttp = false;
		useProxy = false;
		return this;
	}

}
