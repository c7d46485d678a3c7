/*
 * Shows the planned or selected training workout on the run tab and reacts when a scheduled
 * workout is reported for it. Data arrives through onResume, onDataLoaded or tabSelected. It is
 * stored and handed to the plan layout along with the workout id kept in local settings. When
 * onPlanedWorkoutLoaded receives a scheduled workout, it derives coaching, cardio, assessment and
 * strength-and-flex flags, passes three of them to a parent that handles coaching messages, and
 * hands the workout to the shared workout handler. The selected workout id in settings is cleared
 * when the fragment is destroyed.
 */
package com.lorvidex.micoach.ui.home.run;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.AllWorkoutsActivity;
import com.lorvidex.micoach.ui.home.plan.OnPlanDataLoadedListener;
import com.lorvidex.micoach.ui.home.plan.PlanWorkoutLayout;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.tabs.TabsBaseFragment;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class RunTrainingFragment extends TabsBaseFragment<HomeScreenData> implements OnPlanDataLoadedListener
{
    @InjectView(R.id.run_training_container)
    private FrameLayout containerLayout;

    @InjectView(R.id.training_plan_workout)
    private PlanWorkoutLayout planWorkoutLayout;

    //stores last seen workout id, by default it's invalid workout
    private long currentWorkoutId = -111;

    /**
     * Set each time workout data is applied and sent as an extra when the more-workouts button
     * opens the all-workouts screen.
     */
    public boolean hasUserTrainingData;

    @Inject
    private DisplayMetricsProvider displayMetricsProvider;

    @Inject
    private SensorsRunService sensorsRunService;

    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Set together with hasUserTrainingData in setWorkoutData and used only for the all-workouts
     * intent.
     */
    private boolean hasPlanData;
    /**
     * These four flags are derived from the last reported scheduled workout and keep their values
     * until the next onPlanedWorkoutLoaded call.
     */
    private boolean isAssessment;
    private boolean isCardioWorkout;
    private boolean isScheduledWorkoutCoached;
    private boolean isStrengthAndFlex;

    /**
     * Last non-null data passed to setData; tabSelected reuses it when the stored selection
     * changes.
     */
    private HomeScreenData data;
    private ScheduledWorkout scheduledWorkout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_training, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reapplies provider data on every resume, so the layout reflects the workout id currently
        // stored in settings.
        setData(getDataFromProvider());
    }

    @Override
    public void onDestroy()
    {
        // Clears the stored selection before teardown, so a later instance does not read this
        // one's choice back from settings.
        resetSelectedWorkout();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        UIHelper.setRunContainerPadding(containerLayout, displayMetricsProvider);

        // The more-workouts button uses the listener defined below, and this fragment receives the
        // layout's plan callbacks.
        planWorkoutLayout.setMoreWorkoutClickListener(moreWorkoutsButtonClickListener);
        planWorkoutLayout.setExternalListener(this);
        planWorkoutLayout.setWorkoutPaddingEnabled(true);
        planWorkoutLayout.setSkipCoachingCheck(true);
    }

    public void setData(HomeScreenData data)
    {
        // Null input is ignored, which keeps the previously stored data and the current layout
        // state.
        if (data != null)
        {
            this.data = data;
            setWorkoutData(data, localSettingsService.getSelectedTrainingWorkout());
        }
    }

    private void setWorkoutData(HomeScreenData data, long selectedWorkoutId)
    {
        planWorkoutLayout.setVisibility(View.VISIBLE);

        UserTrainingsData userTrainingsData = data.getUserTrainingsData();
        PlansData plansData = data.getPlansData();
        // These two null checks record which data sources exist, for the extras sent by the
        // more-workouts button.
        hasUserTrainingData = userTrainingsData != null;
        hasPlanData = plansData != null;
        planWorkoutLayout.setData(userTrainingsData, plansData, selectedWorkoutId, true);

        // Recorded so tabSelected can skip a reload when nothing changed. For example, if 42 is
        // applied here and the stored selection is still 42 on the next tab selection, the layout
        // is not refilled.
        currentWorkoutId = selectedWorkoutId;
    }

    public void startTrainingWorkout()
    {
        planWorkoutLayout.startWorkout();
    }

    /**
     * Passes which data sources were present when the layout was last filled and marks the launch
     * as coming from the home screen.
     */
    private final View.OnClickListener moreWorkoutsButtonClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent allWorkoutsIntent = new Intent(getContext(), AllWorkoutsActivity.class);
            allWorkoutsIntent.putExtra("com.lorvidex.micoach.ui.home.AllWorkoutsActivity.HAS_PLAN", hasPlanData);
            allWorkoutsIntent.putExtra("com.lorvidex.micoach.ui.home.AllWorkoutsActivity.HAS_USER_TRAINING", hasUserTrainingData);
            allWorkoutsIntent.putExtra("com.lorvidex.micoach.ui.home.AllWorkoutsActivity.IsFromHomeScreen", true);
            startActivity(allWorkoutsIntent);
        }
    };

    @Override
    public void onDataLoaded(HomeScreenData data)
    {
        // Data arriving while paused is dropped, because onResume fetches it again from the
        // provider.
        if (!isPaused())
        {
            setData(data);
        }
    }
    
    private void updateCoachingMessageListener()
    {
        final Fragment parentFragment = getParentFragment();
        // Only a parent implementing CoachingMessageHandler receives the flags; any other parent
        // gets nothing.
        if (parentFragment instanceof CoachingMessageHandler)
        {
            CoachingMessageHandler eventListener = (CoachingMessageHandler)parentFragment;
            
            eventListener.setPlannedWorkoutData(isScheduledWorkoutCoached, isCardioWorkout, isAssessment);
        }
    }
    
    private boolean isScheduledWorkoutCoached(ScheduledWorkout scheduledWorkout)
    {
        // The same rule as for the favourite workout: planned, more than one interval or a coached
        // goal, never an unplanned assessment.
        return scheduledWorkout != null && FavoriteWorkoutsFragment.isCoachedWorkout(scheduledWorkout.getCardioTemplateWorkout());
    }

    private boolean isCardioWorkout(ScheduledWorkout scheduledWorkout)
    {
        return scheduledWorkout != null && scheduledWorkout.getCardioTemplateWorkout() != null;
    }

    private boolean isAssessmentWorkout(ScheduledWorkout scheduledWorkout)
    {
        // isCardioWorkout has already ruled out a null workout and a null cardio template, so this
        // second call cannot hit null.
        return isCardioWorkout(scheduledWorkout) && scheduledWorkout.getCardioTemplateWorkout().isAssessment();
    }

    private boolean isStrengthAndFlex(ScheduledWorkout scheduledWorkout)
    {
        return scheduledWorkout != null && scheduledWorkout.getSfTemplateWorkout() != null;
    }

    @Override
    public void onPlanedWorkoutLoaded(ScheduledWorkout scheduledWorkout)
    {
        // Null is accepted: every flag then becomes false and handleWorkout does nothing.
        this.scheduledWorkout = scheduledWorkout;

        this.isScheduledWorkoutCoached = isScheduledWorkoutCoached(this.scheduledWorkout);
        this.isCardioWorkout = isCardioWorkout(this.scheduledWorkout);
        this.isAssessment = isAssessmentWorkout(this.scheduledWorkout);
        this.isStrengthAndFlex = isStrengthAndFlex(this.scheduledWorkout);

        // Both calls read the fields just set, so the flags must be computed first.
        updateCoachingMessageListener();
        handleWorkout();
    }

    @Override
    public void tabSelected()
    {
        long selectedWorkout = localSettingsService.getSelectedTrainingWorkout();

        // Refreshes only when data exists and the stored selection differs from the last one
        // applied. handleWorkout still runs on every selection for the last reported workout.
        if (data != null && currentWorkoutId != selectedWorkout)
        {
            setWorkoutData(data, selectedWorkout);
        }

        handleWorkout();
    }

    private void handleWorkout()
    {
        // Delegates only when the scheduled workout has a template with a non-null id. The handler
        // receives the parent fragment, this fragment, and the assessment and strength-and-flex
        // flags.
        if (scheduledWorkout != null &&
                scheduledWorkout.getTemplateWorkout() != null &&
                scheduledWorkout.getTemplateWorkout().getId() != null)
        {
            FavoriteWorkoutsFragment.handleWorkout(getParentFragment(), this, isAssessment, isStrengthAndFlex, localSettingsService, sensorsRunService);
        }
    }

    private void resetSelectedWorkout()
    {
        // Skips the reset when the settings service was never injected.
        if(localSettingsService != null)
        {
            localSettingsService.resetSelectedTrainingWorkout();
        }
    }
}
