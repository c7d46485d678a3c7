package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryStatsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.util.WorkoutTypeUtils;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.DateUtils.CalendarDate;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * The Class DownloadWorkoutHistoryStatsTask.
 */
public class DownloadWorkoutHistoryStatsTask extends AbstractOpenApiV3ServerCommunicationTask<DownloadWorkoutHistoryStatsResult> {

	/** The type filter. */
    private ActivityTypeId typeFilter;
	
	/** The grouping. */
	private Grouping grouping;

    /** The global settings service. */
    @Inject
    private GlobalSettingsService globalSettingsService;

	/** The Constant PARAM_GROUPING. */
	private static final String PARAM_GROUPING = "zoomLevel";
	
	/** The Constant PARAM_ACTIVITY_TYPE_FILTER. */
	private static final String PARAM_ACTIVITY_TYPE_FILTER = "activity";
	
	/** The Constant SERVICE_PATH. */
    private static final String SERVICE_PATH = "Users/{userId}/workouts/history?type=free,custom,plan,v3Assessment,paceAssessment,pack,manual&";

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(DownloadWorkoutHistoryStatsTask.class);

	/** The achievements service. */
  	@Inject
  	private WorkoutHistoryStatsService achievementsService;
  	
  	/** The time provider. */
  	@Inject
  	private TimeProvider timeProvider;

	/** The query parameters. */
	private Map<String, String> queryParameters;

	/**
	 * returns parameters bundle.
	 * 
	 * @param grouping
	 *            the grouping
	 * @param activityType
	 *            the activity type filter
	 * 
	 * @return the parameters bundle
	 */
	public static Bundle params(Grouping grouping, ActivityTypeId activityType) {
		// A key is left out when its argument is null, so init() falls back: grouping becomes
		// MONTHS and the activity list comes from the global settings.
		Bundle retval = new Bundle();
		
		if (grouping != null) {
			retval.putString(PARAM_GROUPING, grouping.name());
		}
		
        if (activityType != null) {
            retval.putString(PARAM_ACTIVITY_TYPE_FILTER, activityType.name());
        }

		return retval;
	}
	
	
	/**
	 * Instantiates a new download workout history stats query.
	 *
	 * @param context the context
	 * @param statusHandler the status handler
	 * @param requestObject the request content
	 */
	public DownloadWorkoutHistoryStatsTask(Context context, ServerCommStatusHandler statusHandler, Bundle requestObject) {
		super(context, statusHandler, requestObject, DownloadWorkoutHistoryStatsResult.class);
		setUseUserCredentials(true);
		setRequestMethod(HttpMethod.GET);
		
		queryParameters = new HashMap<String, String>();
	}

	@Override
	protected OpenApiV3Request getBody() {
		return null;
	}
	
	@Override
	protected String getServicePath() {
		// SERVICE_PATH ends in "&", so trimming the last character stays correct even with no
		// parameters. Example: "...manual&zoomLevel=days&activity=X&" becomes
		// "...manual&zoomLevel=days&activity=X".
		StringBuilder pathBuilder = new StringBuilder(SERVICE_PATH);
		return appendRequestParameters(pathBuilder).toString();
	}

	/**
	 * Append request parameters.
	 *
	 * @param builder the builder
	 * @return the string builder
	 */
	private StringBuilder appendRequestParameters(StringBuilder builder) {

		// HashMap order is unspecified, so zoomLevel and activity may appear in either order.
		// Values are appended without URL encoding.
		Iterator<Map.Entry<String,String>> it = queryParameters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,String> pairs = it.next();
            builder.append(pairs.getKey()).append("=").append(pairs.getValue()).append("&");
        }
        // remove trailing &
        builder.setLength(builder.length() - 1);
        
		return builder;
	}

	@Override
	protected void processResponse(DownloadWorkoutHistoryStatsResult response) throws ServerCommunicationException {
		boolean cleared = false;
		try {
			// Stored rows for this grouping and type filter are cleared before the new ones are
			// added. A failure here is only logged, and the add below is skipped.
			achievementsService.clear(grouping, typeFilter);
			cleared = true;
		} catch (DataAccessException e) {
			// report exception
			String errorMessage = "Unable to clear achievements";
			LOGGER.error(errorMessage, e);
        	ReportUtil.logHandledException(errorMessage, e);
		}
		
		try {
			// Only DataAccessException is caught. Anything else thrown while converting propagates
			// out of processResponse.
			List<WorkoutHistoryStatsData> list = convertResponse(response);
			if (cleared) {
				achievementsService.add(list);
			}
		} catch (DataAccessException e) {
			// report exception
			String errorMessage = "Unable to add achievements";
			LOGGER.error(errorMessage, e);
        	ReportUtil.logHandledException(errorMessage, e);
		}

	}

	/**
	 * Convert response to WorkoutHistoryStatsData objects.
	 *
	 * @param response the response
	 * @return the list
	 */
	private List<WorkoutHistoryStatsData> convertResponse(final DownloadWorkoutHistoryStatsResult response) {
		// Each server entry becomes one row tagged with this task's grouping and typeFilter. When
		// no activity was requested, typeFilter is null and the rows are stored under null.
		List<WorkoutHistoryStatsData> retval = new ArrayList<WorkoutHistoryStatsData>();
		
		DownloadWorkoutHistoryStatsResultEntry[] entries = response.getEntries();
        for (DownloadWorkoutHistoryStatsResultEntry entry : entries) {
            CalendarDate intervalStart = getIntervalStart(entry);
            WorkoutHistoryStatsData data = new WorkoutHistoryStatsData();
            data.setGrouping(grouping);
            data.setActivityTypeId(typeFilter);
            // Converting in UTC keeps the stored millis independent of the device's time zone for
            // the same year/month/day.
            data.setIntervalStart(intervalStart.toDate(TimeZone.getTimeZone("UTC")).getTime());
            data.setCalories(entry.getTotalCalories());
            data.setDistance(entry.getTotalDistance());
            data.setPace(entry.getAvgPace());
            data.setNumWorkouts(entry.getNumOfWorkouts());
            data.setTimeCardio(entry.getTotalTimeInCardio());
            data.setDistanceCardio(entry.getTotalDistanceInCardio());
            data.setNumOfWorkoutsWithPace(entry.getNumOfWorkoutsWithPace());
            data.setTime(entry.getTotalTime());
            data.setWeight(entry.getTotalWeight());
			PerZoneStatistics pzs = new PerZoneStatistics();
			
            pzs.setTimeInZoneBlue(entry.getTimeInZoneBlue());
			pzs.setTimeInZoneGreen(entry.getTimeInZoneGreen());
			pzs.setTimeInZoneYellow(entry.getTimeInZoneYellow());
			pzs.setTimeInZoneRed(entry.getTimeInZoneRed());
			pzs.setTimeInZoneNoData(entry.getTimeInZoneNoData());
			data.setPerZoneStatistics(pzs);

			retval.add(data);
        }
        
		return retval;
	}

	/**
	 * Gets the date limit, 30 days before now.
	 * 
	 * @return the date limit
	 */
	private CalendarDate getDateLimit() {
		// Uses the device's default zone and the current time. Example: on the 31st of a month,
		// the limit is the 1st of that month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -30);
		return CalendarDate.fromDate(c.getTime());
	}

	/**
	 * Check if entry should be dropped (days grouping for older than 30 days
	 * ranges).
	 * 
	 * @param entryStartDate
	 *            the date entry will take place in the stats
	 * @param dateLimit
	 *            the date limit
	 * @return true, if entry should be dropped
	 */
	private boolean checkIfDropped(final CalendarDate entryStartDate, final CalendarDate dateLimit) {
		// Only DAYS grouping is subject to the limit. Other groupings are never dropped.
		return Grouping.DAYS == grouping && entryStartDate.isOlderThan(dateLimit);
	}

    /**
     * Generate interval start date from api response entry.
     *
     * @param entry the entry from api response
     * @return start date for entry
     */
    private CalendarDate getIntervalStart(DownloadWorkoutHistoryStatsResultEntry entry) {
        return new CalendarDate(entry.getYearStart(), entry.getMonthStart(), entry.getDayStart());
    }

	
    
    
    
    
	/**
	 * Inits.
	 *
	 * @param requestObject the request object
	 */
	@Override
	protected void init(Bundle requestObject) {
		// Reset first so no grouping, filter or parameter from an earlier request carries over.
		grouping = null;
		typeFilter = null;
		queryParameters.clear();
		
		if (requestObject.containsKey(PARAM_GROUPING)) {
			// valueOf throws IllegalArgumentException unless the string is an exact Grouping
			// constant name, as params() writes it. The query uses the lower-cased form, e.g. DAYS
			// -> "days".
			grouping = Grouping.valueOf(requestObject.getString(PARAM_GROUPING));
			queryParameters.put("zoomLevel", grouping.name().toLowerCase());
		} else {
			// The default is used only for the stored rows. No zoomLevel is sent to the server in
			// this case.
			grouping = Grouping.MONTHS;
		}
		
		// activity type
        if (requestObject.containsKey(PARAM_ACTIVITY_TYPE_FILTER)) {
            // Same exact-name rule as the grouping, here for ActivityTypeId.
            typeFilter = ActivityTypeId.valueOf(requestObject.getString(PARAM_ACTIVITY_TYPE_FILTER));
            queryParameters.put("activity", typeFilter.getTextValue());
        	
        } else {
            // Without a filter, the activity list comes from the global settings and typeFilter
            // stays null.
            queryParameters.put("activity", WorkoutTypeUtils.getActivityTypesString(globalSettingsService));
        }
	}
	
}
