/*
 * Downloads the user's activity goals from the server and mirrors them into the local daily goal
 * store and the user profile. processResponse turns each returned goal into a change entry marked
 * as synchronized, using its type, start date and target, and hands the list to the goal service.
 * It then reads the current daily goal back from that service and, if one exists, copies its value
 * and type string into the stored user profile. A null response or an empty result list leaves
 * both stores untouched.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;

/**
 * The activity tracker get task. This task does a GET request to get the DailyGoals for the dailyGoal Local Database
 * Storage
 */
public class GetDailyGoalsTask extends AbstractOpenApiV3ServerCommunicationTask<EditGoalListResponse>
{
	/**
	 * Fixed path with no query, so the whole goal list is requested each time.
	 */
	private static final String SERVICE_PATH = "Users/{userId}/activity/goals";

	private static Logger LOGGER = LoggerFactory.getLogger(GetDailyGoalsTask.class);

	@Inject
	private BatelliDailyGoalChangeService batelliDailyGoalChangeService;

	@Inject
	private UserProfileService userProfileService;

	/**
	 * @param context the context
	 * @param handler the handler
	 * @param data the data
	 */
	public GetDailyGoalsTask(Context context, ServerCommStatusHandler handler, Bundle data)
	{
		super(context, handler, data, EditGoalListResponse.class);
		setUseUserCredentials(true);
		setRequestMethod(HttpMethod.GET);
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getBody() */
	@Override
	protected OpenApiV3Request getBody()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getServicePath() */
	@Override
	protected String getServicePath()
	{
		return SERVICE_PATH;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#processResponse(com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response) */
	@Override
	protected void processResponse(EditGoalListResponse response) throws ServerCommunicationException
	{
		LOGGER.debug("GetDailyGoalsTask Response received");
		
		// An empty list is skipped rather than written, so the existing local goals are kept when
		// the server returns none.
		if (response != null && !response.getResults().isEmpty()) {
			
			List<BatelliDailyGoalChangeEntry> activityTrackerGoals = new ArrayList<BatelliDailyGoalChangeEntry>();
			for (EditGoalRequest t : response.getResults()) {
				// The interval and last-updated fields of each goal are not read, and the long
				// target is narrowed to int, which keeps only the low 32 bits of larger values.
				activityTrackerGoals.add(new BatelliDailyGoalChangeEntry()
				// This information comes from the server, so we can consider it all synchronized
						.setActivityStatus(ActivityStatus.SYNCHRONIZED).setDailyGoalType(
								ActivityTrackerMethod.get(t.getType())).setDate(t.getStartDate()).setValue(
								(int) t.getTarget()));
			}
			try
			{
				// The update runs before getDailyGoal so the read-back reflects the goals just
				// stored; if it throws, the profile step is skipped entirely.
				batelliDailyGoalChangeService.update(activityTrackerGoals);
				// update the user profile with current daily goal fetched
				BatelliDailyGoalChangeEntry activityTrackerDailyGoal = batelliDailyGoalChangeService.getDailyGoal();
				UserProfile userProfile = userProfileService.getUserProfile();
				// With no current daily goal the profile keeps its previous goal value and target
				// type.
				if (activityTrackerDailyGoal != null)
				{
					userProfile.setActivityTrackerGoal(activityTrackerDailyGoal.getValue());
					userProfile.setActivityTrackerTargetType(activityTrackerDailyGoal.getDailyGoalType()
							.getStringValue());
					userProfileService.update(userProfile);
				}

			}
			catch (DataAccessException e)
			{
				LOGGER.error(e.getMessage(), e);
			}
		}
	}
}
