/*
 * Builds the pre-workout review screen: a header showing the chosen workout with an editable name,
 * spinner rows for activity type and voice coaching, and a sensors container holding a GPS row and
 * any sensor rows. initialize must run before setWorkoutData, because both the workout setup and
 * setupView read and write LocalSettingsService. setWorkoutData classifies the workout, and
 * setupView then rebuilds the rows from stored settings. setupView runs again on onResume and when
 * the location settings screen returns. User choices are written back to local settings and passed
 * on to the PreWorkoutViewListener, which also receives GPS state and sensor callbacks.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FreeWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.go.preworkout.sensors.GPSCheckBoxListItem;
import com.lorvidex.micoach.client.ui.go.preworkout.sensors.SensorImage;
import com.lorvidex.micoach.client.ui.go.preworkout.sensors.SensorListItemsConfigurator;
import com.lorvidex.micoach.client.ui.go.preworkout.sensors.SensorStateChangeListener;
import com.lorvidex.micoach.client.ui.track.view.WorkoutSummaryCardioPreWorkoutHeaderView;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.ui.components.views.AdidasSpinner;
import com.lorvidex.micoach.ui.components.views.AdidasSpinnerAdapter;
import com.lorvidex.micoach.ui.home.workouts.WorkoutLayout;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import roboguice.RoboGuice;

public class PreWorkoutView extends FrameLayout implements
		GPSCheckBoxListItem.GPSCheckBoxListener, SensorStateChangeListener,
		WorkoutLayout.OnWorkoutNameChangeListener,
		AdidasSpinner.OnItemSelectedListener<ActivityType>
{

    /**
     * Request code handed to openScreen for the system location settings screen; onActivityResult
     * reacts only to this value.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 666;

    /**
     * When the sensors container has fewer children than this, checkSensorsLayout hides it.
     */
    public static final int MIN_SENSOR_CONTAINER_CHILDREN = 3;

    /**
     * Assigned only from unplanned interval workouts. When true, setupView skips the activity type
     * spinner and does not set up voice coaching.
     */
    private boolean isAssessmentWO;

    /**
     * True for any workout that is not a BaseIntervalWorkout, null included.
     */
    private boolean isFreeWO;

    private boolean skipGpsPreInit = false;

    /**
     * Filled by the RoboGuice member injection in initialize, not by the constructors.
     */
    @Inject
    private GlobalSettingsService globalSettingsService;

    private LocalSettingsService localSettingsService;

    private WorkoutNameUtil workoutNameUtil;

    private GpsReceiver gpsReceiver;

    private WorkoutSummaryCardioPreWorkoutHeaderView cardioHeaderView;

    private BaseSfWorkout sfCustomWorkout;

    private BaseSfWorkout sfPlannedWorkout;

    private LocationManager locationManager;

    private SensorService sensorService;

    private SensorDatabase sensorDatabase;

    private LinearLayout containerLayout;

    private LinearLayout sensorsLayout;

    private PreWorkoutSpinnerItem activityTypesItem;

    private PreWorkoutSpinnerItem voiceCoachingItem;

    private Client client = Client.getInstance();

    private PreWorkoutViewListener preWorkoutViewListener;

    public PreWorkoutView(final Context context) {
        this(context, null);
    }

    public PreWorkoutView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreWorkoutView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.old_pre_workout_review_screen, this);
        cardioHeaderView = (WorkoutSummaryCardioPreWorkoutHeaderView) findViewById(R.id.workout_item_layout);
        containerLayout = (LinearLayout) findViewById(R.id.pre_workout_container);
        sensorsLayout = (LinearLayout) findViewById(R.id.pre_workout_sensors_container);
        // In the layout editor no location manager is fetched, so it stays null and the GPS code
        // treats the provider as off.
        if (!isInEditMode()) {
        	locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);	
        }
    }

    /**
     *
     * @param workout
     */

    public void setWorkoutData(final BaseWorkout workout) {
        // Reset first so that a view reused for an interval workout does not keep the free-workout
        // flag. isAssessmentWO has no such reset and keeps its earlier value unless an unplanned
        // interval workout sets it.
        isFreeWO = false;
        if (workout instanceof BaseIntervalWorkout) {
            setIntervalWorkout(workout);
        } else {
            isFreeWO = true;
            setFreeWorkout(workout);
        }

        // The rows are built before the sensors container is checked, because the check counts the
        // children that setupView added.
        setupView();
        checkSensorsLayout();
    }

    private void setIntervalWorkout(final BaseWorkout workout) {

        if (!workout.isPlanned()) {
            isAssessmentWO = ((BaseIntervalWorkout) workout).getIsAssessment();
        }
        // Enable name edition
        initWorkoutLayout(workout);
    }

    public void initialize(LocalSettingsService localSettingsService,
            WorkoutNameUtil workoutNameUtil, SensorService sensorService,
            SensorDatabase sensorDatabase, GpsReceiver gpsReceiver,
            PreWorkoutViewListener preWorkoutViewListener) {
        // Member injection happens here, so globalSettingsService stays null until initialize is
        // called.
        RoboGuice.getInjector(getContext()).injectMembers(this);
        this.localSettingsService = localSettingsService;
        this.workoutNameUtil = workoutNameUtil;
        this.sensorService = sensorService;
        this.sensorDatabase = sensorDatabase;
        this.gpsReceiver = gpsReceiver;
        this.preWorkoutViewListener = preWorkoutViewListener;
    }

    public void onResume() {
        setupView();
    }

    /**
     * Returns true only when a header exists and it consumed the back press.
     */
    public boolean handleBackPress() {
        return cardioHeaderView != null
                && cardioHeaderView.dispatchBackPress();
    }

    public boolean handleDispatchTouchEvent(MotionEvent ev) {
        return cardioHeaderView != null && cardioHeaderView.handleTouch(ev);
    }



	/**
	 * Only the location settings request is handled; rebuilding the rows rereads whether the GPS
	 * provider is now on.
	 */
	public void onActivityResult(int requestCode) {
		switch (requestCode) {
        case REQUEST_LOCATION_SETTINGS:
            setupView();
            break;
		}
	}
	
	/**
	 * Example: with two children in the sensors container the count is below 3, so the container
	 * is hidden and the first child of the main container loses its top margin.
	 */
	private void checkSensorsLayout() {
		sensorsLayout.setVisibility(View.VISIBLE);
		if (sensorsLayout.getChildCount() < MIN_SENSOR_CONTAINER_CHILDREN) {
			sensorsLayout.setVisibility(View.GONE);
			checkForSpinners();
		}
	}

	private void checkForSpinners() {
		if (containerLayout.getChildCount() != 0) {
			View firstChild = containerLayout.getChildAt(0);
			if (firstChild != null) {
				// Assumes the child's layout params are margin params; the cast fails otherwise.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) firstChild
						.getLayoutParams();
				params.topMargin = 0;
				firstChild.setLayoutParams(params);
			}
		}
	}

	/**
	 * Can run many times: the spinner rows are created once and only their selection is reapplied,
	 * while the GPS item is built anew on each call.
	 */
	public void setupView() {
		boolean hasSensorSupport = false;
		if (sensorService != null) {
			hasSensorSupport = sensorService.isAvailable();
		}
		if (!isAssessmentWO) {
			setupActivityTypesItem();
		}
		// setup Voice Coaching options if MainWorkout
		if (!isFreeWO && !isAssessmentWO) {
			// The voice row is locked at no coaching when sfCustomWorkout or sfPlannedWorkout is
			// set.
			boolean isAdaptiveWorkout = sfCustomWorkout != null
					|| sfPlannedWorkout != null;
			setupVoiceCoachingSelection(isAdaptiveWorkout);
		}
		// Pre-select GPS if assessment and no sensor support is available
		setupGpsSelection(!hasSensorSupport && isAssessmentWO);
		// Sensor rows are configured only when the sensor service reports it is available; without
		// a service, hasSensorSupport stays false.
		if (hasSensorSupport) {
			SensorListItemsConfigurator.configure(false, sensorsLayout,
					sensorService, sensorDatabase, localSettingsService, this);
		}
	}

	/**
	 * 
	 * @param preSelect
	 */
	private void setupGpsSelection(boolean preSelect) {
		// There are three outcomes. If the provider is off, GPS is stored as off and the row is
		// disabled. If the provider is on and preSelect is set, GPS is stored as on and the row is
		// disabled, which locks it on. If the provider is on without preSelect, the stored choice
		// is kept and the row is enabled.
		boolean gpsEnabled = true;
		if (locationManager == null
				|| !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// GPS is disabled
			gpsEnabled = false;
			localSettingsService.setGPSEnabledForWorkout(false);
		}
		if (preSelect && gpsEnabled) {
			// Force GPS on and lock the item
			localSettingsService.setGPSEnabledForWorkout(true);
			// Clearing the flag here is what locks the row, because the stored setting already
			// says on.
			gpsEnabled = false;
		}
		setupGpsItem(gpsEnabled);
		boolean gpsEnabledHidden = localSettingsService
				.isGPSEnabledForWorkout();
		// Reads back the stored choice, which the steps above may have just changed, and starts
		// the GPS check only when it is on.
		if (gpsEnabledHidden) {
			startGPSInit();
		}
	}

    private void setupGpsItem(final boolean gpsEnabled) {
        GPSCheckBoxListItem gpsItem = new GPSCheckBoxListItem(
                R.string.kWorkoutPreviewGPSStr,
                gpsEnabled,
                localSettingsService,

                this,
                SensorImage.GPS);
        // The checked state comes from the stored GPS flag, while gpsEnabled is passed separately
        // as the item's enabled value, so a row can be checked yet disabled.
        gpsItem.userStoreSettingId = -5383886206071889217L;
        gpsItem.userStoreTrueValueId = 1;
        gpsItem.userStoreFalseValueId = 2;
        gpsItem.resIdTrue = R.string.kGPSOnStr;
        gpsItem.resIdFalse = R.string.kGPSOffStr;
        gpsItem.enabled = gpsEnabled;
        gpsItem.setChecked(localSettingsService.isGPSEnabledForWorkout());

        View gpsView = gpsItem.getView(sensorsLayout);
        gpsView.setTag(R.string.kWorkoutPreviewGPSStr);
        SensorListItemsConfigurator.checkViewInContainer(gpsView, sensorsLayout);
    }

    private void setupActivityTypesItem() {
        // The list itself is a copy, but setName changes the ActivityType objects in it, giving
        // each a name looked up from its id and the context.
        List<ActivityType> activityTypes = new ArrayList<ActivityType>(client
                .getGlobalSettings().getActivityTypes());
        for (ActivityType type : activityTypes) {
            type.setName(ActivityTypeMapper.getActivityTypeName(
                    ActivityTypeId.fromInt(type.getActivityTypeId()),
                    getContext()));
        }

        // Built only once: later calls reuse the row and its adapter, whose list copy is taken
        // now, and only move the selection.
        if (activityTypesItem == null) {
            activityTypesItem = new PreWorkoutSpinnerItem(getContext());
            activityTypesItem
                    .initWorkoutSpinnerItem(getString(R.string.kActivityTypeTitleStr),
                            new AdidasSpinnerAdapter<ActivityType>(new ArrayList<ActivityType>(activityTypes), 0), this);
            containerLayout.addView(activityTypesItem);
        }
        setCorrectIndexOfActivityType(activityTypes);
    }

    private void setCorrectIndexOfActivityType(
            final Collection<ActivityType> types) {
        // Example: a stored id of 5 with types ordered by ids 1, 3, 5 gives index 2. A stored id
        // that matches no type falls back to index 0.
        boolean found = false;
        int index = 0;
        // Reads the key that onItemSelected writes the chosen activity type id to.
        int lastSelectedActTypeID = localSettingsService.getRawUserInfoInt(
                4142299750278606518L, 0);
        for (ActivityType activityType : types) {
            if (activityType.getActivityTypeId() == lastSelectedActTypeID) {
                found = true;
                break;
            }
            index++;
        }
        if (!found) {
            index = 0;
        }
        activityTypesItem.setSpinnerItemSelected(index);
    }

    private void setFreeWorkout(final BaseWorkout workout) {
        // Reads the key that workoutNameChanged writes; an empty value falls back to a default
        // name.
        String workoutName = localSettingsService.getRawUserInfoString(
                -5924527997200908707L, "");
        if (TextUtils.isEmpty(workoutName)) {
            workoutName = getDefaultWorkoutName(workout);
        }
        // The looked-up name is used only when no workout was given; a given workout is shown as
        // it is.
        initWorkoutLayout(workout == null ? new FreeWorkout(workoutName)
                : workout);
    }

    private void initWorkoutLayout(final BaseWorkout workout) {
        cardioHeaderView.setVisibility(View.VISIBLE);

        cardioHeaderView
                .setHeaderListener(new WorkoutSummaryCardioPreWorkoutHeaderView.HeaderListener() {
                    @Override
                    public void onInfoClicked() {
                    }

                    @Override
                    public void onWorkoutNameChanged(final Intent data) {
                        // The dialog result carries the new name in its DialogEntryValue extra.
                        PreWorkoutView.this.workoutNameChanged(data.getStringExtra("DialogEntryValue"));
                    }

                    @Override
                    public void lockOrientation(final boolean lock) {
                        // doing nothing
                    }
                });
        cardioHeaderView.updateDataWorkout(workout, true);
    }

    private String getDefaultWorkoutName(final BaseWorkout workout) {
        String defaultName;
        // With no workout, the name is built from the stored activity type, or RUN when none is
        // stored, and the current time.
        if (workout == null) {
            // there's no workout set, setting default workout name
            int activityTypeId = localSettingsService.getRawUserInfoInt(
                    4142299750278606518L, ActivityTypeId.RUN.getId());

            defaultName = workoutNameUtil.getDefaultFreeWorkoutName(
                    getContext(), activityTypeId, java.util.Calendar.getInstance());
        } else {
            defaultName = workout.getWorkoutNameWithOrderNumberIfPossible();
        }
        return defaultName;
    }

    /**
     * There are three cases. preSelectNotCoaching locks the row at OFF, an assessment locks it at
     * INSTRUCTIONAL, and otherwise the row is enabled and shows the stored cardio coaching mode.
     * The spinner position is used as a CoachingMode ordinal both here and in the selection
     * listener, so the order of the three labels must match the enum's order.
     */
    private void setupVoiceCoachingSelection(boolean preSelectNotCoaching) {
        String[] coachingTypes = new String[] {
                getResources().getString(R.string.kCoachingVoiceFullStr),
                getResources().getString(
                        R.string.kCoachingVoiceInstructionOnlyStr),
                getResources().getString(R.string.kCoachingVoiceNoneStr) };

        CoachingMode coachingMode;
        boolean enabled;
        int selectedPos;
        if (preSelectNotCoaching) {
            enabled = false;
            selectedPos = CoachingMode.OFF.ordinal();
        } else if (isAssessmentWO) {
            enabled = false;
            selectedPos = CoachingMode.INSTRUCTIONAL.ordinal();
        } else {
            enabled = true;
    		coachingMode = localSettingsService.getCardioCoachingMode();
            selectedPos = coachingMode.ordinal();
        }

        // The listener, the enabled state and the voice icon are applied only when the row is
        // first built. Later calls only move the selection, so a change in the locked state does
        // not reach an existing row.
        if (voiceCoachingItem == null) {
            voiceCoachingItem = new PreWorkoutSpinnerItem(getContext());
            voiceCoachingItem
                    .initWorkoutSpinnerItem(getString(R.string.kCoachingVoiceStr), new AdidasSpinnerAdapter<String>(Arrays.asList(coachingTypes), 0), new AdidasSpinner.OnItemSelectedListener<String>()
                    {

                        @Override
                        public void onItemSelected(final String selectedItem, final int index) {
                            CoachingMode selectedCoachingMode = null;
                            // Maps the position back to the mode with the same ordinal; a position
                            // that matches no mode leaves null to be stored.
                            for (CoachingMode mode : CoachingMode.values()) {
                                if(index == mode.ordinal()) {
                                    selectedCoachingMode = mode;
                                    break;
                                }
                            }
                            localSettingsService.setCardioCoachingMode(selectedCoachingMode);
                        }
                    });
            voiceCoachingItem.setEnabled(enabled);

            voiceCoachingItem.showVoiceIcon(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if(preWorkoutViewListener != null) {
                        preWorkoutViewListener.onVoiceInfoClicked();
                    }
                }
            });

            containerLayout.addView(voiceCoachingItem);
        }
        voiceCoachingItem.setSpinnerItemSelected(selectedPos);
    }

    private String getString(int stringResId) {
		return getContext().getString(stringResId);
	}

	@Override
	public void startGPSInit() {
		// Does nothing when the GPS provider is off or there is no location manager; otherwise
		// marks GPS as on and tells the listener.
		if (!skipGpsPreInit && locationManager != null
				&& locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			notifyGpsState(true);
		}
	}

	@Override
	public void stopGPSInit() {
		stopGpsInit(false);
	}

	/**
	 * Runs when not skipped and either the GPS provider is on or forceStop is set. forceStop lets
	 * the GPS search be stopped even when the provider is off or there is no location manager.
	 */
	public void stopGpsInit(boolean forceStop) {
		if (!skipGpsPreInit && locationManager != null
				&& locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || 
				(!skipGpsPreInit && forceStop)) {
			if (gpsReceiver != null) {
				gpsReceiver.onStopSearchingForGps();
			}
			notifyGpsState(false);
		}
	}

    /**
     * The stored GPS flag is changed only when a listener is set, so before initialize neither the
     * setting nor the host is updated.
     */
    private void notifyGpsState(boolean enabled) {
        if (preWorkoutViewListener != null) {
            localSettingsService.setGPSEnabledForWorkout(enabled);
            preWorkoutViewListener.handleGpsState();
        }
    }

    @Override
    public void requestLocationSettings() {
        // Without a listener the settings screen is not opened, so no result with
        // REQUEST_LOCATION_SETTINGS will come back.
        if (preWorkoutViewListener != null) {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            preWorkoutViewListener.openScreen(intent, REQUEST_LOCATION_SETTINGS);
        }
    }

	@Override
	public void checkForSensorImages() {
		if(preWorkoutViewListener != null) {
			preWorkoutViewListener.checkForSensorImagesChange();
		}
	}

    @Override
	public void onSensorStateChanged() {
	    if(preWorkoutViewListener != null) {
	        // Asks the host to reinitialize sensors, passing false as alwaysDisplayConnectivity.
	        preWorkoutViewListener.initSensors(false);
	    }
	}

	@Override
	public void workoutNameChanged(String newName) {
		// Stored under the key that setFreeWorkout reads, so a free workout reopens with this
		// name.
		localSettingsService.setRawUserInfoString(-5924527997200908707L,
				newName);
		if(preWorkoutViewListener != null) {
			preWorkoutViewListener.onWorkoutNameChanged(newName);
		}
	}

	@Override
	public void onItemSelected(final ActivityType activityType, final int position) {
		// Stored under the key that setCorrectIndexOfActivityType and getDefaultWorkoutName read.
		localSettingsService.setRawUserInfoInt(4142299750278606518L, activityType.getActivityTypeId());
		if(preWorkoutViewListener != null) {
			preWorkoutViewListener.onActivityTypeChanged(activityType);
		}
		// For free workouts the custom name is cleared before the default is built. The default
		// reads the id just stored, so the name follows the new activity type.
		if (isFreeWO) {
			localSettingsService.setRawUserInfoString(
					-5924527997200908707L, "");
			String defaultName = getDefaultWorkoutName(null);
			cardioHeaderView.setWorkoutName(defaultName);
			if(preWorkoutViewListener != null) {
				preWorkoutViewListener.onWorkoutNameChanged(defaultName);
			}
		}
	}
}
