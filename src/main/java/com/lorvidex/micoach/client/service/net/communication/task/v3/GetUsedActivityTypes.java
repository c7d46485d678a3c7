/*
 * Fetches the user's lifetime stats with an authenticated GET and stores the list of activity
 * types the user has used. The service path fixes the workout types in its query string and
 * appends an activity filter. That filter is the single type given through params() and read back
 * in init, or else the activity-type list built from global settings. processResponse joins the
 * returned activity names with commas and hands the result to the workout-history stats service,
 * or hands it null when the response has none. A storage failure there is logged, not rethrown.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.util.WorkoutTypeUtils;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class GetUsedActivityTypes extends AbstractOpenApiV3ServerCommunicationTask<DownloadLifetimeStatsResult>
{
    private Logger LOGGER = LoggerFactory.getLogger(GetUsedActivityTypes.class);
    
    /**
     * create params for task
     * 
     * @param activityTypeFilterArg filter for information request
     * @return params for task
     */
    public static Bundle params(ActivityTypeId activityTypeFilterArg)
    {
        // Only a non-null filter is stored, by enum constant name; without it init finds no key
        // and the request falls back to the settings-based list.
        Bundle retval = new Bundle();
        if (activityTypeFilterArg != null)
        {
            retval.putString(PARAM_ACTIVITY_TYPE_FILTER, activityTypeFilterArg.name());
        }
        return retval;
    }
    
    @Inject
    private WorkoutHistoryStatsService achievementsService;

    @Inject
    private GlobalSettingsService globalSettingsService;
    
    /**
     * request filter
     */
    protected ActivityTypeId typeFilter;
    
    /**
     * service path
     */
    private static final String SERVICE_PATH =
            // CHECKSTYLE IGNORE LineLength FOR NEXT 1 LINE
            "Users/{userId}/lifetime-stats?type=free,custom,plan,v3Assessment,paceAssessment,pack,manual";
    
    /**
     * parameter for activity type filter
     */
    private static final String PARAM_ACTIVITY_TYPE_FILTER = "activity";
    
    protected GetUsedActivityTypes(Context contextArg, ServerCommStatusHandler handlerArg, Bundle paramsArg)
    {
        super(contextArg, handlerArg, paramsArg, DownloadLifetimeStatsResult.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
    }
    
    @Override
    protected OpenApiV3Request getBody()
    {
        return null;
    }
    
    @Override
    protected String getServicePath()
    {
        // SERVICE_PATH already carries a query string after '?', which is why
        // appendRequestParameters continues it with '&'.
        StringBuilder pathBuilder = new StringBuilder(SERVICE_PATH);
        pathBuilder = appendRequestParameters(pathBuilder);
        return pathBuilder.toString();
    }
    
    /**
     * append request parameters.
     * 
     * @param pathBuilderArg current path builder
     * @return built path.
     */
    private StringBuilder appendRequestParameters(StringBuilder pathBuilderArg)
    {
        // The activity key is always appended, even when its value comes from settings:
        // "...&activity=" followed by the filter's text value, or by the activity-type string from
        // global settings when no filter is set.
        pathBuilderArg.append('&').append(PARAM_ACTIVITY_TYPE_FILTER).append('=');
        if (typeFilter != null)
        {
            pathBuilderArg.append(typeFilter.getTextValue());
        }
        else
        {
            pathBuilderArg.append(WorkoutTypeUtils.getActivityTypesString(globalSettingsService));
        }
        return pathBuilderArg;
    }
    
    @Override
    protected void processResponse(DownloadLifetimeStatsResult resultArg) throws ServerCommunicationException
    {
        // A null data object and a null activity array both end in updateUsedUserActivities(null),
        // not in an empty string.
        String[] userActivities = null;
        if (resultArg.getData() != null)
        {
            userActivities = resultArg.getData().getUserActivities();
        }
        try
        {
            String activities = null;
            if (userActivities != null) 
            {
                activities = convertUserActivities(userActivities);
            }
            achievementsService.updateUsedUserActivities(activities);
        }
        catch (DataAccessException ex)
        {
            // The DataAccessException is swallowed after logging, so processResponse returns
            // normally and no ServerCommunicationException is raised for it.
            LOGGER.error("Can not update user activities", ex);
        }
    }
    
    private String convertUserActivities(String[] userActivitiesArg) 
    {        
        // Each name is followed by a comma and the last comma is cut off, so {"a", "b"} becomes
        // "a,b". An empty array returns "" rather than null.
        StringBuilder sb = new StringBuilder();
        for (String str: userActivitiesArg) 
        {
            sb.append(str);
            sb.append(",");
        }
        if (sb.length() == 0)
        {
            return "";
        }
        return sb.toString().substring(0, sb.length() - 1);
    }
    
    @Override
    protected void init(Bundle paramsArg)
    {
        typeFilter = null;
        // typeFilter is reset first so a missing key leaves no filter. The stored value is an enum
        // constant name written by params(), which valueOf maps back to the same constant.
        if (paramsArg.containsKey(PARAM_ACTIVITY_TYPE_FILTER))
        {
            typeFilter = ActivityTypeId.valueOf(paramsArg.getString(PARAM_ACTIVITY_TYPE_FILTER));
        }
    }
}
