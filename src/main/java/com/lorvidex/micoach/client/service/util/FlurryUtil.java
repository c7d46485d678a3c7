package com.lorvidex.micoach.client.service.util;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.flurry.android.Constants;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for Flurry Logging and reporting.
 */
@Singleton
public class FlurryUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(FlurryUtil.class);
    private LocalSettingsService localSettingsService;
    private UserProfileService userProfileService;

    /** The instance Guice built, for the static helpers; null until then. */
    private static FlurryUtil instance;

    @Inject
    public FlurryUtil(LocalSettingsService localSettingsService, UserProfileService userProfileService) {
        this.localSettingsService = localSettingsService;
        this.userProfileService = userProfileService;
        instance = this;
    }

    /**
     * @return the instance Guice built, or null before that
     */
    public static FlurryUtil getInstance() {
        return instance;
    }

    /**
     * Sets the user's gender in Flurry, if tracking is enabled.
     */
    public static void flurryLogGender(Gender gender) {
        if (instance != null && instance.localSettingsService.isTrackingEnabled()) {
            FlurryAgent.setGender(gender == Gender.MALE ? Constants.MALE : Constants.FEMALE);
        }
    }

    /**
     * Sets the user's age in Flurry, counted in full years from the birth date, if tracking is
     * enabled.
     */
    public static void flurryLogAge(DateUtils.CalendarDate dateOfBirth) {
        if (instance != null && instance.localSettingsService.isTrackingEnabled()) {
            Calendar today = Calendar.getInstance();
            int month = today.get(Calendar.MONTH) + 1;
            int age = today.get(Calendar.YEAR) - dateOfBirth.getYear();
            if (month < dateOfBirth.getMonth()
                    || (month == dateOfBirth.getMonth() && today.get(Calendar.DAY_OF_MONTH) < dateOfBirth.getDay())) {
                age--;
            }
            FlurryAgent.setAge(age);
        }
    }

    /**
     * Logging flurry event.
     * 
     * @param eventName
     *            - the name if the event
     */
    public void logEvent(String eventName) {
        // Every logging method here does nothing while tracking is disabled, and callers get no
        // indication of that.
        if (localSettingsService.isTrackingEnabled()) {
            FlurryAgent.logEvent(eventName);
        }
    }

    /**
     * Logging first event of timed series of events.
     * 
     * @param eventName
     *            - the name of the event
     */
    public void logTimedEvent(String eventName) {
        if (localSettingsService.isTrackingEnabled()) {
            // true marks the event as timed; it is closed by endTimedEvent with the same name.
            FlurryAgent.logEvent(eventName, true);
        }
    }

    /**
     * Logging flurry event.
     * 
     * @param eventName
     *            - the name if the event
     * @param params
     *            - parameters of the event
     */
    public void logEvent(String eventName, Hashtable<String, String> params) {
        if (localSettingsService.isTrackingEnabled()) {
            FlurryAgent.logEvent(eventName, params);
        }
    }

    /**
     * Logs flurry event with exact one parameter.
     * 
     * @param eventID
     *            - the name of the event
     * @param param
     *            - the name of the param
     * @param value
     *            - the value
     */
    public void logSingleParam(String eventID, String param, String value) {
        if (localSettingsService.isTrackingEnabled()) {
            // Hashtable rejects null keys and values, so a null param or value throws
            // NullPointerException.
            Hashtable<String, String> m = new Hashtable<String, String>();
            m.put(param, value);
            FlurryAgent.logEvent(eventID, m);
        }
    }

    /**
     * Log event that occurs explicitly with respect to time.
     * 
     * @param eventName
     *            - the name of the event
     * @param params
     *            - the event parameters
     */
    public void onEvent(String eventName, Map params) {
        if (localSettingsService.isTrackingEnabled()) {
            FlurryAgent.logEvent(eventName, params);
        }
    }

    /**
     * Flurry timed event end.
     * 
     * @param eventId
     *            - the name of the event
     */
    public void endTimedEvent(String eventId) {
        if (localSettingsService.isTrackingEnabled()) {
            FlurryAgent.endTimedEvent(eventId);
        }
    }

    /**
     * Set current user ID in Flurry.
     */
    public void setUserId() {
        if (localSettingsService.isTrackingEnabled()) {
            UserProfile userProfile = userProfileService.getUserProfile();
            // Profiles whose id is not above 1 (including 0 and 1) are skipped. Only the SHA-256
            // hex of the id is passed to Flurry, never the raw id.
            if (userProfile != null && userProfile.getId() > 1) {
                String sha256UserId = getSha256(Integer.toString(userProfile.getId()));
                FlurryAgent.setUserId(sha256UserId);
                LOGGER.debug("setUserId: {}", sha256UserId);
            }
        }
    }

    /**
     * Initialization of Flurry.
     * 
     * @param context
     *            - application context
     * @param listener
     *            - nullable listener
     */
    public void init(Context context, FlurryAgentListener listener) {
        if (localSettingsService.isTrackingEnabled()) {
            Context appContext = context.getApplicationContext();
            // Runs before the agent is built, and is itself gated by the same tracking check.
            setUserId();
            FlurryAgent.Builder builder = new FlurryAgent.Builder();
            // The listener is optional; with null the builder is left without one.
            if (listener != null) {
                builder.withListener(listener);
            }
            // Flurry's own logging and, after build, its location reporting are both switched off.
            builder.withLogEnabled(false);
            builder.build(appContext, appContext.getString(R.string.flurryApiKey));
            FlurryAgent.setReportLocation(false);
        }
    }

    private String getSha256(String input) {

        String sha256Text = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset; the input here is only decimal digits.
            md.update(input.getBytes());
            sha256Text = bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // On failure the error is logged and null is returned.
            LOGGER.error(e.getMessage(), e);
        }

        return sha256Text;
    }

    private String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (byte byt : bytes) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: 0x0a
            // → 0x10a → "10a" → "0a".
            result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        }
        return result.toString();
    }

}
