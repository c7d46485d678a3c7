/*
 * Wraps an OkHttpClient with a retry interceptor and runs requests synchronously. Each response
 * becomes a SupernovaResponse holding the body text, headers, status code and an error flag, which
 * is set for any non-2xx code. The timeout and interceptor setters replace the client with a
 * rebuilt copy, so they must run before execute to take effect.
 */
package com.lorvidex.common.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpExecutor {
	private OkHttpClient client;
	/**
	 * The interceptor reads this field on every call, so a later setRetryCount still changes how
	 * many retries it makes.
	 */
	private int retryCount = 0;

	public HttpExecutor(OkHttpClient client) {
		// Rebuilt clients made by the setters keep this interceptor, because newBuilder copies the
		// existing interceptors.
		this.client = client.newBuilder()
				.addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Request request = chain.request();

						// try the request
						Response response = chain.proceed(request);

						int tryCount = 0;
						// With retryCount 2 and every reply failing, the request is sent three
						// times and the last failure is returned.
						while (!response.isSuccessful() && tryCount < retryCount) {
							// Releases the failed response before the same request is sent again.
							response.close();
							// retry the request
							response = chain.proceed(request);
							tryCount++;
						}
						return response;
					}
				})
				.build();
	}

	public OkHttpClient getClient() {
		return client;
	}

	public SupernovaResponse execute (Request httpRequest) throws IOException {
		Response lResponse = client.newCall(httpRequest).execute();
		// The body is read before the status check, so error bodies also reach the caller as the
		// message.
		String lResponseMessage = lResponse.body().string();
		if (lResponse.isSuccessful()) {
			return new SupernovaResponse(lResponseMessage, false).setHeaders(lResponse.headers()).setHttpCode(lResponse.code());
		} else {
			return new SupernovaResponse(lResponseMessage, true).setHeaders(lResponse.headers()).setHttpCode(lResponse.code());
		}
	}

	public void setConnectionTimeout(int connectionTimeoutMS) {
		this.client = client.newBuilder()
				.connectTimeout(connectionTimeoutMS, TimeUnit.MILLISECONDS)
				.build();
	}

	public void setWriteTimeout(int writeTimeoutMS) {
		// One value sets both the write and the read timeout.
		this.client = client.newBuilder()
				.writeTimeout(writeTimeoutMS, TimeUnit.MILLISECONDS)
				.readTimeout(writeTimeoutMS, TimeUnit.MILLISECONDS)
				.build();
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void addInterceptor(Interceptor mInterceptor) {
		this.client = client.newBuilder()
				.addInterceptor(mInterceptor)
				.build();
	}
}
