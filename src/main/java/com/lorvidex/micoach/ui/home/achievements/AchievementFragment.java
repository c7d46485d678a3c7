/*
 * Shows one profile achievement passed in as a parcelable argument and lets the user open either
 * its history or the workout behind it. onViewCreated reads the item, fills the image and texts,
 * and subscribes to the workout history service. The button opens the history screen when enough
 * achievements are grouped; otherwise it finds the workout locally or loads its details, then
 * opens the summary screen. Results from both screens can start a task that deletes the
 * achievement for a removed workout, and the Disposable fields hold live subscriptions that
 * destroyObservables releases.
 */
package com.lorvidex.micoach.ui.home.achievements;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.data.AchievementCompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.data.me.AchievementValueFormatter;
import com.lorvidex.micoach.client.service.data.me.DeleteAchievementTask;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.user.ProfileAchievementsService;
import com.lorvidex.micoach.ui.SwipeRefreshListeningActivity;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;

import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class AchievementFragment extends MiCoachBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Also passed to the parent activity's onRefresh to identify this fragment as the source of
     * the refresh.
     */
    public static final String TAG = "AchievementFragment.TAG";
    private static final String EXTRA_ACHIEVEMENT_ITEM = "AchievementFragment.Achievement";

    /**
     * Request codes for the summary and history screens; onActivityResult handles both the same
     * way.
     */
    private static final int SUMMARY_SCREEN_REQ_CODE = 1000;
    private static final int ACHIEVEMENT_HISTORY_REQ_CODE = 1267;
    /**
     * Grouped-achievement count from which the button opens the history list: with 2 or more it
     * reads "view history", and with 0 or 1 it opens a single workout.
     */
    private static int MIN_GROUPED_ACHIEVEMENTS_FOR_HISTORY = 2;

    @InjectView(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @InjectView(R.id.iv_achievement)
    private AdidasImageView achievementImage;

    @InjectView(R.id.tv_achievement_name)
    private TextView achievementName;

    @InjectView(R.id.tv_achievement_description)
    private TextView achievementDescription;

    @InjectView(R.id.tv_achievement_value)
    private TextView achievementValue;

    @InjectView(R.id.btn_show_history)
    private AdidasRippleButton btnShowHistory;

    private ProfileAchievementsItem profileAchievementsItem;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private CompletedWorkoutDetailsProviderService dataProviderService;

    @Inject
    private CompletedWorkoutHistoryProviderService historyProviderService;

    @Inject
    private ProfileAchievementsService achievementsService;

    /**
     * Live subscriptions; each one is cleared before it is replaced.
     */
    private Disposable historyProviderServiceDisposable;

    private Disposable completedWorkoutObservableDisposable;

    private Disposable completedWorkoutProgressDisposable;

    /**
     * Stores the item in the arguments so it survives recreation of the fragment; onViewCreated
     * reads it back.
     */
    public static AchievementFragment createInstance(ProfileAchievementsItem item) {
        AchievementFragment fragment = new AchievementFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_ACHIEVEMENT_ITEM, item);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.achievement_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();

        // Without arguments the item stays null, so displayData only wires the listeners and
        // leaves the fields empty.
        if (args != null) {
            profileAchievementsItem = args.getParcelable(EXTRA_ACHIEVEMENT_ITEM);
        } else {
            LoggerFactory.getLogger(AchievementFragment.class).error("!!NO ACHIEVEMENT ITEM FOUND!!");
        }

        displayData();

        // Clearing first keeps a second subscription from piling up when the view is recreated.
        UIHelper.clearDisposable(historyProviderServiceDisposable);
        historyProviderServiceDisposable = historyProviderService.subscribe(new ObserverImpl(null));

    }

    private void displayData() {
        swipeRefreshLayout.setOnRefreshListener(this);
        btnShowHistory.setOnClickListener(this);

        if (profileAchievementsItem != null) {
            // The label follows the same threshold that onClick uses, so the text matches the
            // action the button takes.
            btnShowHistory
                    .setText(profileAchievementsItem.getNumberOfGroupedAchievements() >= MIN_GROUPED_ACHIEVEMENTS_FOR_HISTORY ? R.string.view_history_uppercase
                            : R.string.view_workout_uppercase);
            // A name equal to "milestone", in any letter case, is replaced by the localized
            // milestone string.
            if ("milestone".equalsIgnoreCase(profileAchievementsItem.getAchievementName())) {
                achievementName.setText(getString(R.string.achievements_milestone));
            } else {
                achievementName.setText(profileAchievementsItem.getAchievementName());
            }
            achievementImage.loadImageUrl(profileAchievementsItem.getLargeImage(),
                    R.drawable.ic_achievement_loading_placeholder);
            achievementDescription.setText(profileAchievementsItem.getAchievementDescription());
            achievementValue.setText(profileAchievementsItem.getAchievementValue());
        }
    }

    private void showDefaultError() {
        // Passes id 0 and a plain Exception, so the mapper gets no specific cause.
        showError(0, new Exception());
    }

    private void showError(int type, Throwable exception) {
        // Hands both the network message and the general message, with the exception, to the
        // mapper, which returns the text to show; showUnique receives the type as its id.
        String errorString =
                OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
                        getString(R.string.network_error_alert_message), getString(R.string.general_error_message),
                        exception);
        adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, errorString, type);
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once. The refresh itself is left to the parent activity, which gets
        // TAG, and nothing happens if the activity does not implement the refresh interface.
        swipeRefreshLayout.setRefreshing(false);

        Activity parentActivity = getActivity();
        if (parentActivity instanceof SwipeRefreshListeningActivity) {
            ((SwipeRefreshListeningActivity) parentActivity).onRefresh(TAG);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case SUMMARY_SCREEN_REQ_CODE:
        case ACHIEVEMENT_HISTORY_REQ_CODE:
            switch (resultCode) {
            // workout was deleted on the opened screen
            case 10122:
                // Reads the deleted workout's id from the result, or -1 if the extra is absent,
                // and runs the delete task for it. The task reports back to the parent activity
                // when that activity is a listener.
                int workoutId = data.getIntExtra(
                        "com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity.EXTRA_DELETED_WORKOUT_ID", -1);
                new DeleteAchievementTask(getDeleteAchievementListener(), achievementsService, workoutId)
                        .execute(new Void[0]);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    private DeleteAchievementTask.OnDeleteAchievementTaskFinishedListener getDeleteAchievementListener() {
        DeleteAchievementTask.OnDeleteAchievementTaskFinishedListener listener;
        Activity parentActivity = getActivity();

        // Returns null when the activity does not implement the listener interface, so the task is
        // built without a listener.
        if (parentActivity instanceof DeleteAchievementTask.OnDeleteAchievementTaskFinishedListener) {
            listener = (DeleteAchievementTask.OnDeleteAchievementTaskFinishedListener) parentActivity;
        } else {
            listener = null;
        }
        return listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_show_history:
            // Example: an item grouping 3 achievements opens the history screen with its workout
            // list, while one grouping 1 goes to fetchAndShowWorkoutDetails. nonNull keeps a
            // missing name from reaching the intent as null.
            if (profileAchievementsItem.getNumberOfGroupedAchievements() >= MIN_GROUPED_ACHIEVEMENTS_FOR_HISTORY) {
                boolean milestone = AchievementValueFormatter.isMilestone(profileAchievementsItem.getType());
                String screenTitle =
                        milestone ? getString(R.string.achievements_milestone) : nonNull(profileAchievementsItem
                                .getAchievementName());
                Intent achievementHistoryIntent =
                        intentFactory.createAchievementHistoryScreenIntent(screenTitle,
                                profileAchievementsItem.getAchievementWorkoutList(), milestone);
                startActivityForResult(achievementHistoryIntent, ACHIEVEMENT_HISTORY_REQ_CODE);
            } else {
                fetchAndShowWorkoutDetails();
            }
            break;
        default:
            break;
        }
    }

    private String nonNull(String name) {
        return name == null ? "" : name;
    }

    private void fetchAndShowWorkoutDetails() {
        // Built before destroyObservables so the subscriptions below use this new instance.
        final AchievementCompletedWorkoutDetailsObservable completedWorkoutDetailsObservable =
                new AchievementCompletedWorkoutDetailsObservable(getApplicationContext(),
                        profileAchievementsItem.getWorkoutId(), historyProviderService);

        // Releases earlier subscriptions, including the history service one from onViewCreated, so
        // a repeated tap does not leave two loads open.
        destroyObservables();

        // A workout the history service already knows opens its summary straight away; details are
        // loaded only when it is not found.
        CompletedWorkout completedWorkout = historyProviderService.findItemById(profileAchievementsItem.getWorkoutId());

        if (completedWorkout == null) {

            completedWorkoutObservableDisposable =
                    completedWorkoutDetailsObservable
                            .subscribe(new Action<CompletedWorkoutDetailsData>() {

                                @Override
                                public void onNext(CompletedWorkoutDetailsData data, boolean fromServer) {
                                    // On the first emission carrying a workout, the subscription
                                    // is dropped so later emissions cannot open the summary again.
                                    // The observable is then given the workout, and the summary
                                    // opens keyed by the workout timestamp.
                                    if (data != null && data.getCompletedWorkout() != null) {

                                        UIHelper.clearDisposable(completedWorkoutObservableDisposable);
                                        completedWorkoutDetailsObservable.updateCompletedWorkout(data
                                                .getCompletedWorkout());
                                        startActivityForResult(intentFactory.createWorkoutSummaryIntent(
                                                getActivity(), data.getCompletedWorkout().getWorkoutTs()),
                                                SUMMARY_SCREEN_REQ_CODE);

                                    } else if (fromServer || !networkStatusService.isOnline()) {
                                        // An empty result from local data while the device is
                                        // online waits for the server; the error shows only when
                                        // the server itself returned nothing or the device is
                                        // offline.
                                        showDefaultError();
                                    }
                                }

                                @Override
                                public void onError(int id, Throwable e) {
                                    // Errors are reported through showError with the id the
                                    // observable supplies.
                                    showError(id, e);
                                }

                            });

            // Follows the observable's activity stream to show or hide progress while the details
            // load.
            completedWorkoutProgressDisposable =
                    completedWorkoutDetailsObservable.getActivity().subscribe(
                            new Action<Boolean>() {

                                @Override
                                public void onNext(Boolean activity) {
                                    showProgress(activity);
                                }
                            });

        } else {
            startActivityForResult(intentFactory.createWorkoutSummaryIntent(getActivity(),
                    completedWorkout.getWorkoutTs()), SUMMARY_SCREEN_REQ_CODE);
        }
    }

    private void destroyObservables() {
        // Only the two detail subscriptions are reset to null; the history one is cleared but
        // keeps its reference until onViewCreated replaces it.
        UIHelper.clearDisposable(completedWorkoutObservableDisposable, completedWorkoutProgressDisposable,
                historyProviderServiceDisposable);

        completedWorkoutObservableDisposable = null;
        completedWorkoutProgressDisposable = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases all subscriptions after the fragment's own teardown.
        destroyObservables();
    }
}
