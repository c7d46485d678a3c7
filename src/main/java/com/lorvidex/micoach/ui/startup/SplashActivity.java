/*
 * Startup screen that loads dependencies off the main thread, stays up for at least a minimum
 * time, then picks the first real screen. onCreate finishes at once when a launcher intent reaches
 * an activity that is not its task's root. Otherwise it starts AsyncLoader, which injects fields
 * on a worker thread, applies a configuration override or a data migration, and sleeps out the
 * rest of the minimum time. On the main thread, onPostLoading then sets up services, the client
 * and the locale. onSplashDone picks the login, PIN or home screen from the stored token and
 * passcode lock. Each exit plays the logo and stripes animations and starts the target screen when
 * the logo animation ends.
 */
package com.lorvidex.micoach.ui.startup;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.client.service.ApplicationUpgradeService;
import com.lorvidex.micoach.client.service.configuration.ConfigurationOverrider;
import com.lorvidex.micoach.client.service.i18n.LanguageService;
import com.lorvidex.micoach.client.service.migration.MigrationConfigService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.schedule_workout.HomeScreenNavigationTask;
import com.lorvidex.micoach.client.service.util.FlurryAndCrashReportInitHelper;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.service.util.InWorkoutCrashReportHandler;
import com.lorvidex.micoach.client.service.util.KillUtil;
import com.lorvidex.micoach.client.service.util.TuneUtil;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.migration.general.MigrationHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.sensors.composite.ImplementationChangedListener;
import com.lorvidex.micoach.ui.home.DeepLinkUtils;
import com.lorvidex.micoach.ui.home.me.voicepack.NarrationDownloadService;
import com.lorvidex.micoach.ui.login.LoginLandingActivity;
import com.lorvidex.micoach.utils.DeviceUtils;
import com.lorvidex.micoach.utils.LocaleUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.Provider;

import de.akquinet.android.androlog.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.ContextScope;
import roboguice.inject.InjectView;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboContext;

public class SplashActivity extends AppCompatActivity implements RoboContext {

    /**
     * Milliseconds applied to both exit animations, replacing whatever duration their anim
     * resources declare.
     */
    private static final long ANIMATION_BASE_DURATION = 250;

    /**
     * Milliseconds; AsyncLoader sleeps the remainder, e.g. 300 ms of loading leaves a 700 ms
     * sleep, while 1500 ms gives max(-500, 0) = 0.
     */
    private static final long MINIMUM_SPLASH_TIME = 1000;

    private static final Logger LOGGER = LoggerFactory.getLogger(SplashActivity.class);

    @InjectView(R.id.bg_logo)
    private ImageView bgLogo;

    @InjectView(R.id.stripes)
    private ImageView stripes;

    @Inject
    private Provider<Client> clientProvider;

    @Inject
    private ScheduledWorkoutListService scheduledWorkoutListService;

    @Inject
    private LanguageService languageService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private NetworkPreferences networkPreferences;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private ConfigurationOverrider overrider;

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private FlurryAndCrashReportInitHelper initFlurryAndCrashReportHelper;

    @Inject
    private FlurryUtil flurryUtil;

    @Inject
    private MapService mapService;

    @Inject
    private ApplicationUpgradeService applicationUpgradeService;

    @Inject
    private ContextScope contextScope;

    @Inject
    private CompletedWorkoutService workoutService;

    @Inject
    private InWorkoutCrashReportHandler inWorkoutCrashReportApi;

    @Inject
    private ImplementationChangedListener implementationChangedListener;

    @Inject
    private NarrationDownloadService narrationDownloadService;

    @Inject
    private MigrationHelper helper;

    private MigrationConfigService migrationConfigService;

    @Inject
    private DeepLinkUtils deepLinkUtils;

    private HomeScreenNavigationTask homeScreenNavigationTask;

    private static final String UK_LANGUAGE_CODE = "uk";

    private static final String XIAOMI_MANUFACTURER = "Xiaomi";

    private AsyncLoader asyncLoader;

    /**
     * Set when the user presses back; the splash then finishes instead of starting the next screen.
     */
    private boolean hasUserPressedBack;

    /**
     * Set in onDestroy; onSplashDone checks it so a load that finishes after destruction starts no
     * screen.
     */
    private boolean splashDestroyed;

    /**
     * Taken right after setContentView and before the loader starts; it is the baseline for the
     * minimum splash time.
     */
    private long startTime;

    public static Intent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK makes the splash the root of a fresh task and drops the
        // activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        migrationConfigService = RoboGuice
                .getInjector(this).getInstance(MigrationConfigService.class);

        if (getIntent() != null) {
            migrationConfigService.setExtrasForPushNotification(getIntent().getExtras());
        }

        // A launcher start on an activity that is not the task root means the app already has
        // activities in this task; finishing leaves them in front instead of running startup
        // again.
        if (isLauncherRequestingAnotherTask()) {
            finish();
        } else {
            setContentView(R.layout.layout_splash_screen);

            startTime = System.currentTimeMillis();

            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.hide();
            }

            // The loader is started only in this branch, so a splash that finishes at once never
            // loads anything.
            asyncLoader = new AsyncLoader();
            asyncLoader.execute();
        }
    }

    /**
     * True only for a MAIN action carrying the LAUNCHER category; e.g. an intent from a
     * notification or a deep link gives false.
     */
    private boolean isManualLaunch() {
        boolean ret = false;
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                ret = true;
            }
        }
        return ret;

    }

    private boolean isLauncherRequestingAnotherTask() {
        return !isTaskRoot() && isManualLaunch();
    }

    @Override
    protected void onDestroy() {
        LOGGER.debug("onDestroy splash");
        // The flag is raised before the injector is destroyed, so a pending onSplashDone will skip
        // navigation.
        splashDestroyed = true;
        try {
            // The finally block still clears the references and calls super.onDestroy when
            // destroyInjector throws.
            RoboGuice.destroyInjector(this);
        } finally {
            languageService = null;
            homeScreenNavigationTask = null;
            deepLinkUtils = null;
            asyncLoader = null;
            super.onDestroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // flurryUtil is filled only by AsyncLoader's injection, so a stop before loading ends
        // skips the timed event.
        if (flurryUtil != null) {
            flurryUtil.endTimedEvent("Splash Screen");
        }
    }

    @Override
    public void onBackPressed() {
        // finishSplashScreen reads this after loading and just finishes instead of routing.
        hasUserPressedBack = true;
        super.onBackPressed();
    }

    private void handleSplashFinished() {
        // The client is initialised inside the application context's scope, and the inner finally
        // always exits that scope; any exception is only logged, so startup continues without an
        // initialised client.
        Client client = clientProvider.get();

        try {
            contextScope.enter(getApplicationContext());

            try {
                client.initialize();
            } finally {
                contextScope.exit(getApplicationContext());
            }
        } catch (Exception e) {
            LOGGER.error("Cannot initialize client.", e);
        }
    }

    private void finishSplashScreen() {
        if (hasUserPressedBack) {
            LOGGER.debug("User pressed back key, exiting.");
            finish();
        } else {
            LOGGER.debug("finishSplashScreen");

            LOGGER.debug("Not migrating, finishing splash.");
            handleSplashFinished();
            onSplashDone();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean isValidUserOrGuest() {
        // Both a user id and a token are needed; only then does onPostLoading apply the stored
        // language as the locale.
        return networkPreferences.hasUserId() && networkPreferences.hasToken();
    }

    private void onSplashDone() {
        if (!splashDestroyed) {
            migrationConfigService.subscribe(new SimpleServerCommStatusHandler());

            // Read before the settings below are written, then passed inverted to the PIN screen
            // as its tutorial flag.
            boolean wasOnBoardingShown = localSettingsService.wasOnBoardingScreenShown();

            localSettingsService.setAutoLapMarkerEnabled(false);
            // Stores whether this run came from the launcher icon.
            localSettingsService.setRequestPermission(isManualLaunch());

            deepLinkUtils.parseIntentExtrasForDeepLinks(getIntent());

            GoogleApiAvailability googlePlayInstance = GoogleApiAvailability.getInstance();

            int googlePlayStatus = googlePlayInstance.isGooglePlayServicesAvailable(this);

            // Baidu maps are chosen when the status is SERVICE_INVALID, or when it is neither
            // SUCCESS nor user-resolvable; a user-resolvable status other than SUCCESS only raises
            // the Google services prompt flag, and SUCCESS changes nothing.
            if ((googlePlayStatus == ConnectionResult.SERVICE_INVALID)
                    || !((googlePlayInstance.isUserResolvableError(googlePlayStatus))
                    || (googlePlayStatus == ConnectionResult.SUCCESS))) {
                localSettingsService.setSelectedMapService(MapServiceType.Baidu.getId());
            } else if (googlePlayStatus != ConnectionResult.SUCCESS) {
                localSettingsService.setShowGoogleServicesPermission(true);
            }

            final boolean showNotificationPermissionOnAppStart;

            // Settings.canDrawOverlays exists only from API 23 (M), so older versions never show
            // the prompt.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                showNotificationPermissionOnAppStart = !Settings.canDrawOverlays(this);
            } else {
                showNotificationPermissionOnAppStart = false;
            }

            // All three conditions must hold, e.g. a Xiaomi device on API 23+ without overlay
            // permission and with "never show" off gives true.
            localSettingsService.setShowNotificationPermissionOnAppStart(
                    showNotificationPermissionOnAppStart &&
                            !localSettingsService.getNeverShowNotificationPermission() &&
                            XIAOMI_MANUFACTURER.equalsIgnoreCase(android.os.Build.MANUFACTURER));

            // Only the token decides here; a token without a user id still takes the passcode or
            // home branch.
            if (!networkPreferences.hasToken()) {
                // Case 01 - no token: select the language and show the login screen
                selectLanguage();

                Intent intent = new Intent(getApplicationContext(), LoginLandingActivity.class);
                startOutAnimations(intent);
            } else {
                setLocale();

                boolean isPasscodeLocked = localSettingsService.isPasscodeLocked();

                if (isPasscodeLocked) {
                    // Case 02 - passcode is set: show the pin screen
                    Intent intent = new Intent(this, OnboardingEnterPinActivity.class);

                    // True only when onboarding has not been shown yet.
                    intent.putExtra(OnboardingEnterPinActivity.SHOW_ON_BOARDING_TUTORIAL, !wasOnBoardingShown);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startOutAnimations(intent);
                } else {
                    // Case 03 - no passcode: go straight to the home screen
                    runTabChooser();
                }
            }
        }
    }

    private void runTabChooser() {
        // Kept in a field and cleared in onDestroy; the splash stays visible until the task
        // reports the workout type.
        homeScreenNavigationTask =
                new HomeScreenNavigationTask(scheduledWorkoutListService,
                        new HomeScreenNavigationTask.HomeScreenNavigationCallback() {
                            @Override
                            public void success(ScheduledWorkoutType scheduledWorkoutType) {
                                Intent intent = intentFactory.createHomeScreen(scheduledWorkoutType, localSettingsService);
                                // Clears the task so the splash is not left under the home screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startOutAnimations(intent);
                            }
                        });

        homeScreenNavigationTask.execute();
    }

    private void selectLanguage() {
        Locale defaultLocale = languageService.getDefaultLocale();
        String defaultLanguageCode = languageService.getLanguageCodeForSystemLocale(defaultLocale);

        // An unknown system language falls back to UK English, e.g. a null code or one missing
        // from LANGUAGE_CODES gives "uk" with Locale.UK.
        if (defaultLanguageCode == null || !Arrays.asList(LanguageService.LANGUAGE_CODES).contains(defaultLanguageCode)) {
            // If language is not supported, take default - UK
            setLanguage(UK_LANGUAGE_CODE, Locale.UK);
        } else {
            setLanguage(defaultLanguageCode, defaultLocale);
        }
    }

    private void setLanguage(String languageCode, Locale defaultLocale) {
        // The metric setting comes from the locale, while the language code is stored separately.
        languageCodeProvider.setIsDeviceMetricSystem(defaultLocale);
        languageCodeProvider.setLangCode(languageCode);

        Log.d("lang", "fCurrLangCode new   : " + languageCodeProvider.getLanguageCode());

        flurryUtil.logSingleParam("start_language_choice", "choice",
                languageCodeProvider.getLanguageCode());

        // setCustomLocale sets OurApplication.s_Locale, so the setDefault call below applies this
        // same locale again.
        setCustomLocale(defaultLocale);
        localSettingsService.setLanguageCode(languageCodeProvider.getLanguageCode());
        Locale.setDefault(OurApplication.s_Locale);
    }

    private void setLocale() {
        // Turns the stored language code into a Locale and applies it without saving anything.
        setCustomLocale(LanguageService.miCoachLangToLocale(languageCodeProvider.getLanguageCode()));
    }

    private void setCustomLocale(Locale locale) {
        // A static field, so the chosen locale is visible to the whole application.
        OurApplication.s_Locale = locale;
        Resources appResources = getResources();
        Resources systemResources = Resources.getSystem();

        // The system Configuration object itself is changed and then applied to both the app and
        // the system Resources.
        Configuration appConfig = systemResources.getConfiguration();

        // The font scale is saved before LocaleUtils.setLocale and written back afterwards, so the
        // user's text size is kept.
        float fontScale = appConfig.fontScale;
        LocaleUtils.setLocale(appConfig, locale);
        appConfig.fontScale = fontScale;

        Locale.setDefault(OurApplication.s_Locale);
        DisplayMetrics dm = systemResources.getDisplayMetrics();
        appResources.updateConfiguration(appConfig, dm);

        systemResources.updateConfiguration(appConfig, dm);
    }

    /**
     * Runs on the AsyncLoader thread; a true result means the app is restarting, and onLoading
     * then skips migration.
     */
    private boolean overrideConfig() {
        // Override configuration if needed
        boolean overridden = false;
        if (overrider.overrideConfig(getIntent())) {
            LOGGER.info("Restarting on override.");

            KillUtil.restartSelfFromOurApplication(this);
            finish();
            overridden = true;
        } else if (overrider.isOverridden()) {
            // configuration is already overridden: show which environment is in use
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Overridden environment: " + configurationService.getConfiguration().getConfigType(),
                            Toast.LENGTH_LONG)
                            .show();
                }
            });
        }
        return overridden;
    }

    /**
     * The target is started and the splash finished only when the logo animation ends; the stripes
     * animation runs alongside it.
     */
    private void startOutAnimations(final Intent intent) {
        bgLogo.startAnimation(createLogoAnimation(new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                startActivity(intent);

                // Called right after startActivity so the fade resources replace the default
                // transition.
                overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
                finish();
            }
        }));

        stripes.startAnimation(createStripesAnimation());
    }

    private Animation createStripesAnimation() {
        Animation stripesAnimation = AnimationUtils.loadAnimation(this, R.anim.from_out_left_to_out_right);
        stripesAnimation.setDuration(ANIMATION_BASE_DURATION);
        // The stripes are visible only while the animation runs and are gone afterwards.
        stripesAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                stripes.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stripes.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return stripesAnimation;
    }

    private Animation createLogoAnimation(final AnimationEndListener listener) {

        Animation foAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_move_right);
        foAnimation.setDuration(ANIMATION_BASE_DURATION);
        foAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener starts the next screen before the logo is hidden.
                listener.onAnimationEnd();
                bgLogo.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return foAnimation;
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so all routing
     * and UI work happens after loading.
     */
    private class AsyncLoader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Makes sure the application-level injector exists before the activity injector is
            // requested from it.
            RoboGuice.getOrCreateBaseApplicationInjector(getApplication());

            RoboInjector currentInjector = RoboGuice.getInjector(SplashActivity.this);
            // Views are injected separately; setContentView already ran in onCreate before this
            // task started, so the view ids can be found.
            currentInjector.injectMembersWithoutViews(SplashActivity.this);
            currentInjector.injectViewMembers(SplashActivity.this);

            onLoading();

            // Splash should live AT LEAST minimum time
            long splashDiff = System.currentTimeMillis() - startTime;
            long toSleep = MINIMUM_SPLASH_TIME - splashDiff;
            try {
                // An interrupt only ends the wait early; startup then carries on.
                Thread.sleep(Math.max(toSleep, 0));
            } catch (InterruptedException e) {
                // Do nothing
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onPostLoading();
        }
    }

    private void onLoading() {
        // Override configuration if needed, otherwise migrate data when required
        boolean overridden = overrideConfig();
        // Migration is skipped when an override has started a restart; a failed migration is
        // logged and startup continues.
        if (!overridden && helper.isMigrationRequired()) {
            try {
                helper.migrate();
            } catch (DataAccessException e) {
                LOGGER.error("Error during migration.", e);
            }
        }

        // The flag is a string resource compared with "true", so any other value leaves the sensor
        // setup alone.
        if ("true".equals(this.getString(R.string.debug_menu_enabled))) {
            implementationChangedListener.implementationChanged(localSettingsService.getMockSensorsEnabled());
        }
    }

    /**
     * Runs on the main thread after loading; finishSplashScreen comes last so routing sees the
     * services set up above.
     */
    private void onPostLoading() {
        TuneUtil.init(this, localSettingsService);

        applicationUpgradeService.checkAndRunUpgrade();

        initFlurryAndCrashReportHelper.initialize();

        narrationDownloadService.purgeForbiddenVoicePacks();

        flurryUtil.logTimedEvent("Splash Screen");

        languageCodeProvider.saveDeviceLocale(DeviceUtils.getDeviceLocale());

        // Users without a full session keep the device locale until selectLanguage runs in the
        // login branch.
        if (isValidUserOrGuest()) {
            setLocale();
        }

        finishSplashScreen();
    }

    /**
     * Callback for createLogoAnimation, called when the logo animation ends.
     */
    protected interface AnimationEndListener {

        void onAnimationEnd();

    }

    /*
     * (non-Javadoc)
     *
     * @see roboguice.util.RoboContext#getScopedObjectMap()
     */
    protected final Map<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

    /**
     * Returns the live map held in the field, not a copy.
     */
    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }

}
