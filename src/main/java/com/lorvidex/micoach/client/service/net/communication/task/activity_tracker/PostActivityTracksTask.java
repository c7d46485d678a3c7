/*
 * Uploads a given list of local activity records to the server and, once the response is
 * processed, marks the same records as synchronized in the database. The list is fixed at
 * construction and read twice: getBody maps it to the request through
 * PostActivityTracksTaskBodyMapper, and processResponse passes it to updateRecordsStatus. Changing
 * the list between those two steps would make the uploaded and the marked records differ.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;

/**
 * The activity tracker post task. This task does a POST request to send the saved ActvityTrackRecords
 */
public class PostActivityTracksTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Response>
{
	private static final String SERVICE_PATH = "Users/{userId}/activity/events";

	private static Logger LOGGER = LoggerFactory.getLogger(PostActivityTracksTask.class);

	@Inject
	private BatelliActivityRecordService batelliActivityRecordService;

	@Inject
	private TimeProvider timeProvider;

	/**
	 * Supplied by the caller and held by reference; it feeds both the request body and the later
	 * status update.
	 */
	private List<BatelliActivityRecordDataPoint> savedRecords;

	/**
	 * @param context the context
	 * @param handler the handler
	 * @param data the data
	 * @param savedRecords the records
	 */
	public PostActivityTracksTask(Context context, ServerCommStatusHandler handler, Bundle data,
			List<BatelliActivityRecordDataPoint> savedRecords)
	{
		super(context, handler, data, OpenApiV3Response.class);

		this.savedRecords = savedRecords;
		setRequestMethod(HttpMethod.POST);
		setUseUserCredentials(true);
	}

	@Override
	protected OpenApiV3Request getBody()
	{
		return PostActivityTracksTaskBodyMapper.databaseRecordsToRequest(savedRecords, timeProvider);
	}

	@Override
	protected String getServicePath()
	{
		return SERVICE_PATH;
	}

	@Override
	protected void processResponse(OpenApiV3Response response) throws ServerCommunicationException
	{
		LOGGER.debug("PostActivityTracksTask Response received");
		try
		{
			// A database failure is only logged, so the records then keep their previous status
			// while the task still completes.
			batelliActivityRecordService.updateRecordsStatus(savedRecords, ActivityStatus.SYNCHRONIZED);
		}
		catch (DataAccessException e)
		{
			LOGGER.error(e.getMessage(), e);

		}
	}

	/** A helper class to map the DB records to the requests */
	public static class PostActivityTracksTaskBodyMapper
	{
		/**
		 * @param savedRecords the records.
		 * @param timeProvider the time provider
		 * @return the request to be sent to the server
		 */
		public static OpenApiV3Request databaseRecordsToRequest(List<BatelliActivityRecordDataPoint> savedRecords,
				TimeProvider timeProvider)
		{
			ActivityTrackerEventsRequest request = new ActivityTrackerEventsRequest();

			List<ActivityTrackerEvent> list = new ArrayList<ActivityTrackerEvent>();

			// An empty savedRecords list yields a request whose events list is empty.
			request.setEvents(list);

			for (BatelliActivityRecordDataPoint dataPoint : savedRecords)
			{
				// Each record becomes one event in the same order; the record's date is sent as
				// the timestamp and its step count is narrowed to int.
				list.add(new ActivityTrackerEvent().setTimestamp(dataPoint.getDate()).setSteps(
						(int) dataPoint.getSteps()).setDistance(dataPoint.getDistance()).setHeartRate(
						dataPoint.getHeartRate()).setCalories(dataPoint.getCalories()));
			}

			return request;
		}
	}
}
