/*
 * Fetches the user's workouts from about the last three weeks with one GET request and turns them
 * into stored active-day figures. create builds a Bundle with page, page size and a date window
 * and passes it to the base class. init copies the keys that are present into queryParameters, and
 * getServicePath joins them into the query string, so the path holds whatever the last init left.
 * processResponse hands the returned workouts to ActiveDaysCalculator and writes the active days
 * and the weekly workout count through ActiveDaysPreferencesHelper.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryV3Response;
import com.lorvidex.micoach.client.service.net.communication.task.util.ActiveDaysCalculator;
import com.lorvidex.micoach.client.service.net.communication.task.util.ActiveDaysPreferencesHelper;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpMethod;

/**
 * Downloads the recent workout history and saves the active days and the
 * number of weekly workouts. The range is configured by the
 * DATE_OFFSET_IN_DAYS constant.
 */
public class DownloadWorkoutHistoryV3Task extends AbstractOpenApiV3ServerCommunicationTask<DownloadWorkoutHistoryV3Response> {

    private static final String SERVICE_PATH = "Users/{userId}/workouts?";
    /**
     * create always asks for page 1 only, and nothing here fetches a second page, so a window with
     * more than 150 workouts is cut to the first 150 the server returns.
     */
    private static final int ITEMS_PER_PAGE = 150;
    private static final int PAGE = 1;

    private static final String KEY_ITEMS_PER_PAGE = "itemsPerPage";
    private static final String KEY_PAGE = "page";
    private static final String KEY_START_DATE = "startDate";
    private static final String KEY_END_DATE = "endDate";

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * The start is 21 days before now and the end is one day after now, so the window spans 22
     * calendar days, with today near its end.
     */
    private static final int DATE_OFFSET_IN_DAYS = -21;

    @Inject
    private ActiveDaysCalculator daysCalculator;

    private Map<String, String> queryParameters;
    
    private ActiveDaysPreferencesHelper activeDaysPreferencesHelper;

    public static DownloadWorkoutHistoryV3Task create(Context context, ServerCommStatusHandler statusHandler) {
        // One captured instant feeds both dates, so start and end are measured from the same
        // moment.
        final Date endDate = new Date();

        final Bundle data = new Bundle();
        data.putString(KEY_ITEMS_PER_PAGE, String.valueOf(ITEMS_PER_PAGE));
        data.putString(KEY_PAGE, String.valueOf(PAGE));
        // Both dates are shifted with the default calendar and formatted in the default zone, so
        // the window follows the device's local days.
        data.putString(KEY_START_DATE, formatDate(addDate(endDate, DATE_OFFSET_IN_DAYS)));
        data.putString(KEY_END_DATE, formatDate(addDate(endDate, 1)));

        return new DownloadWorkoutHistoryV3Task(context, statusHandler, data);
    }

    private static String formatDate(Date date) {
        // SimpleDateFormat is not thread-safe, so a new one is built per call. It uses the default
        // zone; the English locale keeps the digits ASCII.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }

    /**
     * Calendar.add on DAY_OF_YEAR carries over month and year ends, so an offset of -21 early in
     * January lands in December of the year before.
     */
    private static Date addDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }

    public DownloadWorkoutHistoryV3Task(Context context, ServerCommStatusHandler statusHandler, Bundle bundle) {
        super(context, statusHandler, bundle, DownloadWorkoutHistoryV3Response.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);

        queryParameters = new HashMap<String, String>();
        // The helper is built from the context rather than injected, so it exists as soon as the
        // task is constructed.
        activeDaysPreferencesHelper = new ActiveDaysPreferencesHelper(context);
    }

    @Override
    protected OpenApiV3Request getBody() {
        return null;
    }

    @Override
    protected String getServicePath() {
        StringBuilder pathBuilder = new StringBuilder(SERVICE_PATH);
        return appendRequestParameters(pathBuilder).toString();
    }

    /**
     * HashMap keeps no fixed order, so the parameters may appear in any order, and values go in
     * unencoded; the dates hold only digits and hyphens. When the map is empty, the final cut
     * removes the '?' of SERVICE_PATH instead, leaving a path with no query.
     */
    private StringBuilder appendRequestParameters(StringBuilder pathBuilder) {
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            pathBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // remove trailing &
        pathBuilder.setLength(pathBuilder.length() - 1);
        return pathBuilder;
    }

    @Override
    protected void processResponse(DownloadWorkoutHistoryV3Response response) throws ServerCommunicationException {
        List<DownloadWorkoutHistoryV3Response.Workout> workouts = response.getResults();
        // The calculator gets the raw workout list from this single page and returns both figures
        // that are saved below.
        ActiveDaysCalculator.Result result = daysCalculator.calculateActiveDays(workouts);
        activeDaysPreferencesHelper.saveActiveDays(result.getActiveDays());
        activeDaysPreferencesHelper.saveNumberOfWeeklyWorkouts(result.getNumberOfWeeklyWorkouts());
    }

    @Override
    protected void init(Bundle requestObject) {
        // Clearing first stops a second init from keeping keys from an earlier bundle.
        queryParameters.clear();

        // Only keys present in the bundle are copied, so a bundle not made by create can yield a
        // query with some or none of the four parameters.
        if (requestObject.containsKey(KEY_ITEMS_PER_PAGE)) {
            queryParameters.put(KEY_ITEMS_PER_PAGE, requestObject.getString(KEY_ITEMS_PER_PAGE));
        }

        if (requestObject.containsKey(KEY_PAGE)) {
            queryParameters.put(KEY_PAGE, requestObject.getString(KEY_PAGE));
        }

        if (requestObject.containsKey(KEY_START_DATE)) {
            queryParameters.put(KEY_START_DATE, requestObject.getString(KEY_START_DATE));
        }
        if (requestObject.containsKey(KEY_END_DATE)) {
            queryParameters.put(KEY_END_DATE, requestObject.getString(KEY_END_DATE));
        }
    }

}
