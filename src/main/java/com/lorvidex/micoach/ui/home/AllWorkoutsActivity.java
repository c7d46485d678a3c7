/*
 * Shows one scrolling list of scheduled workouts, merged from the user's own trainings and from
 * training plans, and hands the tapped workout back to the landing flow. Launch extras or saved
 * state decide which of the two sources loadWorkouts subscribes to. It runs from onCreateEx and
 * again on each onResume. Every provider callback, data or error, rebuilds the whole list in
 * setData from the last data held in the fields. Subscriptions are dropped before each reload and
 * on destroy. Picking an item writes the selection to local settings and closes the screen.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.data.UserTrainingsProvider;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.run.ScheduledRecyclerItem;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import roboguice.inject.InjectView;

public class AllWorkoutsActivity extends AdidasToolbarActivity
        implements ScheduledRecyclerItem.OnScheduledItemClicked {

    public static final String HAS_PLAN = "com.lorvidex.micoach.ui.home.AllWorkoutsActivity.HAS_PLAN";
    public static final String HAS_USER_TRAINING = "com.lorvidex.micoach.ui.home.AllWorkoutsActivity.HAS_USER_TRAINING";
    public static final String EXTRA_IS_FROM_HOME_SCREEN = "com.lorvidex.micoach.ui.home.AllWorkoutsActivity.IsFromHomeScreen";

    private static final int REQUEST_CODE_START_WORKOUT = 345;

    @Override
    protected String getScreenFlurryId() {
        return "Home More Workouts Screen";
    }

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;
    /**
     * Kept as a field so setData can scroll the list after each rebuild.
     */
    private LinearLayoutManager layoutManager;

    private BaseRecyclerViewAdapter plannedListAdapter;
    /**
     * Last data delivered by each provider. It survives reloads, so an error callback still
     * rebuilds from earlier data, and the first source to arrive shows a partial list until the
     * other one lands.
     */
    private PlansData plansData;
    private UserTrainingsData userTrainingsData;

    @Inject
    private IntentFactory intentFactory;
    @Inject
    private PlansProvider plansProvider;
    @Inject
    private TimeProvider timeProvider;
    @Inject
    private SensorsRunService sensorsRunService;
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    @Inject
    private UserTrainingsProvider userTrainingsProvider;
    @Inject
    private LocalSettingsService localSettingsService;

    private boolean hasPlan;
    private boolean hasUserTraining;
    private boolean isFromHomeScreen;
    private Disposable disposableObserver;
    private Disposable disposablePlanObserver;

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    @Override
    public void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.training_title);

        // Saved state takes precedence over launch extras. With neither bundle, both source flags
        // stay false and no provider is subscribed. With a bundle that lacks a key, plans and user
        // trainings default to shown and the home-screen flag defaults to false.
        Bundle extras = savedInstanceState;
        if (extras == null) {
            extras = getIntent().getExtras();
        }
        if (extras != null) {
            hasPlan = extras.getBoolean(HAS_PLAN, true);
            hasUserTraining = extras.getBoolean(HAS_USER_TRAINING, true);
            // This flag is written to saved state as well, so a recreated screen keeps the value
            // it was launched with.
            isFromHomeScreen = extras.getBoolean(EXTRA_IS_FROM_HOME_SCREEN, false);
        }

        plannedListAdapter = new BaseRecyclerViewAdapter();
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(plannedListAdapter);
        loadWorkouts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        disposeObservers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This also runs right after creation. loadWorkouts disposes the subscriptions made in
        // onCreateEx first, so each source has at most one live observer.
        loadWorkouts();
        sensorsRunService.start(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The first argument is true while the activity is only pausing and false once it is
        // finishing.
        sensorsRunService.stop(!isFinishing(), false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(HAS_PLAN, hasPlan);
        outState.putBoolean(HAS_USER_TRAINING, hasUserTraining);
        outState.putBoolean(EXTRA_IS_FROM_HOME_SCREEN, isFromHomeScreen);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Uses the same defaults as onCreateEx, so a missing key means the source is loaded.
        hasPlan = savedInstanceState.getBoolean(HAS_PLAN, true);
        hasUserTraining = savedInstanceState.getBoolean(HAS_USER_TRAINING, true);
    }

    private void loadWorkouts() {
        // Drops any earlier subscriptions before new ones are made, so repeated resumes do not
        // stack observers.
        disposeObservers();

        if (hasUserTraining) {
            disposableObserver = userTrainingsProvider
                    .subscribe(new ObserverImpl<>(new Action<UserTrainingsData>() {
                        @Override
                        public void onNext(UserTrainingsData data) {
                            userTrainingsData = data;
                            setData();
                        }
                    }, null, new Action<UserTrainingsData>() {
                        @Override
                        public void onError(int errCode, Throwable error) {
                            setData();
                        }
                    }), false);

        }
        if (hasPlan) {
            disposablePlanObserver = plansProvider.subscribe(new ObserverImpl<>(new Action<PlansData>() {
                @Override
                public void onNext(PlansData data) {
                    plansData = data;
                    setData();
                }
            }, null, new Action<PlansData>() {
                @Override
                public void onError(int errCode, Throwable error) {
                    setData();
                }
            }), false);
        }
    }

    private void disposeObservers() {
        UIHelper.clearDisposable(disposableObserver, disposablePlanObserver);
        // Nulling the fields keeps a later call, such as onDestroy after a reload, from handing
        // the same disposables over again.
        disposableObserver = null;
        disposablePlanObserver = null;
    }

    private void setData() {
        // Add all workouts to one list and sort them
        List<ScheduledWorkout> allWorkouts = new LinkedList<>();
        if ((userTrainingsData != null) && (userTrainingsData.getScheduledWorkouts() != null)) {
            allWorkouts.addAll(userTrainingsData.getScheduledWorkouts());
        }
        if ((plansData != null) && (plansData.getScheduledWorkouts() != null)) {
            allWorkouts.addAll(plansData.getScheduledWorkouts());
        }
        WorkoutUtils.sortScheduledWorkouts(allWorkouts);

        // The adapter is emptied and refilled on every callback because the list is always rebuilt
        // from both sources.
        plannedListAdapter.clear();

        // The cutoff is today minus one calendar month, for example the 15th of March gives the
        // 15th of February. Calendar clamps short months, so the 31st of March gives the last day
        // of February.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        DateUtils.CalendarDate calendarDate = DateUtils.CalendarDate.fromDate(cal.getTime());

        Iterator<ScheduledWorkout> it = allWorkouts.iterator();
        while (it.hasNext()) {
            ScheduledWorkout workout = it.next();
            // Keep completed workouts and uncompleted ones scheduled after one month ago
            if (workout.isCompleted() || calendarDate
                    .isOlderThan(DateUtils.CalendarDate.fromDate(workout.getScheduledDate()))) {
                plannedListAdapter.add(
                        new ScheduledRecyclerItem(workout, this, languageCodeProvider));
            } else {
                // The workout is also dropped from allWorkouts so that its indexes match the
                // adapter positions used for scrolling below.
                it.remove();
            }
        }

        plannedListAdapter.notifyDataSetChanged();

        // The list is scrolled so the next workout has up to two earlier items before it. For
        // example, a next workout at index 5 scrolls to 3, and one at index 1 gives -1, which is
        // clamped to 0. With no next workout the list goes to the last item, and an empty list
        // gives -1, which also becomes 0.
        final int listOffset = 2;
        int closestWorkoutIndex;
        ScheduledWorkout nextWorkout = WorkoutUtils.getNextScheduledWorkout(allWorkouts);
        if (nextWorkout != null) {
            closestWorkoutIndex = allWorkouts
                    .indexOf(WorkoutUtils.getNextScheduledWorkout(allWorkouts)) - listOffset;
        } else {
            closestWorkoutIndex = allWorkouts.size() - 1;
        }
        layoutManager.scrollToPosition(closestWorkoutIndex < 0 ? 0 : closestWorkoutIndex);
    }

    @Override
    public void onScheduledItemClicked(ScheduledWorkout workout) {
        // Set before finish so that the calling screen receives RESULT_OK.
        setResult(RESULT_OK);

        long scheduledWorkoutId = workout.getScheduledWorkoutId();
        // The landing screen reads the chosen workout id and the tab index from local settings,
        // not from an intent.
        localSettingsService.setSelectedTrainingWorkout(scheduledWorkoutId);
        localSettingsService.setSwitchToRunTabIndex(1);
        // When launched from the home screen, finishing is enough to return there. Otherwise the
        // landing screen is started before this one closes.
        if (!isFromHomeScreen) {
            startActivity(intentFactory.createLandingScreenIntent());
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_START_WORKOUT:
                // A successful result for this request also closes this list, and any other result
                // leaves it open.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
