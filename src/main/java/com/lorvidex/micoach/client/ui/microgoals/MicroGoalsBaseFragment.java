/*
 * Base for micro-goal screens that loads the user's achievements and shows sync progress as in-app
 * notifications. loadData subscribes two observers to the achievements provider. One watches its
 * activity flag and drives a loading notification. The other receives the data, updates the cached
 * home-screen data and hands the active goal progress to the subclass through setData. On error
 * the subclass receives null and an error notification is shown while the loading one is removed.
 * The subscriptions and notification ids are fields shared by these methods and are released in
 * onDestroyView.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.service.data.achievements.UserAchievementsProviderService;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;

public abstract class MicroGoalsBaseFragment extends MiCoachBaseFragment {

    public static final String EVENT_CREATED_GOAL = "com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.CreatedGoal";
    public static final String EVENT_STOP_GOAL = "com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.StopGoal";
    public static final String EVENT_SAVED_GOAL = "com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.SavedGoal";

    public static final int GOAL_FINISH_ACTIVITY = 1001;

    /**
     * Sentinel stored in the notification id fields while no notification is being tracked.
     */
    protected final int NO_NOTIFICATION_ID = -1;

    @Inject
    protected UserAchievementsProviderService userAchievementsProvider;

    @Inject
    private HomeSyncManager homeSyncManager;

    @Inject
    protected LocalSettingsService localSettingsService;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    /**
     * Subscription to the provider's activity flag; it is replaced on each loadData call and
     * released together with the data subscription.
     */
    protected Disposable disposableAchievementsActivityObserver;

    protected Disposable disposableAchievementsObserver;

    /**
     * Id of the loading notification currently tracked, or NO_NOTIFICATION_ID;
     * setLoadingNotification reads it to avoid showing a second one.
     */
    protected int syncingNotificationId = NO_NOTIFICATION_ID;

    protected int errorNotificationId = NO_NOTIFICATION_ID;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the subscriptions here keeps their callbacks from touching notifications or the
        // subclass after the view is gone.
        removeAchievementsDisposable();
        clearNotification(syncingNotificationId);
        clearNotification(errorNotificationId);
    }

    protected void removeAchievementsDisposable() {
        UIHelper.clearDisposable(disposableAchievementsActivityObserver, disposableAchievementsObserver);
    }

    protected void loadData(boolean publish, boolean local) {
        // Releasing the previous pair first means repeated calls never leave older observers
        // attached alongside the new ones.
        removeAchievementsDisposable();

        disposableAchievementsActivityObserver = userAchievementsProvider.getActivity().subscribe(
                new ObserverImpl<Boolean>(new Action<Boolean>() {
                    @Override
                    public void onNext(final Boolean data) {
                        // A true value shows the loading notification and a false value removes
                        // it.
                        setLoadingNotification(data);
                    }
                }));

        ObserverImpl<UserAchievementsData> dataObserver = new ObserverImpl<UserAchievementsData>(null,
                new Action<UserAchievementsData>() {

                    @Override
                    public void onNext(final UserAchievementsData data, boolean isFromNetwork) {
                        updateHomeSyncManagerData(data);
                        // A null result is passed on as null instead of being dereferenced, so the
                        // subclass must handle a missing goal.
                        setData(data != null ? data.getActiveGoalProgressInfo() : null);
                    }

                }, null, new Action<UserAchievementsData>() {

                    @Override
                    public void onError(int errorCode, Throwable cause) {

                        // The subclass is given null before the error message is shown.
                        setData(null);
                        showErrorNotification(getString(R.string.notification_sync_failed));
                    }
                });

        userAchievementsProvider.reset();
        // Only local=true with publish=false reads from the local provider alone; every other pair
        // goes through subscribe with the publish flag, e.g. local=true, publish=true calls
        // subscribe(dataObserver, true).
        if (local && !publish) {
            disposableAchievementsObserver = userAchievementsProvider.subscribeFromLocalProvider(dataObserver);
        }
        else {
            disposableAchievementsObserver = userAchievementsProvider.subscribe(dataObserver, publish);
        }
    }

    protected void showErrorNotification(String message) {
        // The new id overwrites errorNotificationId, so only the most recent error notification is
        // removed in onDestroyView.
        errorNotificationId = adidasNotificationManager.show(AdidasNotificationType.ERROR, message, 4000L);
        // The loading notification is removed without resetting syncingNotificationId, so whether
        // a later true value shows a new one depends on the isNotificationAlive check in
        // setLoadingNotification.
        clearNotification(syncingNotificationId);
    }

    protected void setLoadingNotification(boolean show) {
        if (show) {
            // A new loading notification is shown only when none is tracked or the tracked one is
            // no longer alive, so repeated true values while syncing do not stack notifications.
            if (syncingNotificationId == NO_NOTIFICATION_ID
                    || !adidasNotificationManager.isNotificationAlive(syncingNotificationId)) {
                syncingNotificationId = adidasNotificationManager.show(AdidasNotificationType.LOADING,
                        R.string.notification_sync);
            }
        }
        else {
            clearNotification(syncingNotificationId);
            // Resetting to the sentinel lets the next true value show a fresh notification without
            // querying the manager.
            syncingNotificationId = NO_NOTIFICATION_ID;
        }
    }

    /**
     * Stores the received achievements in the home sync manager's cached screen data; does nothing
     * if the manager is absent or has no cached data.
     */
    private void updateHomeSyncManagerData(UserAchievementsData userAchievementsData) {
        HomeScreenData homeScreenData = null;
        if (homeSyncManager != null) {
            homeScreenData = homeSyncManager.getCachedData();
        }

        if (homeScreenData != null) {
            homeScreenData.setUserAchievementsData(userAchievementsData);
        }
    }

    /**
     * Receives the active goal's progress, or null when the data is missing or loading failed.
     */
    protected abstract void setData(GoalProgressInfo data);

    /**
     * The id may be NO_NOTIFICATION_ID when nothing was shown; removal is requested with false as
     * the second argument.
     */
    protected void clearNotification(int notificationId) {
        adidasNotificationManager.removeNotification(notificationId, false);
    }
}
