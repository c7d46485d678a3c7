/*
 * Sends an authenticated GET for lifetime stats, with a fixed list of workout types in the path
 * and the activity types taken from global settings. params turns an optional start date into a
 * bundle, init copies it into queryParameters, and getServicePath appends those parameters to the
 * formatted path. processResponse ignores the result, so this class stores nothing.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.util.WorkoutTypeUtils;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpMethod;

/**
 * The task used to download lifetime history stats.
 * <p>
 * For this task to work properly, activity types need to be set to {@code GlobalSettings}.
 * </p>
 */
public class DownloadLifetimeStatsTask extends AbstractOpenApiV3ServerCommunicationTask<DownloadLifetimeStatsResult> {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * %s takes the activity type list; the trailing "&" lets query parameters be appended
     * directly.
     */
    private static final String SERVICE_PATH = "Users/{userId}/lifetime-stats?type="
            + "free,custom,plan,v3Assessment,paceAssessment,pack,manual&"
            + "activity=%s&";

    private static final String PARAM_START_DATE = "startDate";

    @Inject
    private GlobalSettingsService globalSettingsService;

    /**
     * Cleared and refilled by each init call; HashMap gives no fixed order when there are several
     * parameters.
     */
    private final HashMap<String, String> queryParameters;

    /**
     * Create new instance.
     * 
     * @param context
     *            application context
     * @param statusHandler
     *            status handler
     * @param data
     *            task parameters
     */
    public DownloadLifetimeStatsTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, DownloadLifetimeStatsResult.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
        queryParameters = new HashMap<>();
    }

    @Override
    protected OpenApiV3Request getBody() {
        return null;
    }

    @Override
    protected String getServicePath() {
        // Locale.ENGLISH keeps formatting of the activity type string independent of the device
        // locale.
        StringBuilder pathBuilder = new StringBuilder(String.format(Locale.ENGLISH, SERVICE_PATH,
                WorkoutTypeUtils.getActivityTypesString(globalSettingsService)));
        return appendRequestParameters(pathBuilder).toString();
    }

    private StringBuilder appendRequestParameters(StringBuilder builder) {
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the last character, which is always "&": "...activity=X&startDate=D&" becomes
        // "...activity=X&startDate=D", and with no parameters the template's own trailing "&" is
        // removed.
        builder.setLength(builder.length() - 1);
        return builder;
    }

    @Override
    protected void processResponse(DownloadLifetimeStatsResult response) throws ServerCommunicationException {
        //doNothing here
    }

    @Override
    protected void init(Bundle bundle) {
        // Clearing first means a rerun without a start date does not keep one from an earlier run.
        queryParameters.clear();
        if (bundle.containsKey(PARAM_START_DATE)) {
            String startDate = bundle.getString(PARAM_START_DATE);
            queryParameters.put(PARAM_START_DATE, startDate);
        }
    }

    /**
     * Create the bundle parameter for this task.
     * 
     * @param startDate
     *            lifetime stats exclude zero-activities on days before start date
     * @return bundle to pass to task execute method
     */
    public static Bundle params(Date startDate) {
        Bundle retval = new Bundle();
        // A null date adds no key, so init adds no startDate parameter.
        if (startDate != null) {
            retval.putString(PARAM_START_DATE, formatDate(startDate));
        }
        return retval;
    }

    private static String formatDate(Date date) {
        // SimpleDateFormat holds mutable state, so a new one is created for each call instead of
        // being shared; dates come out as year-month-day with a four-digit year.
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);
    }

}
