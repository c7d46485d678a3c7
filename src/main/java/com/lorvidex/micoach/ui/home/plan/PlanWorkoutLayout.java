/*
 * Shows the next scheduled workout from the user's plans, with its date and a more button, or a
 * teaser text when there is none. setData starts a background task that merges plan and user
 * scheduled workouts. The task picks either the workout with the preselected id or the next
 * scheduled one. The result comes back through onPlanedWorkoutLoaded, which updates the views,
 * stores the workout for startWorkout and forwards it to an optional external listener. Only one
 * parse task is kept: a new setData call or detaching from the window cancels the previous one.
 * Tapping the workout starts it, or opens the plan screen if no workout was found.
 */
package com.lorvidex.micoach.ui.home.plan;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.WorkoutStartHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.pullup.WorkoutItemLayoutNew;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import roboguice.RoboGuice;

/**
 * View that presents the single scheduled workout, that current plan includes.
 */
public class PlanWorkoutLayout extends LinearLayout implements OnPlanDataLoadedListener {

    /**
     * Request code passed through to the workout start helper when a scheduled workout is
     * launched.
     */
    private static final int DO_NOT_CARE_REQUEST_CODE = 3223;

    private AdidasNewTextView moreButton;
    private LinearLayout workoutItemHolder;
    private AdidasNewTextView dateText;
    private AdidasNewTextView teaserText;
    private WorkoutItemLayoutNew workoutItem;
    /**
     * Set only by onPlanedWorkoutLoaded; it is null until the first parse finishes or when the
     * parse found no workout, and in that case startWorkout opens the plan screen.
     */
    private ScheduledWorkout nextScheduledWorkout;
    /**
     * The running parse task, if any; kept so it can be cancelled when new data arrives or the
     * view is detached.
     */
    private ParseDataAsyncTask parseTask;
    private OnPlanDataLoadedListener externalListener;
    /**
     * Remembered from setData so that onPlanedWorkoutLoaded, which runs later on the main thread,
     * knows whether to show the teaser.
     */
    private boolean showTeaserText;

    /**
     * These injected fields are filled by RoboGuice in init, so they are null until that injection
     * has run.
     */
    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private IntentFactory intentFactory;
    /**
     * Passed unchanged to the workout start helper; set through setSkipCoachingCheck.
     */
    private boolean skipCoachingCheck;

    public PlanWorkoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PlanWorkoutLayout(Context context) {
        this(context, null);
    }

    public PlanWorkoutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.plan_workout_layout, this);
        // Member injection happens after inflation and before anything uses the injected services.
        RoboGuice.getInjector(context).injectMembers(this);

        setWidgetConnections();
        // The ripple is applied to the holder, which is also the view that receives the click
        // listener.
        RippleHelper.applyRippleSimple(UIHelper.getColor(getContext(), R.color.white_ripple_color), workoutItemHolder);
    }

    private void setWidgetConnections() {

        moreButton = (AdidasNewTextView) findViewById(R.id.training_more_button);
        workoutItemHolder = (LinearLayout) findViewById(R.id.training_workout_item_holder);
        dateText = (AdidasNewTextView) findViewById(R.id.training_date_text);
        teaserText = (AdidasNewTextView) findViewById(R.id.training_teaser_text);
        workoutItem = (WorkoutItemLayoutNew) findViewById(R.id.training_workout_item);

        setWidgetHandlers();
    }

    private void setWidgetHandlers() {
        workoutItemHolder.setOnClickListener(onClickListener);
    }

    /**
     * Sets click listener to moreButton.
     * 
     * @param onAllWorkoutsButtonClickListener
     *            the listener to set to that button
     */
    public void setMoreWorkoutClickListener(OnClickListener onAllWorkoutsButtonClickListener) {
        moreButton.setOnClickListener(onAllWorkoutsButtonClickListener);
    }

    /**
     * Clicks whose view id is the workout holder or the go button start the workout; any other id
     * is ignored.
     */
    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(@NonNull View v) {
            switch (v.getId()) {
                case R.id.go_button:
                case R.id.training_workout_item_holder:
                    startWorkout();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Starts the next scheduled workout, or opens the plan screen when there is none.
     */
    public void startWorkout() {
        if (nextScheduledWorkout != null) {
            // The context is cast to Activity, so when a workout is present this view must be
            // hosted in an Activity context.
            WorkoutStartHelper.startScheduledWorkout((Activity) getContext(), localSettingsService,
                    nextScheduledWorkout, DO_NOT_CARE_REQUEST_CODE, true, false, skipCoachingCheck);
        } else {

            // With no workout found, a tap leads to the plan screen instead.
            getContext().startActivity(intentFactory.createPlanFragmentIntent());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here keeps an unfinished task from delivering its result to a detached
        // layout.
        cancelParseTask();
    }

    private void cancelParseTask() {
        if (parseTask != null) {
            // cancel(true) may interrupt the background thread; AsyncTask then calls onCancelled
            // instead of onPostExecute, and onCancelled drops the listener reference.
            parseTask.cancel(true);
            parseTask = null;
        }
    }

    /**
     * Set data for the layout to parse.
     * 
     * @param userTrainingsData
     *            user`s scheduled workouts data
     * @param plansData
     *            plan`s scheduled workouts data
     * @param preselectedId
     *            predefinedId of the workout to preselect
     */
    public void setData(UserTrainingsData userTrainingsData, PlansData plansData, long preselectedId,
            boolean showTeaserText) {
        this.showTeaserText = showTeaserText;
        // Cancelling first makes sure only the result of the latest setData call reaches
        // onPlanedWorkoutLoaded.
        cancelParseTask();
        parseTask = new ParseDataAsyncTask(userTrainingsData, plansData, preselectedId, this);
        // The task reads its inputs from fields set in its constructor, so an empty parameter
        // array is passed.
        parseTask.execute(new HomeScreenData[0]);
    }

    /**
     * Toggle padding of workout item.
     */
    public void setWorkoutPaddingEnabled(boolean enabled) {
        int xPadding;
        if (enabled) {
            // Enabled padding is the small material margin. It goes on both sides of the workout
            // item, whose vertical padding is set to zero, and on the left of the date text, which
            // keeps its other padding.
            xPadding = getResources().getDimensionPixelSize(R.dimen.material_small_margin);
        } else {
            xPadding = 0;
        }
        workoutItem.setPadding(xPadding, 0, xPadding, 0);
        dateText.setPadding(xPadding, dateText.getPaddingTop(), dateText.getPaddingRight(), dateText.getPaddingBottom());
    }

    /**
     * Called after PlanWorkoutLayout task with parsing of plan data is finished. {@inheritDoc}
     */
    @Override
    public void onPlanedWorkoutLoaded(ScheduledWorkout workout) {
        nextScheduledWorkout = workout;
        // With no workout, the item, more button and date are removed from the layout. The teaser
        // shows only if setData asked for it; otherwise it is INVISIBLE and still takes space.
        if (workout == null) {
            workoutItem.setVisibility(GONE);
            moreButton.setVisibility(GONE);
            teaserText.setVisibility(showTeaserText ? VISIBLE : INVISIBLE);
            dateText.setVisibility(GONE);
        } else {
            workoutItem.setVisibility(VISIBLE);
            moreButton.setVisibility(VISIBLE);
            teaserText.setVisibility(GONE);
            dateText.setVisibility(VISIBLE);

            workoutItem.initWorkout(workout, localSettingsService);
            // The scheduled date is formatted with the device locale in the UTC time zone.
            String shortDate = WorkoutUtils.getShortWorkoutDate(getContext(), workout.getScheduledDate(),
                    languageCodeProvider.getDeviceLocale(), false, TimeZone.getTimeZone("UTC"));
            dateText.setText(shortDate);
        }

        // The external listener is notified in both cases, null included, after the views are
        // updated.
        notifyExternalListener(workout);
    }

    private void notifyExternalListener(ScheduledWorkout workout) {
        if (externalListener != null) {
            externalListener.onPlanedWorkoutLoaded(workout);
        }
    }

    /**
     * Set listener to be called after parsing of data is finished.
     * 
     * @param listener
     *            the listener to be called after parsing of data is finished.
     */
    public void setExternalListener(OnPlanDataLoadedListener listener) {
        externalListener = listener;
    }

    /**
     * Asynchronously parses given {@code UserTrainingsData} and {@code PlansData} to get workout to present. Works in
     * pair with {@link OnPlanDataLoadedListener}, which notifies caller that parsing was finished.
     * 
     */
    private static class ParseDataAsyncTask extends AsyncTask<HomeScreenData, Void, ScheduledWorkout> {

        private final UserTrainingsData userTrainingsData;
        private final PlansData plansData;
        private long predefinedId;
        /**
         * The listener is held weakly, so a running task does not keep the layout reachable; being
         * a static nested class, the task has no implicit reference to it either.
         */
        private WeakReference<OnPlanDataLoadedListener> listenerRef;

        /**
         * Construct task with given params.
         * 
         * @param userTrainingsData
         *            user`s scheduled workouts
         * @param plansData
         *            plan`s scheduled workouts
         * @param predefinedId
         *            predefinedId of workout to preselect
         * @param listener
         *            the listener to be notified after parsing is finished
         */
        ParseDataAsyncTask(UserTrainingsData userTrainingsData, PlansData plansData, long predefinedId,
                OnPlanDataLoadedListener listener) {
            this.userTrainingsData = userTrainingsData;
            this.plansData = plansData;
            listenerRef = new WeakReference<OnPlanDataLoadedListener>(listener);
            this.predefinedId = predefinedId;
        }

        /**
         * Clearing and nulling the reference makes any later lookup in onPostExecute yield no
         * listener.
         */
        private void destroyReference() {
            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }
        }

        @Override
        protected void onCancelled() {
            destroyReference();
            super.onCancelled();
        }

        @Override
        protected ScheduledWorkout doInBackground(HomeScreenData... params) {

            // A null input yields a null list instead of a failure.
            List<ScheduledWorkout> userScheduledWorkouts = userTrainingsData != null ? userTrainingsData
                    .getScheduledWorkouts() : null;

            List<ScheduledWorkout> planWorkouts = plansData != null ? plansData.getScheduledWorkouts() : null;

            // No workout is picked when plansData is missing. None is picked either when neither
            // the strength-and-flex plan nor the cardio plan is active and the user has no
            // scheduled workouts of their own.
            if (plansData == null
                    || !(PlansHelper.isPlanActive(plansData.getSfPlan())
                            || PlansHelper.isPlanActive(plansData.getCardioPlan()) || (userScheduledWorkouts != null && !userScheduledWorkouts
                            .isEmpty()))) {
                return null;
            }

            // Plan workouts are added before the user's own, so a preselected id that appears in
            // both matches the plan entry.
            List<ScheduledWorkout> workoutsList = new LinkedList<ScheduledWorkout>();

            // adding plans data
            if (planWorkouts != null) {
                workoutsList.addAll(planWorkouts);
            }

            // adding user plans data
            if (userScheduledWorkouts != null) {
                workoutsList.addAll(userScheduledWorkouts);
            }

            ScheduledWorkout scheduledWorkout = null;

            // A positive preselected id is looked up first. If no entry has it, or the id is zero
            // or negative, the next scheduled workout of the merged list is chosen; for example,
            // id 42 with no matching entry falls back to the next scheduled workout.
            if (predefinedId > 0) {
                int i = 0;
                for (; i < workoutsList.size(); i++) {
                    ScheduledWorkout scheduledWorkoutFromList = workoutsList.get(i);
                    if (scheduledWorkoutFromList.getScheduledWorkoutId() == predefinedId) {
                        scheduledWorkout = scheduledWorkoutFromList;
                        break;
                    }
                }

                if (scheduledWorkout == null) {
                    scheduledWorkout = WorkoutUtils.getNextScheduledWorkout(workoutsList);
                }
            } else {
                scheduledWorkout = WorkoutUtils.getNextScheduledWorkout(workoutsList);
            }
            return scheduledWorkout;
        }

        @Override
        protected void onPostExecute(ScheduledWorkout scheduledWorkout) {
            // Runs on the main thread; the result is delivered only when the task was not
            // cancelled and the listener is still reachable.
            if (!isCancelled()) {
                OnPlanDataLoadedListener listener = listenerRef != null ? listenerRef.get() : null;

                if (listener != null) {
                    listener.onPlanedWorkoutLoaded(scheduledWorkout);
                }
            }
            // The reference is released after delivery either way, so the finished task holds no
            // listener.
            destroyReference();
        }
    }

    /**
     * Takes effect on the next startWorkout call.
     */
    public void setSkipCoachingCheck(boolean skipCoachingCheck) {
        this.skipCoachingCheck = skipCoachingCheck;
    }

}
