/*
 * Downloads the activity events between two dates and stores those kept by the web-to-local
 * mapper. getServicePath reads the start and end date strings from the data bundle kept in the
 * constructor. processResponse converts every result into a local record marked as coming from the
 * web, with its timestamp turned from milliseconds into seconds, passes the whole list with the
 * time provider to ActivityTrackingWebLocalMapper.cleanActivityTracks, and saves only the records
 * the returned plan lists as to be set as saved. Database errors are logged and do not fail the
 * task.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.activity_tracker.ActivityTrackListResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.activity_tracker.ActivityTrackResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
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
 * The activity tracker get task. This task does a GET request to get the last ActvityTrackRecords
 */
public class GetActivityTracksTask extends AbstractOpenApiV3ServerCommunicationTask<ActivityTrackListResponse>
{
	/**
	 * Same bundle as the one passed to the super constructor, kept here so getServicePath can read
	 * the date range.
	 */
	private Bundle data;

	private static final String SERVICE_PATH = "Users/{userId}/activity/events?startDate=%s&endDate=%s";

	private static Logger LOGGER = LoggerFactory.getLogger(GetActivityTracksTask.class);

	@Inject
	private BatelliActivityRecordService batelliActivityRecordService;

	@Inject
	private TimeProvider timeProvider;

	/**
	 * @param context the context
	 * @param handler the handler
	 * @param data the data
	 */
	public GetActivityTracksTask(Context context, ServerCommStatusHandler handler, Bundle data)
	{
		super(context, handler, data, ActivityTrackListResponse.class);
		this.data = data;
		setRequestMethod(HttpMethod.GET);
		setUseUserCredentials(true);
	}

	@Override
	protected void processResponse(ActivityTrackListResponse response) throws ServerCommunicationException
	{
		LOGGER.debug("GetActivityTracksTask Response received");

		try
		{
			// Conversion and saving run inside one try block, and only a DataAccessException is
			// caught and logged; the task does not report it further.
			batelliActivityRecordService.saveActivityRecordPointList(responseActivityTracksToBatelliActivityTrackRecordData(response));
		}
		catch (DataAccessException ignore)
		{
			LOGGER.error(ignore.getMessage(), ignore);
		}
	}

	protected List<BatelliActivityRecordDataPoint> responseActivityTracksToBatelliActivityTrackRecordData(
			ActivityTrackListResponse response)
	{
		BatelliActivityRecordDataPoint batelliActivityRecordDataPoint;

		List<BatelliActivityRecordDataPoint> recordList = new ArrayList<BatelliActivityRecordDataPoint>();

		for (ActivityTrackResponse activityTrackResponse : response.getResults())
		{
			// A fresh record per result, so no values from the previous iteration carry over into
			// the list.
			batelliActivityRecordDataPoint = new BatelliActivityRecordDataPoint();
			batelliActivityRecordDataPoint.setActivityStatus(ActivityStatus.FROM_WEB);
			batelliActivityRecordDataPoint.setCalories(activityTrackResponse.getCalories());
			// Conversion from miliseconds to seconds
			batelliActivityRecordDataPoint.setTimestamp(activityTrackResponse.getTimestamp().getTime() / 1000);
			batelliActivityRecordDataPoint.setDistance(activityTrackResponse.getDistance());
			batelliActivityRecordDataPoint.setHeartRate(activityTrackResponse.getHeartRate());
			batelliActivityRecordDataPoint.setSteps(activityTrackResponse.getSteps());

			recordList.add(batelliActivityRecordDataPoint);
		}
		//Processing of Activity Tracker records 
		ActivityTrackingWebLocalMapper.ActivityTrackingModification databaseModificationPlan = ActivityTrackingWebLocalMapper.cleanActivityTracks(
				recordList, timeProvider);

		// The other parts of the modification plan are not used here; only the records to set as
		// saved reach saveActivityRecordPointList.
		return databaseModificationPlan.getRecordsToSetAsSaved();
	}

	@Override
	protected OpenApiV3Request getBody()
	{
		return null;
	}

	@Override
	protected String getServicePath()
	{
		// Both dates are inserted exactly as stored, so the caller must supply strings already in
		// the form the server expects.
		String startDate = data.getString("ActivityTrackerStartDate");
		String endDate = data.getString("ActivityTrackerEndDate");
		return String.format(SERVICE_PATH, startDate, endDate);
	}
}
