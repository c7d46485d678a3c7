/*
 * Shows the equipment and exercise list for the scheduled workout returned by the workout info
 * service, and starts that workout from the Go button. onCreateEx loads the workout and finishes
 * at once if it, its template or the template's training components are missing. Otherwise it
 * builds component metadata, fills the equipment text and starts an SfWorkoutAdapterHelper task,
 * whose onDataPrepared callback fills the expandable exercise list. The workout is launched with a
 * request code, and a RESULT_OK coming back is passed on before this screen finishes. The sensor
 * service runs only while the screen is resumed.
 */
package com.lorvidex.micoach.ui.home.run.individual;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.workout.TrainingComponentConverter;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.go.SfEquipmentActivity;
import com.lorvidex.micoach.client.ui.go.preworkout.SFExercisesAdapter;
import com.lorvidex.micoach.client.ui.go.preworkout.SfWorkoutAdapterHelper;
import com.lorvidex.micoach.client.ui.go.preworkout.SfWorkoutListData;
import com.lorvidex.micoach.client.util.AdidasImageHelper;
import com.lorvidex.micoach.client.util.SensorsDataUtility;
import com.lorvidex.micoach.client.util.WorkoutStartHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class SfDetailsActivity extends AdidasToolbarActivity implements
        SfWorkoutAdapterHelper.SfWorkoutListDataListener {

    /**
     * Extra telling whether the screen was opened from the favorite workouts list
     */
    private static final String EXTRA_FROM_FAVORITE_WORKOUTS = "SfDetailsActivity.FromFavoriteWorkouts";

    private static final Logger LOGGER = LoggerFactory.getLogger(SfDetailsActivity.class);

    /**
     * Lets onActivityResult pick out the result of the workout launched from the Go button.
     */
    private static final int REQUEST_CODE_START_WORKOUT = 243;

    @Inject
    private WorkoutInfoService infoService;

    @Inject
    private SfEquipmentEntryService sfEquipmentEntryService;

    @Inject
    private SensorsRunService sensorsRunService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private SensorsDataUtility sensorsDataUtility;

    /**
     * Null until onCreateEx; the Go listener and initExerciseLayout read it, and both are only
     * reached when it was loaded.
     */
    private ScheduledWorkout workout;

    @InjectView(R.id.btn_go)
    private View btnGo;

    @InjectView(R.id.tv_equipment_needed)
    private TextView tvEquipmentText;

    @InjectView(R.id.sf_equipment_container)
    private View sfEquipmentContainer;

    @InjectView(R.id.sf_details_expandable_list_view)
    private ExpandableListView expandableListView;

    /**
     * Set in initEquipmentLayout and later sent as the "WorkoutId" extra when the equipment list
     * opens.
     */
    private long workoutV3Id;

    /**
     * Kept so a running task can be cleared; nulled once data arrives or the screen is destroyed.
     */
    private SfWorkoutAdapterHelper sfWorkoutAdapterHelper;

    private final View.OnClickListener goClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Read at click time and defaulting to false, so an intent not built by createIntent
            // counts as not coming from favorites.
            boolean fromFavoritesScreen = getIntent().getBooleanExtra(EXTRA_FROM_FAVORITE_WORKOUTS, false);
            // The request code brings the outcome back to onActivityResult.
            WorkoutStartHelper.startScheduledWorkout(SfDetailsActivity.this, localSettingsService, workout, REQUEST_CODE_START_WORKOUT, false, fromFavoritesScreen, false);
        }
    };

    private final View.OnClickListener sfContainerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showEquipmentList();
        }
    };

    /**
     * Create intent for launching sf details activity
     */
    public static Intent createIntent(Context context, boolean fromFavoritesScreen) {
        Intent intent = new Intent(context, SfDetailsActivity.class);
        intent.putExtra(EXTRA_FROM_FAVORITE_WORKOUTS, fromFavoritesScreen);
        return intent;
    }

    private void initEquipmentLayout(BaseSfWorkout baseWorkout) {
        // Shows the "none" text first, so the view still has text if the lookup below throws and
        // setEquipmentsList never runs.
        tvEquipmentText.setText(R.string.kEquipmentNoneStr);
        this.workoutV3Id = baseWorkout.getV3Id();
        RippleHelper.applyRippleSimple(UIHelper.getColor(SfDetailsActivity.this, R.color.material_press_effect_light_theme), sfEquipmentContainer);

        try {
            List<SfEquipmentEntry> equipmentEntries = sfEquipmentEntryService.findEquipmentEntriesForMovement(workoutV3Id);
            setEquipmentsList(equipmentEntries);
        } catch (DataAccessException e) {
            String errorTrace = "Can't get equipments for workout";
            LOGGER.error(errorTrace);
            // A failed lookup is logged and reported, but the screen carries on and the exercise
            // list is still prepared below.
            ReportUtil.logHandledException(errorTrace, e);
        }

        sfWorkoutAdapterHelper = new SfWorkoutAdapterHelper(getApplicationContext(),
                isMetricWeight(), baseWorkout.getTrainingComponents(), this, false);
        // Its result comes back through onDataPrepared.
        sfWorkoutAdapterHelper.startTask();
    }


    private boolean isMetricWeight() {
        return localSettingsService.getWeightUnitPreference() ==
                UnitsOfMeasurement.METRIC;
    }

    /**
     * Joins the entry names with ", ", e.g. entries "Mat" and "Bands" give "Mat, Bands"; an empty
     * list shows the "none" text and leaves the container untappable; the list must not be null,
     * since the loop would throw.
     */
    public void setEquipmentsList(List<SfEquipmentEntry> equipmentsList) {
        StringBuilder sb = null;
        for (SfEquipmentEntry entry : equipmentsList) {
            // The builder stays null until the first entry, which tells the empty case apart
            // without a counter.
            if (sb == null) {
                sb = new StringBuilder(entry.getName());
            } else {
                sb.append(", ");
                sb.append(entry.getName());
            }
        }
        if (sb != null) {
            tvEquipmentText.setText(sb.toString());
            sfEquipmentContainer.setOnClickListener(sfContainerClickListener);
        } else {
            tvEquipmentText.setText(R.string.kEquipmentNoneStr);
            sfEquipmentContainer.setOnClickListener(null);
            // Needed because Android's setOnClickListener marks a view clickable even when given a
            // null listener.
            sfEquipmentContainer.setClickable(false);
        }
    }

    private void showEquipmentList() {
        Intent workoutIntent = new Intent(this, SfEquipmentActivity.class);
        workoutIntent.putExtra("WorkoutId", workoutV3Id);
        startActivity(workoutIntent);
    }

    private void initExerciseLayout(SfWorkoutListData sfWorkoutListData) {
        // workout is non-null here, since the helper that triggers this is only created after the
        // workout loaded.
        SFExercisesAdapter adapter = new SFExercisesAdapter(this, workout.getSfTemplateWorkout().getTrainingComponents(), sfWorkoutListData, false);
        expandableListView.setAdapter(adapter);
        AdidasImageHelper.suspendLoadingImagesOnScrolling(expandableListView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorsRunService.start(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorsRunService.stop(!isFinishing(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a task that has not delivered its data yet; after onDataPrepared the field is
        // already null and this does nothing.
        clearWorkoutAdapterHelper();
    }

    private void clearWorkoutAdapterHelper() {
        if (sfWorkoutAdapterHelper != null) {
            sfWorkoutAdapterHelper.clearTask();
            sfWorkoutAdapterHelper = null;
        }
    }


    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setResult(RESULT_CANCELED);

        // get current workout
        try {
            workout = infoService.getRunningWorkoutObject();
        } catch (DataAccessException e) {
            // On failure workout stays null, which leads to finish() below.
            LOGGER.error("Failed to fetch current workout", e);
        }

        BaseSfWorkout baseWorkout = workout != null ? workout.getSfTemplateWorkout() : null;

        // in case of no current workout found or workout components are empty we finish activity
        if (baseWorkout == null || baseWorkout.getTrainingComponents() == null) {
            // RESULT_CANCELED is already set, so the caller sees a cancellation.
            finish();
        } else {
            // Runs before initEquipmentLayout hands the template's components to the helper.
            TrainingComponentConverter.createTrainingComponentMetaData(baseWorkout);

            setTitle(R.string.activity_tracker_strength_and_flex);
            initEquipmentLayout(baseWorkout);
            // Go is only wired when a workout was found.
            btnGo.setOnClickListener(goClickListener);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sf_details_activity;
    }


    @Override
    public void onDataPrepared(SfWorkoutListData sfWorkoutListData) {
        initExerciseLayout(sfWorkoutListData);
        // The helper is dropped once its data has been delivered.
        clearWorkoutAdapterHelper();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the launched workout closes this screen; any other result
        // leaves it open.
        if (requestCode == REQUEST_CODE_START_WORKOUT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Workout S&F Details Screen";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both flags are reset after the superclass handles the back press.
        sensorsDataUtility.setStopSearchingForGpsAndStride(false);
        sensorsDataUtility.setPlaySensorStateNarrations(false);
    }
}
