/*
 * Application subclass that sets up process-wide services at start and reacts to the app moving
 * between foreground and background. onCreate stores the first instance for the static accessors,
 * reads feature flags from BuildConfig, optionally installs LeakCanary, starts the logger,
 * registers itself with ApplicationState and applies the theme. Later foreground events reset the
 * injected TimeProvider and reapply the theme, and background events log a FlurryUtil event and
 * reset training-tab settings. The static accessors read instance, so onCreate must have run
 * before they are called.
 */
package com.lorvidex.micoach;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.lorvidex.micoach.base.ApplicationState;
import com.lorvidex.micoach.base.listeners.ApplicationStateListener;
import com.lorvidex.micoach.client.service.change_theme.AdidasThemeChanger;
import com.lorvidex.micoach.client.service.schedule_workout.HomeScreenNavigationTask;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.utils.LocaleUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import de.akquinet.android.androlog.Log;

import java.util.Locale;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class OurApplication extends Application implements ApplicationStateListener
{
    private static final String TAG = "miCoach application";
    private static OurApplication instance;
    private boolean isLeakCanaryEnabled;
    private boolean isFbLoginEnabled;
    private RefWatcher refWatcher;
    private boolean ignoreFirstForeground = true;
    private AdidasThemeChanger themeApplier;

    static
    {
        // Runs once when the class loads, before this class asks for any injector.
        RoboGuice.setUseAnnotationDatabases(false);
    }

    // Force the app language
    public static Locale s_Locale = null;

    public OurApplication()
    {
        super();
    }

    public OurApplication(Instrumentation instrumentation)
    {
        super();
        // Attaches the instrumentation's target context, which also installs MultiDex through the
        // override below, so this instance can run outside the normal launch.
        attachBaseContext(instrumentation.getTargetContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // A copy is changed so that newConfig stays as delivered; when s_Locale is null, only the
        // superclass handles the change.
        Configuration configuration = new Configuration(newConfig);
        if (s_Locale != null)
        {
            LocaleUtils.setLocale(configuration, s_Locale);
            Locale.setDefault(s_Locale);

            Resources r = getBaseContext().getResources();
            r.updateConfiguration(configuration, r.getDisplayMetrics());
        }
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Called after super.attachBaseContext so the context is in place before MultiDex is
        // installed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {

        super.onCreate();
        // Only the first onCreate sets instance; any later instance leaves it pointing at the
        // first.
        if (instance == null)
        {
            instance = this;
        }
        isFbLoginEnabled = BuildConfig.isSocialLoginEnabled;
        isLeakCanaryEnabled = BuildConfig.isLeakCanaryEnabled;
        if(isLeakCanaryEnabled) {
            // refWatcher stays null when the flag is false, and getRefWatcher then returns null.
            refWatcher = LeakCanary.install(this);
        }
        initializeLogger();
        // Reset before registering so that the first foreground callback after creation skips the
        // TimeProvider reset and the theme call.
        ignoreFirstForeground = true;
        ApplicationState.getInstance().addListener(this, true);

        themeApplier = AdidasThemeChanger.getInstance(this);
        themeApplier.applyTheme(true);
    }

    /**
     * Initializes the androlog logger.
     */
    private void initializeLogger()
    {
        Log.init(getApplicationContext());
    }

    @Override
    public void onHomeActivityStarted()
    {
        // We don't care.
    }

    @Override
    public void onApplicationInForeground()
    {
        logDebug("Application in foreground");

        if (ignoreFirstForeground)
        {
            ignoreFirstForeground = false;
        }
        else
        {
            RoboInjector injector = RoboGuice.getInjector(this);

            TimeProvider timeProvider = injector.getInstance(TimeProvider.class);
            timeProvider.reset();

            themeApplier.applyTheme(false);
        }
    }

    @Override
    public void onApplicationInBackground()
    {
        logDebug("Application in background");
        final RoboInjector injector = RoboGuice.getInjector(this);
        final FlurryUtil flurryUtil = injector.getInstance(FlurryUtil.class);
        // The null check guards only the Flurry event; the training-tab reset below runs either
        // way.
        if (flurryUtil != null)
        {
            flurryUtil.logEvent("Application is Going to Background");
        }
        setTrainingTab(injector); 
    }

    private void setTrainingTab(RoboInjector injector)
    {
        ScheduledWorkoutListService scheduledWorkoutListService = injector
                .getInstance(ScheduledWorkoutListService.class);
        LocalSettingsService localSettingsService = injector.getInstance(LocalSettingsService.class);
        localSettingsService.resetSelectedTrainingWorkout();
        // Any scheduled workout type other than None stores run tab index 1; otherwise the index
        // is left as it was, though the selected workout is reset in both cases.
        if (HomeScreenNavigationTask.getScheduledWorkoutType(scheduledWorkoutListService) != ScheduledWorkoutType.None)
        {
            localSettingsService.setSwitchToRunTabIndex(1);
        }
    }

    @Override
    public void onCurrentVisibleActivity(Activity activity)
    {
        // We don't care.
    }

    public static OurApplication getInstance() {
        return instance;
    }

    public static RefWatcher getRefWatcher() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.refWatcher;
    }

    private void logDebug(String message)
    {
        // With DEBUG false, these messages are dropped entirely.
        if (BuildConfig.DEBUG)
        {
            Log.d(TAG, message);
        }
    }

    public static boolean isLeakCanaryEnabled() {
        return instance.isLeakCanaryEnabled;
    }

    public static boolean isFbLoginEnabled() {
        return instance.isFbLoginEnabled;
    }
}
