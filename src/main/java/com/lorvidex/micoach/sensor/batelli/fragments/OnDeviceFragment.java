/*
 * Shows the workouts currently on the paired device as a list tab, plus a fixed assessment-workout
 * row whose switch toggles a stored setting. The inherited workouts list drives both the "remove
 * all" action and whether the list or a "select workout" hint is shown. Flipping the switch
 * persists the setting, flags device settings for upload, updates the profile timestamp and queues
 * a profile sync. Confirming the remove-all popup unchecks every workout past the automatically
 * uploaded ones and then invalidates the dataset.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.batelli.ui.ItemsContainer;
import com.lorvidex.micoach.sensor.batelli.ui.items.BaseFSWorkoutRecyclerViewItem;
import com.lorvidex.micoach.sensor.batelli.ui.items.OnFSWorkoutRecyclerViewItem;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

public class OnDeviceFragment extends BatelliWorkoutListFragment {

    /**
     * Request code that ties the confirmation popup's result back to the remove-all handling in
     * onActivityResult.
     */
    private final static int REQUEST_CODE_CONFIRM_DELETE_ALL = 3664;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private UserProfileService userProfileService;

    @InjectView(R.id.workouts_select_workout)
    private TextView selectWorkout;

    @InjectView(R.id.icon_action)
    private View removeAllView;

    @Inject
    private HomeSyncManager homeSyncManager;

    @InjectView(R.id.items_container)
    private ItemsContainer itemsContainer;

    @Inject
    private IntentFactory intentFactory;

    /**
     * Acts only when the new state differs from the stored one, so programmatic setChecked calls
     * that match the saved value cause no writes. The order marks settings as changed and dirty
     * for upload, bumps the profile timestamp, notifies home sync for profile data, and finally
     * tells the workouts controller to refresh its dataset.
     */
    private final CompoundButton.OnCheckedChangeListener assessmentSwitchedCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (localSettingsService.getAWSEnabled() != isChecked) {
                localSettingsService.setAWSEnabled(isChecked);
                batelliSharedPreferencesHelper.setSettingsChanged();
                batelliSharedPreferencesHelper.setDirtyAndUpload();
                userProfileService.updateTimestamp();
                homeSyncManager.handleDataChanged(HomeSyncType.UserProfileData);
                getBatelliWorkoutsController().fireDatasetChanged();
            }
        }

    };

    private final View.OnClickListener removeWorkoutsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showRemoveAllDialog();
        }
    };

    /**
     * Opens the OK/Cancel popup for erasing all workouts; the outcome arrives in onActivityResult
     * under REQUEST_CODE_CONFIRM_DELETE_ALL.
     */
    private void showRemoveAllDialog() {
        Intent dialogIntent = intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, R.string.kCancelStr,
                R.string.erase_all_workout_from_batelli, R.string.erase_all_workout);
        startActivityForResult(dialogIntent, REQUEST_CODE_CONFIRM_DELETE_ALL);
    }

    public static OnDeviceFragment newInstance() {
        OnDeviceFragment fragment = new OnDeviceFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_workouts_on_device, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a toolbar activity gets a title, which embeds the connected device's name.
        if (getActivity() instanceof AdidasToolbarActivity) {
            AdidasToolbarActivity activity = (AdidasToolbarActivity) getActivity();
            activity.setTitle(getString(R.string.workouts_on, getDeviceInfo().getName()));
        }

        // Inserts the assessment row into the items container and sets it up with a bare interval
        // workout flagged as assessment, with its date field hidden.
        View assessmentItem = itemsContainer.insertItem(getString(R.string.workouts_assessment), null,
                R.layout.item_workout_assessment, -1);

        BaseIntervalWorkout assessmentWorkout = new BaseIntervalWorkout();
        assessmentWorkout.setIsAssessment(true);
        WorkoutZonesView workoutZones = (WorkoutZonesView) assessmentItem.findViewById(R.id.workout_zones_view);
        workoutZones.initWorkout(assessmentWorkout);
        assessmentItem.findViewById(R.id.date).setVisibility(View.GONE);

        // The listener is attached before setChecked, so restoring the stored value may call it,
        // but the equality check in the listener makes that a no-op.
        AdidasSwitch assessmentSwitch = (AdidasSwitch) assessmentItem.findViewById(R.id.assessment_workout_switch);
        assessmentSwitch.setOnCheckedChangeListener(assessmentSwitchedCheckedListener);
        assessmentSwitch.setChecked(localSettingsService.getAWSEnabled());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the remove-all button and empty-state views from whatever workouts are already
        // held, then requests a fresh load.
        removeAllView.setOnClickListener(removeWorkoutsListener);

        enableOrDisableDeleteAll();

        onDatasetInvalidated();
    }

    @Override
    protected BaseFSWorkoutRecyclerViewItem getFSWorkoutRecyclerItem(BaseIntervalWorkout workout) {
        return new OnFSWorkoutRecyclerViewItem(workout, getBatelliWorkoutsController(), batelliAutomaticWorkoutUploadService, languageCodeProvider, timeProvider);
    }

    @Override
    protected List<BaseIntervalWorkout> getWorkouts() throws DataAccessException {
        try {
            return getBatelliWorkoutsController().getWorkoutsOnDevice();
        } catch (DataAccessException e) {
            throw new IllegalStateException(e);
        }

    }

    /**
     * Three states: no workouts hides the list, shows the hint and disables remove-all; a count
     * equal to the automatically uploaded count shows the list but disables remove-all, since the
     * removal loop would have nothing to do; otherwise both are enabled. Example: 5 workouts with
     * 2 auto-uploaded enables it; 2 and 2 does not.
     */
    private void enableOrDisableDeleteAll() {
        if (workouts.isEmpty()) {
            removeAllView.setEnabled(false);
            getRecyclerView().setVisibility(View.GONE);
            selectWorkout.setVisibility(View.VISIBLE);
        } else if (workouts.size() == batelliAutomaticWorkoutUploadService.getAutomaticallyUploadedWorkoutsCount()) {
            removeAllView.setEnabled(false);
            getRecyclerView().setVisibility(View.VISIBLE);
            selectWorkout.setVisibility(View.GONE);
        } else {
            removeAllView.setEnabled(true);
            getRecyclerView().setVisibility(View.VISIBLE);
            selectWorkout.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onWorkoutsReceived(List<BaseIntervalWorkout> workouts) {
        // Lets the base class take the new list first, then recomputes the button and visibility
        // state from it.
        super.onWorkoutsReceived(workouts);
        enableOrDisableDeleteAll();
    }

    private void removeAllWorkoutsFromBatelli() {
        // Starts at the automatically uploaded count, so the first that many positions are left
        // untouched; with 5 workouts and 2 auto-uploaded, indices 2, 3 and 4 are unchecked through
        // the controller's change listener before the dataset is invalidated.
        for (int i = batelliAutomaticWorkoutUploadService.getAutomaticallyUploadedWorkoutsCount(); i < workouts.size(); i++) {
            getBatelliWorkoutsController().getWorkoutChangeListener().onWorkoutCheckedChange(workouts.get(i), false);
        }
        onDatasetInvalidated();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the remove-all request triggers removal; cancel or other codes do
        // nothing here.
        switch (requestCode) {
            case REQUEST_CODE_CONFIRM_DELETE_ALL:
                if (resultCode == Activity.RESULT_OK) {
                    removeAllWorkoutsFromBatelli();
                }
                break;
        }
    }

}
