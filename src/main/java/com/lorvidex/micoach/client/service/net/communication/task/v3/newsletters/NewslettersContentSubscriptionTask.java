/*
 * Sends a GET request for newsletter consent content for the user's country and language, and
 * records the outcome as a local newsletter-enabled flag. The path is built from the stored
 * profile's country and the locally stored language code, with fixed fallbacks. A successful
 * response sets the flag to true without reading the body. An error of type CONSENT_INFO_NOT_FOUND
 * sets the flag to false and is routed to the base class's success callback instead of its error
 * handling.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.newsletters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainerType;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters.NewslettersContentSubscriptionDto;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Get newsletter subscription content task will pull the newsletter consents in specific language
 * for specific country
 */
public class NewslettersContentSubscriptionTask extends AbstractOpenApiV3ServerCommunicationTask<NewslettersContentSubscriptionDto>
{
	/**
	 * The first %s takes the country and the second takes the language.
	 */
	private static final String SERVICE_PATH = "content/subscriptions/consents?country=%s&lang=%s";
	/**
	 * These fallbacks are used when the profile country or the stored language code is null or
	 * empty.
	 */
	private static final String DEFAULT_COUNTRY = "gb";
	private static final String DEFAULT_LANGUAGE = "uk";

	private static Logger LOGGER = LoggerFactory.getLogger(NewslettersContentSubscriptionTask.class);

	@Inject
	private LocalSettingsService localSettingsService;
	@Inject
	private UserProfileService userProfileService;

	/**
	 * Constructor which gets newsletter subscription content ready to send. User credentials are expected
	 * by this task. Retry number is set to zero.
	 * 
	 * @param context
	 *            context
	 * @param statusHandler
	 *            a status handler which is notified of the result
	 */
	public NewslettersContentSubscriptionTask(Context context, ServerCommStatusHandler statusHandler)
	{
		// The task takes no parameters, so an empty Bundle is passed.
		super(context, statusHandler, new Bundle(), NewslettersContentSubscriptionDto.class);
		setUseUserCredentials(true);
		setRequestMethod(HttpMethod.GET);
		// Zero retries means the request is tried only once.
		setMaxRetry(0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getBody
	 * ()
	 */
	@Override
	protected OpenApiV3Request getBody()
	{
		// A GET request carries no body.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getServicePath
	 * ()
	 */
	@Override
	protected String getServicePath()
	{
		// The result of getUserProfile() is dereferenced directly, so a stored profile must exist
		// before the path is built.
		String country = userProfileService.getUserProfile().getCountry();
		String lang = localSettingsService.getLanguageCode();
		// TextUtils.isEmpty is true for both null and "", so either falls back to the default.
		if (TextUtils.isEmpty(country))
		{
			country = DEFAULT_COUNTRY;
		}
		if (TextUtils.isEmpty(lang))
		{
			lang = DEFAULT_LANGUAGE;
		}

		// Locale.ENGLISH keeps the formatting independent of the device locale; for example,
		// country "de" and language "de" give "content/subscriptions/consents?country=de&lang=de".
		return String.format(Locale.ENGLISH, SERVICE_PATH, country, lang);
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#processResponse(com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response)
	 */
	@Override
	protected void processResponse(NewslettersContentSubscriptionDto response) throws ServerCommunicationException
	{
		// if we are here it means response was success
		localSettingsService.setIsNewsletterEnabled(true);
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#onThrowable(java.lang.Throwable)
	 */
	@Override
	protected void onThrowable(Throwable t)
	{
		// Only a failure whose direct cause is an OpenApiV3Exception is inspected; anything else
		// goes straight to the base handling below.
		if (t.getCause() instanceof OpenApiV3Exception)
		{
			OpenApiV3Exception cause = (OpenApiV3Exception)t.getCause();
			if (cause.getResult() != null && cause.getResult().getError() != null)
			{
				OpenApiV3ErrorContainerType errorType = cause.getResult().getError().getType();
				// Missing consent info is an expected answer, not a failure, so the flag is
				// cleared and the base onSuccess is called with a null response.
				if (errorType == OpenApiV3ErrorContainerType.CONSENT_INFO_NOT_FOUND)
				{
					localSettingsService.setIsNewsletterEnabled(false);
					try
					{
						super.onSuccess(null);
						// The early return keeps the error path from running as well. If onSuccess
						// throws, the exception is logged and control falls through, so the
						// original failure is still reported.
						return;
					}
					catch (Exception e)
					{
						LOGGER.error("Exception on success", e);
					}
				}
			}
		}

		// Every other error, including a failed success path above, takes the base class's error
		// handling.
		super.onThrowable(t);
	}

}
