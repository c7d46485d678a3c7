/*
 * Drives an in-workout screen for one workout, starting from a template of the type parameter. It
 * reads the sensor choices from local settings into flags and a shared SessionConfiguration. It
 * then starts or restores the workout through a CoachingService and listens for statistics and
 * pause/resume broadcasts. Each statistics update rebuilds an InWorkoutDataContainer holding the
 * stats items and a 60-second heart-rate chart, and the view is then told to refresh through a
 * weak reference. The calls must come in order: constructor, initialize, initWorkout, then
 * prepareSensors and startWorkout or restoreWorkout. Subclasses supply the model type and can
 * override value retention and the coaching-state hook.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.CoachingService;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.SpeedSource;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.WorkoutRecordingService;
import com.lorvidex.micoach.client.service.coaching.state.CoachState;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.service.workout.WorkoutStatisticsReceiver;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.exception.WorkoutStartException;
import com.lorvidex.micoach.client.service.workout.pause.WorkoutPauseResumeReceiver;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FreeWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PaceSpeedActivityTypeGroup;
import com.lorvidex.micoach.client.store.domain.workout.hrm.HrmPoint;
import com.lorvidex.micoach.client.store.domain.workout.hrm.HrmPointsData;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.inworkout.InWorkoutActivityListener;
import com.lorvidex.micoach.ui.inworkout.InWorkoutSensorHelper;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.DefaultStatsDataItem;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.StatsDataItem;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class InWorkoutModel<BaseWorkoutType extends BaseWorkout>
{
  /**
   * Bundle keys shared by preserveState and restoreState. All three must match between the two
   * methods, or the started flag, page index and activity type are lost when the screen is
   * recreated.
   */
  private static final String SELECTED_PAGE_INDEX = "selectedPageIndex";
  
  private static final String MANUAL_ACTIVITY_TYPE = "manualActivityType";
  
  private static final String STARTED_ROUTE_OK = "startedRouteOk";
  
  /**
   * Delay in milliseconds before startSensorDelayed restarts a sensor that the coaching context
   * reports lost.
   */
  private static final long START_SENSOR_DELAY = 5000;
  /**
   * Debug logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(InWorkoutModel.class);

  private GlobalSettingsService globalSettingsService;
  
  /**
   * Latch for the low-battery state. checkBatteryLevel fires the narration only when this value
   * flips, not on every level report.
   */
  private boolean isBatteryLow;
  
  /**
   * Set once in initialize. Heart-rate items appear only while this is true, whatever the sensor
   * flags say.
   */
  private boolean isBleAvailable;
  
  /**
   * Created on the first delayed sensor start and reused after that. cleanup removes every
   * runnable still pending on it.
   */
  private Handler startSensorHandler;
  
  /**
   * True once the coaching service has accepted a start or restore. It stops startWorkout from
   * starting a second time and is kept in the instance-state bundle.
   */
  private boolean startedRouteOK;
  /**
   * WeakReference to the view for this model.
   */
  private WeakReference<InWorkoutActivityListener> inWorkoutActivityWeakReference;
  /**
   * Service which runs the current workout.
   */
  private WorkoutRunnerService workoutRunnerService;
  
  /**
   * Service which records the current workout.
   */
  private WorkoutRecordingService workoutRecordingService;
  /**
   * Smoothing filter for pace / speed.
   */
  private PaceSmoothingFilter paceSmoothingFilter;
  /**
   * Position of the adapter to show.
   */
  private int selectedPageIndex;
  /**
   * Container for all in-workout stats data.
   */
  private InWorkoutDataContainer inWorkoutDataContainer;
  /**
   * Context connected to this model.
   */
  private Context appContext;
  /**
   * Sensor helper instance
   */
  private InWorkoutSensorHelper sensorHelper;
  /**
   * Coaching context of the current workout.
   */
  private CoachingContext coachingContext;
  /**
   * Scheduled workout to start.
   */
  private ScheduledWorkout scheduledWorkout;
  /**
   * Selected coaching method (HR/Pace).
   */
  private CoachingMethod coachingMethod;
  /**
   * Preferred unit of measurement.
   */
  private UnitsOfMeasurement distanceUnitPreference;
  
  /**
   * Set by initWorkout. The pace/speed preference is read from it, and toggleSpeedOrPaceDisplay
   * writes to it and saves it.
   */
  private GlobalSettings globalSettings;
  
  private LocalSettingsService localSettingsService;
  
  /**
   * Gets statistics broadcasts once registered by startWorkout, restoreWorkout or
   * registerReceivers. The order matters: the coaching-state hook runs first, then the container
   * is rebuilt, and the view is notified last, so the view reads data that is already updated.
   */
  private final WorkoutStatisticsReceiver statisticsReceiver = new WorkoutStatisticsReceiver()
    {
      @Override
      public void onWorkoutStatisticsUpdate(WorkoutStatistics stats,
        CoachState coachState)
      {
        updateCoachingState(coachState);
        updateInWorkoutData(stats);
        notifyUpdate();
      }
    };
    
    /**
     * Turns pause and resume broadcasts into workoutPaused calls on the view. The second argument
     * is always true.
     */
    private WorkoutPauseResumeReceiver woPauseResumeReceiver = new WorkoutPauseResumeReceiver()
    {
      @Override
      protected void onPause()
      {
        postToActivity(true);
      }
      
      @Override
      protected void onResume()
      {
        postToActivity(false);
      }
      
      // Does nothing when the view has already been garbage collected and the weak reference
      // returns null.
      private void postToActivity(final boolean isPaused)
      {
        final InWorkoutActivityListener inWorkoutActivity = getInWorkoutActivity();
        
        if(inWorkoutActivity != null)
        {
          inWorkoutActivity.workoutPaused(isPaused, true);
        }
      }
    };
    /**
     * Default activityType.
     */
    private ActivityTypeId manualActivityType = ActivityTypeId.NONE;
    /**
     * Is the user walking or running?
     */
    private boolean isWalkingOrRunningActivityType;
    /**
     * Does the user use GPS during this workout?
     */
    private boolean gpsWorkout;
    /**
     * Does the user use HRM during this workout?
     */
    private boolean hrmWorkout;
    /**
     * Does the user use SDM during this workout?
     */
    private boolean sdmWorkout;
    
    /**
     * Does the user use Batelli dual mode during this workout?
     */
    private boolean batelliDualModeWorkout;
    /**
     * Default speed/pace display preference.
     */
    private boolean speedDisplayIsPace;
    /**
     * Current user profile.
     */
    private UserProfile userProfile;
    /**
     * User profiles service.
     */
    private UserProfileService userProfileService;
    /**
     * Workout session configuration.
     */
    private SessionConfiguration sessionConfiguration;
    /**
     * Provider for time related questions
     */
    private TimeProvider timeProvider;
    /**
     * Current value to be used in order to display last value before error.
     */
    private LastStatsValue lastStatsValue = new LastStatsValue();
    
    /**
     * Only its map service type is read, in shouldDrawMap.
     */
    private MapService mapService;
    /**
     * Workout template from which this workout has been started.
     */
    private BaseWorkoutType currentWorkoutTemplate;
    
    /**
     * Hook for subclasses. While this returns true, an invalid live value is replaced by the last
     * valid one kept in lastStatsValue. When it returns false, the freshly read value is shown but
     * still flagged invalid.
     */
    protected boolean enableValueRetention()
    {
      return true;
    }
    
    /**
     * Identifies the concrete model. STRENGTH_AND_FLEX drops the calories, distance, pace/speed
     * and stride items and also turns off the map.
     */
    @InWorkoutModelType
    public abstract int getModelType();
    
    /**
     * Only stores references. The application context is kept rather than the passed context, and
     * the view is held weakly so the model does not keep it alive. Services come later through
     * initialize, and nothing else works before that.
     */
    public InWorkoutModel(final BaseWorkoutType currentSession, final ScheduledWorkout workout,
      @NonNull final InWorkoutActivityListener inWorkoutActivity, final Context context)
    {
      currentWorkoutTemplate = currentSession;
      scheduledWorkout = workout;
      
      appContext = context.getApplicationContext();
      
      inWorkoutActivityWeakReference = new WeakReference<InWorkoutActivityListener>(
        inWorkoutActivity);
        
    }
    
    /**
     * Must run before initWorkout and the workout calls, because they dereference the services set
     * here. A new SessionConfiguration is handed to the sensor helper, so the helper and this
     * model share the object that readSensorsSettings fills later.
     */
    public void initialize(@NonNull final LocalSettingsService localSettings,
      @NonNull final GlobalSettingsService globalSettings,
      @NonNull final UserProfileService userProfileService,
      @NonNull final InWorkoutSensorHelper helper,
      @NonNull final CoachingContext coachingContext,
      @NonNull final TimeProvider timeProvider,
      @NonNull final MapService mapService,
      final boolean isBleAvailable)
    {
      this.localSettingsService = localSettings;
      this.globalSettingsService = globalSettings;
      this.userProfileService = userProfileService;
      this.sensorHelper = helper;
      this.coachingContext = coachingContext;
      this.timeProvider = timeProvider;
      this.mapService = mapService;
      this.isBleAvailable = isBleAvailable;
      this.sessionConfiguration = new SessionConfiguration();
      this.sensorHelper.setConfiguration(this.sessionConfiguration);
    }
    
    /**
     * Passing null to removeCallbacksAndMessages removes every pending delayed sensor start.
     * Without it, a start could still fire five seconds after the screen is gone.
     */
    public void cleanup()
    {
      if (this.startSensorHandler != null)
      {
        this.startSensorHandler.removeCallbacksAndMessages(null);
      }
    }
    
    /**
     * Must be called before the model can work.
     */
    public void initWorkout(final Bundle savedInstanceState, final GlobalSettings globalSettings,
      final WorkoutNameUtil workoutNameUtil)
      {
        // Must be set before setManualActivityType below, because setIsWalkingOrRunningFlag reads
        // the speed display preference from these settings.
        this.globalSettings = globalSettings;
        
        coachingMethod = localSettingsService.getCoachingMethod();
        distanceUnitPreference = localSettingsService.getDistanceUnitPreference();
        
        // A first-time screen takes the activity type from stored user info, with NONE as the
        // default. A recreated screen restores it from the bundle, together with the started flag
        // and the page index.
        if(savedInstanceState == null)
        {
          // The long literal is a raw user-info key, and the stored int is passed on as an
          // activity type id.
          setManualActivityType(localSettingsService.getRawUserInfoInt(
            4142299750278606518L, ActivityTypeId.NONE.getId()));
        }
        else
        {
          restoreState(savedInstanceState);
        }
        userProfile = userProfileService.getUserProfile();
        
        // Runs last so that the SDM flag sees the walking/running result that
        // setManualActivityType has just computed.
        readSensorsSettings();
      }
      
      /**
       * @return map of params for analytics
       */
      protected Hashtable<String, String> prepareLoggingParams()
      {
        // Hashtable rejects null values. Each value put here is a non-null literal from a helper
        // that never returns null.
        Hashtable<String, String> params = new Hashtable<String, String>();
        
        params.put("narrType", getNarrTypeStringForLogging());
        params.put("hasGPS",
          localSettingsService.isGPSEnabledForWorkout() ? "gps" : "no_gps");
        params.put("method", getCoachingMethodForLogging());
        
        return params;
      }
      
      /**
       * read sensor settings
       */
      private void readSensorsSettings(final boolean startWorkout)
      {
        // A temporary disable overrides every per-sensor setting, so in that case all four flags
        // end up false.
        final boolean tmpDisable = localSettingsService.areSensorsTemporaryDisabled();
        
        hrmWorkout = !tmpDisable && localSettingsService.isHRMEnabledForWorkout();
        gpsWorkout = !tmpDisable && localSettingsService.isGPSEnabledForWorkout();
        // SDM counts only for walking or running activity types, so cycling with SDM enabled in
        // settings still gives false.
        sdmWorkout = !tmpDisable && isWalkingOrRunningActivityType
        && localSettingsService.isSDMEnabledForWorkout();
        batelliDualModeWorkout = !tmpDisable
        && localSettingsService.isBatelliDualModeEnabledForWorkout();
        
        // On a real start the dual-mode flag also requires that the device was actually found, and
        // the result is written back to settings, except during a temporary disable that keeps it.
        if(startWorkout && !tmpDisable)
        {
          batelliDualModeWorkout = isBatelliOnAndFound(true);
        }
        
        // Null before initialize. In that case only the flags are updated.
        if(sessionConfiguration != null)
        {
          sessionConfiguration.setGps(gpsWorkout);
          sessionConfiguration.setHrm(hrmWorkout);
          sessionConfiguration.setSdm(sdmWorkout);
          sessionConfiguration.setBatelliDualMode(batelliDualModeWorkout);
          sessionConfiguration.setManualActivityTypeId(manualActivityType.getId());
        }
      }
      
      private void readSensorsSettings()
      {
        readSensorsSettings(false);
      }
      
      /**
       * @return narration levels config narration type
       */
      protected String getNarrTypeStringForLogging()
      {
        // Any mode other than the three listed, null included, is logged as unknown.
        final CoachingMode mode = localSettingsService.getCardioCoachingMode();
        String narrTypeStr = "unknown";
        
        if(mode == CoachingMode.FULL)
        {
          narrTypeStr = "narr_full";
        }
        else if(mode == CoachingMode.INSTRUCTIONAL)
        {
          narrTypeStr = "narr_instructional";
        }
        else if(mode == CoachingMode.OFF)
        {
          narrTypeStr = "narr_off";
        }
        
        return narrTypeStr;
      }
      
      protected String getCoachingMethodForLogging()
      {
        // Any method other than HR, null included, is reported as pace.
        final boolean isHrmCoaching = localSettingsService.
          getCoachingMethod() == CoachingMethod.HR;
        return isHrmCoaching ? "method_hr" : "method_pace";
      }
      
      /**
       * Starts sensors with delay.
       *
       * @param providedService Sensor type to start.
       */
      private void startSensorDelayed(final ProvidedService providedService)
      {
        // Starts already pending stay scheduled, and the new one is scheduled 5000 ms later.
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one.
        if(startSensorHandler == null)
        {
          startSensorHandler = new Handler();
        }
        startSensorHandler.postDelayed(new Runnable()
          {
            
            @Override
            public void run()
            {
              // Checked when the runnable fires, five seconds after scheduling. The sensor is
              // looked up from the database at that moment, not when it was scheduled.
              if(getContext() != null)
              {
                LOGGER.debug("SensorHelper.startSensor delayed: {}", providedService);
                SensorHelper.startSensor(getContext(),
                  sensorHelper.getSensorForServiceFromDB(providedService), providedService);
              }
            }
          }, START_SENSOR_DELAY);
      }
      
      /**
       * Starts a new workout (or a workout based on the current state).
       *
       * @param coachingService
       *          coaching service.
       */
      public void startWorkout(final CoachingService coachingService)
      {
        // The forced read combines the dual-mode setting with the found state before the service
        // starts with this configuration.
        readSensorsSettings(true);
        // A call after a successful start or restore does nothing more here, although the sensor
        // settings above are still re-read and written back.
        if(!startedRouteOK)
        {
          // The flag is recomputed and the container is filled from the last known statistics
          // before the service starts, so the screen has data before the first broadcast arrives.
          setIsWalkingOrRunningFlag();
          updateInWorkoutData(null);
          
          try
          {
            // Receivers, sensor restarts and the started flag follow only if the service accepted
            // the start. On WorkoutStartException nothing is registered and the flag stays false,
            // so a later call can try again.
            coachingService.startWorkout(scheduledWorkout, sessionConfiguration);
            statisticsReceiver.register(appContext);
            startNotFoundSensors();
            registerPauseReceiver();
            startedRouteOK = true;
          }
          catch(final WorkoutStartException e)
          {
            LOGGER.error("Can not start workout", e);
            startedRouteOK = false;
          }
        }
        
      }
      
      /**
       * Same steps as startWorkout, but with no started guard and with a plain settings read. Dual
       * mode is therefore not checked against the found device and not written back to settings.
       */
      public void restoreWorkout(final CoachingService coachingService)
      {
        readSensorsSettings();
        setIsWalkingOrRunningFlag();
        updateInWorkoutData(null);
        
        try
        {
          coachingService.restoreWorkout(scheduledWorkout, sessionConfiguration);
          statisticsReceiver.register(appContext);
          startNotFoundSensors();
          registerPauseReceiver();
          startedRouteOK = true;
        }
        catch(final WorkoutStartException e)
        {
          LOGGER.error("Can not start workout", e);
          startedRouteOK = false;
        }
      }
      
      /**
       * Schedules one delayed restart for each sensor that is reported lost and used by this
       * workout, so up to three runnables can be pending. The dual-mode device is restarted only
       * when both the HRM and the SDM are reported lost.
       */
      private void startNotFoundSensors()
      {
        if(coachingContext.isHrmLost() && hrmWorkout)
        {
          startSensorDelayed(ProvidedService.HEART_RATE);
        }
        
        if(coachingContext.isSdmLost() && sdmWorkout)
        {
          startSensorDelayed(ProvidedService.STRIDE);
        }
        
        if(coachingContext.isHrmLost() && coachingContext.isSdmLost()
        && batelliDualModeWorkout)
        {
          startSensorDelayed(ProvidedService.BATELLI_SERVICE);
        }
      }
      
      private void registerPauseReceiver()
      {
        // Registered on the application context. unregisterReceivers later removes it from the
        // same context.
        WorkoutPauseResumeReceiver.registerReceiver(getContext(), woPauseResumeReceiver);
      }
      
      /**
       * Fills in the data gathered via constructor to the UI.
       */
      public void fillUIData()
      {
        // Uses the last statistics held by the coaching context, since no statistics object is
        // passed in.
        setIsWalkingOrRunningFlag();
        notifyUpdate();
        updateInWorkoutData(null);
      }
      
      private void notifyUpdate()
      {
        // Skipped once the view has been collected. The weak reference keeps the model from
        // holding the activity.
        final InWorkoutActivityListener inWorkoutActivity = getInWorkoutActivity();
        
        if(inWorkoutActivity != null)
        {
          inWorkoutActivity.updateListeners(true);
        }
      }
      
      /**
       * Hook for subclasses to tell the view that prepared data is ready. Like notifyUpdate, it is
       * skipped when the view is gone.
       */
      protected void onDataPrepared()
      {
        final InWorkoutActivityListener inWorkoutActivity = getInWorkoutActivity();
        
        if(inWorkoutActivity != null)
        {
          inWorkoutActivity.onDataPrepared();
        }
      }
      
      /**
       * Sets sensor configuration to session configuration.
       */
      public void fillSensorConfiguration()
      {
        // Copies the helper's current sensor configuration into the session.
        // isBatelliOnAndFound(true) reads the found state from it, so the dual-mode result at
        // start depends on this having been called.
        if(sessionConfiguration != null)
        {
          sessionConfiguration.setSensorConfiguration(sensorHelper.getSensorConfiguration());
        }
      }
      
      /**
       * Updates in-workout data using statistics data.
       *
       * @param workoutStatistics
       *          workout stats data.
       */
      @SuppressWarnings("boxing")
      protected void updateInWorkoutData(final WorkoutStatistics workoutStatistics)
      {
        // With null input, as passed by startWorkout, restoreWorkout, fillUIData and
        // toggleSpeedOrPaceDisplay, the coaching context's last statistics are used, and these may
        // also be null.
        final WorkoutStatistics usedWorkoutStatistics = workoutStatistics != null ? workoutStatistics
          : coachingContext.getLastWorkoutStatistics();
          
          InWorkoutDataContainer stats = getInWorkoutDataContainer();
          
          // The container is created once and then reused, so the fitness zones set below carry
          // over to later updates.
          if(stats == null)
          {
            stats = new InWorkoutDataContainer();
            setInWorkoutDataContainer(stats);
          }
          
          // Zones and the zone-update switch are loaded only when there are no statistics or no HR
          // zones yet. The HR zones always use the HR method, while the workout zones follow the
          // chosen coaching method.
          if(usedWorkoutStatistics == null || stats.getHrFitnessZones() == null)
          {
            stats.setHrFitnessZones(new ArrayList<FitnessZone>(userProfile
              .getFitnessZones(CoachingMethod.HR)));
            stats.setWorkoutFitnessZones(new ArrayList<FitnessZone>(userProfile
              .getFitnessZones(coachingMethod)));
            
            stats.setShowZoneUpdates(localSettingsService.showInWorkoutZones()
              && showZoneUpdatedDependsOnSensors());
          }
          
          // Goal data is reset to null on every update.
          stats.setGoalData(null);
          
          stats.setStatsData(createStatsData(usedWorkoutStatistics));
          // The heart-rate chart is rebuilt on every update from the zones stored in the
          // container.
          stats.setHrmPointsData(createHrmPoints(stats.getHrFitnessZones()));
      }
      
      /**
       * Zone updates need a live source for the active coaching method. HR needs an HRM or dual
       * mode, and pace needs SDM, dual mode or GPS.
       */
      private boolean showZoneUpdatedDependsOnSensors()
      {
        return isSensorForHrActive() || isSensorForPaceActive();
      }
      
      private boolean isSensorForHrActive()
      {
        return coachingMethod == CoachingMethod.HR
        && (isHrmWorkout() || isFsEnabledForWorkout());
      }
      
      private boolean isSensorForPaceActive()
      {
        return coachingMethod == CoachingMethod.PACE
        && (isSdmWorkout() || isFsEnabledForWorkout() || isGpsWorkout());
      }
      
      /**
       * Dual mode counts here only while its own temporary-disable setting is off.
       */
      private boolean isFsEnabledForWorkout()
      {
        return isBatelliDualModeWorkout()
        && !localSettingsService.isFSTemporaryDisabled();
      }
      
      /**
       * Builds the last 60 seconds of heart rate, one point per second, oldest first, with an
       * empty HrmPoint(0) for each missing second. The y range starts from the outer bounds of
       * exactly four zones and widens to fit each positive reading. It then gets a margin of 5 and
       * is clamped to 35..235. Example: zones 100..180 with a peak reading of 190 give 95..195.
       */
      private HrmPointsData createHrmPoints(final List<FitnessZone> hrFitnessZones)
      {
        final List<HrmPoint> hrmPoints = new ArrayList<HrmPoint>();
        final Map<Long, HrmPoint> hrPointsDisplay = coachingContext.getHrPointsDisplay();
        final long maxDisplay = 60;
        // Converted to seconds because the display map is looked up with one key per second.
        final long now = this.timeProvider.now() / 1000;
        // Sentinels meaning no bound has been found yet. If both are still set after the loop,
        // there were no zones and no positive readings, and the default 35..235 is used.
        final float noValueHigh = Integer.MAX_VALUE;
        final float noValueLow = Integer.MIN_VALUE;
        final float minDefault = 35;
        final float maxDefault = 235;
        float minDisplayed = noValueHigh;
        float maxDisplayed = noValueLow;
        float hrmValue;
        HrmPoint hrm;
        
        // Zone bounds are used only when there are exactly four zones: index 0 gives the lower
        // bound and index 3 the upper bound.
        if(hrFitnessZones != null && hrFitnessZones.size() == 4)
        {
          minDisplayed = hrFitnessZones.get(0).getLowerBoundary();
          maxDisplayed = hrFitnessZones.get(3).getUpperBoundary();
        }
        
        for(int i = 0; i < maxDisplay; i++)
        {
          // now - i steps back one second per pass, so i = 0 is the current second and i = 59 is
          // the oldest.
          final long time = now - i;
          hrm = hrPointsDisplay != null ? hrPointsDisplay.get(time) : null;
          hrmValue = hrm != null ? hrm.getHrmValue() : 0;
          
          // A stored point with a value of 0 or less is still plotted but does not widen the
          // range.
          if(hrm == null)
          {
            hrm = new HrmPoint(0);
          }
          else if(hrmValue > 0)
          {
            if(minDisplayed > hrmValue)
            {
              minDisplayed = hrmValue;
            }
            if(maxDisplayed < hrmValue)
            {
              maxDisplayed = hrmValue;
            }
          }
          
          // Inserting at index 0 while stepping back in time leaves the list in chronological
          // order, with the newest second last.
          hrmPoints.add(0, hrm);
        }
        
        if(minDisplayed == noValueHigh && maxDisplayed == noValueLow)
        {
          minDisplayed = minDefault;
          maxDisplayed = maxDefault;
        }
        else
        {
          // The clamp runs after the margin. Example: a zone bound of 30 becomes 25 and is then
          // shown as 35.
          final float offsetForGraph = 5;
          minDisplayed -= offsetForGraph;
          maxDisplayed += offsetForGraph;
          if(minDisplayed < minDefault)
          {
            minDisplayed = minDefault;
          }
          if(maxDisplayed > maxDefault)
          {
            maxDisplayed = maxDefault;
          }
        }
        
        return new HrmPointsData(hrmPoints, minDisplayed, maxDisplayed);
      }
      
      /**
       * Creates one item, fills its value and validity from the statistics, and appends it. The
       * order of calls in createStatsData is therefore the item order in the container.
       */
      private void addStatsData(final WorkoutStatistics workoutStatistics,
        final InWorkoutStatsData statsData, @StringRes final int unit,
        @StringRes final int description, final StatsDataType type)
        {
          DefaultStatsDataItem item = new DefaultStatsDataItem(unit, description, type);
          setStatsDataValue(item, workoutStatistics);
          statsData.addStatsDataItem(item);
        }
        
        /**
         * Fills in in-workout stats data items using workout statistics data.
         *
         * @param workoutStatistics
         *          statistics data.
         * @return stats data container.
         */
        protected InWorkoutStatsData createStatsData(
          final WorkoutStatistics workoutStatistics)
          {
            // Duration is always added. Current and average heart rate are added when heart rate
            // is shown. For non-strength models, calories come when heart rate or distance is
            // shown, then distance with three pace or three speed items, then stride. Example: a
            // GPS-only run showing pace gives duration, calories, distance, current, average and
            // best pace.
            final boolean isMetricDistance = distanceUnitPreference == UnitsOfMeasurement.METRIC;
            final InWorkoutStatsData statsData = new InWorkoutStatsData();
            
            // Add duration data in all modes.
            addStatsData(workoutStatistics, statsData, -1,
              R.string.settings_metrics_duration, StatsDataType.Duration);
            if(isHeartRateDisplayNeeded())
            {
              addStatsData(workoutStatistics, statsData, UnitFormatter.getUnitResId(1),
                R.string.settings_metrics_heart_rate, StatsDataType.CurrentHeartRate);
              addStatsData(workoutStatistics, statsData, UnitFormatter.getUnitResId(1),
                R.string.workout_summary_stats_avg_heart_rate, StatsDataType.AvgHeartRate);
            }
            if(getModelType() != InWorkoutModelType.STRENGTH_AND_FLEX)
            {
              if(isHeartRateDisplayNeeded() || isDistanceAndPaceDisplayNeeded())
              {
                addStatsData(workoutStatistics, statsData, UnitFormatter.getUnitResId(6), -1,
                  StatsDataType.CurrentCalories);
              }
              if(isDistanceAndPaceDisplayNeeded())
              {
                addStatsData(workoutStatistics, statsData,
                  UnitFormatter.getUnitResId(5, isMetricDistance),
                  R.string.settings_metrics_distance, StatsDataType.Distance);
                if(isSpeedDisplayInPace())
                {
                  addStatsData(workoutStatistics, statsData,
                    UnitFormatter.getUnitResId(3, isMetricDistance),
                    R.string.settings_metrics_pace, StatsDataType.CurrentPace);
                  addStatsData(workoutStatistics, statsData,
                    UnitFormatter.getUnitResId(3, isMetricDistance),
                    R.string.settings_metrics_avg_pace, StatsDataType.AvgPace);
                  addStatsData(workoutStatistics, statsData,
                    UnitFormatter.getUnitResId(3, isMetricDistance),
                    R.string.best_pace_uppercase, StatsDataType.BestPace);
                }
                else
                {
                  addStatsData(workoutStatistics, statsData,
                    UnitFormatter.getUnitResId(4, isMetricDistance),
                    R.string.settings_metrics_speed, StatsDataType.CurrentSpeed);
                  addStatsData(workoutStatistics, statsData,
                    UnitFormatter.getUnitResId(4, isMetricDistance),
                    R.string.settings_metrics_avg_speed, StatsDataType.AvgSpeed);
                  addStatsData(workoutStatistics, statsData,
                    UnitFormatter.getUnitResId(4, isMetricDistance),
                    R.string.max_speed_uppercase, StatsDataType.MaxSpeed);
                }
              }
              if(isStrideRateDisplayNeeded())
              {
                addStatsData(workoutStatistics, statsData, UnitFormatter.getUnitResId(2),
                  R.string.settings_metrics_stride_rate, StatsDataType.CurrentStride);
                addStatsData(workoutStatistics, statsData, UnitFormatter.getUnitResId(2),
                  R.string.settings_metrics_avg_stride_rate, StatsDataType.AvgStride);
              }
            }
            return statsData;
          }
          
          /**
           * Returns false for totals and averages, which are never checked against sensor loss. It
           * returns true for everything else, but setStatsDataValue checks only current
           * pace/speed, heart rate and stride.
           */
          private boolean checkValidData(final StatsDataType dataType)
          {
            boolean ret = true;
            switch(dataType)
            {
            case Duration:
            case Distance:
            case CurrentCalories:
            case AvgHeartRate:
            case AvgPace:
            case AvgStride:
            case AvgSpeed:
              ret = false;
              break;
            default:
              break;
            }
            return ret;
          }
          
          /**
           * Sets InWorkoutStatsDataItem value using workout statistics data.
           *
           * @param data
           *          stats data item.
           * @param workoutStatistics
           *          workout statistics.
           */
          @SuppressWarnings("boxing")
          private void setStatsDataValue(final StatsDataItem data,
            final WorkoutStatistics workoutStatistics)
            {
              // Reads the raw value for the item type, then for live types checks whether the
              // feeding sensor is lost. Valid values are stored as the last value. With null
              // statistics every value is 0 and counts as valid, because the type flags are set
              // only inside the switch.
              float dataValue = 0F;
              final boolean isMetricDistance = distanceUnitPreference == UnitsOfMeasurement.METRIC;
              final StatsDataType dataType = data.getType();
              final boolean workoutActive = checkValidData(dataType);
              boolean dataValid = true;
              boolean isSpeedType = false;
              boolean isStrideType = false;
              boolean isHrType = false;
              
              if(workoutStatistics != null)
              {
                switch(dataType)
                {
                case Duration:
                  dataValue = workoutStatistics.getTotalWorkoutDurationSecs();
                  break;
                case Distance:
                  dataValue = workoutStatistics.getTotalDistanceCalibrated(isMetricDistance);
                  break;
                case CurrentCalories:
                  dataValue = workoutStatistics.getTotalCaloriesInt();
                  break;
                case AvgHeartRate:
                  dataValue = workoutStatistics.getTotalAvgHeartRate();
                  break;
                case AvgPace:
                  dataValue = workoutStatistics.getAvgPace(isMetricDistance);
                  break;
                case AvgStride:
                  dataValue = workoutStatistics.getTotalAvgStrideRate();
                  break;
                case AvgSpeed:
                  dataValue = workoutStatistics.getAvgSpeed(isMetricDistance);
                  break;
                case CurrentPace:
                case CurrentSpeed:
                  isSpeedType = true;
                  dataValue = getActualSpeedPaceValue(workoutStatistics);
                  break;
                case CurrentHeartRate:
                  isHrType = true;
                  dataValue = workoutStatistics.getCurrentHeartRate();
                  break;
                case CurrentStride:
                  isStrideType = true;
                  dataValue = workoutStatistics.getCurrentStrideRate();
                  break;
                  
                case MaxSpeed:
                  dataValue = workoutStatistics.getMaxSpeed(isMetricDistance);
                  break;
                  
                case BestPace:
                  dataValue = workoutStatistics.getBestPace(isMetricDistance);
                  break;
                  
                default:
                  break;
                }
              }
              // Only values found valid below are recorded for later retention.
              if(workoutActive)
              {
                if(isSpeedType)
                {
                  // Speed taken from GPS is invalid when GPS is lost and dual mode is either off
                  // or has lost the SDM too.
                  if(coachingContext.getSpeedSource() == SpeedSource.GPS)
                  {
                    if((!isBatelliDualModeWorkout()
                    || (isBatelliDualModeWorkout() && coachingContext.isSdmLost()))
                    && coachingContext.isGpsLost())
                    {
                      dataValid = false;
                    }
                  }
                  else if(coachingContext.getSpeedSource() == SpeedSource.SDM
                  && coachingContext.isSdmLost())
                  {
                    // Speed taken from a lost SDM is invalid only if GPS is lost as well and dual
                    // mode is off or the recording service reports FitSmart lost.
                    final boolean gpsLost = coachingContext.isGpsLost();
                    if((!isBatelliDualModeWorkout() || workoutRecordingService
                    .isFitSmartLost()) && gpsLost)
                    {
                      dataValid = false;
                    }
                  }
                }
                else if(isStrideType)
                {
                  // Stride is invalid only when both the SDM and the recording service's FitSmart
                  // feed are lost.
                  if(coachingContext.isSdmLost() && workoutRecordingService.isFitSmartLost())
                  {
                    dataValid = false;
                  }
                }
                else if(isHrType)
                {
                  // Heart rate is invalid when the HRM is lost and either an HRM or dual mode is
                  // used in this workout.
                  if(coachingContext.isHrmLost() && (isHrmWorkout() || isBatelliDualModeWorkout()))
                  {
                    dataValid = false;
                  }
                }
              }
              if(!dataValid)
              {
                if(enableValueRetention())
                {
                  // Example: after the HRM is lost, the current heart rate shows the last valid
                  // reading, say 142, instead of the new value, while the item is flagged invalid.
                  dataValue = lastStatsValue.getLastValue(dataType);
                }
              }
              else
              {
                lastStatsValue.addLastValue(dataType, dataValue);
              }
              data.setValue(dataValue);
              // Totals and averages are always marked valid, and the other types follow the sensor
              // check above.
              data.setValidData(!workoutActive || dataValid);
            }
            
            /**
             * Returns pace or speed value depending on user preferences.
             *
             * @param workoutStatistics
             *          workout statistics.
             * @return actual pace or speed value.
             */
            protected float getActualSpeedPaceValue(final WorkoutStatistics workoutStatistics)
            {
              // A value is read only when the recording service is set and a source exists: GPS
              // with a live feed, SDM or dual mode. For GPS alone, a smoothing filter lets the
              // value through only when it reports stopped or adequate speed, and otherwise the
              // value stays 0. SDM and dual mode bypass the filter. Without statistics the value
              // is 0.
              final boolean isMetric = distanceUnitPreference == UnitsOfMeasurement.METRIC;
              float actualValue = 0f;
              final WorkoutRecordingService recordingService = getWorkoutRecordingService();
              
              if(recordingService != null
              && ((!recordingService.isLostGPSFeed() && isGpsWorkout()) || isSdmWorkout() || isBatelliDualModeWorkout()))
              {
                final PaceSmoothingFilter filter = getPaceSmoothingFilter();
                
                if(workoutStatistics != null)
                {
                  final float paceSpeedValue = speedDisplayIsPace ? workoutStatistics
                    .getPace(isMetric) : workoutStatistics.getSpeed(isMetric);
                    
                    if(filter != null)
                    {
                      if(filter.isSpeedStopped() || filter.isSpeedAdequateForCoaching()
                        || isSdmWorkout() || isBatelliDualModeWorkout())
                      {
                        actualValue = paceSpeedValue;
                      }
                    }
                    else
                    {
                      actualValue = paceSpeedValue;
                    }
                }
              }
              else
              {
                // No usable speed source: show empty pace / speed.
                actualValue = speedDisplayIsPace ? 0f : Float.POSITIVE_INFINITY;
              }
              
              return actualValue;
            }
            
            public BaseWorkoutType getWorkoutToStart()
            {
              // Without a template, a FreeWorkout is built from a stored user-info string, with
              // null when unset. It is cached in the field so later calls return the same object.
              // The cast to the type parameter is unchecked at runtime.
              BaseWorkoutType workoutToStart = currentWorkoutTemplate;
              
              if(workoutToStart == null)
              {
                workoutToStart =
                (BaseWorkoutType)new FreeWorkout(
                  localSettingsService.getRawUserInfoString(
                    -5924527997200908707L, null));
                currentWorkoutTemplate = workoutToStart;
              }
              return workoutToStart;
            }
            
            /**
             * Writes the same keys as onSaveInstanceState into a new bundle and passes it to the
             * coaching service. With a null service the bundle is dropped.
             */
            private void saveStateToService(final CoachingService coachingService)
            {
              final Bundle bundle = new Bundle();
              preserveState(bundle);
              
              if(coachingService != null)
              {
                coachingService.setSavedInstanceState(bundle);
              }
            }
            
            public void onSaveInstanceState(Bundle outState)
            {
              preserveState(outState);
            }
            
            @CallSuper
            protected void preserveState(final Bundle outState)
            {
              // Subclasses that add keys must call this so the started flag, page index and
              // activity type are kept. A null activity type is stored as NONE, which becomes RUN
              // after restore.
              outState.putBoolean(STARTED_ROUTE_OK, startedRouteOK);
              outState.putInt(SELECTED_PAGE_INDEX, selectedPageIndex);
              outState.putInt(MANUAL_ACTIVITY_TYPE, manualActivityType != null ? manualActivityType
                .getId() : ActivityTypeId.NONE.getId());
            }
            
            /**
             * The pause and statistics receivers are registered only while a workout is recording.
             * The container is refreshed from the last statistics either way, if any exist.
             */
            protected void registerReceivers()
            {
              if(isWorkoutRecording())
              {
                // Register pause and statistics receivers.
                registerPauseReceiver();
                statisticsReceiver.register(appContext);
              }
              
              final WorkoutStatistics stats = coachingContext.getLastWorkoutStatistics();
              
              if(stats != null)
              {
                LOGGER.debug("update statistics.");
                updateInWorkoutData(stats);
              }
            }
            
            /**
             * The context argument is only logged. State is saved to the service first, then both
             * receivers are removed.
             */
            public void unregisterReceivers(final Context context,
              final CoachingService coachingService)
            {
              LOGGER.debug("unregisterReceivers: context: {}, coachingService: {}", context,
                coachingService);
              saveStateToService(coachingService);
              statisticsReceiver.unregister();
              
              unregisterBroadcastReceiver(woPauseResumeReceiver);
            }
            
            /**
             * Unregistering a receiver that is not registered throws IllegalArgumentException. It
             * is caught and logged, so this call does not fail when registration never happened.
             */
            private void unregisterBroadcastReceiver(final BroadcastReceiver broadcastReceiver)
            {
              try
              {
                getContext().unregisterReceiver(broadcastReceiver);
              }
              catch(final IllegalArgumentException e)
              {
                LOGGER.debug("Unregister receiver failed", e);
              }
            }
            
            @CallSuper
            public void restoreState(final Bundle savedInstanceState)
            {
              // Missing keys fall back to not started, NONE (which becomes RUN) and page 0.
              startedRouteOK = savedInstanceState.getBoolean(STARTED_ROUTE_OK, false);
              setManualActivityType(savedInstanceState.getInt(MANUAL_ACTIVITY_TYPE,
                ActivityTypeId.NONE.getId()));
              selectedPageIndex = savedInstanceState.getInt(SELECTED_PAGE_INDEX);
            }
            
            private void checkSensorsAndWorkoutState()
            {
              // With no workout recording and all four sensors off, there is nothing to wait for,
              // so the start check runs at once.
              if(!isWorkoutRecording() && !gpsWorkout && !hrmWorkout && !sdmWorkout
              && !batelliDualModeWorkout)
              {
                checkWorkoutStart();
              }
            }
            
            /**
             * When not recording, sensors are initialized, the start check runs, and the running
             * sensors are checked against the service's tracker. Example: not recording with all
             * sensors off reaches checkWorkoutStart three times, here, inside initSensors and
             * directly below.
             */
            public void prepareSensors(final CoachingService coachingService)
            {
              LOGGER.debug("prepareSensors");
              checkSensorsAndWorkoutState();
              
              final boolean recording = isWorkoutRecording();
              
              if(!recording)
              {
                initSensors();
                checkWorkoutStart();
              }
              
              if(coachingService != null && !recording)
              {
                sensorHelper.checkSensorsRunning(coachingService.getTracker());
              }
              registerReceivers();
            }
            
            /**
             * Checks for permissions. If they are granted, lets the sensor
             * helper check the workout start.
             */
            private void checkWorkoutStart()
            {
              // The GPS permission matters only for GPS workouts. The Bluetooth scan permission
              // matters whenever any Bluetooth sensor is enabled in settings, even under a
              // temporary disable. If a needed permission is missing, the start check is skipped
              // and only logged.
              final boolean gpsNotAllowed = gpsWorkout
              && !PermissionHelper.hasGPSPermission(getContext());
              final boolean bluetoothNotAllowed = doINeedBlueToothPermissions()
              && !PermissionHelper.hasBluetoothScanPermission(getContext());
              
              if(gpsNotAllowed || bluetoothNotAllowed)
              {
                LOGGER.debug("permissions not allowed gpsNotAllowed: {}, bluetoothNotAllowed: {}",
                  gpsNotAllowed, bluetoothNotAllowed);
              }
              else
              {
                sensorHelper.checkWorkoutStart();
              }
            }
            
            /**
             * Saves the temporary disable, which readSensorsSettings turns into all four flags
             * false. The no-sensor path then runs the start check when no workout is recording.
             */
            private void disableAllSensorsForWorkout()
            {
              localSettingsService.setSensorsTemporaryDisabled(true);
              readSensorsSettings();
              checkSensorsAndWorkoutState();
            }
            
            /**
             * Checks, if we will need bluetooth permissions for current workout
             * type.
             */
            private boolean doINeedBlueToothPermissions()
            {
              return localSettingsService.isHRMEnabledForWorkout()
              || localSettingsService.isSDMEnabledForWorkout()
              || localSettingsService.isBatelliDualModeEnabledForWorkout();
            }
            
            /**
             * Inits all sensors (HRM, SDM, Batelli Dual Mode and GPS), based on
             * settings
             */
            public void initSensors()
            {
              // Sensors are started only while no workout is recording. Without the scan
              // permission, if any Bluetooth sensor is wanted, every sensor is disabled for the
              // workout, GPS included. If none is wanted, nothing happens.
              readSensorsSettings();
              if(PermissionHelper.hasBluetoothScanPermission(getContext()))
              {
                if(!isWorkoutRecording())
                {
                  sensorHelper.startSensors(hrmWorkout, sdmWorkout, batelliDualModeWorkout,
                    gpsWorkout);
                }
                
                checkSensorsAndWorkoutState();
              }
              else if(doINeedBlueToothPermissions())
              {
                disableAllSensorsForWorkout();
                // disabled all because we don't have permission, need
                // to check assessment separately
                sensorHelper.checkForAssessment();
              }
            }
            
            /**
             * Re-reads the settings so a changed GPS setting takes effect, starts or stops GPS
             * while not recording, and then reruns the start check.
             */
            public void handleGpsState()
            {
              readSensorsSettings();
              onGpsStateChange();
              checkWorkoutStart();
            }
            
            /**
             * A denied GPS permission switches off every sensor for the workout, not only GPS.
             */
            public void onGpsPermissionDenied()
            {
              // switch sensors off
              disableAllSensorsForWorkout();
              sensorHelper.checkForAssessment();
            }
            
            protected void setManualActivityType(final int typeActivityId)
            {
              // The flag recalculation right after this also replaces NONE with RUN.
              this.manualActivityType = ActivityTypeId.fromInt(typeActivityId);
              setIsWalkingOrRunningFlag();
            }
            
            private void setIsWalkingOrRunningFlag()
            {
              // No activity type selected: treat it as running.
              if(manualActivityType == ActivityTypeId.NONE)
              {
                manualActivityType = ActivityTypeId.RUN;
              }
              this.isWalkingOrRunningActivityType = ActivityTypeId
                .isWalkingOrRunningActivityType(manualActivityType.getId());
              // Pace is shown only when the stored preference for this activity is 1; any other
              // value means speed.
              this.speedDisplayIsPace = globalSettings
                .getSpeedDisplayPrefForActivityID(manualActivityType.getId()) == 1;
                // For a non-walking, non-running activity the SDM flag is cleared here even if
                // settings enabled it.
                if(!isWalkingOrRunningActivityType)
                {
                  setSdmWorkout(false);
                }
            }
            
            /**
             * Flips the preference for the activity's whole type group, not just this activity,
             * and saves it. The data is then rebuilt so the items switch between pace and speed. A
             * failed save is only logged, and the in-memory toggle stays.
             */
            public int toggleSpeedOrPaceDisplay()
            {
              speedDisplayIsPace = !speedDisplayIsPace;
              
              // 1 = pace, 2 = speed
              final int displayType = speedDisplayIsPace ? 1
                : 2;
                final PaceSpeedActivityTypeGroup group = PaceSpeedActivityTypeGroup
                  .activityTypeToActivityTypeGroup(manualActivityType.getId());
                  globalSettings.setSpeedDisplayForActivityTypeGroup(group, displayType);
                  
                  try
                  {
                    globalSettingsService.update(globalSettings);
                  }
                  catch(final DataAccessException e)
                  {
                    LOGGER.error("Error saving pace/speed display setting", e);
                  }
                  
                  // Update UI.
                  updateInWorkoutData(null);
                  notifyUpdate();
                  return displayType;
            }
            
            /**
             * Call after GPS state is changed.
             */
            private void onGpsStateChange()
            {
              // While a workout is recording, GPS is neither started nor stopped here.
              if(!isWorkoutRecording())
              {
                if(gpsWorkout)
                {
                  sensorHelper.startGps();
                }
                else
                {
                  sensorHelper.stopGps(false);
                }
              }
            }
            
            /**
             * @param plugged
             *          charger plugged
             * @param batteryPct
             *          battery level in percent
             */
            public void checkBatteryLevel(final boolean plugged, final float batteryPct)
            {
              // The narration fires once when the level reaches 15 percent or lower while
              // unplugged, and once more when the charger is plugged in or the level rises above
              // 15. Both use the same BATTERY_LOW trigger. Example: 16, 15, 14 unplugged fires
              // only at 15, and plugging in at 14 fires again.
              if(isBatteryLow)
              {
                if(plugged || batteryPct > 15.0F)
                {
                  isBatteryLow = false;
                  refreshBatteryLowState();
                }
              }
              else
              {
                if(!plugged && batteryPct <= 15.0F)
                {
                  isBatteryLow = true;
                  refreshBatteryLowState();
                }
              }
            }
            
            private void refreshBatteryLowState()
            {
              final InWorkoutActivityListener activityListener = getInWorkoutActivity();
              if(activityListener != null)
              {
                activityListener.triggerNarration(Trigger.BATTERY_LOW);
              }
            }
            
            protected BaseWorkoutType getCurrentWorkoutTemplate()
            {
              return currentWorkoutTemplate;
            }
            
            protected LocalSettingsService getLocalSettingsService()
            {
              return localSettingsService;
            }
            
            public boolean isGpsWorkout()
            {
              return gpsWorkout;
            }
            
            public boolean isHrmWorkout()
            {
              return hrmWorkout;
            }
            
            public boolean isSdmWorkout()
            {
              return sdmWorkout;
            }
            
            public boolean isBatelliDualModeWorkout()
            {
              return batelliDualModeWorkout;
            }
            
            public InWorkoutDataContainer getInWorkoutDataContainer()
            {
              return inWorkoutDataContainer;
            }
            
            public void setInWorkoutDataContainer(
              final InWorkoutDataContainer inWorkoutDataContainer)
            {
              this.inWorkoutDataContainer = inWorkoutDataContainer;
            }
            
            public boolean isDistanceAndPaceDisplayNeeded()
            {
              // GPS alone is enough for any activity type, while SDM or dual mode count only for
              // walking or running.
              return gpsWorkout || (sdmWorkout && isWalkingOrRunningActivityType)
              || (isBatelliOnAndFound() && isWalkingOrRunningActivityType);
            }
            
            public boolean isStrideRateDisplayNeeded()
            {
              return (sdmWorkout && isWalkingOrRunningActivityType)
              || (isBatelliOnAndFound() && isWalkingOrRunningActivityType);
            }
            
            public boolean isHeartRateDisplayNeeded()
            {
              // Heart rate needs Bluetooth LE in addition to an HRM or dual mode.
              return (hrmWorkout || isBatelliOnAndFound()) && isBleAvailable;
            }
            
            private boolean isBatelliOnAndFound()
            {
              return isBatelliOnAndFound(false);
            }
            
            /**
             * With check false this just returns the flag. With check true the result is true only
             * when dual mode is on and the session's sensor configuration reports the device
             * found, and that result is saved. Later settings reads then see dual mode off when
             * the device was not found.
             */
            private boolean isBatelliOnAndFound(final boolean check)
            {
              boolean ret = false;
              if(check)
              {
                if(batelliDualModeWorkout
                && sessionConfiguration.getSensorConfiguration().isBatelliFound())
                {
                  ret = true;
                }
                localSettingsService.setBatelliDualModeEnabledForWorkout(ret);
              }
              else
              {
                ret = batelliDualModeWorkout;
              }
              return ret;
            }
            
            /**
             * Must be set before statistics arrive. Without a recording service,
             * getActualSpeedPaceValue takes the no-source branch.
             */
            public void setWorkoutRecordingServices(
              final WorkoutRecordingService workoutRecordingService,
              final WorkoutRunnerService workoutRunnerService,
              final PaceSmoothingFilter paceSmoothingFilter)
              {
                this.workoutRecordingService = workoutRecordingService;
                this.workoutRunnerService = workoutRunnerService;
                this.paceSmoothingFilter = paceSmoothingFilter;
              }
              
              protected WorkoutRunnerService getWorkoutRunnerService()
              {
                return this.workoutRunnerService;
              }
              
              protected WorkoutRecordingService getWorkoutRecordingService()
              {
                return this.workoutRecordingService;
              }
              
              protected PaceSmoothingFilter getPaceSmoothingFilter()
              {
                return this.paceSmoothingFilter;
              }
              
              protected UserProfile getUserProfile()
              {
                // Falls back to the service when initWorkout has not loaded the profile yet. The
                // fallback result is not cached.
                return userProfile != null ? userProfile : userProfileService.getUserProfile();
              }
              
              public CoachingMethod getCoachingMethod()
              {
                return coachingMethod;
              }
              
              protected UnitsOfMeasurement getDistanceUnit()
              {
                return distanceUnitPreference;
              }
              
              public boolean isSpeedDisplayInPace()
              {
                return this.speedDisplayIsPace;
              }
              
              public SessionConfiguration getSessionConfiguration()
              {
                // Before initialize, each call returns a new configuration that nothing else
                // shares, so changes made to it are lost.
                return sessionConfiguration != null ? sessionConfiguration
                  : new SessionConfiguration();
              }
              
              protected Context getContext()
              {
                return appContext;
              }
              
              protected CoachingContext getCoachingContext()
              {
                return coachingContext;
              }
              
              protected String getString(final int strResId)
              {
                // Returns an empty string when there is no context.
                return getContext() != null ? getContext().getString(strResId) : "";
              }
              
              protected InWorkoutActivityListener getInWorkoutActivity()
              {
                return inWorkoutActivityWeakReference.get();
              }
              
              public boolean isWorkoutRecording()
              {
                return coachingContext.isRecordingWorkout();
              }
              
              public boolean isWorkoutRecordingPaused()
              {
                return coachingContext.isRecordingWorkoutPaused();
              }
              
              public ActivityTypeId getActivityTypeId()
              {
                // NONE is reported as RUN, which matches what setIsWalkingOrRunningFlag stores.
                return manualActivityType == ActivityTypeId.NONE ? ActivityTypeId.RUN
                  : manualActivityType;
              }
              
              public boolean isCoached()
              {
                return false;
              }
              
              public CompletedWorkout getRunningWorkout()
              {
                return coachingContext.getCurrentRecordingStore();
              }
              
              /**
               * @return the index of curently selected page
               */
              public int getSelectedPageIndex()
              {
                return selectedPageIndex;
              }
              
              /**
               * Saves new position of selected page
               *
               * @param pos
               *          the position to set
               */
              public void setSelectedPageIndex(final int pos)
              {
                // Kept in the field for the instance-state bundle and also saved in local
                // settings.
                this.selectedPageIndex = pos;
                localSettingsService.setLastSFWorkoutFragmentPosition(pos);
              }
              
              protected void setScheduledWorkout(final ScheduledWorkout workout)
              {
                scheduledWorkout = workout;
              }
              
              public boolean mapServiceAvailable(final MapServiceType serviceType)
              {
                boolean available = true;
                
                if(serviceType == MapServiceType.Google)
                {
                  // Only Google maps depend on Play Services. Any other service type is treated as
                  // available.
                  available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS;
                }
                
                return available;
              }
              
              public void finishWorkout()
              {
                // Resets the page to the first one and saves that position to local settings.
                setSelectedPageIndex(0);
              }
              
              /**
               * These setters change only the flag. The next readSensorsSettings overwrites it
               * from settings, and sessionConfiguration is not updated here.
               */
              public void setGpsWorkout(final boolean gpsWorkout)
              {
                this.gpsWorkout = gpsWorkout;
              }
              
              public void setHrmWorkout(final boolean hrmWorkout)
              {
                this.hrmWorkout = hrmWorkout;
              }
              
              public void setSdmWorkout(final boolean sdmWorkout)
              {
                this.sdmWorkout = sdmWorkout;
              }
              
              public void setBatelliDualModeWorkout(final boolean batelliDualModeWorkout)
              {
                this.batelliDualModeWorkout = batelliDualModeWorkout;
              }
              
              /**
               * Callback method to update the coaching state.
               * No-operation by default.
               *
               * @param coachState
               *          current coach state
               */
              protected void updateCoachingState(final CoachState coachState)
              {
                
              }
              
              public boolean shouldDrawMap()
              {
                // Requires a non-strength model, a GPS workout and an available map service.
                return (getModelType() != InWorkoutModelType.STRENGTH_AND_FLEX
                && isGpsWorkout() && mapServiceAvailable(mapService.getMapServiceType()));
              }
              
              public long getCurrentWorkoutTime()
              {
                // Reads from the runner service, so setWorkoutRecordingServices must have run
                // first. With no statistics the time is 0.
                WorkoutStatistics stats = getWorkoutRunnerService().getWorkoutStatistics();
                
                return stats != null ? stats.getTotalWorkoutDurationSecs() : 0L;
              }
}
