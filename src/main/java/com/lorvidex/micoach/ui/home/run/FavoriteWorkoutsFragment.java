/*
 * Tab fragment inside RunTabFragment that shows the user's custom workouts through a
 * CustomWorkoutLayout and starts the chosen one. Once the view exists, init wires the layout's
 * item, all-workouts and loaded callbacks and applies the provider's data; later data comes
 * through onDataLoaded. Each time the layout reports a loaded workout, the fragment classifies it
 * as coached, cardio or assessment and reports changes to a CoachingMessageHandler parent. It then
 * syncs the selected activity type and strength-and-flex setting through the static handleWorkout
 * and refreshes the parent's go button. Go-button and settings updates take effect only while this
 * fragment is the parent's selected tab.
 */
package com.lorvidex.micoach.ui.home.run;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.WorkoutStartHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.home.favorites.CustomWorkoutLayout;
import com.lorvidex.micoach.ui.home.favorites.OnFavoriteWorkoutLoadedListener;
import com.lorvidex.micoach.ui.home.run.individual.FavoriteWorkoutsActivity;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.inworkout.model.GoalWorkoutModel;
import com.lorvidex.micoach.ui.tabs.TabsBaseFragment;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class FavoriteWorkoutsFragment extends TabsBaseFragment<HomeScreenData> implements OnFavoriteWorkoutLoadedListener {

    /**
     * Dont care request code.
     */
    private static final int DONT_CARE_REQUEST_CODE = 1234;

    private static final Logger LOGGER = LoggerFactory.getLogger(FavoriteWorkoutsFragment.class);
    
    /**
     * Display - no data.
     */
    public static final int POS_NO_DATA = 0;

    /**
     * Display - some data.
     */
    public static final int POS_SOME_DATA = 1;

    /**
     * All workouts activity request code.
     */
    private static final int REQUEST_CODE_ALL_WORKOUTS = 111;
    
    /**
     * Shows child POS_NO_DATA when there are no custom workouts and POS_SOME_DATA otherwise.
     */
    @InjectView(R.id.favorites_switcher)
    private ViewSwitcher favoritesSwitcher;

    @InjectView(R.id.custom_workout_layout)
    private CustomWorkoutLayout customWorkoutLayout;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private DisplayMetricsProvider displayMetricsProvider;

    @Inject
    private SensorsRunService sensorsRunService;

    /**
     * The three flags hold the states last reported to the coaching message handler. All start
     * false, so the first coached, cardio or assessment workout triggers a report.
     */
    private boolean isCoachedItemDisplayed;
    
    private boolean isCardioWorkoutItemDisplayed;
    
    private boolean isAssessmentWorkoutItemDisplayed;
    
    private final View.OnClickListener onWorkoutItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startWorkout();
        }
    };
    
    /**
     * Opens the full list for a result; a RESULT_OK reply makes onActivityResult reload the
     * layout.
     */
    private final View.OnClickListener allWorkoutsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(getActivity(), FavoriteWorkoutsActivity.class), REQUEST_CODE_ALL_WORKOUTS);
        }
    };
    
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorites_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init calls getView(), so it runs only once the view exists.
        init();
    }

    @Override
    public void onDestroy() {
        // The layout is released before the superclass tears down the fragment.
        customWorkoutLayout.destroy();
        super.onDestroy();
    }

    private void init() {
        customWorkoutLayout.setOnWorkoutItemClickListener(onWorkoutItemClickListener);
        customWorkoutLayout.setAllWorkoutsButtonClickListener(allWorkoutsClickListener);
        customWorkoutLayout.setOnFavoriteWorkoutLoadedListener(this);
        UIHelper.setRunContainerPadding(getView(), displayMetricsProvider);
        setData(getDataFromProvider());
    }

    private void setData(HomeScreenData data) {
        LOGGER.debug("setData: {}", data);
        // The go button state is refreshed first, without asking the parent to recompute it. Null
        // data leaves the switcher and layout untouched. An empty custom list switches to the
        // no-data child without clearing the layout's earlier data.
        updateGoButton(false);

        if (data != null) {
            UserTrainingsData userTrainingsData = data.getUserTrainingsData();
            //check if there is user data for this tab
            if (userTrainingsData == null || userTrainingsData.getCustomWorkouts().isEmpty()) {
                favoritesSwitcher.setDisplayedChild(POS_NO_DATA);
            } else {
                favoritesSwitcher.setDisplayedChild(POS_SOME_DATA);
                customWorkoutLayout.setData(userTrainingsData);
            }
        }
    }
    
    /**
     * Does nothing unless the parent is a RunTabFragment with this fragment selected. It then
     * reports whether the layout holds a workout, and only when the argument is true also asks the
     * parent to update its go button.
     */
    private void updateGoButton(boolean updateGoButton) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof RunTabFragment) {
            RunTabFragment runTabFragment = (RunTabFragment) parentFragment;
            if (runTabFragment.getSelectedFragment() == this) {
                runTabFragment.setScreenState(2, customWorkoutLayout.getWorkout() != null);                
                if (updateGoButton) {
                    runTabFragment.updateGoButtonState();
                }
            }
        }
    }

    /**
     * Does nothing when no workout is selected or the fragment is detached. The workout's V3 id is
     * saved as last started before the start call.
     */
    private void startWorkout() {
        BaseWorkout workout = customWorkoutLayout.getWorkout();
        Activity activity = getActivity();
        if (workout != null && activity != null) {
            localSettingsService.setLastStartedCustomWorkoutId(workout.getV3Id());
            WorkoutStartHelper.startWorkout(activity, localSettingsService, workout, DONT_CARE_REQUEST_CODE,
                    true, false, true);
        }
    }
    
    /**
     * The argument order maps coached to customWorkoutActive, cardio to isDistanceWorkoutActive
     * and assessment to isAssessment. Unlike the go button update, this is sent whether or not
     * this tab is selected.
     */
    private void updateCoachingMessageListener() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof CoachingMessageHandler) {
            CoachingMessageHandler eventListener = (CoachingMessageHandler) parentFragment;
            eventListener.setFavoriteWorkoutData(isCoachedItemDisplayed, isCardioWorkoutItemDisplayed, isAssessmentWorkoutItemDisplayed);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the all-workouts request is handled, and only a RESULT_OK reply reloads the layout.
        switch (requestCode) {
        case REQUEST_CODE_ALL_WORKOUTS:
            if (resultCode == Activity.RESULT_OK && customWorkoutLayout != null) {
                customWorkoutLayout.update();
            }
            break;
        default:
            break;
        }
    }    
    
    @Override
    public void onDataLoaded(HomeScreenData data) {
        setData(data);
    }
    
    public void handleGoClick() {
        startWorkout();
    }
    
    @Override
    public void onFavoriteWorkoutLoaded(BaseWorkout baseWorkout) {
        // For example, loading the same non-assessment interval workout twice reports only the
        // first time, while an unplanned assessment reports on both loads.
        boolean isCoachedWorkout = isCoachedWorkout(baseWorkout);
        boolean isCardioWorkout = isCardioWorkout(baseWorkout);
        boolean isAssessmentWorkout = isAssessmentWorkout(baseWorkout);
        // An assessment workout always triggers a report. Other workouts report only when the
        // coached, cardio or assessment flag changes.
        if ((isCoachedWorkout != isCoachedItemDisplayed)
            || (isCardioWorkout != isCardioWorkoutItemDisplayed)
            || (isAssessmentWorkout != isAssessmentWorkoutItemDisplayed)
            || isAssessmentWorkout) {
            //set the member variables before call of listener to retrieve current states
            isCoachedItemDisplayed = isCoachedWorkout;
            isCardioWorkoutItemDisplayed = isCardioWorkout;
            isAssessmentWorkoutItemDisplayed = isAssessmentWorkout; 
            updateCoachingMessageListener();
        }
        
        // Settings are synced before the go button is refreshed, and this time the parent is asked
        // to recompute the go button.
        handleWorkout(baseWorkout);
        updateGoButton(true);
    }
    
    /**
     * True only for an interval workout flagged as assessment and not planned, so a planned
     * assessment does not count here.
     */
    private boolean isAssessmentWorkout(BaseWorkout baseWorkout) {
        boolean isAssessment = false;
        if (baseWorkout instanceof BaseIntervalWorkout) {
            BaseIntervalWorkout baseIntervalWorkout = (BaseIntervalWorkout) baseWorkout;
            isAssessment = baseIntervalWorkout.isAssessment() && !baseIntervalWorkout.isPlanned();
        }
        return isAssessment;
    }
    
    /**
     * Any interval workout counts as cardio, assessments included; other types and null do not.
     */
    private boolean isCardioWorkout(BaseWorkout baseWorkout) {
        return baseWorkout instanceof BaseIntervalWorkout;
    }
    
    /**
     * Only interval workouts with an interval definition can be coached, and unplanned assessments
     * never are. Otherwise a planned workout, or one with more than one interval, is coached. For
     * example, an unplanned workout with two intervals is coached, while one with a single
     * interval is coached only if GoalWorkoutModel.isCoachedWorkout returns true.
     */
    static boolean isCoachedWorkout(BaseWorkout baseWorkout) {
        boolean ret = false;
        if (baseWorkout instanceof BaseIntervalWorkout) {
            BaseIntervalWorkout intervalWorkout = (BaseIntervalWorkout) baseWorkout;
            IntervalDefinition intervalDefinition = intervalWorkout.getIntervalDefinition();
            if (intervalDefinition != null) {
                boolean isPlanned = intervalWorkout.isPlanned();
                boolean isAssessment = !isPlanned && intervalWorkout.isAssessment();
                if (!isAssessment) {
                    List<Interval> intervals = new ArrayList<Interval>(intervalDefinition.getIntervals());
                    boolean hasMultipleIntervals = intervals.size() > 1;
                    ret = hasMultipleIntervals | isPlanned || GoalWorkoutModel.isCoachedWorkout(intervalDefinition);
                }
            }
        }
        return ret;
    }
    
    @Override
    public void tabSelected() {
        // Re-syncs activity type and strength-and-flex settings for the current workout when the
        // tab is shown. It then reports whether a workout is present without recomputing the go
        // button.
        handleWorkout(customWorkoutLayout.getWorkout());
        updateGoButton(false);
    }

    /**
     * A null workout changes nothing. Unlike isAssessmentWorkout, the assessment flag here ignores
     * whether the workout is planned; only a BaseSfWorkout sets the strength-and-flex flag.
     */
    private void handleWorkout(BaseWorkout workout) {
        if (workout != null) {
            boolean isAssessment = false;
            boolean isStrengthAndFlex = false;
            if (workout instanceof BaseIntervalWorkout) {
                BaseIntervalWorkout intervalWorkout = (BaseIntervalWorkout) workout;
                isAssessment = intervalWorkout.isAssessment();
            } else if (workout instanceof BaseSfWorkout) {
                isStrengthAndFlex = true;
            }
            handleWorkout(getParentFragment(), this, isAssessment, isStrengthAndFlex, localSettingsService, sensorsRunService);
        }
    }
    
    /**
     * Acts only when owner is the selected fragment of a RunTabFragment caller; a temp activity
     * type of -1 means none is stashed. For an assessment, the user's type is stashed, keeping any
     * existing stash, and RUN becomes the last selected type. For other workouts, a stashed type
     * is restored and the stash cleared. Example: with last type A and stash -1, an assessment
     * sets stash A and last RUN, and a following non-assessment sets last back to A and stash to
     * -1.
     */
    public static void handleWorkout(Fragment callerFragment, Fragment owner, boolean isAssessment, boolean isStrengthAndFlex,
            LocalSettingsService localSettingsService, SensorsRunService sensorsRunService) {
        if (callerFragment instanceof RunTabFragment) {
            RunTabFragment runTabFragment = (RunTabFragment) callerFragment;
            if (runTabFragment.getSelectedFragment() == owner) {
                int tempActivityType = localSettingsService.getTempSelectedCardioActivityTypeId();                    
                int lastSelectedCardioActivityTypeId = localSettingsService.getLastSelectedCardioActivityTypeId();
                if (isAssessment) {
                    //keep the one already selected
                    localSettingsService.setTempSelectedCardioActivityTypeId(tempActivityType != -1 ? tempActivityType
                            : lastSelectedCardioActivityTypeId);
                    localSettingsService.setLastSelectedCardioActivityTypeId(ActivityTypeId.RUN.getId());
                    runTabFragment.updateTabActivityTypeIcon(true);
                    // Location is restarted each time an assessment is handled, even if RUN was
                    // already selected.
                    sensorsRunService.restart(ProvidedService.LOCATION);
                } else {
                    if (tempActivityType != -1) {
                        localSettingsService.setLastSelectedCardioActivityTypeId(tempActivityType);
                        localSettingsService.setTempSelectedCardioActivityTypeId(-1);
                        runTabFragment.updateTabActivityTypeIcon(false);
                        sensorsRunService.restart(ProvidedService.LOCATION);
                    }
                }
                // The setting, the sensors and the parent change only when the strength-and-flex
                // flag differs from the stored one; location and stride are then both restarted.
                if (isStrengthAndFlex != localSettingsService.isStrengthAndFlexSelected()) {
                    localSettingsService.setStrengthAndFlexSelected(isStrengthAndFlex);
                    sensorsRunService.restart(ProvidedService.LOCATION, ProvidedService.STRIDE);
                    runTabFragment.onStrengthAndFlexSelectedChanged();
                }
            }
        }
    }
}
