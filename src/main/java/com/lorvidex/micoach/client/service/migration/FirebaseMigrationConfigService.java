/*
 * Supplies migration and eos texts and flags from remote config, and manages push-notification
 * topics and an in-app popup. subscribe starts a fetch cached for an hour and keeps the handler
 * weakly. When the fetch completes, onComplete tells each live handler of success, passing a
 * MigrationConfigItem built after activating the fetched values, or reports an error. Topic
 * subscriptions are keyed by language and migration status and remembered in local settings, so
 * that a change unsubscribes the old topic. Push extras must be set before
 * showInAppPushNotification, which consumes them.
 */
package com.lorvidex.micoach.client.service.migration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.store.domain.user.MigrationStatus;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.PopUpTrainRunBecomesRuntastic;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
  * FirebaseMigrationConfigService
 */
@Singleton
public class FirebaseMigrationConfigService implements MigrationConfigService, OnCompleteListener<Void> {

    /**
     * Passed to fetch as the cache lifetime in seconds, so it comes to 3600.
     */
    private static final long EXPIRATION_IN_SECONDS = 60 * 60; // 1Hour

    /**
     * These codes are matched against Locale.getLanguage() in getLanguage, which maps them to the
     * suffixes used in keys and topics.
     */
    private static final String PORTUGUESE_LANG_CODE = "pt";
    private static final String PORTUGUESE_BRETON_LANG_CODE = "pt_br";

    private static final String CHINESE_LANG_CODE = "zh";
    private static final String CHINESE_SIMPLIFIED_LANG_CODE = "cn"; //zh-CN
    private static final String CHINESE_TRADITIONAL_LANG_CODE = "hk";

    private IntentFactory intentFactory;
    private Context context;
    private LocalSettingsService localSettingsService;
    private NetworkPreferences networkPreferences;
    private CoachingContext coachingContext;
    private UserProfileService userProfileService;

    /**
     * Held weakly so that a handler can be collected without calling unSubscribe. notifiers skip
     * cleared references, and unSubscribe prunes them.
     */
    @NonNull
    private List<WeakReference<ServerCommStatusHandler>> statusHandlers = new ArrayList<>();
    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Set by setExtrasForPushNotification and cleared once showInAppPushNotification gets past its
     * guard.
     */
    private Bundle extrasForPushNotification;

    /**
     * Constructor
     * @param intentFactory
     * @param context
     * @param localSettingsService
     * @param networkPreferences
     * @param coachingContext
     * @param userProfileService
     */
    @Inject
    public FirebaseMigrationConfigService(IntentFactory intentFactory,
            Context context,
            LocalSettingsService localSettingsService,
            NetworkPreferences networkPreferences,
            CoachingContext coachingContext,
            UserProfileService userProfileService) {

        this.intentFactory = intentFactory;
        this.context = context;
        this.localSettingsService = localSettingsService;
        this.networkPreferences = networkPreferences;
        this.coachingContext = coachingContext;
        this.userProfileService = userProfileService;
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Developer mode is off, so fetch honours the cache expiration passed in subscribe.
        FirebaseRemoteConfigSettings configs = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        firebaseRemoteConfig.setConfigSettings(configs);
    }

    /**
     * Each call starts a new fetch with this object as completion listener. A handler subscribed
     * twice is stored twice and notified twice.
     */
    @Override
    public void subscribe(ServerCommStatusHandler statusHandler) {
        /**
         * Fetches config data and caches for 1 hour
         */
        firebaseRemoteConfig
                .fetch(EXPIRATION_IN_SECONDS)
                .addOnCompleteListener(this);

        statusHandlers.add(new WeakReference<>(statusHandler));
    }

    @Override
    public void unSubscribe(ServerCommStatusHandler statusHandler) {
        // Walks backwards so that remove(i) does not shift entries still to be visited. Entries
        // whose referent was collected are removed along with the matching handler.
        for (int i = statusHandlers.size() - 1; i >= 0; i--) {
            WeakReference<ServerCommStatusHandler> weakReference = statusHandlers.get(i);
            if (weakReference == null || weakReference.get() == null || (weakReference.get() == statusHandler)) {
                statusHandlers.remove(i);
            }
        }
    }

    @Override
    public MigrationConfigItem getMigrationConfigItem() {
        MigrationConfigItem migrationConfigItem = new MigrationConfigItem();
        UserProfile userProfile = userProfileService.getUserProfile();
        // Makes the most recently fetched values visible to the getString and getBoolean calls
        // that follow.
        firebaseRemoteConfig.activateFetched();
        // Keys get a language suffix, so a German default locale gives "_de" and reads keys such
        // as "feedMigrationTitle_de". Locale.CHINA gives "_cn".
        String language = getLanguage(Locale.getDefault());
        language = language.replaceAll("-", "_");
        language = "_" + language;

        migrationConfigItem.setFeedMigrationTitle(getFireBaseString("feedMigrationTitle", language));
        migrationConfigItem.setFeedMigrationDescription(getFireBaseString("feedMigrationDescription", language));
        migrationConfigItem.setFeedMigrationStartButtonTitle(getFireBaseString("feedMigrationStartButtonTitle", language));
        migrationConfigItem.setFeedMigrationFAQButtonTitle(getFireBaseString("feedMigrationFAQButtonTitle", language));
        migrationConfigItem.setMigrationFAQLink(getFireBaseString("feedMigrationFAQLink", language));
        migrationConfigItem.setShowFeedMigrationCell(showMigration(userProfile, firebaseRemoteConfig.getBoolean("showFeedMigrationCell")));
        // This link and both boolean flags are read without a language suffix, so they do not vary
        // by locale.
        migrationConfigItem.setMigrationDynamicLink(firebaseRemoteConfig.getString("migrationDynamicLink"));
        migrationConfigItem.setMigrationReadMoreLink(getFireBaseString("migrationReadMoreLink",language));

        migrationConfigItem.setEosTitle(getFireBaseString("eosTitle", language));
        migrationConfigItem.setEosDescription(getFireBaseString("eosDescription", language));
        migrationConfigItem.setEosFAQButtonTitle(getFireBaseString("eosButtonTitle", language));
        migrationConfigItem.setEosFAQButtonLink(getFireBaseString("eosButtonLink", language));
        migrationConfigItem.setShowEOSPage(firebaseRemoteConfig.getBoolean("showEOSPage"));

        return migrationConfigItem;
    }

    private boolean showMigration(UserProfile userProfile, boolean showMigration) {
        // Hides the cell once the profile status is "completed", whatever the remote flag says.
        return !"completed".equals(userProfile.getMigrationStatus()) && showMigration;
    }

    /**
     * Reads the remote config value for the given key and language suffix,
     * falling back to the English value when it is empty.
     * @param string
     * @param language
     * @return
     */
    private String getFireBaseString(String string, String language) {
        // Falls back to the "_en" key, the language of Locale.US. For example, an empty
        // "eosTitle_fr" leads to a read of "eosTitle_en". If that is empty too, its value is
        // returned as is.
        String v = firebaseRemoteConfig.getString(string + language);
        if (TextUtils.isEmpty(v)) {
            // Get English copy of string as last resort
            String englishLanguage = "_" + getLanguage(Locale.US);
            englishLanguage = englishLanguage.replaceAll("-", "_");
            v = firebaseRemoteConfig.getString(string + englishLanguage);
        }
        return v;
    }

    @Override
    public void setExtrasForPushNotification(Bundle extras) {
        this.extrasForPushNotification = extras;
    }

    @Override
    public void showInAppPushNotification(Context context) {
        // Returns without clearing the extras, so the same notification can still be shown by a
        // later call once no workout or countdown is running.
        if (extrasForPushNotification == null ||
                !networkPreferences.hasToken() ||
                coachingContext.isRecordingWorkout() ||
                coachingContext.isCountDownInProgress()) {
            return;
        }
        String title = extrasForPushNotification.getString("in_app_title");
        String description = parseDescription();
        String syncNowButtonTitle = extrasForPushNotification.getString("in_app_sync_now_button");
        String readMoreLink = extrasForPushNotification.getString("in_app_read_more");
        // Without a title, no popup is started, but the extras are still discarded below.
        if (!TextUtils.isEmpty(title)) {
            Intent intent = PopUpTrainRunBecomesRuntastic.createIntent(context,
                    title,
                    description,
                    syncNowButtonTitle,
                    readMoreLink
            );
            context.startActivity(intent);
        }
        this.extrasForPushNotification = null;
    }

    private String createTopic(@MigrationStatus String migrationStatus, Locale locale) {
        String language = getLanguage(locale);
        String topic = "";
        // With Locale.FRANCE, a status of "completed" gives "fr_migrated". Every other status,
        // including unlisted ones, gives "fr_nonMigrated".
        switch (migrationStatus) {
            case "completed":

                // Formatting with Locale.ENGLISH keeps the topic text independent of the device
                // locale.
                topic = String.format(Locale.ENGLISH, "%s_migrated", language);
                break;
            case "open":
            case "started":
            case "expired":
            default:

                topic = String.format(Locale.ENGLISH, "%s_nonMigrated", language);
                break;
        }
        return topic;
    }

    private String getLanguage(Locale locale) {
        String language = "";

        /**
         * Portuguese -> pt_br
         * Chinese -> cn for Locale.CHINA, hk otherwise
         */
        switch (locale.getLanguage()) {
            case PORTUGUESE_LANG_CODE:
                language = PORTUGUESE_BRETON_LANG_CODE;
                break;
            case CHINESE_LANG_CODE:
                // Locale.equals also compares script and variant, so only exactly zh_CN maps to
                // "cn". zh_TW, plain zh or zh_CN with a script all map to "hk".
                if (locale.equals(Locale.CHINA)) {
                    language = CHINESE_SIMPLIFIED_LANG_CODE;
                } else {
                    language = CHINESE_TRADITIONAL_LANG_CODE;
                }
                break;
            default:
                language = locale.getLanguage();
                break;
        }
        return language;
    }

    /**
     * Subscribe to firemessaging related topics
     * @param migrationStatus
     * @param locale
     */
    @Override
    public void subscribeToTopic(@MigrationStatus String migrationStatus, Locale locale) {
        String lastTopic = localSettingsService.getSubscribedTopic();
        String topic = createTopic(migrationStatus, locale);
        // Nothing happens when the computed topic equals the stored one, so repeated calls are
        // cheap. Otherwise the old topic is left before the new one is joined and stored.
        if (!topic.equals(lastTopic)) {
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            if (!TextUtils.isEmpty(lastTopic)) {
                firebaseMessaging.unsubscribeFromTopic(lastTopic);
            }
            firebaseMessaging.subscribeToTopic(topic);
            localSettingsService.setSubscribedTopic(topic);
        }
    }

    @Override
    public void unSubscribeFromTopic() {
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        String lastTopic = localSettingsService.getSubscribedTopic();
        if (!TextUtils.isEmpty(lastTopic)) {
            firebaseMessaging.unsubscribeFromTopic(lastTopic);
            // Clearing the stored topic means the next subscribeToTopic has no old topic to leave.
            localSettingsService.setSubscribedTopic("");
        }
    }

    /**
     * Joins in_app_description_1 up to _19, stopping at the first empty part. Each part is
     * preceded by a space, so parts "Hello" and "world" give " Hello world".
     */
    private String parseDescription() {
        String firstPart = "in_app_description_";
        String desc = "";
        String tmp;
        for (int i = 1; i < 20; i++) {
            tmp = extrasForPushNotification.getString(firstPart + String.valueOf(i));
            if (TextUtils.isEmpty(tmp)) {
                break;
            }
            desc = desc + " " + tmp;
        }
        return desc;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // A successful fetch makes each live handler receive its own freshly built item, because
        // getMigrationConfigItem runs once per handler. A failure reports code 0 with no message.
        if (task.isSuccessful()) {
            notifyCompleted();
        } else {
            notifyError();
        }
    }

    @Override
    public Intent createEosPageIntent(@NonNull MigrationConfigItem migrationConfigItem) {
        return intentFactory.createEOSRuntasticScreen(
                migrationConfigItem.getEosTitle(),
                migrationConfigItem.getEosDescription(),
                migrationConfigItem.getEosFAQButtonTitle(),
                migrationConfigItem.getEosFAQButtonLink());
    }

    @Override
    public void showEosPage(@NonNull MigrationConfigItem migrationConfigItem) {
        // Starts the activity from the injected context, unlike showInAppPushNotification, which
        // uses the caller's context.
        context.startActivity(createEosPageIntent(migrationConfigItem));
    }

    /**
     * on error
     */
    private void notifyError() {
        stateListNotifier(new StateCallback() {
            @Override
            public void callback(ServerCommStatusHandler statusHandler) {
                statusHandler.onError(0, null);
            }
        });
    }

    /**
     * on completed
     */
    private void notifyCompleted() {
        stateListNotifier(new StateCallback() {
            @Override
            public void callback(ServerCommStatusHandler statusHandler) {
                statusHandler.onSucess(getMigrationConfigItem());
            }
        });
    }

    /**
     * Skips null and cleared references without removing them from the list.
     */
    private void stateListNotifier(StateCallback stateCallback) {
        ServerCommStatusHandler waitOverlay;
        for (WeakReference<ServerCommStatusHandler> statusHandler : statusHandlers) {
            if (statusHandler != null) {
                waitOverlay = statusHandler.get();
                if (waitOverlay != null) {
                    stateCallback.callback(waitOverlay);
                }
            }
        }
    }

    private interface StateCallback {
        void callback(ServerCommStatusHandler statusHandler);
    }
}
