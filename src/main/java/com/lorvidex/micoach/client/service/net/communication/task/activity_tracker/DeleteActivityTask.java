/*
 * Deletes on the server the activity events of one calendar day and then updates the matching
 * local record. createTaskData builds the extras: it stores the timestamp in seconds and derives
 * the day string from it, under the same keys that getServicePath and processResponse later read
 * back through getData(). The request is a DELETE with no body, sent with the user's credentials,
 * and its empty response only triggers the local update.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.springframework.http.HttpMethod;

public class DeleteActivityTask extends AbstractOpenApiV3ServerCommunicationTask<EmptyGoalListResponse>
{
	/**
	 * Pattern of the day string placed into the query, a four-digit year, a two-digit month and a
	 * two-digit day joined by dashes.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	private static final String SERVICE_PATH = "Users/{userId}/activity/events?date=%s";

	private static Logger LOGGER = LoggerFactory.getLogger(DeleteActivityTask.class);

	@Inject
	private BatelliActivityRecordService batelliActivityRecordService;

	/**
	 * @param context the context
	 * @param handler the handler
	 * @param data the data
	 */
	protected DeleteActivityTask(Context context, ServerCommStatusHandler handler, Bundle data)
	{
		super(context, handler, data, EmptyGoalListResponse.class);
		setRequestMethod(HttpMethod.DELETE);
		setUseUserCredentials(true);
	}

	@Override
	protected OpenApiV3Request getBody()
	{
		return null;
	}

	@Override
	protected String getServicePath()
	{
		// The date string must already be formatted with DATE_FORMAT, as createTaskData does,
		// because it is inserted into the query without any further formatting.
		String date = getData().getString("ActivityTrackerDate");
		return String.format(SERVICE_PATH, date);
	}

	@Override
	protected void processResponse(EmptyGoalListResponse response) throws ServerCommunicationException
	{
		long timestamp = getData().getLong("ActivityTrackerTimestamp");
		try
		{
			BatelliActivityRecordDataPoint record = batelliActivityRecordService.getRecord(timestamp);
			// A DataAccessException from either the lookup or the update is only logged, so the
			// task still completes even when the local record was not changed.
			batelliActivityRecordService.updateReset(record, false);
		}
		catch (DataAccessException e)
		{
			LOGGER.error(e.getMessage(), e);
		}
	}

	public static Intent createTaskData(long timestamp)
	{
		Intent intent = new Intent();
		// Locale.ENGLISH keeps the digits of the formatted day in ASCII whatever the device
		// locale, while the day itself follows the default time zone used by
		// Calendar.getInstance().
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);

		intent.putExtra("ActivityTrackerTimestamp", timestamp);

		Calendar cal = Calendar.getInstance();
		// Conversion from seconds to miliseconds
		cal.setTimeInMillis(timestamp * 1000);

		intent.putExtra("ActivityTrackerDate", simpleDateFormat.format(cal.getTime()));

		intent.putExtra("CommProcessName", "ActivityTrackerGet");

		return intent;
	}
}
