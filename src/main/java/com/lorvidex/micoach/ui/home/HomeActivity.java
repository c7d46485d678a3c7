/*
 * Hosts the home screen: a navigation drawer, a custom toolbar and a content frame where tagged
 * fragments are swapped in and out. On creation it first looks for a running or unconfirmed
 * workout and may launch the recording or finished-workout screen. It then builds the drawer and
 * opens the page chosen by deep link, saved state, intent extra or, failing those, the run tab.
 * Drawer clicks store a pending swap that runs once the drawer reports it has closed, while
 * currentTag and lastSelectedItem track the visible page. Each resume refreshes the migration
 * topic, permissions, social login, the AT drawer item and a one-time Batelli firmware check. A
 * local broadcast receiver collects assessment zone results for a popup, and refresh requests and
 * loaded data are relayed to and from HomeSyncFragment.
 */
package com.lorvidex.micoach.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachEosBaseActivity;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.data.insights.InsightCacheService;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.auth.RefreshTokenManager;
import com.lorvidex.micoach.client.service.util.FlurryAndCrashReportInitHelper;
import com.lorvidex.micoach.client.sso.SocialLoginService;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.ui.HomeScreenFragmentFactory;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.go.RecordingScreenWorkoutStartHelper;
import com.lorvidex.micoach.client.ui.go.WorkoutRestoreInterface;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.microgoals.GoalProgressNotification;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserSelectedType;
import com.lorvidex.micoach.client.ui.planchooser.TrainIntroFragment;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.user.ProfileImageChangedListener;
import com.lorvidex.micoach.client.ui.user.UserProfileImageService;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.home.HomeSyncState;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.recovery.ProfileRecoveryService;
import com.lorvidex.micoach.sensor.batelli.sync.DefaultBatelliDataProvider;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensor.search.batelli.BatelliPairingActivity;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.SwipeRefreshListeningActivity;
import com.lorvidex.micoach.ui.components.parallax.ParallaxImageView;
import com.lorvidex.micoach.ui.home.me.voicepack.NarrationDownloadService;
import com.lorvidex.micoach.ui.home.me.voicepack.VoicePackDownloadListener;
import com.lorvidex.micoach.ui.home.navigation.NavBarItem;
import com.lorvidex.micoach.ui.home.navigation.NavBarUserProfileItem;
import com.lorvidex.micoach.ui.home.navigation.NavigationBarRenderer;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.workouts.HomeDrawerDelegate;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCardioActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutSfActivity;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.settings.HelpAndTipsFragment;
import com.lorvidex.micoach.ui.settings.SettingsFragment;
import com.lorvidex.micoach.ui.toolbar.AccentToolbar;
import com.lorvidex.micoach.ui.workouthistory.assessment.AssessmentWorkoutCompleteActivity;
import com.lorvidex.micoach.ui.workouthistory.assessment.AssessmentZoneUpdateState;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectFragment;

public class HomeActivity extends
        MiCoachEosBaseActivity implements HomeDrawerDelegate,
            UserProfileChangedListener,
            OnBackPressedActivity,
            NavBarItem.NavBarItemClickListener, SwipeRefreshListeningActivity, DataLoadedProvider<HomeScreenData>,
            DataLoadedHandler.DataLoadedListener<HomeScreenData>,
            VoicePackDownloadListener, ProfileImageChangedListener, WorkoutRestoreInterface
{

    /** Request code when Battelli Fw update dialog is shown. */
    private static final int REQUEST_CODE_UPDATE_FW_DIALOG = 1001;

    /** Request code for the zones updated dialog. */
    private static final int REQUEST_CODE_ZONES_UPDATED_DIALOG = 1435;

    /**
     * Request code passed with the Google Play services error dialog in
     * showGoogleServicesPermissionIfNeeded; no result handling in onActivityResult matches it.
     */
    private static final int GOOGLE_REQUEST_CODE = 0;

    private boolean migrationEOSScreenShown;

    /**
     * Set to false in onResume and true in onPause; showAssessmentZonePopup checks it, so a popup
     * requested while paused stays pending until the next resume.
     */
    private boolean isPaused ;

    /**
     * Parameter used to indicate whether system should display welcome label and play sound.
     */
    public static final String EXTRA_SHOW_WELCOME = "EXTRA_SHOW_WELCOME";

    /**
     * When this extra is true, handleIntent runs profile recovery and then writes false back into
     * the intent, so the same intent does not trigger recovery a second time.
     */
    public static final String EXTRA_RECOVERY_REQUESTED = "EXTRA_RECOVERY_REQUESTED";

    /**
     * Bundle key under which onSaveInstanceState stores currentTag; handleIntent reads it back to
     * reopen the same page after recreation.
     */
    private static final String SAVED_FRAGMENT_TAG = "SAVED_FRAGMENT_TAG";

    /**
     * Bundle key that carries batelliFirmwareChecked across recreation, so the firmware check in
     * onResume is not repeated after a rotation.
     */
    private static final String BATELLI_FIRMWARE_CHECKED = "BATELLI_FIRMWARE_CHECKED";

    /**
     * Tag constant which indicates selected navigation drawer
     * item
     * while opening {@link com.lorvidex.micoach.ui.home.HomeActivity}
     */
    public static final String EXTRA_OPENING_FRAGMENT_TAG = "OPENING_FRAGMENT_TAG";

    /**
     * Tag of the page last requested through switchPageTo; it changes immediately even when the
     * actual fragment swap is deferred until the drawer closes.
     */
    private String currentTag;

    /**
     * Service that controls narration and audio
     */
    @Inject
    private AudioManagerService audioManagerService;

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private InsightCacheService insightCacheService;

    /**
     * Service that checks sound condition.
     */
    @Inject
    private ConditionService conditionService;

    @Inject
    private BatelliActivityRecordService batelliActivityRecordService;

    @Inject
    private TriggerManager triggerManager;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private MapService mapService;

    @Inject
    private DisableHrmHelper hrmHelper;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private NetworkPreferences networkPreferences;

    @Inject
    private DefaultBatelliDataProvider defaultBatelliDataProvider;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private CompletedWorkoutService workoutService;

    @Inject
    private SensorDatabase sensorDatabase;

    @Inject
    private FlurryAndCrashReportInitHelper initFlurryAndCrashReportHelper;

    @Inject
    private NarrationDownloadService narrationDownloadService;

    @Inject
    private ProfileRecoveryService profileRecoveryService;

    @Inject
    private SocialLoginService socialLoginService;

    @Inject
    protected IntentFactory intentFactory;

    /**
     * Fragment declared in the layout; it runs the home sync, holds the HomeScreenData returned by
     * getData, and receives the refresh and sync calls from onRefresh.
     */
    @InjectFragment(R.id.home_sync_fragment)
    private HomeSyncFragment homeSyncFragment;
    /**
     * True once onResume has run checkBatelliFirmware, or when the intent opens
     * PairedDeviceFragment directly, which skips the check on that entry.
     */
    private boolean batelliFirmwareChecked;
    /**
     * Result of resumeNotCompletedWorkout from onCreate, reported later through
     * shouldRestoreWorkout.
     */
    private boolean restoreWorkout;
    @Inject
    private UserProfileImageService userProfileImageService;
    @Inject
    private GoalProgressNotification goalProgressNotification;
    /**
     * Listeners registered on this handler receive the home screen data each time onDataLoaded
     * runs.
     */
    private DataLoadedHandler<HomeScreenData> dataLoadedHandler = new DataLoadedHandler<HomeScreenData>();
    /**
     * Fragments reach this through getOnBackPressedHandler; onBackPressed asks it before falling
     * back to page navigation.
     */
    private final OnBackPressedHandler onBackPressedHandler = new OnBackPressedHandler();
    private NavBarItem lastSelectedItem = null;
    /**
     * Keyed by fragment tag; LinkedHashMap keeps insertion order, which is the order handed to the
     * renderer in refreshNavigationDrawer.
     */
    private HashMap<String, NavBarItem> navigationBarItems;
    private DrawerLayout       drawerLayout;

    @Inject
    private DeepLinkUtils deepLinkUtils;

    /**
     * Set when the zones dialog is launched and cleared when its result arrives, so a second
     * broadcast cannot stack another dialog on top.
     */
    private boolean alreadyShowingAssessmentPopup = false;

    /**
     * Pending request from the SHOW_ASSESSMENT_POPUP broadcast; showAssessmentZonePopup consumes
     * it only when the activity is resumed and no dialog is open.
     */
    private boolean showAssessmentPopup;

    private AccentToolbar toolbar;

    private View toolbarShadow;

    /**
     * Latest state received from the assessment broadcasts; createIntentForAssessmentZone uses it
     * to choose the follow-up screen.
     */
    private AssessmentZoneUpdateState assessmentZoneUpdateState = AssessmentZoneUpdateState.UNKNOWN;

    /**
     * Filled only by the ZonesUpdated broadcast, together with newCoachingZones, and cleared by
     * ZonesDialogShown.
     */
    private ArrayList<MiCoachZone> oldCoachingZones;

    private ArrayList<MiCoachZone> newCoachingZones;

    private ParallaxImageView       backgroundImage;

    private HomeDrawerToggle        drawerToggle;

    /**
     * Deferred fragment swap created by switchPageTo when a drawer item is clicked; onDrawerClosed
     * posts it and then clears it.
     */
    private Runnable pendingRunnable;

    private NavBarUserProfileItem userProfileItem;

    private NavigationBarRenderer navigationBarRenderer;

    /**
     * 6 ===> AT item position
     */
    private static final int AT_ITEM_POSITION = 6;

    /**
     * Only the initial capacity of navigationBarItems; the map grows if more items are added.
     */
    private static final int NUMBER_OF_NAVIGATION_DRAWER_ITEMS = 12;

    /**
     * Argument to syncFitSmart when the refresh comes from the devices page; the other pages pass
     * BATELLI_SYNC_FROM_HOME_SCREEN_FRAGMENT instead.
     */
    private static final boolean BATELLI_SYNC_FROM_DEVICES_PAGE = true;

    private static final boolean BATELLI_SYNC_FROM_HOME_SCREEN_FRAGMENT = false;

    /**
     * Local broadcast action that asks this activity to show the assessment zones popup; it is
     * handled by serviceZoneUpdatesStatusReceiver.
     */
    public static final String SHOW_ASSESSMENT_POPUP = "HomeActivity.ShowAssessmentPopup";

    private Logger LOGGER = LoggerFactory.getLogger(HomeActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and may start another activity, yet the home UI below is
        // still built so it is ready when the user comes back.
        restoreWorkout = resumeNotCompletedWorkout();

        if (restoreWorkout)
            {
            // The reporting helper is initialized only on the restore path.
            initFlurryAndCrashReportHelper.initialize();
            }

        setContentView(R.layout.activity_home);

        initUIElements();
        // Must follow initUIElements, because switchPageTo uses drawerLayout and the navigation
        // items built there.
        handleIntent(getIntent(), savedInstanceState);

        if (showWelcome())
            {
            // The listener is added before the default voice pack is selected, so the
            // onNarrationSelected callback can play the welcome sound.
            narrationDownloadService.addListener(this);
            narrationDownloadService.selectDefaultVoicePack();
            }

        // The receiver stays registered from here until cleanUp in onDestroy, so zone broadcasts
        // are recorded even while the activity is paused.
        registerZonesUpdateReceiver();
        userProfileImageService.addUserProfileImageChangedListener(this);
        }

    /**
     * Has to run first in initUIElements, since initToolBar and the drawer setup use the views
     * found here.
     */
    private void setWidgetConnections()
        {
        backgroundImage = (ParallaxImageView) findViewById(R.id.background);
        toolbar = (AccentToolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        }

    private void initUIElements()
        {
        setWidgetConnections();
        initToolBar();
        initNavigationDrawer();
        }

    private void initToolBar()
        {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(false);
        // The toggle receives this activity twice, once as the Activity and once as the
        // implementer of the drawer delegate interface, and the last two arguments give it no
        // content description strings.
        drawerToggle = new HomeDrawerToggle(this, this, drawerLayout, toolbar, 0, 0);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(drawerToggle);
        // Called here and again in onPostCreate, so the drawer indicator matches the drawer state
        // once any restored state has been applied.
        drawerToggle.syncState();

        }

    /**
     * Decides which screen to launch before home is shown. Three cases apply. If the coaching
     * service names a running recording activity and the coaching context is not recording, that
     * activity is restarted with ShouldRestoreWorkout true. If the context is not recording and
     * the latest stored workout is IN_PROGRESS, the sf or cardio recording screen is resumed
     * instead. If that workout is SAVED but not confirmed, the finished-workout screen opens
     * without a restore. When no intent results, every workout is marked completed and auto-lap is
     * turned off.
     */
    private boolean resumeNotCompletedWorkout()
        {
        String runningActivity = AndroidCoachingService.getRunningRecordingActivityName();
        // When the context is already recording, a running activity name still yields an intent
        // below, but with ShouldRestoreWorkout false, and the database lookup is skipped.
        boolean willRestore = runningActivity != null && !coachingContext.isRecordingWorkout();
        Intent intent = createRestoreIntent(runningActivity, willRestore);

        if (!coachingContext.isRecordingWorkout())
            {
            CompletedWorkout latestWorkout = null;

            try
                {
                latestWorkout = workoutService.getLatestWorkout();
                }
            catch (DataAccessException e)
                {
                // A read failure is only logged; latestWorkout stays null, so neither database
                // branch applies.
                LOGGER.error("Error during fetching the latest workout from DB.", e);
                }

            if (latestWorkout != null && latestWorkout.getWorkoutStatus() == WorkoutStatus.IN_PROGRESS)
                {
                runningActivity = latestWorkout.isSfWorkout() ?
                    InWorkoutSfActivity.class.getName() : InWorkoutCardioActivity.class.getName();
                RecordingScreenWorkoutStartHelper.resumeRecording(getBaseContext(), runningActivity);
                intent = createRestoreIntent(runningActivity, true);
                willRestore = true;
                }
            else if (latestWorkout != null && latestWorkout.getWorkoutStatus() == WorkoutStatus.SAVED
                && !latestWorkout.isSaveConfirmed())
                {
                // willRestore keeps its earlier value here, so for an unconfirmed saved workout
                // with no running activity this method returns false.
                intent = intentFactory.createFinishedWorkoutIntentForTs(latestWorkout);
                }
            }

        if (intent != null)
            {
            startActivity(intent);
            }
        else
            {
            try
                {
                workoutService.markAllCompleted();
                }
            catch (DataAccessException e)
                {
                // Failure is logged and ignored; auto-lap is still disabled on the next line.
                LOGGER.warn("Can not set workouts to completed.");
                }
            localSettingsService.setAutoLapMarkerEnabled(false);
            }

        if (willRestore)
            {
            // On the restore path deepLinkUtils is handed an empty Intent rather than the
            // launching one.
            deepLinkUtils.parseIntentExtrasForDeepLinks(new Intent());
            }

        return willRestore;
        }

    /**
     * Returns null when no activity name is given, which resumeNotCompletedWorkout treats as
     * having nothing to launch. FLAG_ACTIVITY_NEW_TASK is required because the intent's class is
     * set on the application context.
     */
    private Intent createRestoreIntent(String runningActivity, boolean shouldRestore)
        {
        Intent intent = null;
        if (runningActivity != null)
            {
            intent = new Intent();
            intent.setClassName(getApplicationContext(), runningActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ShowHomeOnBackPress", true);
            intent.putExtra("ShouldRestoreWorkout", shouldRestore);
            }

        return intent;
        }

    private void initNavigationDrawer()
        {
        // The map has to exist before refreshNavigationDrawer fills it; false skips clearing,
        // since nothing has been rendered yet.
        navigationBarItems = new LinkedHashMap<>(NUMBER_OF_NAVIGATION_DRAWER_ITEMS);
        navigationBarRenderer = new NavigationBarRenderer(
            (RecyclerView)findViewById(R.id.navBarRecyclerView));
        refreshNavigationDrawer(false);
        }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
        {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
        }

    @Override
    public void onConfigurationChanged(Configuration configuration)
        {
        super.onConfigurationChanged(configuration);
        drawerToggle.onConfigurationChanged(configuration);
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
        {
        // Clears any existing items before delegating, so the toolbar shows no menu entries of its
        // own.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
        }


    @Override
    protected void onResume()
        {
        super.onResume();
        setMigrationStatusTopic();
        requestNotificationPermission();
        initSocialLoginService();
        showGoogleServicesPermissionIfNeeded();
        showHideAtItem();

        // Runs the firmware check at most once per activity, including after recreation, through
        // the saved flag.
        if (!batelliFirmwareChecked)
            {
            checkBatelliFirmware();

            batelliFirmwareChecked = true;
            }

        backgroundImage.registerSensorManager();
        isPaused = false;
        // Shows a popup that was requested by broadcast while the activity was paused.
        showAssessmentZonePopup();
        }

    /**
     * Only acts when the profile carries a non-empty migration status. It subscribes to that
     * status as a topic with the device locale, and shows the in-app push notification only when
     * the config does not ask for the EOS page.
     */
    private void setMigrationStatusTopic()
        {
        UserProfile userProfile = userProfileService.getUserProfile();
        if (userProfile != null && !TextUtils.isEmpty(userProfile.getMigrationStatus()))
            {
            migrationConfigService.subscribeToTopic(userProfile.getMigrationStatus(), Locale.getDefault());
            if (!migrationConfigService.getMigrationConfigItem().isShowEOSPage()) {
                migrationConfigService.showInAppPushNotification(this);
            }
            }
        }

    private void requestNotificationPermission()
        {
        AdidasNotificationManager.requestNotificationPermission(this, localSettingsService);
        }

    private void initSocialLoginService()
        {
        // Initializes social login only when the stored token is not a MiCoach token and no auth
        // client exists yet, so repeated resumes do not initialize it again.
        if (!RefreshTokenManager.isMiCoachToken(networkPreferences) && socialLoginService.getAuthClient() == null)
            {
            socialLoginService.initialize();
            }
        }

    private void showGoogleServicesPermissionIfNeeded()
        {
        // Shown only when the Google map service is selected and the stored flag is still set; the
        // flag is cleared right after, so the dialog appears once.
        if (mapService.getSelectedMapService() == MapServiceType.Google.getId()
            && localSettingsService.getShowGoogleServicePermission())
            {
            GoogleApiAvailability googleService = GoogleApiAvailability.getInstance();
            // Passes the Play services availability result so the dialog matches the actual
            // problem reported on this device.
            googleService.showErrorDialogFragment(this, googleService.isGooglePlayServicesAvailable(this), GOOGLE_REQUEST_CODE);
            localSettingsService.setShowGoogleServicesPermission(false);
            }
        }

    @Override
    protected void onPause()
        {
        super.onPause();

        // Paired with registerSensorManager in onResume, so the parallax background does not
        // listen to sensors while the activity is paused.
        backgroundImage.unregisterSensorManager();
        isPaused = true;
        }

    @Override
    protected void onDestroy()
        {
        // cleanUp runs before super.onDestroy, while the views and services it releases are still
        // reachable.
        cleanUp();
        super.onDestroy();
        }

    /**
     * Releases the drawer, its toggle, the renderer, listeners and the broadcast receiver.
     * navigationBarItems, drawerLayout and drawerToggle become null, so nothing that uses them may
     * run after this.
     */
    private void cleanUp()
        {
        navigationBarItems.clear();
        navigationBarItems = null;
        navigationBarRenderer.destroy();
        lastSelectedItem = null;

        drawerLayout.removeDrawerListener(drawerToggle);
        drawerLayout.removeAllViews();
        drawerLayout = null;
        drawerToggle.destroy();
        drawerToggle = null;
        narrationDownloadService.removeListener(this);
        unRegisterZoneUpdatesReceiver();
        userProfileImageService.removeUserProfileImageChangedListener(this);
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
        {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
        }

    @Override
    public void onNewIntent(Intent intent)
        {
        super.onNewIntent(intent);
        // A null bundle makes handleIntent try the deep link first, then the intent extra, then
        // the run tab.
        handleIntent(intent, null);
        }

    /**
     * Picks the page to open. Without saved state the deep link decides; with saved state the
     * saved tag is reused unless it is PairedDeviceFragment and no sensor is paired. For example,
     * a saved "PairedDeviceFragment" with an empty paired list is dropped, the intent extra is
     * tried next, and "RunTabFragment" is used if that is absent too. The swap is immediate and
     * receives the intent extras as fragment arguments.
     */
    private void handleIntent(Intent intent, Bundle savedInstanceState)
        {
        String tagToOpenOnInit = null;
        if (savedInstanceState == null)
            {
            tagToOpenOnInit = deepLinkUtils.handleDeepLinkAction();
            }
        else
            {
            batelliFirmwareChecked = savedInstanceState.getBoolean(BATELLI_FIRMWARE_CHECKED);
            String tag = savedInstanceState.getString(HomeActivity.SAVED_FRAGMENT_TAG);
            if (!PairedDeviceFragment.class.getSimpleName().equals(tag)
                || (PairedDeviceFragment.class.getSimpleName().equals(tag) && getPairedDeviceList().size() > 0))
                {
                tagToOpenOnInit = tag;
                }
            }

        if (tagToOpenOnInit == null)
            {
            tagToOpenOnInit = intent.getStringExtra(EXTRA_OPENING_FRAGMENT_TAG);
            if (tagToOpenOnInit != null && tagToOpenOnInit.equals(PairedDeviceFragment.class.getSimpleName()))
                {
                // Opening the devices page directly marks the firmware check as done, so onResume
                // does not unpair and prompt on top of it.
                batelliFirmwareChecked = true;
                }
            }

        if (tagToOpenOnInit == null)
            {
            tagToOpenOnInit = "RunTabFragment";
            }
        switchPageTo(tagToOpenOnInit, intent.getExtras(), false);

        if (intent.getBooleanExtra(EXTRA_RECOVERY_REQUESTED, false))
            {
            profileRecoveryService.recover(this);
            intent.putExtra(EXTRA_RECOVERY_REQUESTED, false);
            }
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the recovery service first, whatever the request code.
        profileRecoveryService.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
            {
            case REQUEST_CODE_UPDATE_FW_DIALOG:
                {
                if (resultCode == RESULT_OK)
                    {
                    // The Batelli sensor was already cleared before the dialog was shown;
                    // confirming only starts the pairing screen.
                    unpairBatelliAndLaunchPairing();
                    }
                break;
                }
            case REQUEST_CODE_ZONES_UPDATED_DIALOG:
                {
                // Cleared for any result, including cancel, so a later broadcast can show the
                // popup again.
                alreadyShowingAssessmentPopup = false;
                if (resultCode == RESULT_OK)
                    {
                    startActivity(createIntentForAssessmentZone());
                    }
                break;
                }
            default:
                {
                break;
                }
            }
        }

    /**
     * Keeps the AT drawer item in step with the data. It is shown when a Batelli is paired or a
     * non-empty record exists, and a read failure counts as no records. Example: with show true
     * and the item absent, it is added at index 6; if it sits at index 4 it is removed and added
     * again at 6; with show false and the item present, it is removed.
     */
    private void showHideAtItem()
        {
        boolean batelliRecordsAvailable = false;
        try 
            {
            batelliRecordsAvailable = batelliActivityRecordService.hasNotEmptyRecord();
            } 
        catch (DataAccessException ex) 
            {
            LOGGER.debug("Check for AT records failed", ex);
            }

        boolean isFSPaired = sensorDatabase.hasPairedBatelli();
        boolean show = isFSPaired || batelliRecordsAvailable;

        NavBarItem atItem = navigationBarItems.get("com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment.TAG");
        boolean isVisible = atItem != null;
        boolean changePositionOfItem = isVisible && navigationBarRenderer.getPositionOfItem(atItem) != AT_ITEM_POSITION;

        if (show != isVisible || changePositionOfItem)
            {
            if (show)
                {
                if (isVisible)
                    {
                    removeATItem(atItem);
                    }

                atItem = new NavBarItem(R.drawable.ic_at_icon, R.string.side_menu_activity_tracking,
                    "com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment.TAG", NavBarItem.WITHOUT_TOP_BORDER,
                    NavBarItem.WITHOUT_BOTTOM_BORDER, this);
                navigationBarItems.put("com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment.TAG", atItem);
                navigationBarRenderer.addNavigationItem(atItem, AT_ITEM_POSITION);
                }
            else
                {
                removeATItem(atItem);
                }
            }
        }

    /**
     * Removes the item from the map and the renderer together, so lookups by tag and the visible
     * list stay in agreement.
     */
    private void removeATItem(NavBarItem atItem)
        {
        navigationBarItems.remove("com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment.TAG");
        navigationBarRenderer.removeNavigationItem(atItem);
        }

    /**
     * Builds the fixed drawer list: the profile header, then run, train, feed, me (with a bottom
     * border), devices, weekly goal, settings, help and about. The devices entry opens
     * PairedDeviceFragment when BLE is available and NoBtleFragment otherwise. The run item is
     * always marked selected, whatever page is showing. The AT item is not part of this list;
     * showHideAtItem adds it separately.
     */
    public void refreshNavigationDrawer(boolean clear)
        {
        if (clear)
            {
            // With clear true the AT item is removed as well and only comes back on the next
            // showHideAtItem call.
            navigationBarRenderer.clear();
            navigationBarItems.clear();
            }

        userProfileItem = new NavBarUserProfileItem(userProfileService.getUserProfile(), userProfileImageService);
        navigationBarRenderer.addUserProfileItem(userProfileItem);

        NavBarItem goItem = new NavBarItem(R.drawable.ic_run, R.string.side_menu_run,
            "RunTabFragment", NavBarItem.WITHOUT_TOP_BORDER, NavBarItem.WITHOUT_BOTTOM_BORDER, this);
        goItem.setSelected(true);
        lastSelectedItem = goItem;
        navigationBarItems.put("RunTabFragment", goItem);
        navigationBarItems.put(TrainIntroFragment.TAG,
            new NavBarItem(R.drawable.ic_train, R.string.side_menu_train,
                TrainIntroFragment.TAG, NavBarItem.WITHOUT_TOP_BORDER, NavBarItem.WITHOUT_BOTTOM_BORDER, this));
        navigationBarItems.put("FeedFragment",
            new NavBarItem(R.drawable.ic_feed, R.string.side_menu_feed,
                "FeedFragment", NavBarItem.WITHOUT_TOP_BORDER, NavBarItem.WITHOUT_BOTTOM_BORDER, this));
        navigationBarItems.put("MeProfileFragment.TAG",
            new NavBarItem(R.drawable.ic_me, R.string.side_menu_me,
                "MeProfileFragment.TAG", NavBarItem.WITHOUT_TOP_BORDER, NavBarItem.WITH_BOTTOM_BORDER, this));

        if (hrmHelper.isBleAvailable())
            {
            navigationBarItems.put("PairedDeviceFragment",
                new NavBarItem(R.drawable.ic_gear, R.string.devices,
                    "PairedDeviceFragment", NavBarItem.WITHOUT_TOP_BORDER, NavBarItem.WITHOUT_BOTTOM_BORDER, this));
            }
        else
            {
            navigationBarItems.put("NoBtleFragment",
                new NavBarItem(R.drawable.ic_gear, R.string.devices,
                    "NoBtleFragment", NavBarItem.WITHOUT_TOP_BORDER, NavBarItem.WITHOUT_BOTTOM_BORDER, this));
            }

        navigationBarItems.put("com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.TAG",
            new NavBarItem(R.drawable.ic_weekly_goal, R.string.side_menu_weekly_goal,
                "com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.TAG", NavBarItem.WITHOUT_TOP_BORDER,
                NavBarItem.WITHOUT_BOTTOM_BORDER, this));
        navigationBarItems.put(SettingsFragment.TAG,
            new NavBarItem(R.drawable.ic_settings, R.string.side_menu_settings,
                SettingsFragment.TAG, NavBarItem.WITHOUT_TOP_BORDER, NavBarItem.WITHOUT_BOTTOM_BORDER, this));
        navigationBarItems.put(HelpAndTipsFragment.TAG,
            new NavBarItem(R.drawable.ic_about, R.string.kSettingsHelpAndTips,
                HelpAndTipsFragment.TAG, NavBarItem.WITHOUT_TOP_BORDER, NavBarItem.WITHOUT_BOTTOM_BORDER, this));
        navigationBarItems.put("AboutFragment.TAG",
            new NavBarItem(R.drawable.ic_menu_adidas, R.string.side_menu_about,
                "AboutFragment.TAG", NavBarItem.WITHOUT_TOP_BORDER, NavBarItem.WITHOUT_BOTTOM_BORDER, this));
        navigationBarRenderer.addNavigationItems(navigationBarItems);
        navigationBarRenderer.notifyDataSetChanged();
        }

    @Override
    public void onProfileImageChanged()
        {
        // Null until refreshNavigationDrawer has built the profile header.
        if (userProfileItem != null)
            {
            navigationBarRenderer.notifyItemChanged(userProfileItem);
            }
        }

    /**
     * indicates that the drawer layout is on the shut down animation.
     * This means that we can switch to another activity/fragment
     *
     * @param drawerLayout
     *         navigation drawer layout
     */
    @Override
    public void onDrawerClosed(View drawerLayout)
        {
        // No swap is started once the activity is finishing; the pending runnable is cleared in
        // every case, so a plain close without a click swaps nothing.
        if (!isFinishing() && pendingRunnable != null)
            {
            // Post the pending page switch so it runs after the drawer has closed
            new Handler().post(pendingRunnable);
            }
        pendingRunnable = null;
        }

    /**
     * With onDrawerClosed true the swap is stored and run after the drawer has closed, otherwise
     * it happens at once; in both cases the drawer is asked to close.
     */
    @SuppressLint("RtlHardcoded")
    private void switchPageTo(final String tag, final Bundle arguments, boolean onDrawerClosed)
        {
        currentTag = tag;
        if (onDrawerClosed)
            {
            pendingRunnable = new Runnable()
                {
                @Override
                public void run()
                    {
                    swapFragment(tag, arguments);
                    }
                };
            }
        else
            {
            swapFragment(tag, arguments);
            }

        // close the drawer
        drawerLayout.closeDrawer(GravityCompat.START);
        }

    /**
     * Resets the insight cache on every switch. An existing fragment with the tag is reused unless
     * the arguments ask for a Batelli sync or carry a plan action, in which case a fresh fragment
     * replaces the content frame. A non-empty "plan.action" must name a PlanChooserSelectedType
     * constant, because valueOf throws IllegalArgumentException otherwise.
     */
    private void swapFragment(String tag, Bundle arguments)
        {
        insightCacheService.resetCache();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        boolean syncRequest = false;
        PlanChooserSelectedType planAction = PlanChooserSelectedType.NONE;
        if (arguments != null)
            {
            syncRequest = arguments.getBoolean("SYNC_WITH_BATELLI", false);
            String planActionStr = arguments.getString("plan.action");
            if (!TextUtils.isEmpty(planActionStr))
                {
                planAction = PlanChooserSelectedType.valueOf(planActionStr);
                }
            }

        if (fragment == null || syncRequest || planAction != PlanChooserSelectedType.NONE)
            {
            fragment = HomeScreenFragmentFactory.createHomeScreenFragment(tag);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
            }

        // A tag with no drawer entry gives null here, which deselects the previous item and leaves
        // none selected.
        setSelectedItem(getNavBarItemByTag(tag));
        hideToolBarShadowView(showShadow(tag));
        updateToolBar(fragment);
        }

    /**
     * Returns false for the run tab and the ActivityTrackingFragment tag and true for any other
     * tag.
     */
    private boolean showShadow(String fragmentTag)
        {
        boolean ret = true;

        if ("RunTabFragment".equals(fragmentTag))
            {
            ret = false;
            }
        else if ("com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment.TAG".equals(fragmentTag))
            {
            ret = false;
            }

        return ret;
        }

    /**
     * Despite the name, true makes the shadow visible and false makes it INVISIBLE, which keeps
     * its layout space.
     */
    public void hideToolBarShadowView(boolean show)
        {
        toolbarShadow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

    private void updateToolBar(Fragment fragment)
        {
        // The title comes from the fragment that is now active, either reused or newly created.
        String newTitle = HomeScreenFragmentFactory.getTitleForFragment(this, fragment);
        setTitle(newTitle);
        toolbar.hideSpinner();
        }

    /**
     * Both setTitle overloads route the title to the custom toolbar instead of the default action
     * bar title.
     */
    @Override
    public void setTitle(CharSequence title)
        {
        toolbar.setTitle(title);
        }

    @Override
    public void setTitle(int titleId)
        {
        toolbar.setTitle(titleId);
        }

    /**
     * Checks whether the welcome should be shown.
     *
     * @return true if the user has not seen the welcome yet or no narration file is selected.
     */
    private boolean showWelcome()
        {
        return !localSettingsService.isUserSeenWelcome() || !conditionService.isNarrationFileSelected();
        }

    /**
     * Plays the welcome sound and marks the welcome as seen.
     */
    private void playWelcomeSound()
        {
        triggerManager.fireTrigger(Trigger.WELCOME_TO_MICOACH);
        localSettingsService.setHasUserSeenWelcome(true);
        }

    /**
     * Looks up one sensor per service in the order heart rate, stride, Batelli and skips services
     * with none, so the list holds from zero to three entries.
     */
    private List<Sensor> getPairedDeviceList()
        {
        List<Sensor> ret = new ArrayList<Sensor>();

        List<ProvidedService> services = new ArrayList<ProvidedService>();
        services.add(ProvidedService.HEART_RATE);
        services.add(ProvidedService.STRIDE);
        services.add(ProvidedService.BATELLI_SERVICE);

        for (ProvidedService providedService : services)
            {
            Sensor sensor = sensorDatabase.getSensorForService(providedService);

            if (sensor != null)
                {
                ret.add(sensor);
                }
            }

        return ret;
        }

    @Override
    protected void onSaveInstanceState(Bundle outState)
        {
        super.onSaveInstanceState(outState);

        if (currentTag != null)
            {
            // A null tag is not written, so after recreation handleIntent falls back to the deep
            // link path for the page.
            outState.putString(SAVED_FRAGMENT_TAG, currentTag);
            }
        outState.putBoolean(BATELLI_FIRMWARE_CHECKED, batelliFirmwareChecked);
        }

    @Override
    @SuppressLint("RtlHardcoded")
    public void onBackPressed()
        {

        // Order of handling: an open drawer is closed first, then the registered fragment handlers
        // get a chance, then only the run tab leaves the activity while any other page returns to
        // the run tab immediately.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            {
            drawerLayout.closeDrawer(GravityCompat.START);
            }
        else if (!onBackPressedHandler.onBackPressed())
            {
            if ("RunTabFragment".equals(currentTag))
                {
                super.onBackPressed();
                }
            else
                {
                switchPageTo("RunTabFragment", null, false);
                }
            }
        }

    /**
     * Uses the last paired sensor that provides the Batelli service. When
     * isApplicationFWVersionEqualsOrBelow returns false for its firmware version, the sensor is
     * unpaired before the dialog opens, so it stays unpaired even if the user cancels.
     */
    private void checkBatelliFirmware()
        {
        List<Sensor> sensors = getPairedDeviceList();
        Sensor batelli = null;
        for (Sensor sensor : sensors)
            {
            if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE))
                {
                batelli = sensor;
                }
            }

        if (batelli != null
            && !defaultBatelliDataProvider.isApplicationFWVersionEqualsOrBelow(batelli.getFirmwareVersion()))
            {
            unpairBatelli();
            showBatelliFirmwareUpdateDialog();
            }
        }

    /**
     * Clears the stored sensor, resets the Batelli preferences and turns off dual mode for
     * workouts.
     */
    private void unpairBatelli()
        {
        sensorDatabase.clearSensorForService(ProvidedService.BATELLI_SERVICE);
        batelliSharedPreferencesHelper.setClean();
        localSettingsService.setBatelliDualModeEnabledForWorkout(false);
        }

    private void showBatelliFirmwareUpdateDialog()
        {
        Intent intent = intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, R.string.kCancelStr,
            R.string.batelli_firmware_update_dialog_message, R.string.question_firmware_update_title);
        // The answer comes back in onActivityResult under REQUEST_CODE_UPDATE_FW_DIALOG.
        startActivityForResult(intent, REQUEST_CODE_UPDATE_FW_DIALOG);
        }

    private void unpairBatelliAndLaunchPairing()
        {
        startActivity(BatelliPairingActivity.navIntent(this, true));
        }

    @Override
    public OnBackPressedHandler getOnBackPressedHandler()
        {
        return onBackPressedHandler;
        }

    private NavBarItem getNavBarItemByTag(String tag)
        {
        return navigationBarItems.get(tag);
        }

    /**
     * Does nothing when the same item is selected again. Otherwise it deselects and redraws the
     * previous item and selects and redraws the new one, and either item may be null.
     */
    private void setSelectedItem(NavBarItem selectedItem)
        {
        if (lastSelectedItem != selectedItem)
            {
            if (lastSelectedItem != null)
                {
                lastSelectedItem.setSelected(false);
                navigationBarRenderer.notifyItemChanged(lastSelectedItem);
                }

            if (selectedItem != null)
                {
                selectedItem.setSelected(true);
                navigationBarRenderer.notifyItemChanged(selectedItem);
                }
            lastSelectedItem = selectedItem;
            }
        }

    @Override
    public void onNavBarItemClick(String TAG, NavBarItem selectedItem)
        {
        handleMenuItemSelect(TAG);
        }

    @SuppressLint("RtlHardcoded")
    private void handleMenuItemSelect(String tag)
        {
        // A click on the current page only closes the drawer. Any other tag is opened after the
        // drawer closes, with a bundle that has no sync or plan keys, so an existing fragment for
        // that tag is reused.
        if (!tag.equals(currentTag))
            {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_OPENING_FRAGMENT_TAG, tag);

            switchPageTo(tag, bundle, true);
            }
        else
            {
            drawerLayout.closeDrawer(GravityCompat.START);
            }
        }

    /**
     * ZONES_UPDATED opens the completion screen with the stored old and new zones; every other
     * state, including UNKNOWN, is passed to createIntentForState.
     */
    private Intent createIntentForAssessmentZone()
        {
        Intent ret;
        switch (assessmentZoneUpdateState)
            {
            case ZONES_UPDATED:
                ret = AssessmentWorkoutCompleteActivity
                    .getIntentWithPredefinedZones(this, oldCoachingZones, newCoachingZones, true);
                break;
            default:
                ret = AssessmentWorkoutCompleteActivity.createIntentForState(this, assessmentZoneUpdateState, true);
                break;
            }

        return ret;
        }

    /**
     * Listens for the popup request and the four assessment result actions through the app-local
     * broadcast manager, so only broadcasts sent inside this process arrive.
     */
    private void registerZonesUpdateReceiver()
        {
        IntentFilter filter = new IntentFilter();
        filter.addAction(HomeActivity.SHOW_ASSESSMENT_POPUP);
        filter.addAction("AssessmentWorkoutCompleteActivity.ZonesUpdated");
        filter.addAction("AssessmentWorkoutCompleteActivity.ZonesNotUpdated");
        filter.addAction("AssessmentWorkoutCompleteActivity.ZonesDialogShown");
        filter.addAction("AssessmentWorkoutCompleteActivity.SyncInProgress");

        LocalBroadcastManager.getInstance(this).registerReceiver(serviceZoneUpdatesStatusReceiver, filter);
        }

    private void unRegisterZoneUpdatesReceiver()
        {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceZoneUpdatesStatusReceiver);
        }

    private final BroadcastReceiver serviceZoneUpdatesStatusReceiver = new BroadcastReceiver()
    {
    @Override
    public void onReceive(Context context, Intent intent)
        {
        if (intent != null && intent.getAction() != null)
            {
            switch (intent.getAction())
                {
                case SHOW_ASSESSMENT_POPUP:
                    {
                    // The flag is set before the call, so if the activity is paused the request
                    // survives and onResume shows the popup later.
                    showAssessmentPopup = true;
                    showAssessmentZonePopup();
                    break;
                    }
                case "AssessmentWorkoutCompleteActivity.ZonesUpdated":
                    {
                    assessmentZoneUpdateState = AssessmentZoneUpdateState.ZONES_UPDATED;
                    oldCoachingZones = intent.getParcelableArrayListExtra("AssessmentWorkoutCompleteActivity.OldZones");
                    newCoachingZones = intent.getParcelableArrayListExtra("AssessmentWorkoutCompleteActivity.NewZones");
                    break;
                    }
                case "AssessmentWorkoutCompleteActivity.ZonesNotUpdated":
                    {
                    assessmentZoneUpdateState = AssessmentZoneUpdateState.ZONES_NOT_CHANGED;
                    break;
                    }
                case "AssessmentWorkoutCompleteActivity.ZonesDialogShown":
                    {
                    // Sent once the zones dialog has been shown; it resets the state and drops the
                    // stored zones.
                    assessmentZoneUpdateState = AssessmentZoneUpdateState.UNKNOWN;
                    oldCoachingZones = null;
                    newCoachingZones = null;
                    break;
                    }
                case "AssessmentWorkoutCompleteActivity.SyncInProgress":
                    {
                    assessmentZoneUpdateState = AssessmentZoneUpdateState.SYNCING;
                    break;
                    }
                default:
                    {
                    // nothing
                    }
                }
            }
        }
    };

    /**
     * Shows the zones dialog only when the activity is resumed, no dialog is open and a request is
     * pending. Example: a broadcast received while paused sets the request; the next onResume
     * calls this again and the dialog opens.
     */
    private void showAssessmentZonePopup()
        {
        if (!isPaused && !alreadyShowingAssessmentPopup && showAssessmentPopup)
            {
            alreadyShowingAssessmentPopup = true;
            showAssessmentPopup = false;
            startActivityForResult(intentFactory.createPopUpDialogIntent(R.string.assessment_zones_update_popup),
                REQUEST_CODE_ZONES_UPDATED_DIALOG);
            }
        }

    @Override
    public void onUserProfileChanged()
        {
        // Null until refreshNavigationDrawer has built the profile header; the item gets the
        // current profile and is then redrawn.
        if (userProfileItem != null)
            {
            userProfileItem.setUserProfile(userProfileService.getUserProfile());
            navigationBarRenderer.notifyItemChanged(userProfileItem);
            }
        }

    @Override
    public void onRefresh(String fragmentTag)
        {
        // Tags for the run, goals, train and AT pages trigger a full home sync. The devices page
        // refreshes the AT item and syncs with the devices flag, and the me, feed and me-tab pages
        // sync with the home screen flag. Any other tag is ignored.
        switch (fragmentTag)
            {
            case "RunTabFragment":
            case "com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.TAG":
            case "com.lorvidex.micoach.client.ui.planchooser.TrainFragment.TAG":
            case "com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment.TAG":
                {
                homeSyncFragment.onRefresh();
                break;
                }
            case "PairedDeviceFragment":
                {
                showHideAtItem();
                homeSyncFragment.syncFitSmart(BATELLI_SYNC_FROM_DEVICES_PAGE);
                break;
                }
            case "MeProfileFragment.TAG":
            case "FeedFragment":
            case "com.lorvidex.micoach.ui.home.me.MeTabFragment":
                {
                homeSyncFragment.syncFitSmart(BATELLI_SYNC_FROM_HOME_SCREEN_FRAGMENT);
                break;
                }
            default:
                {
                break;
                }
            }
        }

    public AccentToolbar getToolbar()
        {
        return toolbar;
        }

    @Override
    public DataLoadedHandler getDataLoaderHandler()
        {
        return dataLoadedHandler;
        }

    @Override
    public HomeScreenData getData()
        {
        return homeSyncFragment.getData();
        }

    @Override
    public void onDataLoaded(HomeScreenData data)
        {

        // Listeners receive the data held by homeSyncFragment, not the argument, and they are
        // notified even when the argument is null.
        dataLoadedHandler.notifyAllListeners(homeSyncFragment.getData());
        if (data != null)
            {
            UserAchievementsData uad = data.getUserAchievementsData();
            // Goal progress is checked only when achievements data exists and the StatsHistory
            // sync has reached Done.
            if (uad != null
                && data.getHomeSyncStates().getSyncState(HomeSyncType.StatsHistory) == HomeSyncState.Done)
                {
                goalProgressNotification.checkAndShowProgressStatus(
                    uad.getActiveGoalProgressInfo(), localSettingsService);
                }
            }
        }

    @Override
    public void onNarrationDownloaded(int narrationId)
        {
        // not used
        }

    @Override
    public void onNarrationSelected(int narrationId, int previousId)
        {
        // The welcome sound plays only while the welcome is still pending, and the audio service
        // is restarted first; playWelcomeSound then marks the welcome as seen.
        if (showWelcome())
            {
            audioManagerService.restart();
            playWelcomeSound();
            }
        }

    @Override
    public void onNarrationDownloadFailed(int alertId, Throwable t, int messageId)
        {
        // not used
        }

    @Override
    public boolean shouldRestoreWorkout()
        {
        // True if onCreate chose to restore a workout or if the coaching context is recording at
        // the time of the call.
        return restoreWorkout || coachingContext.isRecordingWorkout();
        }
}
