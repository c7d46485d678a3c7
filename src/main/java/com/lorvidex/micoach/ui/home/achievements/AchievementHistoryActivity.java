/*
 * Shows the list of workouts grouped under one achievement and opens a workout summary when a row
 * is tapped. The caller builds the launch intent with createIntent. onCreateEx unpacks the title,
 * the item list and the milestone flag, and addItems turns each item into a recycler row. For
 * milestones, onResume refreshes each row's text from the local workout store off the main thread
 * and redraws if any text changed. A tap resolves the workout either from the history provider at
 * once or through a details observable; the observable's subscriptions are held in two fields and
 * cleared before each new fetch and on destroy.
 */
package com.lorvidex.micoach.ui.home.achievements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.data.AchievementCompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.data.me.DeleteAchievementTask;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.ProfileAchievementsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.sensor.search.batelli.SimpleCallbackTask;
import com.lorvidex.micoach.ui.home.achievements.recycler.AchievementHistoryRecyclerItem;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class AchievementHistoryActivity extends AdidasToolbarActivity
        implements AchievementHistoryRecyclerItem.OnAchievementHistoryRecyclerItemClickListener {

    /**
     * Request code that ties a summary screen's result back to this screen in onActivityResult.
     */
    private static final int SUMMARY_SCREEN_REQ_CODE = 1234;

    /**
     * Intent extra keys written by createIntent and read back in onCreateEx; both sides must use
     * the same constant.
     */
    private static final String WORKOUT_LIST = "AchievementHistoryActivity.WorkoutList";
    private static final String EXTRA_TOOLBAR_TITLE = "AchievementHistoryActivity.ToolbarTitle";
    private static final String EXTRA_IS_MILESTONE = "AchievementHistoryActivity.IsMilestone";
    private static final Logger LOGGER = LoggerFactory.getLogger(AchievementHistoryActivity.class);

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private CompletedWorkoutDetailsProviderService dataProviderService;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Inject
    private CompletedWorkoutHistoryProviderService historyProviderService;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private ProfileAchievementsService achievementService;

    /**
     * Items passed in through the intent; onResume may rewrite their achievement values before
     * addItems reads them again.
     */
    private List<AchievementWorkoutItem> workoutList;
    private BaseRecyclerViewAdapter adapter;

    /**
     * Subscriptions of the current fetch, kept so a later tap or onDestroy can cancel them; null
     * when nothing is pending.
     */
    private Disposable completedWorkoutDetailsDisposable;
    private Disposable completedWorkoutProgressDisposable;

    private boolean isMilestone;

    private DeleteAchievementTask deleteAchievementTask;

    /**
     * Builds the launch intent. The list is cast to ArrayList so it can be stored as a parcelable
     * list, so callers must pass an ArrayList or the cast throws ClassCastException. Each item is
     * written through AchievementWorkoutItem.writeToParcel when the intent is parcelled.
     */
    public static Intent createIntent(Context context,
                                      String toolbarTitle,
                                      List<AchievementWorkoutItem> achievementWorkoutItemList,
                                      boolean isMilestone) {
        Intent intent = new Intent(context, AchievementHistoryActivity.class);
        intent.putExtra(EXTRA_TOOLBAR_TITLE, toolbarTitle);
        intent.putParcelableArrayListExtra(WORKOUT_LIST, (ArrayList<? extends Parcelable>) achievementWorkoutItemList);
        intent.putExtra(EXTRA_IS_MILESTONE, isMilestone);
        return intent;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // Expects the extras set by createIntent; a launch without extras leaves input null and
        // fails here.
        Bundle input = getIntent().getExtras();
        setTitle(input.getString(EXTRA_TOOLBAR_TITLE));
        workoutList = input.getParcelableArrayList(WORKOUT_LIST);
        isMilestone = input.getBoolean(EXTRA_IS_MILESTONE);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only milestone rows are refreshed. For each item, the stored workout with the same id is
        // looked up, and if its name is non-null and differs from the item's achievement value,
        // the name replaces that value. A DataAccessException stops the loop but keeps the changes
        // made so far, and the result still reports them.
        if (isMilestone) {
            SimpleCallbackTask.run(new SimpleCallbackTask.Callback<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    boolean wasChange = false;
                    try {
                        for (AchievementWorkoutItem workoutItem : workoutList) {
                            CompletedWorkout completedWorkout =
                                    completedWorkoutService.findWorkoutByCompletedWorkoutId(
                                            workoutItem.getWorkoutId());
                            if (completedWorkout != null
                                    && completedWorkout.getWorkoutName() != null
                                    && !completedWorkout.getWorkoutName()
                                    .equals(workoutItem.getAchievementValue())) {
                                workoutItem.setAchievementValue(completedWorkout.getWorkoutName());
                                wasChange = true;
                            }
                        }
                    } catch (DataAccessException e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                    return wasChange;
                }

                @Override
                public void done(Boolean result) {
                    // Rows are rebuilt only when at least one value changed, which avoids a
                    // needless redraw on every resume.
                    if (result) {
                        addItems();
                    }

                }
            });
        }
    }

    private void init() {
        initRecycler();
    }

    /**
     * Sets up a vertical, non-reversed list; the adapter is attached in addItems once it has been
     * filled.
     */
    private void initRecycler() {
        adapter = new BaseRecyclerViewAdapter();

        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        );
        addItems();

    }

    /**
     * Rebuilds every row from workoutList; clearing first keeps a second call from duplicating
     * rows. The device locale is read once and passed to each row as its date locale. Setting the
     * adapter again makes the list redraw from the new rows.
     */
    private void addItems() {
        adapter.clear();
        Locale dateLocale = languageCodeProvider.getDeviceLocale();
        for (AchievementWorkoutItem achievementWorkoutItem : workoutList) {
            adapter.add(
                    new AchievementHistoryRecyclerItem(this,
                            achievementWorkoutItem,
                            dateLocale)
            );
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reports a generic failure with error id 0 and a fresh Exception that carries no message or
     * cause.
     */
    private void showDefaultError() {
        showError(0, new Exception());
    }

    /**
     * The mapper picks between the network and general error strings for the given throwable, and
     * the notification manager shows the result under errorID.
     */
    private void showError(int errorID, Throwable e) {
        String onErrorString = OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
                getString(R.string.network_error_alert_message),
                getString(R.string.general_error_message),
                e);
        adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, onErrorString,
                errorID);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    @Override
    public void onAchievementHistoryRecyclerItemClick(AchievementWorkoutItem achievementWorkoutItem) {
        fetchAndShowWorkoutDetails(achievementWorkoutItem.getWorkoutId());
    }

    /**
     * Opens the summary for one workout. Earlier subscriptions are cleared first so a previous tap
     * cannot also open a screen. A workout already known to the history provider opens at once.
     * Otherwise the details observable is subscribed, and the summary opens on the first emission
     * that carries a workout.
     */
    private void fetchAndShowWorkoutDetails(int workoutId) {

        final AchievementCompletedWorkoutDetailsObservable completedWorkoutDetailsObservable =
                new AchievementCompletedWorkoutDetailsObservable(this,
                        workoutId, historyProviderService);

        destroyObservables();

        CompletedWorkout completedWorkout = historyProviderService.findItemById(workoutId);

        if (completedWorkout == null) {

            this.completedWorkoutDetailsDisposable =
                    completedWorkoutDetailsObservable.
                            subscribe(new Action<CompletedWorkoutDetailsData>() {
                                @Override
                                public void onNext(CompletedWorkoutDetailsData data,
                                                   boolean isDataFromServer) {
                                    // On a usable result the details subscription is cleared so
                                    // later emissions cannot open a second summary, and the
                                    // observable is given the workout before the screen starts.
                                    if (data != null && data.getCompletedWorkout() != null) {
                                        UIHelper.clearDisposable(completedWorkoutDetailsDisposable);
                                        completedWorkoutDetailsObservable
                                                .updateCompletedWorkout
                                                        (data.getCompletedWorkout());
                                        startActivityForResult(
                                                intentFactory
                                                        .createWorkoutSummaryIntent(
                                                                AchievementHistoryActivity.this,
                                                                data.getCompletedWorkout()
                                                                        .getWorkoutTs()),
                                                SUMMARY_SCREEN_REQ_CODE);
                                    } else if
                                            (isDataFromServer || !networkStatusService.isOnline()) {
                                        showDefaultError();
                                    }
                                }

                                @Override
                                public void onError(int errorResId, Throwable e) {
                                    showError(errorResId, e);
                                }
                            });

            // Mirrors the observable's activity flag onto the screen's progress indicator.
            this.completedWorkoutProgressDisposable =
                    completedWorkoutDetailsObservable.getActivity().
                            subscribe(
                                    new Action<Boolean>() {
                                        @Override
                                        public void onNext(Boolean inProgress) {
                                            showProgress(inProgress);
                                        }
                                    });
        } else {
            // The summary is opened by the workout's timestamp, not by its id.
            startActivityForResult(
                    intentFactory.createWorkoutSummaryIntent(
                            AchievementHistoryActivity.this,
                            completedWorkout.getWorkoutTs()),
                    SUMMARY_SCREEN_REQ_CODE);
        }

    }

    /**
     * Cancels pending fetches so their callbacks cannot reach a destroyed screen, and detaches any
     * delete task's listener before dropping the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyObservables();
        if (deleteAchievementTask != null) {
            deleteAchievementTask.releaseListener();
            deleteAchievementTask = null;
        }
    }

    /**
     * Clears both subscriptions, then nulls the fields so they show that nothing is pending.
     */
    private void destroyObservables() {
        UIHelper.clearDisposable(this.completedWorkoutDetailsDisposable, this.completedWorkoutProgressDisposable);
        this.completedWorkoutDetailsDisposable = null;
        this.completedWorkoutProgressDisposable = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the summary reports that its workout was deleted, the same code and data are passed
        // back to whoever opened this screen, and this screen closes; any other result leaves it
        // open.
        switch (requestCode) {
            case SUMMARY_SCREEN_REQ_CODE:
                switch (resultCode) {
                    // result code of the workout summary when the workout was deleted
                    case WorkoutSummaryActivity.DELETE_WORKOUT_FLAG:
                        setResult(WorkoutSummaryActivity.DELETE_WORKOUT_FLAG, data);
                        finish();
                        break;
                }
                break;
        }
    }
}
