/*
 * Runs the home screen's data loading as a chain of steps: stats history, latest workout, activity
 * tracking, user profile, plans and user trainings. loadNext waits while any step is Loading,
 * otherwise picks an Idle step and hands it to executeAction, which calls that step's load method.
 * Each load method subscribes an activity observer that reports the loading flag through
 * setLoading, and a data observer that stores the result in the shared HomeScreenData cache and
 * then calls setDone or setError. The force-start and language-changed flags decide whether
 * providers are asked to go to the server. handleDataChanged, resetCache and setLanguageChanged
 * put steps back to Idle, mark the cache dirty and reset provider caches so a later pass reloads
 * them.
 */
package com.lorvidex.micoach.ui.home.sync;

import android.content.Context;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.SyncCompletedCallback;
import com.lorvidex.micoach.client.service.SyncWorkoutService;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.StatsDataProviderService;
import com.lorvidex.micoach.client.service.data.UserDataSyncManager;
import com.lorvidex.micoach.client.service.data.UserTrainingsProvider;
import com.lorvidex.micoach.client.service.data.achievements.UserAchievementsProviderService;
import com.lorvidex.micoach.client.service.data.activity_tracker.ActivityTrackerHistoryListObservable;
import com.lorvidex.micoach.client.service.data.activity_tracker.ActivityTrackerObservable;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.widget.WidgetService;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.home.HomeSyncState;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Singleton class controls the sync process of the home screen
 */
@Singleton
public class HomeSyncManager extends BaseSyncManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(HomeSyncManager.class);

    public static final String NAME = "HomeSyncManager";

    /**
     * Providers and observables for the individual steps, stored by the constructor and subscribed
     * to by the matching load method.
     */
    private UserDataSyncManager userDataSyncManager;

    private UserTrainingsProvider userTrainingsProvider;

    private PlansProvider plansProvider;

    private CompletedWorkoutDetailsProviderService lastWorkoutProviderService;

    private UserAchievementsProviderService userAchievementsProvider;

    private ActivityTrackerObservable activityTrackerObservable;

    private ActivityTrackerHistoryListObservable activityTrackerHistoryListObservable;

    /**
     * Disposables come in pairs per step: one for the data subscription and one for the activity
     * (loading flag) subscription. The remove methods dispose a pair and null both fields, so a
     * reload does not leave an older observer still writing into the cache.
     */
    private Disposable disposablePlansObserver;

    private Disposable disposablePlansActivityObserver;

    private Disposable disposableUserTrainingsObserver;

    private Disposable disposableUserTrainingsActivityObserver;

    private Disposable disposableAchievementsActivityObserver;

    private Disposable disposableAchievementsObserver;

    private Disposable disposableLatestWorkoutActivityObserver;

    private Disposable disposableLatestWorkoutObserver;

    private Disposable disposableActivityTrackerObserver;

    private Disposable disposableActivityTrackerActivityObserver;

    @Inject
    private StatsDataProviderService statsDataProviderService;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private SyncWorkoutService syncWorkoutService;

    @Inject
    private CalendarSyncService calendarSyncService;

    @Inject
    private WidgetService widgetService;

    /**
     * Set while syncWorkoutService.syncAll runs and cleared in both its done and onError
     * callbacks, so repeated profile deliveries start at most one upload at a time.
     */
    private boolean uploadWorkoutsInProgress;
    
    /**
     * Observable for the latest completed workout. initHomeStatsProvider creates it and
     * resetLatestWorkoutCache replaces it; loadLatestWorkoutData subscribes to whichever instance
     * the field holds at that moment.
     */
    private CompletedWorkoutDetailsObservable lastWorkoutObservable;

    @Inject
    public HomeSyncManager(UserDataSyncManager userDataSyncManager, UserTrainingsProvider userTrainingsProvider,
            PlansProvider plansProvider, CompletedWorkoutDetailsProviderService lastWorkoutProviderService,
            UserAchievementsProviderService userAchievementsProvider, ActivityTrackerObservable activityTrackerObservable,
            LocalSettingsService localSettingsService, ActivityTrackerHistoryListObservable activityTrackerHistoryListObservable,
            Context context) {
        // The application context is passed up instead of the given one, so this singleton does
        // not keep a short-lived context alive.
        super(context.getApplicationContext(), localSettingsService);
        this.userDataSyncManager = userDataSyncManager;
        this.userTrainingsProvider = userTrainingsProvider;
        this.plansProvider = plansProvider;
        this.lastWorkoutProviderService = lastWorkoutProviderService;
        this.userAchievementsProvider = userAchievementsProvider;
        this.activityTrackerObservable = activityTrackerObservable;
        this.activityTrackerHistoryListObservable = activityTrackerHistoryListObservable;
        // Runs after the fields are assigned because it reads lastWorkoutProviderService.
        initHomeStatsProvider();
    }

    @Override
    protected void initSyncOrder() {
        // The list is handed to the base class through setSyncOrder. StatsHistory is listed before
        // LatestWorkout, and LatestWorkout reads the lifetime workout count that the stats step
        // stores in the cache.
        ArrayList<HomeSyncType> syncOrder = new ArrayList<HomeSyncType>();
        syncOrder.add(HomeSyncType.StatsHistory);
        syncOrder.add(HomeSyncType.LatestWorkout);
        syncOrder.add(HomeSyncType.ActivityTracking);
        syncOrder.add(HomeSyncType.UserProfileData);
        syncOrder.add(HomeSyncType.PlansData);
        syncOrder.add(HomeSyncType.UserTrainings);
        setSyncOrder(syncOrder);
    }

    private void initHomeStatsProvider() {
        // Same call and arguments that resetLatestWorkoutCache uses, so both produce the same kind
        // of latest-workout observable.
        lastWorkoutObservable = lastWorkoutProviderService.getObservableForCompletedWorkout(-1, -1);
    }

    @Override
    public void pause() {
        LOGGER.debug("pause");
        // Only drops subscriptions; the sync states stored in the cached data are left as they
        // are.
        removeDisposables();
    }

    /**
     * Covers the subscription pairs of user trainings, plans, stats history, latest workout and
     * activity tracking.
     */
    private void removeDisposables() {
        removeUserDataDisposable();
        removePlanDataDisposable();
        this.removeHistoryStatsDisposable();
        this.removeLatestWorkoutDisposable();
        this.removeActivityTrackingDataDisposable();
    }

    private void loadLatestWorkoutData() {
        LOGGER.debug("loadLatestWorkoutData, force: {}", isForceStart());
        // Drops the previous pair first, so running this step again does not stack a second set of
        // observers.
        removeLatestWorkoutDisposable();
        final HomeScreenData cachedData = getCachedData();
        // A missing cache or missing achievements data both count as zero lifetime workouts.
        UserAchievementsData data = cachedData!=null?cachedData.getUserAchievementsData() : null;
        long lifetimeWorkouts = data!=null?data.getLifetimeWorkouts():0;
        // Example: online with a count of 0 marks the step done as non-server without subscribing.
        // Offline with a count of 0, or any positive count, goes on to subscribe so locally stored
        // data can still be delivered.
        if (lifetimeWorkouts == 0 && networkStatusService.isOnline()) {
            LOGGER.debug("no workouts.");
            setDone(HomeSyncType.LatestWorkout, false);
        } else {
            // Forwards the observable's loading flag to setLoading, which the base class uses to
            // track this step.
            disposableLatestWorkoutActivityObserver = lastWorkoutObservable.getActivity()
                .subscribe(new ObserverImpl<>(new Action<Boolean>() {

                    @Override
                    public void onNext(Boolean data) {
                        setLoading(data, HomeSyncType.LatestWorkout);
                    }
                }));
            ObserverImpl<CompletedWorkoutDetailsData> dataObserver;
            dataObserver = new ObserverImpl<>(null, new Action<CompletedWorkoutDetailsData>() {
                @Override
                public void onNext(CompletedWorkoutDetailsData data, boolean forceFlag) {
                    // Writes into the cache instance captured when this method ran, not into a
                    // fresh getCachedData() result.
                    cachedData.setLastWorkout(data);
                    // Observers are notified here only for deliveries flagged true; setDone runs
                    // in both cases.
                    if (forceFlag) {
                        notifyObservers();
                    }
                    setDone(HomeSyncType.LatestWorkout, forceFlag);
                }
            }, null, new Action<CompletedWorkoutDetailsData>() {
                @Override
                public void onError(int alertId, Throwable throwable) {
                    LOGGER.debug("Error: {} throwable: {}", alertId, throwable);
                    setError(HomeSyncType.LatestWorkout, HomeSyncErrorType.Unknown, throwable);
                }
            });
            // The server is asked only when online and force-started; otherwise the observable is
            // subscribed without a server request.
            disposableLatestWorkoutObserver = lastWorkoutObservable.subscribe(dataObserver,
                    networkStatusService.isOnline() && isForceStart());
        }
    }

    private void removeHistoryStatsDisposable() {
        // The achievements provider backs the StatsHistory step, so these are that step's pair.
        UIHelper.clearDisposable(disposableAchievementsActivityObserver, disposableAchievementsObserver);
        disposableAchievementsActivityObserver = null;
        disposableAchievementsObserver = null;
    }

    private void removeLatestWorkoutDisposable() {
        UIHelper.clearDisposable(disposableLatestWorkoutActivityObserver, disposableLatestWorkoutObserver);
        this.disposableLatestWorkoutActivityObserver = null;
        this.disposableLatestWorkoutObserver = null;
    }

    private void loadHistoryData() {
        boolean force = this.isForceStart();
        // Example: force true but offline gives request false, logged as localOnly true. Force
        // false gives localOnly true whatever the network state.
        boolean request = force && networkStatusService.isOnline();
        LOGGER.debug("loadHistoryData, force: {}, localOnly: {}", force, !request);
        removeHistoryStatsDisposable();
        // The loading flag of the achievements provider drives the StatsHistory step's loading
        // state.
        disposableAchievementsActivityObserver = userAchievementsProvider.getActivity().subscribe(new ObserverImpl<Boolean>(
                new Action<Boolean>() {
                    @Override
                    public void onNext(Boolean data) {
                        setLoading(data, HomeSyncType.StatsHistory);
                    }
                }));

        ObserverImpl<UserAchievementsData> dataObserver = new ObserverImpl<>(null,
                new Action<UserAchievementsData>() {
                    @Override
                    public void onNext(UserAchievementsData data, boolean requestDataFromServer) {
                        // Unlike the latest-workout step, this reads the cache at delivery time.
                        getCachedData().setUserAchievementsData(data);
                        setDone(HomeSyncType.StatsHistory, requestDataFromServer);
                    }
                }, null, new Action<UserAchievementsData>() {
                    @Override
                    public void onError(int alertId, Throwable throwable) {
                        setError(HomeSyncType.StatsHistory, HomeSyncErrorType.Unknown, throwable);
                    }
                });
        // Same condition as request above, with the network status read again at this point.
        disposableAchievementsObserver = userAchievementsProvider.subscribe(dataObserver, force&&networkStatusService.isOnline());
    }

    private void loadUserTrainingsData() {
        LOGGER.debug("loadUserTrainingsData forceStart: {}", isForceStart());
        removeUserDataDisposable();
        // The trainings provider's loading flag is reported as the UserTrainings step.
        disposableUserTrainingsActivityObserver = userTrainingsProvider.getActivity().subscribe(
                new ObserverImpl<Boolean>(new Action<Boolean>() {
                    @Override
                    public void onNext(Boolean data) {
                        setLoading(data, HomeSyncType.UserTrainings);
                    }
                }));
        ObserverImpl<UserTrainingsData> dataObserver = new ObserverImpl<>(null,
                new Action<UserTrainingsData>() {
                    @Override
                    public void onNext(UserTrainingsData data, boolean fromServerFlag) {
                        getCachedData().setUserTrainingsData(data);
                        setDone(HomeSyncType.UserTrainings, fromServerFlag);
                    }
                }, null, new Action<UserTrainingsData>() {
                    @Override
                    public void onError(int alertId, Throwable throwable) {
                        setError(HomeSyncType.UserTrainings, HomeSyncErrorType.Unknown, throwable);
                    }
                });
        // Unlike stats and latest workout, there is no online check here, and a language change
        // counts as a forced load.
        disposableUserTrainingsObserver = userTrainingsProvider.subscribe(dataObserver,
                isForceStart() || isLanguageChanged());
    }

    private void loadUserProfileData() {
        LOGGER.debug("loadUserProfileData forceStart: {}", isForceStart());
        // Releases the previous profile sync before a new updateOrRetrieve call starts.
        userDataSyncManager.dispose();
        // The step is marked done right away as a non-server result, so the chain can go on
        // without waiting for the profile. A later onError can still put the step into error
        // through setError.
        this.setDone(HomeSyncType.UserProfileData, false);
        ObserverImpl<UserProfile> userProfileDataObserver;
        userProfileDataObserver = new ObserverImpl<>(new Action<UserProfile>() {
            @Override
            public void onNext(UserProfile data) {
                LOGGER.debug("uploadPendingWorkouts: {}", uploadWorkoutsInProgress);
                // Each profile delivery triggers an upload of pending workouts; the in-progress
                // flag collapses overlapping triggers into one.
                uploadPendingWorkouts();
            }
        }, null, new Action<UserProfile>() {
            @Override
            public void onError(int alertId, Throwable throwable) {
                setError(HomeSyncType.UserProfileData, HomeSyncErrorType.Unknown, throwable);
            }
        });
        // The force-start flag is passed straight through; this step has no online check of its
        // own.
        userDataSyncManager.updateOrRetrieve(userProfileDataObserver, isForceStart());
    }

    private void uploadPendingWorkouts() {
        // Example: a profile arrives twice in quick succession; the first call sets the flag and
        // starts syncAll, and the second sees true and returns until a callback clears it.
        if (!uploadWorkoutsInProgress) {
            uploadWorkoutsInProgress = true;
            syncWorkoutService.syncAll(new SyncCompletedCallback() {
                @Override
                public void done() {
                    uploadWorkoutsInProgress = false;
                }

                @Override
                public void onError(int alertText, Throwable throwable) {
                    uploadWorkoutsInProgress = false;
                }
            });
        }
    }

    private void loadPlansData() {
        LOGGER.debug("loadPlansData forceStart: {}", isForceStart());
        // Drops the old plans pair before subscribing again, for the same reason as the other
        // steps.
        removePlanDataDisposable();
        disposablePlansActivityObserver = plansProvider.getActivity().subscribe(
                new ObserverImpl<Boolean>(new Action<Boolean>() {

                    @Override
                    public void onNext(Boolean data) {
                        setLoading(data, HomeSyncType.PlansData);
                    }
                }));
        ObserverImpl<PlansData> plansDataObserver = new ObserverImpl<>(null,
                new Action<PlansData>() {
                    @Override
                    public void onNext(PlansData data, boolean fromServerFlag) {
                        // Stored plans are what setDone's server branch follows with the calendar
                        // sync and the widget update.
                        getCachedData().setPlansData(data);
                        setDone(HomeSyncType.PlansData, fromServerFlag);
                    }
                },null, new Action<PlansData>() {
                    @Override
                    public void onError(int alertId, Throwable throwable) {
                        setError(HomeSyncType.PlansData, HomeSyncErrorType.Unknown, throwable);
                    }
                });
        // A language change forces a load, so plans are fetched again after the language switch,
        // which also invalidated their database cache while online.
        disposablePlansObserver = plansProvider.subscribe(plansDataObserver,
                isForceStart() || isLanguageChanged());
    }

    private void removePlanDataDisposable() {
        // Both plans disposables are released and nulled together.
        UIHelper.clearDisposable(disposablePlansObserver, disposablePlansActivityObserver);
        disposablePlansObserver = null;
        disposablePlansActivityObserver = null;
    }

    private void removeUserDataDisposable() {
        // Clears the user trainings pair.
        UIHelper.clearDisposable(disposableUserTrainingsActivityObserver, disposableUserTrainingsObserver);
        disposableUserTrainingsActivityObserver = null;
        disposableUserTrainingsObserver = null;
    }

    private void removeActivityTrackingDataDisposable() {
        // Clears the activity tracking pair.
        UIHelper.clearDisposable(disposableActivityTrackerActivityObserver, disposableActivityTrackerObserver);
        disposableActivityTrackerActivityObserver = null;
        disposableActivityTrackerObserver = null;
    }

    private void loadActivityTrackingData() {
        LOGGER.debug("loadActivityTrackingData forceStart: {}", isForceStart());
        removeActivityTrackingDataDisposable();
        // The activity tracker's loading flag is reported as the ActivityTracking step.
        disposableActivityTrackerActivityObserver = activityTrackerObservable.getActivity().subscribe(
                new ObserverImpl<Boolean>(new Action<Boolean>() {

                    @Override
                    public void onNext(Boolean data) {
                        setLoading(data, HomeSyncType.ActivityTracking);
                    }
                }));
        ObserverImpl<ActivityTrackingData> activityTrackingDataObserver;
        activityTrackingDataObserver = new ObserverImpl<>(null, new Action<ActivityTrackingData>() {
            @Override
            public void onNext(ActivityTrackingData data, boolean fromServerFlag) {
                // Reads the daily values straight off the delivered data, so a null delivery here
                // would throw.
                LOGGER.debug("onNext steps: {}, calories: {}, isDataFromServer: {}", data.getDailySteps(),
                        data.getDailyCalories(), fromServerFlag);
                getCachedData().setActivityTrackingData(data);
                // Activity tracking is the only step in this class that writes a last-synced time
                // to storage, taken from the device clock at delivery.
                getHomeSyncStorage().saveLastSynced(HomeSyncType.ActivityTracking, System.currentTimeMillis());
                setDone(HomeSyncType.ActivityTracking, fromServerFlag);
            }
        }, null, new Action<ActivityTrackingData>() {
            @Override
            public void onError(int alertId, Throwable throwable) {
                LOGGER.error("onError: {}, exception: {}", alertId, throwable);
                // Unlike the other steps, the throwable is logged here but not passed to setError.
                setError(HomeSyncType.ActivityTracking, HomeSyncErrorType.Unknown);
            }
        });
        // Only the force-start flag is passed, with no online check.
        disposableActivityTrackerObserver = activityTrackerObservable.subscribe(activityTrackingDataObserver, isForceStart());
    }

    /**
     * Cancels the provider behind the activity tracker observable; nothing happens if the
     * observable or its provider is null.
     */
    @SuppressWarnings("unchecked")
    void cancelActivityTracker() {
        if (activityTrackerObservable != null) {
            AbstractDataProvider<ActivityTrackingData> dataProvider = activityTrackerObservable.getDataProvider();
            if (dataProvider != null) {
                dataProvider.cancel(true);
            }
        }
    }

    /**
     * A calendar sync and the widget's update are triggered only when plans arrive from the
     * server, not from the local cache. This happens after the base class has recorded the step as
     * done; the stats step comes before plans, so the widget reads the synced lifetime totals.
     */
    @Override
    protected void setDone(HomeSyncType id, boolean fromServerFlag) {
        // The base class records the step first, so its state is already updated when the calendar
        // and widget work starts.
        super.setDone(id, fromServerFlag);
        if (fromServerFlag && id == HomeSyncType.PlansData) {
            calendarSyncService.syncCalendar();
            widgetService.doPostSyncWork();
        }
    }

    @Override
    public void handleDataChanged(HomeSyncType type, boolean invalidateDbCache) {
        // UserTrainings and any other type without a case fall through to the warning below.
        switch (type) {
        case StatsHistory:
            handleWorkoutHistoryChanged(invalidateDbCache);
            break;
        case PlansData:
            handlePlanChanged(invalidateDbCache);
            break;
        case ActivityTracking:
            handleActivityTrackerDataChanged(invalidateDbCache);
            break;
        case UserProfileData:
            handleUserProfileDataChanged();
            break;
        // UserAchievements has no step of its own; its handler puts the StatsHistory step back to
        // Idle.
        case UserAchievements:
            handleUserAchievements(invalidateDbCache);
            break;
        case LatestWorkout:
            handleLatestWorkoutDataChanged();
            break;
        default:
            LOGGER.warn("handleDataChanged called with HomeSyncType {}: not implemented", type.toString());
        }
    }

    @Override
    public void resetCache(HomeSyncType type, boolean invalidateDbCache) {
        // Only clears provider caches and does not touch sync states, unlike handleDataChanged.
        // The empty PlansData case keeps plans out of the warning; UserProfileData and
        // UserTrainings reach the default.
        switch (type) {
        case StatsHistory:
            resetWorkoutHistoryCache(invalidateDbCache);
            break;
        case PlansData:
            break;
        case ActivityTracking:
            resetActivityTrackerCache(invalidateDbCache);
            break;
        case UserAchievements:
            resetUserAchievementCache(invalidateDbCache);
            break;
        case LatestWorkout:
            resetLatestWorkoutCache();
            break;
        default:
            LOGGER.warn("resetCache called with HomeSyncType {}: not implemented", type.toString());
        }
    }

    /**
     * Setting the step to Idle and the cache to dirty makes a later loadNext pick LatestWorkout
     * again.
     */
    private void handleLatestWorkoutDataChanged() {
        HomeScreenData data = getCachedData();
        if (data != null) {
            data.setSyncState(HomeSyncType.LatestWorkout, HomeSyncState.Idle);
            data.setDirty(true);
        }
        resetLatestWorkoutCache();
    }

    private synchronized void resetLatestWorkoutCache() {
        // A fresh observable replaces the field before reset. A subscription held on the previous
        // one stays until removeLatestWorkoutDisposable runs on the next load.
        lastWorkoutObservable = lastWorkoutProviderService.getObservableForCompletedWorkout(-1, -1);
        lastWorkoutObservable.reset();
    }

    private void handleActivityTrackerDataChanged(boolean invalidateDbCache) {
        HomeScreenData data = getCachedData();
        if (data != null) {
            data.setSyncState(HomeSyncType.ActivityTracking, HomeSyncState.Idle);
            data.setDirty(true);
        }
        resetActivityTrackerCache(invalidateDbCache);
    }

    /**
     * Resets both the current and the history observables. Their database caches are dropped only
     * when invalidateDbCache is true.
     */
    private synchronized void resetActivityTrackerCache(boolean invalidateDbCache) {
        activityTrackerObservable.reset();
        activityTrackerHistoryListObservable.reset();
        if (invalidateDbCache) {
            activityTrackerObservable.invalidateDbCache();
            activityTrackerHistoryListObservable.invalidateDbCache();
        }
    }

    private void handleUserProfileDataChanged() {
        HomeScreenData data = getCachedData();
        if (data != null) {
            data.setSyncState(HomeSyncType.UserProfileData, HomeSyncState.Idle);
            data.setDirty(true);
        }
    }

    /**
     * Achievements are loaded by the StatsHistory step, so that is the state reset here.
     */
    private void handleUserAchievements(boolean invalidateDbCache) {
        HomeScreenData data = getCachedData();
        if (data != null) {
            data.setSyncState(HomeSyncType.StatsHistory, HomeSyncState.Idle);
            data.setDirty(true);
        }
        resetUserAchievementCache(invalidateDbCache);
    }

    /**
     * Clears the provider's in-memory state, and its database cache only on request.
     */
    private synchronized void resetUserAchievementCache(boolean invalidateDbCache) {
        userAchievementsProvider.reset();
        if (invalidateDbCache) {
            userAchievementsProvider.invalidateDbCache();
        }
    }

    /**
     * A history change affects the latest workout, the stats and the trainings, so all three go
     * back to Idle before the caches are reset.
     */
    private void handleWorkoutHistoryChanged(boolean invalidateDbCache) {
        HomeScreenData data = getCachedData();
        if (data != null) {
            data.setSyncState(HomeSyncType.LatestWorkout, HomeSyncState.Idle);
            data.setSyncState(HomeSyncType.StatsHistory, HomeSyncState.Idle);
            data.setSyncState(HomeSyncType.UserTrainings, HomeSyncState.Idle);
            data.setDirty(true);
        }
        resetWorkoutHistoryCache(invalidateDbCache);
        // Puts StatsHistory back to Idle once more and resets the achievements provider again,
        // with the same invalidate flag.
        handleUserAchievements(invalidateDbCache);
    }

    private synchronized void resetWorkoutHistoryCache(boolean invalidateDbCache) {
        statsDataProviderService.reset();
        if (invalidateDbCache) {
            // The latest-workout database cache is dropped through the current
            // lastWorkoutObservable.
            lastWorkoutObservable.invalidateDbCache();
        }
        // Stats history includes achievements, so their cache is reset together with the stats.
        resetUserAchievementCache(invalidateDbCache);
    }

    private void handlePlanChanged(boolean invalidateDbCache) {
        // A plan change also counts as a workout history change, so those steps are reset before
        // plans.
        handleWorkoutHistoryChanged(invalidateDbCache);
        HomeScreenData data = getCachedData();
        if (data != null) {
            data.setSyncState(HomeSyncType.PlansData, HomeSyncState.Idle);
            data.setDirty(true);
        }
        resetPlanCache(invalidateDbCache);
    }

    private synchronized void resetPlanCache(boolean invalidateDbCache) {
        // Without invalidateDbCache this does nothing; plans have no in-memory reset here.
        if (invalidateDbCache) {
            plansProvider.invalidateDbCache();
        }
    }

    @Override
    protected void loadNext() {
        // Example: with any step Loading, nothing runs and the step's own callbacks drive the next
        // pass. With all steps done, nextAction is null and isMicoachDone is true, so the cache is
        // marked dirty, observers are notified, forceStart is cleared and nothing executes. If
        // isMicoachDone is true but ActivityTracking is still Idle, observers are notified and
        // that step still runs.
        boolean proceed = true;
        HomeScreenData homeScreenData = this.getCachedData();
        boolean isDirty = homeScreenData.isDirty();
        HomeSyncType nextAction;
        HomeSyncType currentAction = getAction(HomeSyncState.Loading);
        if (currentAction != null) {
            LOGGER.debug("loading in progress: {}", currentAction);
            proceed = false;
            nextAction = null;
        } else {
            nextAction = getAction(HomeSyncState.Idle);
            // isMicoachDone is called several times in this method, and each call can clear the
            // language-changed flag as a side effect.
            if (nextAction == null || isMicoachDone()) {
                LOGGER.debug("stats downloaded || all done. notify observers. next: {}, isDone: {}, isDirty: {}",
                        nextAction, isMicoachDone(), isDirty);
                if (!isDirty) {
                    // mark as dirty if something has changed
                    if (isMicoachDone() || getCachedData().getHomeSyncStates().isMicoachError()) {
                        getCachedData().setDirty(true);
                    }
                }
                notifyObservers();
                // When nothing is Idle, observers are notified but no load starts.
                proceed = nextAction != null;
                if (nextAction == null && isMicoachDone()) {
                    // reset the forceStart flag.
                    this.setForceStart(false);
                }
            }
        }

        // When proceed is true here, nextAction is always non-null: a null next step sets proceed
        // to false above.
        if (proceed) {
            executeAction(nextAction);
        }
    }

    private void executeAction(HomeSyncType action) {
        LOGGER.debug("nextAction: {}", action);
        // A null step would make this switch throw NullPointerException; loadNext never passes
        // one.
        switch (action) {
        case StatsHistory:
            loadHistoryData();
            break;
        case PlansData:
            loadPlansData();
            break;
        case ActivityTracking:
            this.loadActivityTrackingData();
            break;
        case UserProfileData:
            loadUserProfileData();
            break;
        case LatestWorkout:
            loadLatestWorkoutData();
            break;
        case UserTrainings:
            loadUserTrainingsData();
            break;
        // Types with no load method here, such as UserAchievements, are ignored.
        default:
            break;
        }
    }

    private boolean isMicoachDone() {
        // Uses the sync states in the cached data; a null cache would throw here.
        HomeSyncStates syncStates = getCachedData().getHomeSyncStates();
        if (syncStates.isPlanLoadingAndWorkoutsLoadingDone()) {
            // Once plans and workouts have finished loading, the language change has been applied,
            // so later plan and trainings loads are no longer forced by it.
            setLanguageChanged(false);
        }
        return syncStates.isMicoachDone();
    }

    @Override
    public void setLanguageChanged(boolean languageChanged) {
        // The base class stores the flag first, and the data is cleared only when the flag turns
        // on.
        super.setLanguageChanged(languageChanged);
        if(languageChanged){
            clearDataForPlansAndWorkouts();
            // Achievements are reset with their database cache dropped, whatever the network
            // state.
            handleUserAchievements(true);
        }
    }

    private void clearDataForPlansAndWorkouts() {
        HomeScreenData data = getCachedData();
        if (data != null) {
            // Plans and trainings go back to Idle so the chain loads them again with the new
            // language.
            data.setSyncState(HomeSyncType.PlansData, HomeSyncState.Idle);
            data.setSyncState(HomeSyncType.UserTrainings, HomeSyncState.Idle);
            data.setDirty(true);
        }
        // While offline, the stored plans and trainings are kept, so there is still data to show.
        if (networkStatusService.isOnline()) {
            plansProvider.invalidateDbCache();
            userTrainingsProvider.invalidateDbCache();
        }
    }

}
