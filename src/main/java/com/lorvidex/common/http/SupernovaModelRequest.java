/*
 * Sends a Model as a JSON POST body and turns error replies into a SupernovaException. withModel
 * must be called before execute, because the body comes from model.asJson(). When the reply has an
 * error flag, the exception's message and code come from the error parsers, or from the raw body
 * when no parser matches. The exception also carries the HTTP status code.
 */
package com.lorvidex.common.http;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.common.exception.SupernovaExceptionParser;
import com.lorvidex.common.http.dev.Header;
import com.lorvidex.common.model.Model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SupernovaModelRequest extends SupernovaRequest {
	public static final MediaType JSON =
		    MediaType.parse("application/json; charset=utf-8");

	private Model model;
	
	private List<Header> mHeaders = new ArrayList<Header>();

	public SupernovaModelRequest(String url) {
		super(url);
		// JSON content headers are present on every request; withHeaders appends more headers and
		// does not replace these.
		mHeaders.add(new Header("Content-type", "application/json"));
		mHeaders.add(new Header("Accept", "application/json"));
	}
	
	public SupernovaModelRequest withHeaders(List<Header> lHeaders) {
		mHeaders.addAll(lHeaders);
		return this;
	}

	public SupernovaModelRequest withModel(Model lModel) {
		this.model = lModel;
		return this;
	}

	protected JSONObject generateJSON() throws JSONException {
		return model.asJson();
	}
	
	@Override
	public SupernovaResponse execute() throws IOException, SupernovaException {
		try {
			RequestBody body = RequestBody.create(JSON, generateJSON().toString());
			
			Request.Builder builder = new Request.Builder()
					.url(this.url)
					.post(body);
			// addHeader keeps duplicates, so a caller-supplied Content-type is sent alongside the
			// default one.
			for(Header header : mHeaders) {
				builder.addHeader(header.getName(), header.getValue());
			}
			Request httppost = builder.build();
		
			// The executor carries the timeouts, retry count and interceptor set on the base
			// request.
			HttpExecutor lExecutor = getNewHttpExecutor();
			SupernovaResponse lSupernovaResponse = lExecutor.execute(httppost);
			if (lSupernovaResponse.hasError()) {
				SupernovaException lSupernovaException = null;
				// If the request doesn't contain a specific error parser we use the default SupernovaException
				if (this.getErrorParser() == null) {
					lSupernovaException = new SupernovaException(lSupernovaResponse.getMessage());
				} else {
					// If we have a specific error parser on our request 
					for (SupernovaExceptionParser lSupernovaExceptionParser : getErrorParser()) {
						if (lSupernovaExceptionParser.hasError(lSupernovaResponse.getMessage())) {
							lSupernovaException = new SupernovaException(lSupernovaExceptionParser.getErrorMessage(lSupernovaResponse.getMessage()), lSupernovaExceptionParser.getErrorCode(lSupernovaResponse.getMessage()));
						}
					}
				}
				// Used when no parser recognised the body, so an exception is always thrown for an
				// error reply.
				if (lSupernovaException == null) {
					lSupernovaException = new SupernovaException(lSupernovaResponse.getMessage());
				}
				// For example, a 404 reply makes getHttpCode on the thrown exception return 404.
				lSupernovaException.setHttpCode(lSupernovaResponse.getHttpCode());
				throw lSupernovaException;
			}
			return lSupernovaResponse;
		} catch (JSONException e) {
			// A model that cannot be serialised is reported as an internal SupernovaException
			// wrapping the JSONException.
			throw new SupernovaException(e);
		}
	}

	@Override
	public Object clone() {
		SupernovaModelRequest lClone = null;
		try {
			lClone = (SupernovaModelRequest)super.clone();
			// The clone gets its own header list, so adding headers to it leaves the original
			// unchanged; the Header objects themselves stay shared.
			lClone.mHeaders = new ArrayList<Header>(this.mHeaders);
			if (model != null) {
				lClone.model = (Model)this.model.clone();
			}
			
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return lClone;
	}

	/**
	 * Returning null sends error handling down the default body-based path unless a subclass
	 * overrides this.
	 */
	@Override
	public ArrayList<SupernovaExceptionParser> getErrorParser() {
		return null;
	}
}
