/*
 * Runs the workout recording screen: before recording it shows a pre-workout setup view, and
 * during recording it shows the workout's training components as a swipeable card gallery with a
 * grid view revealed by a split scroll, a lockable footer with pause and finish buttons, and
 * heart-rate readings. onCreateEx loads the running ScheduledWorkout and its template and builds
 * one SFTrainingComponentsAdapter shared by gallery and grid. If the coaching context is not yet
 * recording, preparation runs as a chain: the SfWorkoutAdapterHelper task calls onDataPrepared,
 * which starts asset sync, whose onDownloadAssetsCompleted sets up the sensor helper. The
 * CoachingService is bound in onResume and unbound in onPause; it starts, pauses and stops the
 * workout, receives a listener that opens the summary screen on finish, and keeps this screen's
 * state bundle between connections. Card flips and the grid reveal run as small state machines
 * driven by posts to one main-thread Handler.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.coaching.CoachingService;
import com.lorvidex.micoach.client.coaching.CoachingServiceBinder;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.data.sf.WorkoutAssetsSyncService;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.util.CrittercismApi;
import com.lorvidex.micoach.client.service.workout.TrainingComponentConverter;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.exception.WorkoutStartException;
import com.lorvidex.micoach.client.service.workout.pause.WorkoutPauseResumeReceiver;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.ui.go.preworkout.PreWorkoutViewListener;
import com.lorvidex.micoach.client.ui.go.preworkout.SFPreWorkoutView;
import com.lorvidex.micoach.client.ui.go.preworkout.SfWorkoutAdapterHelper;
import com.lorvidex.micoach.client.ui.go.preworkout.SfWorkoutListData;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.BackOfCardListView;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.Rotate3dAnimation;
import com.lorvidex.micoach.client.ui.common.ServiceIntentFactory;
import com.lorvidex.micoach.client.ui.common.SnapshotImageView;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.utils.UtilsString;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextScopedProvider;
import roboguice.inject.InjectView;

public class RecordingScreenSF extends AdidasToolbarActivity implements RelaunchableRecordingActivity,
        PreWorkoutViewListener, MediaDownloadHelper.AssetsDownloadListener, SfWorkoutAdapterHelper.SfWorkoutListDataListener
{
    /**
     * Phase values for the flip state machines in ShowBackOfCardRunnable and
     * RemoveBackOfCardRunnable; each animation end advances the phase by exactly one, so these
     * must stay consecutive starting at 0.
     */
    static final int CARD_ROTATION_FIRST_HALF = 0;

    static final int CARD_ROTATION_SECOND_HALF = 1;

    static final int CARD_ROTATION_COMPLETE = 2;

    /**
     * Duration in milliseconds that SplitRevealScroller.doScroll passes to both of its Scrollers,
     * so mainContent and footer move in step.
     */
    private static final int SPLIT_REVEAL_SCROLL_DURATION = 400;

    private static final String IS_FIRST_START = "isFirstStart";

    public static final int FINISH_BUTTON_POSITION = 1;

    /**
     * The keys STARTED_ROUTE_OK, INDEX_SELECTED_CARD and DATA_PREPARED are shared by preserveState
     * and restoreState, which are used both for the activity's saved state and for the bundle kept
     * on the coaching service; renaming one breaks restoring from either source.
     */
    private static final String STARTED_ROUTE_OK = "startedRouteOK";

    private static final String INDEX_SELECTED_CARD = "selectedCard";

    private static final String DATA_PREPARED = "IsDataPrepared";

    private static final Logger LOGGER = LoggerFactory.getLogger(RecordingScreenSF.class);

    @InjectView(R.id.RecordingScreenPauseOverlay)
    private View pauseLayer;

    /**
     * Footer buttons restyled by togglePauseState; its loop treats index 1 as the pause button and
     * rewrites that button's text, so ButtonPause must remain second.
     */
    private static final int[] s_FooterBarIds = {R.id.ButtonFinish, R.id.ButtonPause};

    /**
     * Single main-thread handler for card-flip phases, split-reveal scroll frames and the delayed
     * grid close; each of those reposts itself here.
     */
    private final Handler mHandler = new Handler();

    private SplitRevealScroller m_SplitRevealScroller;

    /**
     * Set only after coachingService.startWorkout returns without throwing; it stops startWorkout
     * from starting the workout twice, lets finishWorkout resume a paused workout manager, and is
     * saved in the state bundle.
     */
    private boolean startedRouteOK;

    // WakeLock
    private PowerManager.WakeLock wakeLock;

    /**
     * Component total from index 1 of SFTrainingComponentsAdapter.getDoneInfo; together with done
     * it forms the footer's "done/total" text and finishWorkout's completion ratio.
     */
    private int total;

    /**
     * Completed component count from index 0 of getDoneInfo, recounted by modifyDone rather than
     * incremented.
     */
    private int done;

    /**
     * Finger x at ACTION_DOWN on the unlock slider; during a drag the slider widens by the
     * distance from this point.
     */
    private float m_SliderDownX;

    /**
     * Natural width of the unlock slider, measured on the first touch because layout has finished
     * by then; 0 means not yet measured.
     */
    private int m_UnlockSliderMinWidth;

    /**
     * Gap from the slider's left edge to the stop dot's left edge; a drag that makes the slider at
     * least this wide unlocks the footer.
     */
    private int m_UnlockSliderMaxWidth;

    /**
     * Re-read from LocalSettingsService in onCreateEx, initSensors and after the sensor options
     * screen returns; decides whether heart-rate broadcasts update the footer and whether
     * receivers stay registered across onPause.
     */
    private boolean isHrmEnabledForWorkout;

    /**
     * Only read here, by showStartbuttons and the isWorkoutStarted accessor.
     */
    private boolean isWorkoutStarted;

    /**
     * Same role as isHrmEnabledForWorkout but for Batelli dual mode; the hrmReceiver checks it
     * before taking heart rate from Batelli statistics events.
     */
    private boolean isBatelliDualModeEnabledForWorkout;

    @Inject
    private TriggerManager triggerManager;

    private RelativeLayout top;

    private LinearLayout footer;

    private RelativeLayout mainContent;

    private SFGridViewListView gridViewListView;

    private SFCardsGallery cardsGallery;

    /**
     * True until the first onResume that happens before recording; that resume also stops Batelli
     * sync, later resumes only re-read sensor settings.
     */
    private boolean isFirstStart = true;

    private SFFooterTop footerTop;

    /**
     * Footer bar whose height sets how far the footer scrolls during the split reveal;
     * footerBarLock and footerBarButtons are the two bars swapped by Lock and Unlock.
     */
    private View footerBarAcquire;

    private View footerBarLock;

    private View footerBarButtons;

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private WorkoutInfoService infoService;

    /**
     * Template of the running workout; it is cast to BaseSfWorkout for the pre-workout view, the
     * data task and asset sync, and onWorkoutNameChanged renames it in place.
     */
    private BaseWorkout baseWorkout;

    /**
     * The running workout as the coaching service starts it; baseWorkout is its template.
     */
    private ScheduledWorkout scheduledWorkout;

    @InjectView(R.id.pre_workout_view)
    private SFPreWorkoutView preWorkoutView;

    @InjectView(R.id.recording_progress)
    private AdidasProgressBar progressBar;

    @Inject
    private WorkoutAssetsSyncService workoutAssetsSyncService;

    /**
     * Loads list data for the pre-workout view in a task and reports through onDataPrepared; set
     * to null by clearWorkoutdataTask after the callback or in onDestroy.
     */
    private SfWorkoutAdapterHelper sfWorkoutAdapterHelper;

    private View btnStart;

    // Controls the visibility of the notification
    private boolean showNotification;

    /**
     * Set to true by finishWorkout.
     */
    private boolean stopService;

    @Inject
    private CrittercismApi crittercismApi;

    /**
     * True once initRsSensorHelper has run; gates sensor checks in onResume and initSensors and is
     * kept in the state bundle so a restored screen does not wait for preparation again.
     */
    private boolean dataPrepared;

    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Mirrors the pre-workout container's visibility and decides whether the action bar shows the
     * up arrow.
     */
    private boolean showPreWorkoutView;

    @Inject
    private FilePathProvider filePathProvider;

    /**
     * Resources override built in onCreateEx on Gingerbread and later; stays null on older
     * platforms so getResources falls back to the platform resources.
     */
    private Utilities.OverrideResources resources;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private IntentFactory intentFactory;

    private SFTrainingComponentsAdapter trainingComponentsAdapter;

    // The holder for session configuration
    private SessionConfiguration sessionConfiguration;

    /**
     * Built in onCreateEx from the user's first name and applied to the title on every onResume.
     */
    private String toolbarTitle = "";

    @Inject
    private Provider<WorkoutEventLogger> workoutEventLogProvider;

    @Inject
    private SfEquipmentEntryService equipmentEntryService;

    @Inject
    private SensorDatabase sensorDatabase;

    /**
     * Taken once from SensorServiceProvider in onCreateEx and handed to the pre-workout view.
     */
    private SensorService sensorService;

    @Inject
    private SensorServiceProvider serviceProvider;

    @Inject
    private RecordingScreenSensorInitHelper rsSensorHelper;

    @Inject
    private SfMovementInfoService movementInfoService;

    // The pending runnable that flips a card to its back or front
    private Runnable m_BackOfCardRunnable = null;

    /**
     * Clicks the switch-views button from code so that choosing a grid cell closes the grid
     * through the same path as a user tap, including the icon swap; posted 100 ms after the
     * selection.
     */
    private final Runnable delayedButtonSwitchViewsClick = new Runnable()
    {
        @Override
        public void run()
        {
            View buttonSwitchViews = footer.findViewById(R.id.ButtonSwitchViews);
            buttonSwitchViews.performClick();
        }
    };

    @Inject
    private GpsReceiver gpsReceiver;

    private ProxyWorkoutEventListener proxyMicoachEventListener;

    @Inject
    private WorkoutRunnerService workoutRunnerService;

    @Inject
    private ContextScopedProvider<MicoachWorkoutEventListener> workoutEventListenerProvider;

    @Inject
    private CoachingContext coachingContext;

    @InjectView(R.id.recording_screen_footer)
    private View recordingScreenFooter;

    /**
     * Set by onCoachingServiceConnected and cleared on disconnect; onPauseResumeWorkout,
     * finishWorkout and startWorkout call it without a null check, so they expect the service
     * connection to be up.
     */
    private CoachingService coachingService;

    /**
     * Every resource lookup in this activity goes through the override once it exists, including
     * strings and display metrics read later in onCreateEx.
     */
    @Override
    public Resources getResources()
    {
        return resources != null ? resources : super.getResources();
    }

    /**
     * Scans the children of top from the last down to index 1 and looks only at the topmost
     * visible one: it is returned when its id is BackOfCard, otherwise null. A null child also
     * ends the scan with null, and index 0 is never examined. While a flip snapshot is visible
     * above the card, the result is null, so key routing treats the card as not yet shown.
     */
    private View getBackOfCard()
    {
        if (top != null)
        {
            for (int i = top.getChildCount() - 1; i > 0; --i)
            {
                View child = top.getChildAt(i);
                if (child == null)
                {
                    return null;
                }
                else if (View.VISIBLE == child.getVisibility())
                {
                    return R.id.BackOfCard != child.getId() ? null : child;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Routes D-pad keys in three exclusive modes checked in order: back of card shown, grid
        // open (mainContent scrolled), or workout paused; other keys, and D-pad keys not consumed
        // below, go to the default dispatch.
        boolean result = true;

        View backOfCard = getBackOfCard();
        if (backOfCard != null)
        {
            int keyCode = event.getKeyCode();
            for (int dpadKeycode : (SFCardsGallery.DPAD_KEYCODES))
            {
                if (keyCode == dpadKeycode)
                {
                    int action = event.getAction();
                    if (KeyEvent.ACTION_DOWN == action)
                    {
                        // Focus is pinned to the close button and non-centre direction keys are
                        // forwarded to the list so it scrolls; the centre key acts only on
                        // release.
                        backOfCard.findViewById(android.R.id.closeButton).requestFocus();
                        if (KeyEvent.KEYCODE_DPAD_CENTER != keyCode)
                        {
                            backOfCard.findViewById(android.R.id.list).onKeyDown(keyCode, event);
                        }
                        // Every D-pad event is consumed while the back of card is shown, so focus
                        // cannot move to the gallery behind the shadow layer.
                        return result;
                    }
                    else if (KeyEvent.ACTION_UP == action)
                    {
                        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
                        {
                            // Releasing the centre key closes the card by clicking its close
                            // button.
                            backOfCard.findViewById(android.R.id.closeButton).performClick();
                            return result;
                        }
                        backOfCard.findViewById(android.R.id.list).onKeyUp(keyCode, event);
                    }
                    return result;
                }
            }
        }
        else if (mainContent != null && mainContent.getScrollY() != 0)
        {
            // Grid open: direction keys put focus on the switch-views button; the centre key
            // breaks out of the loop and is dispatched normally so it can press whatever is
            // focused.
            int keyCode = event.getKeyCode();
            for (int dpadKeycode : (SFCardsGallery.DPAD_KEYCODES))
            {
                if (keyCode == dpadKeycode)
                {
                    if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
                    {
                        break;
                    }
                    footer.findViewById(R.id.ButtonSwitchViews).requestFocus();
                    return result;
                }
            }
        }
        else if (coachingContext.isRecordingWorkoutPaused() && footer != null)
        {
            int keyCode = event.getKeyCode();
            for (int dpadKeycode : (SFCardsGallery.DPAD_KEYCODES))
            {
                if (keyCode == dpadKeycode)
                {
                    // Paused: with nothing focused in the footer, the first D-pad key focuses the
                    // lock button; D-pad up on the lock button is swallowed so focus cannot leave
                    // the footer upward.
                    View focused = footer.getFocusedChild();
                    if (focused == null)
                    {
                        footer.findViewById(R.id.ImageViewLock).requestFocus();
                        return result;
                    }
                    else if (KeyEvent.KEYCODE_DPAD_UP == keyCode && R.id.ImageViewLock == focused.getId())
                    {
                        return result;
                    }
                    break;
                }
            }
        }

        result = super.dispatchKeyEvent(event);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // A hidden hardware keyboard gives the selected exercise card its on-screen keyboard back;
        // an exposed one removes it. Other configuration changes do nothing here.
        if (Configuration.HARDKEYBOARDHIDDEN_YES == newConfig.hardKeyboardHidden)
        {
            View view = cardsGallery.getSelectedView();
            if (view instanceof SFExerciseCard)
            {
                ((SFExerciseCard) view).restoreOSK(this);
            }
        }
        else if (Configuration.HARDKEYBOARDHIDDEN_NO == newConfig.hardKeyboardHidden)
        {
            View view = cardsGallery.getSelectedView();
            if (view instanceof SFExerciseCard)
            {
                ((SFExerciseCard) view).removeOSK(this);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus the selected exercise card restores its on-screen keyboard; losing
        // focus changes nothing.
        View view = cardsGallery.getSelectedView();
        if (view instanceof SFExerciseCard)
        {
            SFExerciseCard ec = (SFExerciseCard) view;
            if (hasFocus)
            {
                ec.restoreOSK(this);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        boolean isOpen = false;
        // If the pre-workout view consumes the back press, only the coaching service is stopped.
        // Before recording, sensors and the service stop and the screen closes, going to the home
        // screen when the launch intent set ShowHomeOnBackPress. While recording, back never
        // leaves the screen; it only closes the grid if open.
        if (preWorkoutView.handleBackPress())
        {
            stopService(ServiceIntentFactory.getCoachingServiceIntent(this));
        }
        else if (!coachingContext.isRecordingWorkout())
        {
            rsSensorHelper.onBackPressed();
            rsSensorHelper.stopSensors();
            stopService(ServiceIntentFactory.getCoachingServiceIntent(this));

            Intent intent = getIntent();
            boolean showHomeOnBackPress = intent.getBooleanExtra("ShowHomeOnBackPress", false);
            if (showHomeOnBackPress)
            {
                finish();
                Intent homeIntent = intentFactory.createHomeScreen();
                startActivity(homeIntent);
            }
            else
            {
                super.onBackPressed();
            }

        }
        else
        {
            if (mainContent != null)
            {
                // A non-zero scroll means the grid is revealed; clicking the switch button runs
                // the same close animation as a tap.
                isOpen = (mainContent.getScrollY() != 0);
                if (isOpen)
                {
                    View button = footer.findViewById(R.id.ButtonSwitchViews);
                    if (button != null)
                    {
                        button.performClick();
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The pre-workout view gets the first chance at every touch; a true result stops normal
        // dispatch.
        return preWorkoutView.handleDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    private void registerReceivers()
    {
        // Registers hrmReceiver for all sensor events on the application context only when HRM or
        // Batelli dual mode is on; onPause unregisters it while recording.
        if (hrmReceiver != null)
        {
            if (isHrmEnabledForWorkout || isBatelliDualModeEnabledForWorkout)
            {
                hrmReceiver.registerForAllEvent(this.getApplicationContext());
                LOGGER.debug("registerEventListener");
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stops asset sync and the data task and releases the wake lock if startWorkout has not
        // already done so.
        if (workoutAssetsSyncService != null)
        {
            workoutAssetsSyncService.clearSyncService();
        }
        clearWorkoutdataTask();
        if (wakeLock != null)
        {
            wakeLock.release();
            wakeLock = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDownloadAssetsCompleted()
    {
        // Last step of the preparation chain started in onCreateEx: the loading bar is hidden, the
        // sensor helper is set up (which sets dataPrepared) and the first sensor check runs.
        UIHelper.showLoading(progressBar, false);

        initRsSensorHelper();
        doSensorCheck();
    }

    @Override
    public void onDataPrepared(SfWorkoutListData sfWorkoutListData)
    {
        LOGGER.debug("get equipments end {} " + System.currentTimeMillis());
        if (preWorkoutView != null)
        {
            // baseWorkout must be a BaseSfWorkout here; the cast throws otherwise.
            preWorkoutView.initExerciseLayout((BaseSfWorkout) baseWorkout, sfWorkoutListData);
        }
        // The helper has delivered its data, so its task is cleared and the reference dropped;
        // asset sync then starts for this one workout with this activity as listener, leading to
        // onDownloadAssetsCompleted.
        clearWorkoutdataTask();

        // sync assets
        workoutAssetsSyncService.startSyncService(Arrays.asList((BaseSfWorkout) baseWorkout), this);
    }

    private void clearWorkoutdataTask()
    {
        // Repeat calls do nothing once the helper is null.
        if (sfWorkoutAdapterHelper != null)
        {
            sfWorkoutAdapterHelper.clearTask();
            sfWorkoutAdapterHelper = null;
        }
    }

    /**
     * Helper method to create a dialog asking to confirm finishing the workout
     * and show it.
     */
    private void ShowConfirmFinishWorkoutScreen()
    {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(RecordingScreenSF.this);
        builder.setIcon(0);
        builder.setMessage(R.string.kConfirmFinishWorkoutAlertMsgStr);
        // Yes dismisses the dialog and runs finishWorkout; No only dismisses it, leaving the
        // workout running.
        builder.setPositiveButton(R.string.kYesStr, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
                finishWorkout();
            }
        });
        builder.setNegativeButton(R.string.kNoStr, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 752 is handled: RESULT_OK applies the changed sensor options, any
        // other result stops the sensors and closes this screen.
        if (752 == requestCode)
        {
            if (resultCode == RESULT_OK)
            {
                handleSensorOptionsChange(data);
            }
            else
            {
                if (rsSensorHelper != null)
                {
                    rsSensorHelper.stopSensors();
                }
                finish();
            }
        }
    }

    private void handleSensorOptionsChange(Intent data)
    {
        // Both settings are re-read first; a sensor is stopped only when the returned intent says
        // its setting changed and the new value is off, so switching a sensor on here starts
        // nothing. Example: hrmChanged true with HRM now off and batelliChanged false gives
        // stopHrm followed by hideProgressBarIfFoundAll.
        isHrmEnabledForWorkout = localSettingsService.isHRMEnabledForWorkout();
        isBatelliDualModeEnabledForWorkout = localSettingsService.isBatelliDualModeEnabledForWorkout();

        boolean hrmChanged = data.getBooleanExtra("hrmChanged", false);
        boolean batelliChanged = data.getBooleanExtra("batelliChanged", false);
        boolean hasWorkoutInfoChanged = false;

        if (hrmChanged && !isHrmEnabledForWorkout)
        {
            rsSensorHelper.stopHrm();
            hasWorkoutInfoChanged = true;
        }
        if (batelliChanged && !isBatelliDualModeEnabledForWorkout)
        {
            rsSensorHelper.stopBatelliDualMode();
            hasWorkoutInfoChanged = true;
        }

        if (hasWorkoutInfoChanged)
        {
            rsSensorHelper.hideProgressBarIfFoundAll();
        }
    }

    /**
     * This method initialises the slider for unlocking the footer
     * 
     * @param slider
     */
    private void initSlider(View slider)
    {
        // The touch listener returns true for every event, so the slider keeps the whole gesture
        // and the footer behind it never sees it.
        slider.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Releasing or cancelling always snaps the slider back to its natural
                        // width, so a partial drag never leaves the footer half unlocked.
                        DropSlider(v);
                        break;

                    case MotionEvent.ACTION_DOWN:
                    {
                        m_SliderDownX = event.getX();
                        // Measured once, on the first press: min is the slider's current width,
                        // max the distance from its left to the stop dot's left.
                        if (0 == m_UnlockSliderMinWidth)
                        {
                            m_UnlockSliderMinWidth = v.getWidth();
                            View dot = findViewById(R.id.ImageViewStopDot);
                            m_UnlockSliderMaxWidth = dot.getLeft() - v.getLeft();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        RelativeLayout parent = (RelativeLayout) v.getParent();
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        // Width is the natural width plus the drag distance. Example: min 60, max
                        // 300, pressed at x=20; moving to x=150 gives 190, below max, so the
                        // slider is just relaid out; moving to x=260 gives 300, which reaches max
                        // and unlocks.
                        params.width = m_UnlockSliderMinWidth + (int) (event.getX() - m_SliderDownX);

                        if (params.width < m_UnlockSliderMaxWidth)
                        {
                            parent.updateViewLayout(v, params);
                            break;
                        }
                        Unlock(v);
                        break;

                    default:
                        break;
                }

                return true;
            }
        });
    }

    /**
     * This method sets up the button switching between the card view and the
     * grid view of the Recording SF screen
     * 
     * @param button
     */
    private void initViewSwitcher(View button)
    {
        // The scroller is created here, so the switch button works only after onCreateEx has
        // called this.
        m_SplitRevealScroller = new SplitRevealScroller();

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Scroll 0 means the cards are showing, so this click opens the grid; the selected
                // card's timer is cancelled before it scrolls away. The icon is swapped to the
                // view a next click will return to.
                boolean open = (0 == mainContent.getScrollY());
                if (open)
                {
                    View view = cardsGallery.getSelectedView();
                    if (view instanceof SFExerciseCard)
                    {
                        ((SFExerciseCard) view).cancelTimer();
                    }
                }

                int i;
                if (open)
                {
                    i = R.drawable.movement_focus_view_icon_state;
                }
                else
                {
                    i = R.drawable.grid_view_icon_state;
                }
                ((ImageView) v).setImageResource(i);
                m_SplitRevealScroller.doScroll(open);
            }
        });
    }

    private void initAdihous(final ViewGroup parent)
    {
        // Sets the getHdbFont typeface only on direct TextView children of parent; TextViews
        // nested deeper keep their font.
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            final View v = parent.getChildAt(i);
            if (v instanceof TextView)
            {
                ((TextView) v).setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
            }
        }
    }

    /**
     * This method unlocks the footer of the RecordingScreenSF
     * 
     * @param slider
     */
    private void Unlock(View slider)
    {
        footerBarLock.setVisibility(View.GONE);
        DropSlider(slider);
        footerBarButtons.setVisibility(View.VISIBLE);
        // Menu is rebuilt after each lock change; view switching is re-enabled and the gallery
        // accepts swipes again.
        invalidateOptionsMenu();
        footerTop.findViewById(R.id.ButtonSwitchViews).setEnabled(true);
        cardsGallery.lock(false);
    }

    /**
     * This locks the footer and makes it impossible when pressing to stop or
     * pause the recording
     */
    private void Lock()
    {
        // With the buttons bar gone, pause and finish cannot be tapped; view switching and gallery
        // swipes stay off until the slider reaches the stop dot.
        footerBarButtons.setVisibility(View.GONE);
        footerBarLock.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
        footerTop.findViewById(R.id.ButtonSwitchViews).setEnabled(false);
        cardsGallery.lock(true);
    }

    /**
     * Tells if the footer is locked
     * 
     * @return
     */
    private boolean isLocked()
    {
        // Lock state lives only in the lock bar's visibility; there is no separate flag.
        return footerBarLock.getVisibility() == View.VISIBLE;
    }

    private void DropSlider(View slider)
    {
        RelativeLayout parent = (RelativeLayout) slider.getParent();
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        // Restores the natural width measured on the first touch.
        params.width = m_UnlockSliderMinWidth;
        parent.updateViewLayout(slider, params);
    }

    /**
     * Flips the selected card over to show its back, using a delayed runnable
     * and a flipping animation
     * 
     * @throws DataAccessException
     */
    public void showBackOfCard(TrainingComponent tc, int circuitIdx, int movementIdx, int setIdx)
            throws DataAccessException
    {
        // The gallery is locked first so the selection cannot change under the flip; it stays
        // locked while the back is shown and is unlocked only at the end of
        // RemoveBackOfCardRunnable.
        cardsGallery.lock(true);

        UnitsOfMeasurement unitsOfMeasurement = localSettingsService.getSfWorkoutWeightUnitPreference();
        m_BackOfCardRunnable = new ShowBackOfCardRunnable(tc, circuitIdx, movementIdx, setIdx, unitsOfMeasurement);
        System.gc();
        mHandler.postDelayed(m_BackOfCardRunnable, 100);
    }

    public void removeBackOfCard(final SFBackOfCard backOfCard)
    {
        // The constructor already swaps the live back of card for a snapshot and removes it; the
        // flip back starts 100 ms later.
        m_BackOfCardRunnable = new RemoveBackOfCardRunnable(backOfCard);
        System.gc();
        mHandler.postDelayed(m_BackOfCardRunnable, 100);
    }

    /**
     * Opens the video of the movement with the given ID
     * 
     * @param movementID
     */
    public void handleVideoRequest(long movementID)
    {
        // Opens the movement video with no transition animation and logs the event.
        Intent intent = new Intent(getApplicationContext(), SFPreflightVideoViewActivity.class);
        intent.putExtra("MovementID", movementID);
        startActivity(intent);
        overridePendingTransition(0, 0);

        FlurryAgent.logEvent("go_sf_play_video");
    }

    public void modifyDone(boolean bIncrement)
    {
        // Done is recounted from the recording store's components, not adjusted by one; total
        // keeps the value set earlier. Example: 3 of 10 done gives "3/10".
        Collection<TrainingComponent> comps = coachingContext.getCurrentRecordingStore().getSfTrainingComponents();
        int[] doneInfo = SFTrainingComponentsAdapter.getDoneInfo(comps);
        done = doneInfo[0];
        footerTop.setMovementNumberText(String.format("%d/%d", done, total));
    }

    private void togglePauseState()
    {
        int footer_gradient_id;
        int button_background;
        // Reads the current paused flag rather than flipping a local one, so calling it twice in
        // the same state gives the same result; it shows the pause overlay, pauses the selected
        // card, recolours the footer and sets the pause button text.
        boolean isTogglePause = coachingContext.isRecordingWorkoutPaused();
        if (isTogglePause)
        {
            pauseLayer.setVisibility(View.VISIBLE);
        }
        else
        {
            pauseLayer.setVisibility(View.GONE);
        }

        View view = cardsGallery.getSelectedView();
        if (view instanceof SFExerciseCard)
        {
            ((SFExerciseCard) view).pause(isTogglePause);
        }

        if (isTogglePause)
        {
            footer_gradient_id = R.drawable.footer_bar_gradient_red;
            button_background = R.drawable.footer_button_background_red;
        }
        else
        {
            footer_gradient_id = R.drawable.footer_bar_gradient;
            button_background = R.drawable.footer_button_background;
        }
        footerBarButtons.setBackgroundResource(footer_gradient_id);

        for (int i = 0; i < s_FooterBarIds.length; ++i)
        {
            View v = footerBarButtons.findViewById(s_FooterBarIds[i]);
            v.setBackgroundResource(button_background);
            // Index 1 in s_FooterBarIds is ButtonPause, whose label switches between resume and
            // pause.
            if (i == 1)
            {
                TextView textView = (TextView) v;
                textView.setText(isTogglePause ? R.string.kResumeWorkoutStr : R.string.kPauseWorkoutStr);
            }
        }

        footerTop.pause(isTogglePause);
    }

    int getFooterTop()
    {
        // Package-private for other classes in this package that position views against the
        // footer.
        return footer.getTop();
    }

    public void setFooterVisibility(int visibility)
    {
        footer.setVisibility(visibility);
    }

    private void onPauseResumeWorkout()
    {
        // Only asks the service to change state; the screen updates when woPauseResumeReceiver
        // reports the change and calls togglePauseState.
        if (!coachingContext.isRecordingWorkoutPaused())
        {
            coachingService.pauseWorkout();
        }
        else
        {
            coachingService.resumeWorkout();
        }
    }

    private void finishWorkout()
    {
        long now;
        // A paused workout is resumed at the current time before stopping, logging event code 3,
        // but the workout manager is resumed only when the workout was started from this screen
        // and a manager exists.
        if (coachingContext.isRecordingWorkoutPaused())
        {
            now = timeProvider.now();
            try
            {
                // A logging failure is reported and does not stop the finish.
                workoutEventLogProvider.get().logEvent((byte) 3);
            }
            catch (Exception e)
            {
                ReportUtil.logHandledException(e);
            }

            if (startedRouteOK && (null != coachingContext.getCurrentWorkoutManager()))
            {
                coachingContext.getCurrentWorkoutManager().resumeWorkout(now);
            }
        }

        // Completion ratio decides the congratulation trigger. Example: 8 of 10 gives 0.8, which
        // fires it; 7 of 10 gives 0.7, which does not; total 0 gives 0.
        float doneMaxValueRatio = total > 0 ? (float) done / (float) total : 0;
        if (doneMaxValueRatio >= 0.75F)
        {
            triggerManager.fireTrigger(Trigger.TRIGGER_WORKOUT_CONGRATS);
        }

        // Indicate that the service should stop.
        stopService = true;
        // Remove the notification when the Activity finishes
        showNotification = false;
        // The summary screen opens later, when the service reports the finish through the proxy
        // listener's workoutFinish.
        coachingService.stopWorkout();
        mHandler.removeCallbacks(null);
    }

    private SensorServiceBroadcastReceiver hrmReceiver = new SensorServiceBroadcastReceiver()
    {
        @Override
        public void receivedHeartRate(Sensor sensor, HeartRateData data)
        {
            // HRM broadcasts are ignored unless HRM is enabled for this workout.
            if (isHrmEnabledForWorkout)
            {
                int hrValue = data.getHeartRate();
                updateFooterHrState(hrValue);
            }
        }

        @Override
        public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData data)
        {
            // Batelli statistics events supply heart rate only when Batelli dual mode is enabled.
            if (isBatelliDualModeEnabledForWorkout)
            {
                int hrValue = data.getBatelliStatisticsEvent().getHeartRate();
                updateFooterHrState(hrValue);
            }
        }

        // The Batelli case is checked first, so a sensor offering both services with dual mode on
        // only resets the display; an HRM stop with HRM on resets the display and restarts the
        // sensor for heart rate.
        @Override
        public void sensorStopped(Sensor sensor)
        {
            // batelli dual mode stopped
            if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)
                    && isBatelliDualModeEnabledForWorkout)
            {
                updateFooterHrState(0);
                LOGGER.debug("sensorStopped() for Batelli - startSensor");
            }
            // restart hrm
            else if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE) && isHrmEnabledForWorkout)
            {
                updateFooterHrState(0);
                LOGGER.debug("sensorStopped() for HRM - startSensor");
                SensorHelper.startSensor(getApplicationContext(), sensor, ProvidedService.HEART_RATE);
            }
        }

        private void updateFooterHrState(int hrValue)
        {
            // Values below 1 mean the sensor was lost. Example: 0 shows "--", 72 shows "72"; the
            // value is shown in either case.
            boolean isSensorLost = hrValue < 1;
            footerTop.setLastHrmValue(isSensorLost ? "--" : String.valueOf(hrValue));
            footerTop.setShowHrmValue(true);
            footerTop.postInvalidate();
        }
    };

    private WorkoutPauseResumeReceiver woPauseResumeReceiver = new WorkoutPauseResumeReceiver()
    {
        // Both callbacks run the same method because togglePauseState reads the paused flag
        // itself; registered in onResume and unregistered in onPause on the application context.
        @Override
        protected void onResume()
        {
            togglePauseState();
        }

        @Override
        protected void onPause()
        {
            togglePauseState();
        }
    };

    @Override
    public void openScreen(Intent intent, int caller)
    {
        // Caller 0 means no result is wanted; any other value becomes the request code seen by
        // onActivityResult.
        if (caller == 0)
        {
            this.startActivity(intent);
        }
        else
        {
            this.startActivityForResult(intent, caller);
        }
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.old_recording_screen_sf;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState)
    {
        // get config
        isHrmEnabledForWorkout = localSettingsService.isHRMEnabledForWorkout();
        // Sensor flags are read before anything else so later preparation steps see the current
        // settings.
        isBatelliDualModeEnabledForWorkout = localSettingsService.isBatelliDualModeEnabledForWorkout();

        try
        {
            // A failure to load the running workout is fatal: the DataAccessException is rethrown
            // as an IllegalStateException.
            this.scheduledWorkout = infoService.getRunningWorkoutObject();
            this.baseWorkout = scheduledWorkout.getTemplateWorkout();
        }
        catch (DataAccessException e)
        {
            LOGGER.debug("Can not get current workout.", e);
            throw new IllegalStateException(e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            // resources is still null here, so these getResources calls return the platform
            // resources the override is built from.
            resources = new Utilities.OverrideResources(this.getAssets(), this.getResources().getDisplayMetrics(),
                    this.getResources().getConfiguration());
        }

        LOGGER.debug("---setContent view");

        // Only fetched if not already set.
        if (sensorService == null)
        {
            sensorService = serviceProvider.getSensorService();
        }

        sessionConfiguration = new SessionConfiguration();

        top = (RelativeLayout) findViewById(R.id.RelativeLayoutTop);
        footer = (LinearLayout) top.findViewById(R.id.RecordingScreenSfFooter);

        mainContent = (RelativeLayout) top.findViewById(R.id.RecordingScreenMainContent);

        gridViewListView = (SFGridViewListView) top.findViewById(R.id.RecordingScreenGridView);

        String userName = userProfileService.getUserProfile().getFirstName();
        if (userName != null && userName.length() > 0)
        {
            // A non-empty first name replaces "%1" in the personalised title; otherwise the plain
            // title is used.
            toolbarTitle = UtilsString.paramText(
                    getResources().getString(R.string.kRecordingGoWithNameTitleStr), "%1", userName);
        }
        else
        {
            toolbarTitle = getResources().getString(R.string.kRecordingGoTitleStr);
        }

        cardsGallery = (SFCardsGallery) mainContent.findViewById(R.id.gallery);
        // Spacing of 8 density-independent pixels rounded to pixels; density 2.0 gives 16.
        int galleryItemSpacing = Math.round(getResources().getDisplayMetrics().density * 8);
        cardsGallery.setSpacing(galleryItemSpacing);

        footerTop = (SFFooterTop) footer.findViewById(R.id.FooterTop);
        footerTop.setTimeProvider(timeProvider);

        // Both flags come from the launch intent and must be set before startWorkout passes the
        // configuration to the service.
        sessionConfiguration.setPlannedForToday(getIntent().getBooleanExtra("isTodaysWorkout", false));

        sessionConfiguration.setRemoteStarted(getIntent().getBooleanExtra(
                "com.lorvidex.micoach.client.ui.go.RecordingScreen.EXTRA_REMOTE_STARTED", false));

        // The cards show components copied from the workout; the session builds its own from the
        // scheduled workout when it starts.
        List<TrainingComponent> trainingComponents = TrainingComponentConverter.createTrainingComponents(baseWorkout);

        UnitsOfMeasurement units = localSettingsService.getWeightUnitPreference();
        gridViewListView.setUnits(units);
        // The same adapter feeds the gallery and, through SFGridViewListAdapter, the grid, so both
        // show the same component objects.
        trainingComponentsAdapter = new SFTrainingComponentsAdapter(getLayoutInflater(), trainingComponents, units);
        cardsGallery.setAdapter(trainingComponentsAdapter);

        initAdihous(footerTop);

        // done and total must be computed before the footer text is first set.
        refreshCardProgress(trainingComponents);
        footerTop.setMovementNumberText(String.format("%d/%d", done, total));

        View slider = footer.findViewById(R.id.ViewLockSliderArrow);
        // Sets up the drag that unlocks the footer.
        initSlider(slider);

        // Looked up before the listeners so SplitRevealScroller can use its height.
        footerBarAcquire = footer.findViewById(R.id.RecordingScreenFooterAcquire);

        footerBarLock = footer.findViewById(R.id.RecordingScreenFooterLock);
        footerBarButtons = footer.findViewById(R.id.RecordingScreenFooterButtons);

        // Lock button
        footerBarButtons.findViewById(R.id.ImageViewLock).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Lock();
            }
        });

        // Pause and finish are only reachable while the footer is unlocked.
        footerBarButtons.findViewById(R.id.ButtonPause).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onPauseResumeWorkout();
            }
        });

        footerBarButtons.findViewById(R.id.ButtonFinish).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShowConfirmFinishWorkoutScreen();
            }
        });

        // Grid adapter gets the screen width in pixels and the user profile besides the shared
        // cards adapter.
        gridViewListView.setAdapter(new SFGridViewListAdapter(this, trainingComponentsAdapter, movementInfoService,
                getResources().getDisplayMetrics().widthPixels, units, userProfileService.getUserProfile()));
        gridViewListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                SFTrainingComponentGridView v = (SFTrainingComponentGridView) view;
                // -1 means the tap missed every cell in the row.
                int columnIdx = v.getClickedIndex();
                if (-1 != columnIdx)
                {
                    int rowIdx = position;
                    // Maps column and row to a gallery position; -1 means the cell has no card,
                    // and the tap is ignored.
                    int newIdx = trainingComponentsAdapter.gridEntryToCardIdx(columnIdx, rowIdx);
                    if (-1 != newIdx)
                    {
                        cardsGallery.setSelection(newIdx);
                        SFGridViewListAdapter adapter = (SFGridViewListAdapter) gridViewListView.getAdapter();
                        adapter.setSelected(newIdx, gridViewListView, true);
                        // The grid closes 100 ms after selecting the card through the switch
                        // button.
                        mHandler.postDelayed(delayedButtonSwitchViewsClick, 100);
                    }
                }
            }
        });
        Utilities.preventExcessScrollHack(gridViewListView);

        View buttonSwitchViews = footer.findViewById(R.id.ButtonSwitchViews);
        initViewSwitcher(buttonSwitchViews);

        showNotification = true;

        // Only acquire the wakelock if the route has not been started yet
        if (!startedRouteOK)
        {
            // Partial wake lock keeps the CPU running while the screen may turn off;
            // startedRouteOK is always false on a fresh create, so the lock is taken here and
            // released by startWorkout or onDestroy.
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "miCoach");
            wakeLock.acquire();
        }

        FlurryAgent.logEvent("go_start_workout_sf");

        // Restore any state from a relaunch intent
        if (getIntent().hasExtra("relaunch"))
        {
            // Relaunch extras restore the selected card, startedRouteOK and dataPrepared before
            // choosing the mode below.
            restoreState(getIntent().getExtras());
        }

        // if we are already in recording mode: set up the recording screen
        // and the sensors
        if (coachingContext.isRecordingWorkout())
        {
            // Already recording: the pre-workout view, data task and asset sync are skipped, and
            // the chronometer and sensor helper start directly.
            showPreWorkoutView(false);
            initScreen();
            initRsSensorHelper();
            rsSensorHelper.showFooterButtons();
        }
        else
        {
            if (baseWorkout == null)
            {
                // A missing template leaves through the not-recording branch of onBackPressed.
                onBackPressed();
                return;
            }

            // initialize UI
            sfWorkoutAdapterHelper = new SfWorkoutAdapterHelper(this, localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC,
                    ((BaseSfWorkout) baseWorkout).getTrainingComponents(), this, false);

            // init task
            sfWorkoutAdapterHelper.startTask();

            // Loading stays visible until onDownloadAssetsCompleted.
            UIHelper.showLoading(progressBar, true);
            showPreWorkoutView(true);
            preWorkoutView.initialize(localSettingsService, sensorService, sensorDatabase, this,
                    equipmentEntryService,userProfileService.getUserProfile());
            preWorkoutView.setWorkoutData(baseWorkout);
            initStartButton();
        }

        // if the workout has been paused, display that state
        if (coachingContext.isRecordingWorkoutPaused())
        {
            // Restores the paused look when the screen is recreated during a paused workout.
            togglePauseState();
        }
    }

    private void initRsSensorHelper()
    {
        // dataPrepared is set before the helper is initialised so onResume and initSensors start
        // running sensor checks.
        dataPrepared = true;
        recordingScreenFooter.setVisibility(View.VISIBLE);
        rsSensorHelper.initForSF(baseWorkout, this, true);
        rsSensorHelper.registerReceivers();
        rsSensorHelper.setConfiguration(sessionConfiguration);
    }

    private void refreshCardProgress(List<TrainingComponent> trainingComponents)
    {
        // getDoneInfo returns done at index 0 and total at index 1.
        int[] info = SFTrainingComponentsAdapter.getDoneInfo(trainingComponents);
        this.done = info[0];
        this.total = info[1];
    }

    private void showPreWorkoutView(boolean show)
    {
        // The pre-workout container and the footer top and overlay are shown inversely.
        findViewById(R.id.pre_sf_workout_container).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.FooterTop).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.RecordingScreenDisableBeforeWoOverlay).setVisibility(show ? View.GONE : View.VISIBLE);

        // The up arrow is shown only on the pre-workout view.
        showPreWorkoutView = show;
        initActionBar(showPreWorkoutView);
    }

    private void initStartButton()
    {
        // Order on click: hide the setup view, tell the sensor helper, start through the service,
        // start the chronometer, then broadcast so the all-workouts screen closes.
        btnStart = findViewById(R.id.ButtonStartWorkout);
        btnStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPreWorkoutView(false);

                rsSensorHelper.onWorkoutStart();

                startWorkout();
                initScreen();
                finishAllWorkoutsActivity();
            }
        });
    }

    private void finishAllWorkoutsActivity()
    {
        // Local broadcast with action "AllWorkoutsActivity.Finish"; whoever listens for it decides
        // what happens.
        Intent intent = new Intent("AllWorkoutsActivity.Finish");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void startWorkout()
    {
        // The heart-rate receiver is registered first so readings show from the first moment.
        registerReceivers();

        // start workout
        if (!startedRouteOK)
        {
            // The service is asked only once; on WorkoutStartException the flag stays false and
            // the error is logged and reported, but the caller still continues into initScreen.
            try
            {
                sessionConfiguration.setHrm(isHrmEnabledForWorkout);
                sessionConfiguration.setBatelliDualMode(isBatelliDualModeEnabledForWorkout);

                coachingService.startWorkout(scheduledWorkout, sessionConfiguration);
                startedRouteOK = true;
            }
            catch (WorkoutStartException e)
            {
                startedRouteOK = false;
                LOGGER.error("Can not start workout.", e);
                crittercismApi.logHandledException(e);
            }
        }

        // The wake lock is released whether the start succeeded or not.
        if (wakeLock != null)
        {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void initScreen()
    {
        // Starts the footer's chronometer from the coaching context and removes the overlay that
        // blocks the cards before the workout starts.
        footerTop.onWorkoutStarted(coachingContext);
        footerTop.runChronometer();

        findViewById(R.id.RecordingScreenDisableBeforeWoOverlay).setVisibility(View.GONE);

        invalidateOptionsMenu();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // New intents reach super only when the window is missing or inactive; while the screen is
        // active they are dropped.
        if (null == getWindow() || !getWindow().isActive())
        {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The service is bound on every resume and unbound in onPause; coachingService stays null
        // until the connection callback arrives.
        bindService(ServiceIntentFactory.getCoachingServiceIntent(this), coachingServiceConnection, BIND_DEBUG_UNBIND);
        setTitle(toolbarTitle);

        // Not recording, first resume: settings are read and Batelli sync stopped. Later resumes
        // only re-read settings. On a first resume while already recording neither branch runs.
        if (!coachingContext.isRecordingWorkout() && isFirstStart)
        {
            isFirstStart = false;
            initSensors(false);
            rsSensorHelper.checkAndStopBatelliSync();
        }
        else if (!isFirstStart)
        {
            initSensors(false);
        }

        // Sensor start checks run only once preparation has finished.
        if (dataPrepared)
        {
            rsSensorHelper.checkStart();
        }

        if (!coachingContext.isRecordingWorkout() && preWorkoutView != null)
        {
            preWorkoutView.onResume();
        }

        // Pairs with hrmReceiver.unregister in onPause.
        if (coachingContext.isRecordingWorkout())
        {
            registerReceivers();
        }

        WorkoutPauseResumeReceiver.registerReceiver(this.getApplicationContext(), woPauseResumeReceiver);
    }

    private boolean showStartbuttons()
    {
        // True only when the workout is not started and neither HRM nor Batelli dual mode is
        // enabled; doSensorCheck then calls checkStart.
        return !isWorkoutStarted && !isHrmEnabledForWorkout && !isBatelliDualModeEnabledForWorkout;
    }

    @Override
    protected void onPause()
    {
        // Save the screen state to the coaching service so it can be restored
        // when the service is connected again.
        saveStateToService();
        // State is pushed to the service before unbinding, because saveStateToService needs
        // coachingService.
        unbindService(coachingServiceConnection);

        // Unregister the woPauseResumeReceiver from this context
        getApplicationContext().unregisterReceiver(woPauseResumeReceiver);

        // Before recording, sensor receivers stay registered whenever HRM or Batelli dual mode is
        // on, so readings keep arriving while the screen is paused.
        if (!coachingContext.isRecordingWorkout())
        {
            // keep the sensor receivers registered while hrm/batelli is
            // enabled
            if (!isHrmEnabledForWorkout && !isBatelliDualModeEnabledForWorkout && rsSensorHelper != null)
            {
                rsSensorHelper.unRegisterReceivers();
            }
        }

        if (coachingContext.isRecordingWorkout())
        {
            // Pairs with registerReceivers in onResume while recording.
            hrmReceiver.unregister();
        }

        super.onPause();
    }

    // Saves the screen state to the coaching service
    private void saveStateToService()
    {
        // If the service is not connected the bundle is dropped and nothing is saved to it.
        Bundle bundle = new Bundle();
        preserveState(bundle);
        if (coachingService != null)
        {
            coachingService.setSavedInstanceState(bundle);
        }
    }

    private void initActionBar(boolean hasBackButton)
    {
        // The action bar may be absent, in which case nothing changes.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(hasBackButton);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.recording_screen_sf_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow follows exactly the same rules as the back key.
        switch (item.getItemId())
        {
        // If it is a back navigation, go one step back in the Application
        // Hierarchy
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void preserveState(Bundle outState)
    {

        // Gallery position is saved only when the gallery exists.
        if (cardsGallery != null)
        {
            outState.putInt(INDEX_SELECTED_CARD, cardsGallery.getSelectedItemPosition());
        }

        // Save the state of the start route calculation.
        outState.putBoolean(STARTED_ROUTE_OK, startedRouteOK);
        // The same keys are written whether the bundle goes to onSaveInstanceState or to the
        // coaching service.
        outState.putBoolean(DATA_PREPARED, dataPrepared);
    }

    @Override
    public boolean isWorkoutStarted()
    {
        return isWorkoutStarted;
    }

    public void restoreState(Bundle inState)
    {
        // Can run from a relaunch intent in onCreateEx, from onRestoreInstanceState and on service
        // connection; a later call overwrites values from an earlier one.
        if (null != inState)
        {
            if (cardsGallery != null)
            {
                // A missing key gives -1 and is ignored, as is an index beyond the gallery.
                // Example: saved 5 with 4 cards is skipped.
                int selectedIndex = inState.getInt(INDEX_SELECTED_CARD, -1);
                if (selectedIndex > -1 && selectedIndex < cardsGallery.getCount())
                {
                    cardsGallery.setSelection(selectedIndex, false);
                }
            }

            // A missing STARTED_ROUTE_OK reads as false.
            startedRouteOK = inState.getBoolean(STARTED_ROUTE_OK);
            dataPrepared = inState.getBoolean(DATA_PREPARED, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The same state shape used for the coaching service bundle.
        preserveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    private ServiceConnection coachingServiceConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // Only connections to AndroidCoachingService are handled.
            if (className.getClassName().equals(AndroidCoachingService.class.getName()))
            {
                onCoachingServiceConnected((CoachingServiceBinder) service);
            }
        }

        public void onServiceDisconnected(ComponentName className)
        {
            if (className.getClassName().equals(AndroidCoachingService.class.getName()))
            {
                onCoachingServiceDisconnected();
            }
        }
    };

    private void onCoachingServiceConnected(CoachingServiceBinder binder)
    {
        // The binder is cast to CoachingServiceBinder, so the bound service must return one.
        coachingService = binder.getService();

        // The proxy wraps a context-scoped listener and adds the finish behaviour: stop sensors,
        // then open the summary.
        proxyMicoachEventListener = new ProxyWorkoutEventListener(workoutEventListenerProvider.get(this))
        {
            @Override
            protected void workoutFinish()
            {
                if (rsSensorHelper != null)
                {
                    rsSensorHelper.stopSensors();
                }
                showSummaryScreen();
            }
        };
        coachingService.setWorkoutEventListener(proxyMicoachEventListener);

        // During recording the cards may be rebuilt from the recording store.
        if (coachingContext.isRecordingWorkout())
        {
            updateTrainingComponents();
        }

        // State saved by saveStateToService on the previous onPause is applied after the listener
        // is installed.
        Bundle state = coachingService.getSavedInstanceState();
        if (state != null)
        {
            restoreState(state);
        }
    }

    private void showSummaryScreen()
    {
        // Without a recording store nothing happens and the screen stays open.
        if (coachingContext != null && coachingContext.getCurrentRecordingStore() != null)
        {
            Intent summaryIntent = intentFactory.createFinishedWorkoutIntentForTs(coachingContext
                    .getCurrentRecordingStore());
            if (summaryIntent != null)
            {
                Intent intent = getIntent();
                // The home-on-back choice from the launch intent carries over to the summary
                // screen.
                if (intent.getBooleanExtra("ShowHomeOnBackPress", false))
                {
                    summaryIntent.putExtra("ShowHomeOnBackPress", true);
                }

                // This screen finishes before the summary starts, so back from the summary does
                // not return here.
                finish();
                startActivity(summaryIntent);
            }
            else
            {
                LOGGER.warn("showSummaryScreen: null intent");
            }
        }
    }

    private void updateTrainingComponents()
    {
        // Builds the adapter from the recording store only when none exists yet; the cast assumes
        // the store returns a List.
        if (trainingComponentsAdapter == null)
        {
            Collection<TrainingComponent> trainingComponents = coachingContext.getCurrentRecordingStore()
                    .getSfTrainingComponents();

            UnitsOfMeasurement units = coachingContext.getCurrentRecordingStore().getSfWorkoutWeightUnits();

            // Units come from the store's SF weight units rather than the user's current
            // preference.
            trainingComponentsAdapter = new SFTrainingComponentsAdapter(getLayoutInflater(), (List<TrainingComponent>) trainingComponents, units);

            // Counts are taken from a copy of the store's components.
            refreshCardProgress(new ArrayList<TrainingComponent>(trainingComponents));
            cardsGallery.setAdapter(trainingComponentsAdapter);
            cardsGallery.invalidate();
        }
    }

    private void onCoachingServiceDisconnected()
    {
        // Calls made before the next connection see null.
        coachingService = null;
    }

    /**
     * Flips the back of the card away and shows the front of the selected card
     * again
     */
    class RemoveBackOfCardRunnable implements Runnable, Animation.AnimationListener
    {
        /**
         * Field initialisers run before the constructor body: they capture the selected card and
         * the front snapshot left invisible by ShowBackOfCardRunnable, found by id
         * ImageViewSnapshot, and take width and height from the front card.
         */
        private final View frontOfCard = cardsGallery.getSelectedView();

        /**
         * Found by id, so it only exists if a ShowBackOfCardRunnable has run before.
         */
        private SnapshotImageView frontOfCardSnapshotView = (SnapshotImageView) top.findViewById(R.id.ImageViewSnapshot);

        private final int width = frontOfCard.getWidth();

        private final int height = frontOfCard.getHeight();

        private int state = CARD_ROTATION_FIRST_HALF;

        private final int topMargin;

        private View shadowLayer;

        private SnapshotImageView backOfCardSnapshotView;

        /**
         * Finds the shadow layer, then replaces the live back of card with a snapshot drawn at the
         * front card's size and placed at the same top margin, so the flip animates a bitmap.
         */
        public RemoveBackOfCardRunnable(SFBackOfCard card)
        {
            // Read before the card is removed from top.
            topMargin = card.getTop();

            for (int i = top.getChildCount() - 1; i >= 0; --i)
            {
                View child = top.getChildAt(i);
                if (R.id.ViewShadowLayer == child.getId())
                {
                    shadowLayer = child;
                    break;
                }
            }

            // replace the back of the card with a snapshot of it
            Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // RGB_565 bitmap of the front card's size holds the back card's image.
            card.draw(new Canvas(snapshot));
            backOfCardSnapshotView = new SnapshotImageView(RecordingScreenSF.this);
            backOfCardSnapshotView.setImageBitmap(snapshot);
            backOfCardSnapshotView.setId(R.id.ImageViewBackOfCardSnapshot);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = topMargin;
            top.addView(backOfCardSnapshotView, params);
            top.removeView(card);
        }

        @Override
        public void run()
        {
            // Phase 0 turns the back snapshot edge-on (0 to 90 degrees, 300 ms, accelerating).
            // Phase 1 removes it and turns the front snapshot from -90 to 0. Phase 2 removes the
            // shadow and front snapshot, shows the real card, clears the pending runnable and
            // unlocks the gallery.
            if (CARD_ROTATION_FIRST_HALF == state)
            {
                float centerX = width / 2.0f;
                float centerY = height / 2.0f;
                Rotate3dAnimation rotation = new Rotate3dAnimation(0.0f, 90.0f, centerX, centerY, width, true);
                rotation.setDuration(300);
                rotation.setInterpolator(RecordingScreenSF.this, android.R.anim.accelerate_interpolator);
                rotation.setAnimationListener(this);
                // Clearing the shadow's background removes the dark layer before the flip starts.
                shadowLayer.setBackgroundDrawable(null);
                backOfCardSnapshotView.startAnimation(rotation);
            }
            else if (CARD_ROTATION_SECOND_HALF == state)
            {
                // The back snapshot is no longer needed once it is edge-on.
                top.removeView(backOfCardSnapshotView);
                backOfCardSnapshotView = null;
                frontOfCardSnapshotView.setVisibility(View.VISIBLE);

                float centerX = width / 2.0f;
                float centerY = height / 2.0f;
                Rotate3dAnimation rotation = new Rotate3dAnimation(-90.0f, 0.0f, centerX, centerY, width, false);
                rotation.setDuration(300);
                rotation.setAnimationListener(this);
                frontOfCardSnapshotView.startAnimation(rotation);
            }
            else if (CARD_ROTATION_COMPLETE == state)
            {
                // Phase 2 starts no animation, so the state stops at complete.
                top.removeView(shadowLayer);
                top.removeView(frontOfCardSnapshotView);
                frontOfCardSnapshotView = null;
                frontOfCard.setVisibility(View.VISIBLE);
                m_BackOfCardRunnable = null;
                System.gc();
                cardsGallery.lock(false);
            }
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Each animation end moves to the next phase and posts this runnable again.
            ++state;
            mHandler.post(this);
        }
    }

    /**
     * Flips the selected card over and shows its back above a darkened layer
     */
    class ShowBackOfCardRunnable implements Runnable, Animation.AnimationListener
    {
        private SnapshotImageView backOfCardSnapshotView;

        /**
         * The selected card's size sets the flip's size and pivot.
         */
        private final View frontOfCard = cardsGallery.getSelectedView();

        private final int width = frontOfCard.getWidth();

        private final int height = frontOfCard.getHeight();

        private int state = CARD_ROTATION_FIRST_HALF;

        /**
         * The back of card sits just below the music info view.
         */
        private final int topMargin = mainContent.findViewById(R.id.RelativeLayoutMusicInfo).getBottom();

        /**
         * Inflated with top as parent only to get RelativeLayout params; it is attached in the
         * constructor.
         */
        private final SFBackOfCard backOfCard = (SFBackOfCard) getLayoutInflater().inflate(R.layout.old_sf_back_of_card,
                top, false);

        private View shadowLayer;

        private final SnapshotImageView frontOfCardSnapshotView;

        public ShowBackOfCardRunnable(TrainingComponent tc, int circuitIdx, int movementIdx, int setIdx,
                UnitsOfMeasurement units) throws DataAccessException
        {
            // backOfCard.init may throw DataAccessException, which propagates to showBackOfCard
            // before any view is added.
            int overrideCardSize = trainingComponentsAdapter.getCardSize();
            backOfCard.init(tc, circuitIdx, movementIdx, setIdx, overrideCardSize, units, movementInfoService);

            // clickable layer covering the screen behind the card
            shadowLayer = new View(RecordingScreenSF.this);
            // The full-screen clickable shadow layer absorbs taps on the gallery behind the card;
            // RemoveBackOfCardRunnable finds it by this id.
            shadowLayer.setId(R.id.ViewShadowLayer);
            shadowLayer.setClickable(true);
            RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            top.addView(shadowLayer, shadowParams);

            RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) backOfCard.getLayoutParams();
            cardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cardParams.topMargin = topMargin;
            top.addView(backOfCard, cardParams);

            // Measured and laid out by hand at the front card's size so it can be drawn into a
            // bitmap before it has ever been drawn on screen.
            backOfCard.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            backOfCard.myForceLayout();
            backOfCard.layout(0, 0, width, height);

            // replace the front of the card with a snapshot of it
            Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            frontOfCard.draw(new Canvas(snapshot));
            // The real front card is hidden and its snapshot added last, so the snapshot sits
            // above the shadow and back of card.
            frontOfCard.setVisibility(View.INVISIBLE);

            frontOfCardSnapshotView = new SnapshotImageView(RecordingScreenSF.this);
            frontOfCardSnapshotView.setImageBitmap(snapshot);
            frontOfCardSnapshotView.setId(R.id.ImageViewSnapshot);

            RelativeLayout.LayoutParams snapshotParams = new RelativeLayout.LayoutParams(width, height);
            snapshotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            snapshotParams.topMargin = topMargin;
            // Front snapshot stays in top after the flip, invisible, until
            // RemoveBackOfCardRunnable takes it out.
            top.addView(frontOfCardSnapshotView, snapshotParams);

            FlurryAgent.logEvent("go_sf_back_of_card");
        }

        @Override
        public void run()
        {
            if (CARD_ROTATION_FIRST_HALF == state)
            {
                // Phase 0: the back card is drawn to a bitmap and hidden, its snapshot is added
                // hidden, and the front snapshot turns edge-on from 0 to 90 degrees.
                Bitmap backOfCardSnapshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                backOfCard.draw(new Canvas(backOfCardSnapshot));
                backOfCard.setVisibility(View.INVISIBLE);

                backOfCardSnapshotView = new SnapshotImageView(RecordingScreenSF.this);
                backOfCardSnapshotView.setImageBitmap(backOfCardSnapshot);
                backOfCardSnapshotView.setId(R.id.ImageViewBackOfCardSnapshot);
                // Hidden until the front is edge-on, so only one face is visible at a time.
                backOfCardSnapshotView.setVisibility(View.INVISIBLE);

                ViewGroup.LayoutParams cardParams = backOfCard.getLayoutParams();
                RelativeLayout.LayoutParams snapshotParams = new RelativeLayout.LayoutParams(cardParams.width,
                        cardParams.height);
                snapshotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                snapshotParams.topMargin = topMargin;
                top.addView(backOfCardSnapshotView, snapshotParams);

                float centerX = width / 2.0f;
                float centerY = height / 2.0f;
                Rotate3dAnimation rotation = new Rotate3dAnimation(0.0f, 90.0f, centerX, centerY, width, true);
                rotation.setDuration(300);
                rotation.setInterpolator(RecordingScreenSF.this, android.R.anim.accelerate_interpolator);
                rotation.setAnimationListener(this);
                // Its end moves the state to the second half.
                frontOfCardSnapshotView.startAnimation(rotation);
            }
            else if (CARD_ROTATION_SECOND_HALF == state)
            {
                // Phase 1: swap snapshots and turn the back snapshot from -90 to 0 degrees.
                frontOfCardSnapshotView.setVisibility(View.INVISIBLE);
                backOfCardSnapshotView.setVisibility(View.VISIBLE);

                float centerX = width / 2.0f;
                float centerY = height / 2.0f;
                Rotate3dAnimation rotation = new Rotate3dAnimation(-90.0f, 0.0f, centerX, centerY, width, false);
                rotation.setDuration(300);
                rotation.setAnimationListener(this);
                backOfCardSnapshotView.startAnimation(rotation);
            }
            else if (CARD_ROTATION_COMPLETE == state)
            {
                // Phase 2: the live back of card replaces its snapshot while the shadow darkens.
                top.removeView(backOfCardSnapshotView);

                // fade in the dark layer behind the card
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 0.7f);
                fadeIn.setDuration(150);
                fadeIn.setAnimationListener(this);
                fadeIn.setFillAfter(true);
                fadeIn.setInterpolator(RecordingScreenSF.this, android.R.anim.decelerate_interpolator);
                shadowLayer.startAnimation(fadeIn);

                // Focus goes to the close button so D-pad routing in dispatchKeyEvent works at
                // once.
                backOfCard.setVisibility(View.VISIBLE);
                backOfCard.findViewById(android.R.id.closeButton).requestFocus();
                BackOfCardListView listView = (BackOfCardListView) backOfCard.findViewById(android.R.id.list);
                listView.awakenScrollbarsPublic();

                backOfCardSnapshotView = null;
                m_BackOfCardRunnable = null;
                System.gc();
            }
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            // At the fade's start the shadow gets an opaque black background, so alpha 0.7 darkens
            // the screen; the field is nulled but the view stays in top for
            // RemoveBackOfCardRunnable to find by id.
            if (CARD_ROTATION_COMPLETE == state)
            {
                shadowLayer.setBackgroundColor(0xFF000000);
                shadowLayer = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // The fade ends at complete, so it does not post the runnable again.
            if (CARD_ROTATION_COMPLETE != state)
            {
                ++state;
                mHandler.post(this);
            }
        }
    }

    /**
     * Shows the title and artist of the current song
     */
    class UIUpdateRunnable implements Runnable
    {
        public String m_Title = "";

        public String m_Artist = "";

        @Override
        public void run()
        {
            // Writes m_Title and m_Artist into the music info view; the fields must be set before
            // the runnable is posted.
            View parent = mainContent.findViewById(R.id.RelativeLayoutMusicInfo);
            TextView titleView = (TextView) parent.findViewById(R.id.TextViewSongTitle);
            titleView.setText(m_Title);
            TextView artistView = (TextView) parent.findViewById(R.id.TextViewArtist);
            artistView.setText(m_Artist);
        }
    }

    /**
     * Opens the grid by scrolling mainContent up by its full height while the footer scrolls by
     * minus the acquire bar's height, both over 400 ms with deceleration; closing scrolls both
     * back to 0. Example: content 800 px and acquire bar 60 px move from 0 to 800 and from 0 to
     * -60.
     */
    final class SplitRevealScroller implements Runnable
    {

        /**
         * Both scrollers share one interpolator and duration so content and footer move together.
         */
        private final Scroller m_topScroller;

        private final Scroller m_bottomScroller;

        public SplitRevealScroller()
        {
            DecelerateInterpolator interpolator = new DecelerateInterpolator();
            m_topScroller = new Scroller(RecordingScreenSF.this, interpolator);
            m_bottomScroller = new Scroller(RecordingScreenSF.this, interpolator);
        }

        public void doScroll(boolean open)
        {
            // Any running animation is stopped first and the new one starts from the current
            // positions, so a second click mid-scroll reverses from where it is.
            mHandler.removeCallbacks(this);
            m_topScroller.forceFinished(true);
            m_bottomScroller.forceFinished(true);

            // Heights are read at click time, so the view must already be laid out.
            int topHeight = mainContent.getHeight();
            int topY = mainContent.getScrollY();
            int bottomHeight = footerBarAcquire.getHeight();
            int bottomY = footer.getScrollY();

            // Drawing cache stays on for the whole animation and is turned off in run when both
            // scrollers finish.
            gridViewListView.setDrawingCacheEnabled(true);
            if (open)
            {
                // The grid marks the gallery's current card and becomes visible before scrolling
                // into view.
                int index = cardsGallery.getSelectedItemPosition();
                SFGridViewListAdapter adapter = (SFGridViewListAdapter) gridViewListView.getAdapter();
                adapter.setSelected(index, gridViewListView, false);
                gridViewListView.setVisibility(View.VISIBLE);
                m_topScroller.startScroll(0, topY, 0, topHeight, SPLIT_REVEAL_SCROLL_DURATION);
                m_bottomScroller.startScroll(0, bottomY, 0, -bottomHeight, SPLIT_REVEAL_SCROLL_DURATION);
                FlurryAgent.logEvent("go_sf_grid_view");
            }
            else
            {
                // Closing scrolls each view by minus its current offset, ending at 0.
                m_topScroller.startScroll(0, topY, 0, -topY, SPLIT_REVEAL_SCROLL_DURATION);
                m_bottomScroller.startScroll(0, bottomY, 0, -bottomY, SPLIT_REVEAL_SCROLL_DURATION);
            }

            mHandler.post(this);
        }

        @Override
        public void run()
        {
            // computeScrollOffset returns false once a scroller has finished; the positions are
            // still applied on that last frame.
            boolean topFinished = !m_topScroller.computeScrollOffset();
            int topY = m_topScroller.getCurrY();
            boolean bottomFinished = !m_bottomScroller.computeScrollOffset();
            int bottomY = m_bottomScroller.getCurrY();

            mainContent.scrollTo(0, topY);
            footer.scrollTo(0, bottomY);

            // One frame is posted per run until both scrollers finish.
            if (topFinished && bottomFinished)
            {
                gridViewListView.setDrawingCacheEnabled(false);
                // The grid is hidden only when the animation ended closed.
                if (mainContent.getScrollY() == 0)
                {
                    gridViewListView.setVisibility(View.GONE);
                }
            }
            else
            {
                mHandler.post(this);
            }
        }
    }

    @Override
    public void initSensors(boolean checkGpsReceiverState)
    {
        // get sensors config
        isHrmEnabledForWorkout = localSettingsService.isHRMEnabledForWorkout();
        // Settings are re-read on every call; the checkGpsReceiverState argument does not change
        // what runs.
        isBatelliDualModeEnabledForWorkout = localSettingsService.isBatelliDualModeEnabledForWorkout();

        // Sensor checks wait until preparation has set dataPrepared.
        if (dataPrepared)
        {
            doSensorCheck();
        }
    }

    private void doSensorCheck()
    {
        // sensors
        rsSensorHelper.checkHrmState(isHrmEnabledForWorkout);
        // HRM and Batelli state are checked before the start and acquired-sensor checks.
        rsSensorHelper.checkBatelliState(isBatelliDualModeEnabledForWorkout);

        // The start check runs here only when no sensor is enabled and the workout has not
        // started.
        if (showStartbuttons())
        {
            rsSensorHelper.checkStart();
        }

        // Always runs last, after the state checks above.
        rsSensorHelper.checkAcquiredSensors();
    }

    @Override
    public void handleGpsState()
    {
    }

    @Override
    public void onWorkoutNameChanged(String newWorkoutName)
    {
        // The template is renamed in place, so startWorkout later uses the edited name.
        this.baseWorkout.setWorkoutName(newWorkoutName);
        boolean canStart = UIHelper.isWorkoutNameOk(newWorkoutName);
        // The start button is enabled only while UIHelper accepts the name; the sensor helper is
        // told the same result.
        UIHelper.setViewState(btnStart, canStart);

        if (rsSensorHelper != null)
        {
            rsSensorHelper.checkForWorkoutName(canStart);
        }
    }

    @Override
    public void onVoiceInfoClicked()
    {
        // Opens the general workout preview info screen.
        startActivity(intentFactory.createInfoScreen(R.string.info_general_workout_preview_info));
    }

    @Override
    public void onActivityTypeChanged(ActivityType activityType)
    {

    }

    @Override
    public void checkForSensorImagesChange()
    {
        // Does nothing if the sensor helper has not been injected.
        if (rsSensorHelper != null)
        {
            rsSensorHelper.setImagesForSensorViews();
        }
    }
}
