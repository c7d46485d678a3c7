/*
 * Reads or sets the user's newsletter subscription at Users/me/newsletters, and the constructor
 * chooses GET for reading or PUT for setting. The request method then acts as the mode switch for
 * both getBody and processResponse. For a PUT, the body combines the stored newsletter domain and
 * language code with every topic in the local newsletter store, all given the same subscribe flag,
 * and a successful response only saves that flag locally. For a GET, the server's domain, language
 * code and mail flag go into local settings and the returned topics are saved to the store. This
 * means a GET fills in the data that a later PUT sends.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.newsletters;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters.NewslettersDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters.UserNewsletterChildDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters.UserNewsletterParentDto;
import com.lorvidex.micoach.client.store.domain.newsletter.NewsletterChildEntry;
import com.lorvidex.micoach.persistency.NewsletterEntryService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Get/Set newsletters subscription task will enable user to get his subscription status for newsletter
 * or subscribe for them. Setting subscribes or unsubscribes all stored newsletters at once.
 */
public class NewslettersSubscriptionTask extends AbstractOpenApiV3ServerCommunicationTask<NewslettersDto>
{
	private static final int WORLD_NEWSLETTER_TOPIC_ID = 100;
	private static final int US_NEWSLETTER_TOPIC_ID = 40000;
	private static final String SERVICE_PATH = "Users/me/newsletters";

	private static final Logger LOGGER = LoggerFactory.getLogger(NewslettersSubscriptionTask.class);

	@Inject
	private LocalSettingsService localSettingsService;
	@Inject
	private NewsletterEntryService newsletterEntryService;
	@Inject
	private UserProfileService userProfileService;

	/**
	 * This value is sent in a PUT and saved locally once the PUT succeeds; a GET ignores it.
	 */
	private boolean subscribedToNewsletters;

	/**
	 * Constructor which gets newsletter subscribe ready to send. User credentials are expected by this
	 * task. Retry number is set to zero.
	 * 
	 * @param context
	 *            context
	 * @param statusHandler
	 *            a status handler which is notified of the result
	 * @param checkForSubscription
	 *            true to read the subscription status (GET), false to set it (PUT)
	 * @param subscribedToNewsletters
	 *            subscription status to set
	 */
	public NewslettersSubscriptionTask(Context context, ServerCommStatusHandler statusHandler,
			boolean checkForSubscription, boolean subscribedToNewsletters)
	{
		super(context, statusHandler, new Bundle(), NewslettersDto.class);
		this.subscribedToNewsletters = subscribedToNewsletters;
		setUseUserCredentials(true);
		// Only the resulting method is kept; later code branches on getRequestMethod() rather than
		// on checkForSubscription.
		setRequestMethod(checkForSubscription ? HttpMethod.GET : HttpMethod.PUT);
		// Zero retries means the request is tried only once.
		setMaxRetry(0);
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getBody()
	 */
	@Override
	protected OpenApiV3Request getBody()
	{
		// getBody returns null for a GET, and builds a payload only for a PUT.
		NewslettersDto newslettersDto = null;

		if (getRequestMethod() == HttpMethod.PUT)
		{
			newslettersDto = new NewslettersDto();
			newslettersDto.setMailFlag(subscribedToNewsletters);
			newslettersDto.setNewsletterDomain(localSettingsService.getNewslettersDomainName());
			newslettersDto.setNewsletterLanguageCode(localSettingsService.getNewslettersLanguageCode());
			// The same flag goes to mailFlag and to each topic, so the request turns all
			// newsletters on or off together.
			newslettersDto.setUserNewsletterParents(prepareUserNewsletterParents(subscribedToNewsletters));
		}

		return newslettersDto;
	}

	/**
	 * Will prepare UserNewsletter parent based on stored newsletters.
	 * 
	 * @param subscribe
	 *            if all newsletters should be only subscribed or unsubscribed.
	 * @return list holding a single parent with all stored newsletters
	 */
	private List<UserNewsletterParentDto> prepareUserNewsletterParents(boolean subscribe)
	{
		// If the database read fails, this list is empty and the PUT still goes out with one
		// parent that has no children.
		List<NewsletterChildEntry> newsletterChildren = retrieveNewsletterChildrenFromDB();

		List<UserNewsletterParentDto> userNewsletterParents = new ArrayList<UserNewsletterParentDto>();
		List<UserNewsletterChildDto> userNewsletterChildren = new ArrayList<UserNewsletterChildDto>();
		for (NewsletterChildEntry newsletterChild : newsletterChildren)
		{
			userNewsletterChildren.add(new UserNewsletterChildDto(newsletterChild.getTopicId(), subscribe));
		}

		// All children are grouped under a single parent; for example, three stored topics with
		// subscribe=false give one parent holding three unsubscribed children.
		UserNewsletterParentDto userNewsletterParent = new UserNewsletterParentDto(userNewsletterChildren);
		userNewsletterParents.add(userNewsletterParent);

		return userNewsletterParents;
	}

	private List<NewsletterChildEntry> retrieveNewsletterChildrenFromDB()
	{
		List<NewsletterChildEntry> newsletterChildren = new ArrayList<NewsletterChildEntry>();
		try
		{
			// Adding into a fresh list means a read failure returns an empty list instead of null;
			// the error is logged and reported but not rethrown.
			newsletterChildren.addAll(newsletterEntryService.retrieveAll());
		}
		catch (DataAccessException e)
		{
			String errorMessage = "Could not read from database";
			LOGGER.error(errorMessage, e);
			ReportUtil.logHandledException(errorMessage, e);
		}
		return newsletterChildren;
	}

	/**
	 * Flattens the children of every parent into one list and drops the parent grouping, mapping
	 * the topic name into the topic description; getUserNewsletterParents() is iterated without a
	 * null check.
	 */
	private List<NewsletterChildEntry> retrieveNewsletterChildrenFromResponse(NewslettersDto response)
	{
		List<NewsletterChildEntry> newsletterChildren = new ArrayList<NewsletterChildEntry>();
		for (UserNewsletterParentDto newsletterParentDto : response.getUserNewsletterParents())
		{
			for (UserNewsletterChildDto newsletterChildDto : newsletterParentDto.getUserNewsletterChildren())
			{
				NewsletterChildEntry newsletterChild = new NewsletterChildEntry();
				newsletterChild.setTopicId(newsletterChildDto.getTopicId());
				newsletterChild.setTopicDescription(newsletterChildDto.getTopicName());
				newsletterChildren.add(newsletterChild);
			}
		}
		return newsletterChildren;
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
		return SERVICE_PATH;
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#processResponse(com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response)
	 */
	@Override
	protected void processResponse(NewslettersDto response) throws ServerCommunicationException
	{
		if (getRequestMethod() == HttpMethod.PUT)
		{
			// For a PUT the response body is not read; the local flag changes only after the
			// server has accepted the request.
			localSettingsService.setUserSubscribedToNewsletters(subscribedToNewsletters);
		}
		else
		{
			// The domain name and language code saved here are what getBody reads back for a later
			// PUT.
			localSettingsService.setNewslettersDomainName(response.getNewsletterDomain());
			localSettingsService.setNewslettersLanguageCode(response.getNewsletterLanguageCode());
			localSettingsService.setUserSubscribedToNewsletters(response.isMailFlag());
			try
			{
				// A save failure is logged and reported but not rethrown, so the task still
				// completes normally even though local settings were already updated above.
				newsletterEntryService.saveAll(retrieveNewsletterChildrenFromResponse(response));
			}
			catch (DataAccessException e)
			{
				String errorMessage = "Could not read or write to database";
				LOGGER.error(errorMessage, e);
				ReportUtil.logHandledException(errorMessage, e);
			}
		}
	}

}
