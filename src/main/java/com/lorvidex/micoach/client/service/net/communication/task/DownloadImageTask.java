/*
 * Requests a server-rendered image such as a route map or a chart, then moves the downloaded file
 * into the image cache. init copies the image type, id, zoom, unit flag, workout order number,
 * speed display preference and a six-value dimension array from the bundle into a
 * DownloadImageTaskConfiguration, and reads the activation code from local settings. createRequest
 * turns that configuration, the language, the device id and the global activity types into form
 * fields, always asking for PNG. processResponse builds the cache path from image type, id and
 * zoom level and moves the downloaded file there.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageTaskConfiguration;
import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.MarketingMessageService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;

/**
 * The response type's path is where the downloaded file sits before processResponse moves it into
 * the cache.
 */
public class DownloadImageTask extends AbstractHttpServerCommunicationTask<DownloadImageResponse> {

    /**
     * PNG image format.
     */
    public static final String IMAGE_FORMAT_PNG = "png";

    /**
     * Image format type JPEG.
     */
    public static final String IMAGE_FORMAT_TYPE_JPEG = "jpg";

    /**
     * Image format type PNG.
     */
    public static final String IMAGE_FORMAT_TYPE_PNG = "png";

    /**
     * Type of image defined by server.
     */
    public static final int IMAGE_TYPE_ROUTE_STREET_MAP = 1;

    /**
     * Type of image defined by server.
     */
    public static final int IMAGE_TYPE_ROUTE_SATELLITE_MAP = 2;

    /**
     * Type of image defined by server.
     */
    public static final int IMAGE_TYPE_ROUTE_TERRAIN_MAP = 3;

    /**
     * Type of image defined by server.
     */
    public static final int IMAGE_TYPE_ACHIEVEMENTS_CHART = 4;

    /**
     * Type of image defined by server.
     */
    public static final int IMAGE_TYPE_WORKOUT_DETAILS_CHART = 5;

    /**
     * Type of image defined by server.
     */
    public static final int IMAGE_TYPE_MARKETING_MESSAGE_CHART = 6;

    /**
     * Type of image defined by server.
     */
    public static final int IMAGE_TYPE_WORKOUT_DETAILS_CHART_VARIATION_1 = 7;

    /**
     * Sent as the "vers" field of every request.
     */
    private static final int DOWNLOAD_IMAGE_MESSAGE_VERSION = 12;

    /**
     * Indexes into the "IntArrayArg1" array, whose order is width, height, left, right, top and
     * bottom margin.
     */
    private static final int IMAGE_WIDTH_POS = 0;

    private static final int IMAGE_HEIGHT_POS = 1;

    private static final int IMAGE_MARGIN_LEFT_POS = 2;

    private static final int IMAGE_MARGIN_RIGHT_POS = 3;

    private static final int IMAGE_MARGIN_TOP_POS = 4;

    private static final int IMAGE_MARGIN_BOTTOM_POS = 5;

    @Inject
    private ImageCacheService cacheService;

    @Inject
    private DeviceCommonService deviceCommon;

    @Inject
    private FileDownloaderService downloaderService;

    /**
     * getMessageIdForError returns this one message for every failure, whatever the throwable.
     */
    @Inject
    @Named("image_download_error_resource_id")
    private int resIdImageDownloadError;

    @Inject
    private MarketingMessageService marketingMessageService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private GlobalSettingsService globalSettingsService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    /**
     * Filled by init and read by createRequest, getIdVariable and processResponse, so init must
     * run before any of them.
     */
    private DownloadImageTaskConfiguration data;

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Read from local settings in init; if it is null, String.valueOf sends the text "null".
     */
    private String activationCode;

    /**
     * Constructor.
     * 
     * @param context
     *            application context
     * @param statusHandler
     *            handler for the task status
     * @param data
     *            data bundle
     */
    public DownloadImageTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, DownloadImageResponse.class);
        // Starts empty; every value is set in init.
        this.data = new DownloadImageTaskConfiguration();
        setServerURL(deviceCommon.getServerUrl());
    }

    @Override
    protected void processResponse(DownloadImageResponse response) throws IOException {
        logger.debug("Finished successfully");
        // The cache path is keyed by image type, id and zoom level, the same three values sent in
        // the request.
        String filePath = cacheService.getCachePath(data.getImageType(), data.getId(), data.getZoomLevel());
        logger.debug("Moving file from: {} to: {}", response.getPath(), filePath);
        downloaderService.moveFile(response.getPath(), filePath);
    }

    @Override
    protected Map<String, Object> createRequest() {
        // LinkedHashMap keeps insertion order, so the fields go out in the order they are put
        // here.
        Map<String, Object> result = new LinkedHashMap<String, Object>();

        result.put("vers", String.valueOf(DOWNLOAD_IMAGE_MESSAGE_VERSION));
        result.put("msg", "6");
        result.put("tgt", "");
        result.put("actcode", String.valueOf(activationCode));
        result.put("lang", languageCodeProvider.getLanguageCode());
        result.put("devid", NetConfig.getClientDeviceId());
        // Marketing-message images send the message's content id string instead of the numeric id.
        result.put("id", getIdVariable());
        result.put("itype", String.valueOf(data.getImageType()));
        result.put("ftype", IMAGE_FORMAT_PNG);
        result.put("width", String.valueOf(data.getImageWidth()));
        result.put("height", String.valueOf(data.getImageHeight()));
        result.put("lmargin", String.valueOf(data.getImageMarginLeft()));
        result.put("rmargin", String.valueOf(data.getImageMarginRight()));
        result.put("tmargin", String.valueOf(data.getImageMarginTop()));
        result.put("bmargin", String.valueOf(data.getImageMarginBottom()));
        result.put("zoom", String.valueOf(data.getZoomLevel()));
        // Metric units are sent as "2" and all others as "1".
        result.put("units", data.isMetric() ? "2" : "1");
        result.put("wonum", String.valueOf(data.getWorkoutOrderNumber()));
        result.put("speeddisp", String.valueOf(data.getSpeedDisplayPref()));
        result.put("acttypes", getActivityTypes());

        return result;
    }

    @Override
    protected void populateHeaders(HttpHeaders requestHeaders) {
        // Accept is removed first so the only Accept value left is the image list added below.
        requestHeaders.remove("Accept");
        requestHeaders.add("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
        requestHeaders.add("Content-type", "application/x-www-form-urlencoded;charset=\"UTF-8\"");
        requestHeaders.add("Accept", "image/jpeg, image/png");
        requestHeaders.add("Connection", "close");
    }

    /**
     * Builds "id,speedDisplay;" for each configured activity type, so types 1 (speed display 2)
     * and 5 (speed display 0) give "1,2;5,0;", with a trailing semicolon; an empty collection
     * gives "".
     */
    private String getActivityTypes() {
        Collection<ActivityType> activityTypes = globalSettingsService.getGlobalSettings().getActivityTypes();
        StringBuilder stringBuilder = new StringBuilder();
        for (ActivityType activityType : activityTypes) {
            stringBuilder.append(Integer.toString(activityType.getActivityTypeId()) + ","
                    + Integer.toString(activityType.getSpeedDisplay()) + ";");
        }
        return stringBuilder.toString();
    }

    private String getIdVariable() {
        String contentIdStr = "";
        // A failed marketing-message lookup is logged and rethrown as IllegalStateException, which
        // aborts building the request.
        if (data.getImageType() == IMAGE_TYPE_MARKETING_MESSAGE_CHART) {
            try {
                MarketingMessage msg = marketingMessageService.findMarketingMessageById(data.getId());
                contentIdStr = msg.getContentIdStr();
            } catch (DataAccessException e) {
                logger.error("Unable to read marketing message", e);
                throw new IllegalStateException("Unable to read marketing message", e);
            }
        } else {
            // A null id is sent as an empty string; init stores -1 when the bundle lacks
            // "IntArg2", which is sent as "-1".
            Integer id = data.getId();
            if (id == null) {
                contentIdStr = "";
            } else {
                contentIdStr = String.valueOf(id);
            }
        }
        return contentIdStr;
    }

    @Override
    protected int getMessageIdForError(Throwable t) {
        return resIdImageDownloadError;
    }

    @Override
    protected void init(Bundle bundle) {
        // Missing keys give -1 for type, id, order number and speed preference, 0 for zoom and
        // false for metric.
        data.setImageType(bundle.getInt("IntArg1", -1));
        data.setId(bundle.getInt("IntArg2", -1));
        data.setZoomLevel(bundle.getInt("IntArg5", 0));
        data.setMetric(bundle.getBoolean("BoolArg1", false));
        data.setWorkoutOrderNumber(bundle.getInt("IntArg3", -1));
        data.setSpeedDisplayPref(bundle.getInt("IntArg4", -1));

        // The bundle must carry "IntArrayArg1" with at least six values, or the array access in
        // calculateDimensions throws.
        calculateDimensions(bundle);
        activationCode = localSettingsService.getActivationCode();
    }

    private void calculateDimensions(Bundle bundle) {
        int[] dimensions = bundle.getIntArray("IntArrayArg1");

        data.setImageWidth(dimensions[IMAGE_WIDTH_POS]);
        data.setImageHeight(dimensions[IMAGE_HEIGHT_POS]);
        data.setImageMarginLeft(dimensions[IMAGE_MARGIN_LEFT_POS]);
        data.setImageMarginRight(dimensions[IMAGE_MARGIN_RIGHT_POS]);
        data.setImageMarginTop(dimensions[IMAGE_MARGIN_TOP_POS]);
        data.setImageMarginBottom(dimensions[IMAGE_MARGIN_BOTTOM_POS]);
    }
}
