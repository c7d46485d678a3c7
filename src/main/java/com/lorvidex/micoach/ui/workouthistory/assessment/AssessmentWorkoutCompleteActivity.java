/*
 * Shows the outcome of a workout's zone assessment as a set of panels switched by a ViewFlipper:
 * syncing, no network, zones unchanged, or updated zones with old and new ranges per color. The
 * first panel comes from the launching Intent, which carries either predefined zone lists or an
 * explicit state; without these, a default is chosen from connectivity. After that, local
 * broadcasts handled by serviceStatusReceiver move the screen between panels. The coaching method
 * and unit preference are read once in init and decide whether ranges appear as heart rate or
 * pace. Done ends the flow, and onDestroy clears report errors unless Done opened the report-error
 * screen.
 */
package com.lorvidex.micoach.ui.workouthistory.assessment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.SyncWorkoutService;
import com.lorvidex.micoach.client.service.coaching.error.ReportErrorService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.util.MiCoachZoneHelper;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasTransparentAccentRippleButton;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class AssessmentWorkoutCompleteActivity extends AdidasToolbarActivity

{
    /**
     * Only getIntentWithTotalWorkoutDuration sets this extra. UNKNOWN_WORKOUT_TS (-1) is the value
     * read back when the extra is absent, and it makes Done skip the report-error check.
     */
    public static final String ARG_TOTAL_WORKOUT_TS = "AssessmentWorkoutCompleteActivity.totalWorkoutTs";
    public static final long UNKNOWN_WORKOUT_TS     = -1;
    
    /**
     * Four of these actions are registered in registerBroadCastReceiver.
     * BROADCAST_ZONES_DIALOG_SHOWN is only sent, by showUpdatedZones, so this screen's receiver
     * never handles it. BROADCAST_ZONES_UPDATED is also the Intent action that makes onCreateEx
     * show zones at once.
     */
    public static final String BROADCAST_ZONES_UPDATED      = "AssessmentWorkoutCompleteActivity.ZonesUpdated";
    public static final String BROADCAST_ZONES_NOT_CHANGED  = "AssessmentWorkoutCompleteActivity.ZonesNotUpdated";
    public static final String BROADCAST_SYNC_IN_PROGRESS   = "AssessmentWorkoutCompleteActivity.SyncInProgress";
    public static final String BROADCAST_ZONES_DIALOG_SHOWN = "AssessmentWorkoutCompleteActivity.ZonesDialogShown";
    public static final String BROADCAST_ZONES_UPDATE_FAILED = "AssessmentWorkoutCompleteActivity.ZoneUpdateFailed";
    
    /**
     * These parcelable lists of old and new zones are used both in the launching Intent and in the
     * ZONES_UPDATED broadcast, and the two lists are paired by index.
     */
    public static final String BROADCAST_EXTRA_OLD_ZONES    = "AssessmentWorkoutCompleteActivity.OldZones";
    public static final String BROADCAST_EXTRA_NEW_ZONES    = "AssessmentWorkoutCompleteActivity.NewZones";
    /**
     * EXTRA_CURRENT_STATE carries a serializable AssessmentZoneUpdateState.
     * EXTRA_IS_FROM_HOME_SCREEN decides whether Done only finishes or also opens another screen.
     */
    public static final String EXTRA_CURRENT_STATE          = "AssessmentWorkoutCompleteActivity.State";
    public static final String EXTRA_IS_FROM_HOME_SCREEN    = "AssessmentWorkoutCompleteActivity.FromHomeScreen";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AssessmentWorkoutCompleteActivity.class);
    
    @InjectView(R.id.coaching_type) private TextView                  tvCoachingType;
    @InjectView(R.id.coaching_type_unit) private TextView             tvCoachingUnit;
    /**
     * Static legend rows, one per color, filled once by initZonesInfo.
     */
    @InjectView(R.id.red_zone_info) private AssessmentZoneInfo        redZoneInfo;
    @InjectView(R.id.yellow_zone_info) private AssessmentZoneInfo     yellowZoneInfo;
    @InjectView(R.id.green_zone_info) private AssessmentZoneInfo      greenZoneInfo;
    @InjectView(R.id.blue_zone_info) private AssessmentZoneInfo       blueZoneInfo;
    /**
     * Old/new range rows, one per color; getIndicatorForZone picks the row for each new zone.
     */
    @InjectView(R.id.red_zone) private AssessmentUpdateZonesLayout    redZoneUpdatedIndicator;
    @InjectView(R.id.yellow_zone) private AssessmentUpdateZonesLayout yellowZoneUpdatedIndicator;
    @InjectView(R.id.green_zone) private AssessmentUpdateZonesLayout  greenUpdatedIndicator;
    @InjectView(R.id.blue_zone) private AssessmentUpdateZonesLayout   blueZoneUpdatedIndicator;
    
    /**
     * The displayed child index comes straight from AssessmentZoneUpdateState.getValue(), so the
     * child order in the layout has to match those values.
     */
    @InjectView(R.id.zones_status_flipper) private ViewFlipper          statusFlipper;
    @InjectView(R.id.tv_zones_updated) private TextView                 tvZonesUpdated;
    @InjectView(R.id.btn_retry) private AdidasTransparentAccentRippleButton btnRetry;
    @InjectView(R.id.done_button) private TextView                      btnDone;
    @Inject
    private ReportErrorService                                          reportErrorService;

    /**
     * Stays at -1 unless the launching Intent carries ARG_TOTAL_WORKOUT_TS.
     */
    private long                                                        totalWorkoutDuration            = UNKNOWN_WORKOUT_TS;
    /**
     * Becomes false only when Done opens the report-error screen, so the report errors are not
     * cleared for that screen when this activity is destroyed.
     */
    private boolean                                                     clearReportErrorsOnDestroy      = true;

    @Inject
    private LocalSettingsService                                        localSettingsService;
    @Inject
    private NetworkStatusService                                        networkStatusService;
    @Inject
    private SyncWorkoutService                                          workoutService;
    @Inject
    private IntentFactory                                               intentFactory;
    
    private boolean                                                     isFromHomeScreen;

    /**
     * Read from settings in init, but showUpdatedZones may flip it in memory. Labels and range
     * formatting after that follow the flipped value.
     */
    private CoachingMethod                                              coachingMethod;
    /**
     * True when the distance unit preference is METRIC. It chooses between per-kilometer and
     * per-mile pace conversion and the unit label.
     */
    private boolean                                                     isMetric;

    /**
     * Retry button click listener
     */
    private final View.OnClickListener                                 retryClickListener = new View.OnClickListener()
                                                                                          {

                                                                                              @Override
                                                                                              public void onClick(View v)
                                                                                              {
                                                                                                  // Without a connection the click does nothing. With
                                                                                                  // one, a full sync starts, but this listener changes
                                                                                                  // no panel itself; panels change only through
                                                                                                  // setState, for example via serviceStatusReceiver.
                                                                                                  if (networkStatusService.isConnected())
                                                                                                  {
                                                                                                      workoutService.syncAll(null);
                                                                                                  }
                                                                                              }
                                                                                          };

    /**
     * Setting BROADCAST_ZONES_UPDATED as the action makes onCreateEx render these zones directly
     * instead of resolving a state. No duration is added, so Done never opens the report-error
     * screen from this entry.
     */
    public static Intent getIntentWithPredefinedZones(Context from, ArrayList<MiCoachZone> oldZones, ArrayList<MiCoachZone> newZones, boolean isFromHomeScreen)
    {
        Intent intent = new Intent(from, AssessmentWorkoutCompleteActivity.class);
        intent.setAction(AssessmentWorkoutCompleteActivity.BROADCAST_ZONES_UPDATED);
        intent.putParcelableArrayListExtra(AssessmentWorkoutCompleteActivity.BROADCAST_EXTRA_OLD_ZONES, oldZones);
        intent.putParcelableArrayListExtra(AssessmentWorkoutCompleteActivity.BROADCAST_EXTRA_NEW_ZONES, newZones);
        intent.putExtra(EXTRA_IS_FROM_HOME_SCREEN, isFromHomeScreen);
                
        return intent;
    }
    
    /**
     * An UNKNOWN or null state here falls back to the connectivity default in showCurrentState.
     */
    public static Intent createIntentForState(Context context, AssessmentZoneUpdateState state, boolean isFromHomeScreen)
    {
        Intent intent = new Intent(context, AssessmentWorkoutCompleteActivity.class);
        intent.putExtra(AssessmentWorkoutCompleteActivity.EXTRA_CURRENT_STATE, state);
        intent.putExtra(EXTRA_IS_FROM_HOME_SCREEN, isFromHomeScreen);
        return intent;        
    }
    
    /**
     * This is the only entry that supplies the workout duration. It leaves out
     * EXTRA_IS_FROM_HOME_SCREEN, which therefore reads as false, so Done navigates onward.
     */
    public static Intent getIntentWithTotalWorkoutDuration(Context from, long workoutDuration)
    {
        Intent intent = new Intent(from, AssessmentWorkoutCompleteActivity.class);
        intent.putExtra(ARG_TOTAL_WORKOUT_TS, workoutDuration);
        return intent;
    }

    /**
     * Done button click listener
     */
    private final View.OnClickListener doneButtonClickListener = new View.OnClickListener()
                                                               {
                                                                   @Override
                                                                   public void onClick(View v)
                                                                   {
                                                                       // When opened from the home screen, Done only
                                                                       // finishes; otherwise it starts a follow-up screen
                                                                       // first.
                                                                       if (!isFromHomeScreen)
                                                                       {
                                                                           Intent intent;
    
                                                                           // The report-error screen is chosen only when the
                                                                           // duration is known and the service agrees. For
                                                                           // example, a duration of -1 short-circuits straight
                                                                           // to the history list without asking the service.
                                                                           if (totalWorkoutDuration != UNKNOWN_WORKOUT_TS && reportErrorService.showErrorScreen(totalWorkoutDuration))
                                                                           {
                                                                               intent = intentFactory.createReportErrorScreen(totalWorkoutDuration, true);
                                                                               // Prevents onDestroy from clearing the report errors
                                                                               // the report-error screen was opened for.
                                                                               clearReportErrorsOnDestroy = false;
                                                                           }
                                                                           else
                                                                           {
                                                                               // FLAG_ACTIVITY_CLEAR_TOP brings an existing history
                                                                               // list instance forward and removes the activities
                                                                               // above it in the task.
                                                                               intent = intentFactory.createHistoryList(true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                           }
                                                                           startActivity(intent);
                                                                       }
                                                                       // Runs on both paths, so this screen closes after
                                                                       // Done in every case.
                                                                       finish();
                                                                   }
                                                               };

    /**
     * Receiver used to receive the service status completed message.
     */
    private final BroadcastReceiver serviceStatusReceiver      = new BroadcastReceiver()
                                                               {
                                                                   @Override
                                                                   public void onReceive(Context context, Intent intent)
                                                                   {
                                                                       // Intents without an action can't be dispatched by
                                                                       // the switch below, so they are dropped.
                                                                       if (intent == null || intent.getAction() == null)
                                                                       {
                                                                           return;
                                                                       }

                                                                       LOGGER.debug("onReceive intent: {}", intent);

                                                                       switch (intent.getAction())
                                                                       {
                                                                           case BROADCAST_ZONES_UPDATED:
                                                                            {
                                                                                // The lists are read from the broadcast extras, and
                                                                                // showUpdatedZones expects both to be present and
                                                                                // aligned by index.
                                                                                ArrayList<MiCoachZone> oldZones = intent.getParcelableArrayListExtra(BROADCAST_EXTRA_OLD_ZONES);
                                                                                ArrayList<MiCoachZone> newZones = intent.getParcelableArrayListExtra(BROADCAST_EXTRA_NEW_ZONES);
                                                                                showUpdatedZones(oldZones, newZones);
                                                                            }
                                                                                break;
                                                                           case BROADCAST_ZONES_NOT_CHANGED:
                                                                                showZonesNotChanged();
                                                                                break;

                                                                           case BROADCAST_SYNC_IN_PROGRESS:
                                                                                // A sync-in-progress broadcast is ignored while
                                                                                // offline, leaving the current panel in place.
                                                                                if (networkStatusService.isConnected())
                                                                                {
                                                                                    setSyncInProgress();
                                                                                }
                                                                                break;
                                                                            // A failed update shows the same panel as an
                                                                            // unchanged result.
                                                                            case BROADCAST_ZONES_UPDATE_FAILED:
                                                                                showZonesNotChanged();
                                                                                
                                                                                break;
                                                                       }
                                                                   }
                                                               };

    @Override
    protected void onCreateEx(Bundle savedInstanceState)
    {
        // The receiver is registered before the initial panel is chosen, so a broadcast arriving
        // later replaces that panel. onDestroy unregisters it.
        registerBroadCastReceiver();

        setTitle(R.string.workouts_assessment);
        
        // init has to run before the zone display below, because showUpdatedZones relies on the
        // coachingMethod and isMetric values set there.
        init();
        
        Intent intent = getIntent();
        
        if (intent != null)
        {
            // Missing extras leave the duration at -1 and isFromHomeScreen at false.
            totalWorkoutDuration = intent.getLongExtra(ARG_TOTAL_WORKOUT_TS, UNKNOWN_WORKOUT_TS);
            isFromHomeScreen     = intent.getBooleanExtra(EXTRA_IS_FROM_HOME_SCREEN, false);
        }

        // Only the ZONES_UPDATED action shows zone data immediately; any other launch resolves a
        // state panel instead.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(BROADCAST_ZONES_UPDATED)) 
        {
            ArrayList<MiCoachZone> oldZones = intent.getParcelableArrayListExtra(BROADCAST_EXTRA_OLD_ZONES);
            ArrayList<MiCoachZone> newZones = intent.getParcelableArrayListExtra(BROADCAST_EXTRA_NEW_ZONES);
            showUpdatedZones(oldZones, newZones);
        }
        else
        {
            showCurrentState();
        }

    }

    private AssessmentZoneUpdateState getDefaultState()
    {
        // Fallback panel when no usable state was passed: syncing if connected, otherwise no
        // network.
        return networkStatusService.isConnected() ? AssessmentZoneUpdateState.SYNCING : AssessmentZoneUpdateState.NO_NETWORK;
    }

    private void showCurrentState()
    {
        Intent intent = getIntent();
        AssessmentZoneUpdateState state;
        
        // A state that is present but unusable, either UNKNOWN or null, is treated as if the extra
        // were missing.
        if (intent.hasExtra(EXTRA_CURRENT_STATE))
        {
            state = (AssessmentZoneUpdateState)intent.getSerializableExtra(EXTRA_CURRENT_STATE);
            if (AssessmentZoneUpdateState.UNKNOWN == state || state == null)
            {
                state = getDefaultState();
            }
        }
        else
        {
            state = getDefaultState();
        }    
 
        setState(state);
    }
    
    @Override
    protected int getLayoutResId()
    {
        return R.layout.assasement_workout_complete;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // False only after Done has opened the report-error screen.
        if (clearReportErrorsOnDestroy)
        {
            reportErrorService.clearReportErrors();
        }
        // Matches the registration in onCreateEx, so the receiver stops getting broadcasts for
        // this destroyed activity.
        unRegisterBroadCastReceiver();
    }

    @Override
    protected String getScreenFlurryId()
    {
        return "Assessment Workout Zones Screen";
    }

    private void init()
    {
        // Order matters here: coachingMethod and isMetric are read before initCoachingView, which
        // builds its labels from them.
        hideToolBarHomeButton();
        coachingMethod = localSettingsService.getCoachingMethod();
        isMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        initCoachingView();
        btnRetry.setOnClickListener(retryClickListener);
        btnDone.setOnClickListener(doneButtonClickListener);
        initZonesInfo();
    }

    private void initCoachingView()
    {
        // The zones-updated message is a format string filled with either the heart-rate or the
        // pace label, depending on the current method.
        tvZonesUpdated.setText(String.format(Locale.ENGLISH, getString(R.string.assessment_zones_updated), 
                getString(coachingMethod == CoachingMethod.HR ? R.string.charts_hr_label : R.string.home_workout_pace)));
        
        if (coachingMethod == CoachingMethod.HR)
        {
            tvCoachingType.setText(R.string.settings_metrics_heart_rate);
            tvCoachingUnit.setText(R.string.inworkout_bpm);
        }
        else
        {
            tvCoachingType.setText(R.string.settings_metrics_pace);
            // The pace unit label follows the distance preference: per kilometer when metric, per
            // mile otherwise.
            tvCoachingUnit.setText(isMetric ? R.string.kMinPerKilometerAbbrevStr : R.string.kMinPerMileAbbrevStr);
        }
    }

    /**
     * Registers the coaching zones update status broadcast receiver.
     */
    private void registerBroadCastReceiver()
    {
        // These four actions are the only ones that reach serviceStatusReceiver.
        // LocalBroadcastManager keeps delivery inside this app's process.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ZONES_UPDATED);
        filter.addAction(BROADCAST_ZONES_NOT_CHANGED);
        filter.addAction(BROADCAST_SYNC_IN_PROGRESS);
        filter.addAction(BROADCAST_ZONES_UPDATE_FAILED);

        LocalBroadcastManager.getInstance(this).registerReceiver(serviceStatusReceiver, filter);
    }

    /**
     * Unregisters the coaching zones update status broadcast receiver.
     */
    private void unRegisterBroadCastReceiver()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceStatusReceiver);
    }

    private void initZonesInfo()
    {
        // Colors are resolved to color ints here because AssessmentZoneInfo.setData takes a color
        // value, not a resource id.
        redZoneInfo.setData(UIHelper.getColor(this, R.color.zone_red), R.string.assessment_red_zone_info, R.string.assessment_red_zone_description);
        yellowZoneInfo.setData(UIHelper.getColor(this, R.color.zone_yellow), R.string.assessment_yellow_zone_info, R.string.assessment_yellow_zone_description);
        greenZoneInfo.setData(UIHelper.getColor(this, R.color.zone_green), R.string.assessment_green_zone_info, R.string.assessment_green_zone_description);
        blueZoneInfo.setData(UIHelper.getColor(this, R.color.zone_blue), R.string.assessment_blue_zone_info, R.string.assessment_blue_zone_description);
    }
    
    private AssessmentUpdateZonesLayout getIndicatorForZone(MiCoachZone zone)
    {
        // Maps by color id. Any type other than the four colors, such as NONE, yields null, and
        // the caller skips that zone.
        MiCoachZoneType type = MiCoachZoneType.fromValue(zone.getColorId());
        
        AssessmentUpdateZonesLayout returnValue = null;
        
        switch (type)
        {
            case BLUE :
                returnValue =  blueZoneUpdatedIndicator;
                break;
            case RED :
                returnValue =  redZoneUpdatedIndicator;
                break;
            case YELLOW :
                returnValue =  yellowZoneUpdatedIndicator;
                break;
            case GREEN :
                returnValue =  greenUpdatedIndicator;
                break;
            default :
                break;
        }
        
        return returnValue;
    }

    /**
     * Both lists must be non-null, and oldZones must hold at least as many entries as newZones,
     * because entries are paired by index i.
     */
    private void showUpdatedZones(final ArrayList<MiCoachZone> oldZones, final ArrayList<MiCoachZone> newZones)
    {
        // Announces BROADCAST_ZONES_DIALOG_SHOWN before the UI work is queued, for any listener of
        // that action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_ZONES_DIALOG_SHOWN));
        
        // runOnUiThread lets this method be called from any thread; on the main thread the
        // runnable runs immediately.
        runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                // checkforZonesUpdate is evaluated for the current method. If it returns false,
                // the method is toggled and the labels rebuilt, so the ranges below are formatted
                // for the other method.
                if (!MiCoachZoneHelper.checkforZonesUpdate(oldZones, newZones, coachingMethod))
                {
                    // The zone check failed for the shown coaching method, so switch to the other one.
                    coachingMethod = coachingMethod == CoachingMethod.HR ? CoachingMethod.PACE : CoachingMethod.HR;
                    initCoachingView();
                }
                
                // The loop runs over the new list's size. A new zone whose color type has no
                // indicator is skipped, leaving that row as it was inflated.
                for (int i = 0; i < newZones.size(); i++)
                {
                    MiCoachZone oldZone = oldZones.get(i);
                    MiCoachZone newZone = newZones.get(i);
                    AssessmentUpdateZonesLayout layout = getIndicatorForZone(newZone);
                    if (layout != null)
                    {
                        layout.setZoneData(oldZone, newZone, coachingMethod == CoachingMethod.HR, isMetric);    
                    }                    
                }
                
                // The updated-zones panel is shown only after every matching row has been filled.
                setState(AssessmentZoneUpdateState.ZONES_UPDATED);
            }
        });

    }

    private void showZonesNotChanged()
    {
        // Posted to the UI thread like the other state changes, because setState touches the
        // ViewFlipper.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setState(AssessmentZoneUpdateState.ZONES_NOT_CHANGED);
            }
        });
    }

    private void setSyncInProgress()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setState(AssessmentZoneUpdateState.SYNCING);
            }
        });
    }
    
    
    /**
     * A null state leaves the current panel unchanged.
     */
    private void setState(AssessmentZoneUpdateState state)
    {
        if (state != null) 
        {
            statusFlipper.setDisplayedChild(state.getValue());
        }
    }

    /**
     * Since super is not called, Back does not finish the activity; Done is the only way out in
     * this class.
     */
    @Override
    public void onBackPressed()
    {
        // Back navigation is disabled on this screen.
    }
}
