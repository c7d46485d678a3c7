/*
 * Builds and refreshes the Me profile screen as a RecyclerView. Its rows are the profile header,
 * stats chart, insight, workout history, stats, achievements, shoes and voice coaching, and
 * createData rebuilds them from the current MeProfileData. loadData first disposes the previous
 * subscriptions, then subscribes to the stats chart, achievements and gear sources; the stats
 * callback in turn starts the activity-progress fetch once a lifetime workout count above zero
 * arrives. Callbacks write shared fields such as meProfileData, lastAchievement, shoeData and the
 * fetching flags, then rebuild the list or notify single rows. The toolbar spinner picks the chart
 * period, swipe-to-refresh and newly downloaded workouts force network reloads, and
 * onActivityResult routes returning activities by request code.
 */
package com.lorvidex.micoach.ui.home.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.gears.GearsPagedData;
import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.lorvidex.micoach.client.service.data.UserDataSyncManager;
import com.lorvidex.micoach.client.service.data.insights.InsightCacheService;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.data.me.MeActivityProgressObservable;
import com.lorvidex.micoach.client.service.data.me.MeStatsChartObservable;
import com.lorvidex.micoach.client.service.data.me.ProfileAchievementsObservable;
import com.lorvidex.micoach.client.service.data.me.SingleAchievementProviderService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.task.auth.RefreshTokenException;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.track.ShoesActivity;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.client.ui.user.UserProfileImageService;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.feed.FeedFragment;
import com.lorvidex.micoach.feed.FeedWorkoutHistoryActivity;
import com.lorvidex.micoach.permissions.Permission;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.relogin.ReLoginMaterialDialogActivity;
import com.lorvidex.micoach.ui.SwipeRefreshListeningActivity;
import com.lorvidex.micoach.ui.components.AdidasImageHelper;
import com.lorvidex.micoach.ui.home.DataLoadedHandler;
import com.lorvidex.micoach.ui.home.DataLoadedProvider;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.UserProfileChangedListener;
import com.lorvidex.micoach.ui.home.achievements.ProfileAchievementsItem;
import com.lorvidex.micoach.ui.home.achievements.UserAchievementsActivity;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingGoalHelper;
import com.lorvidex.micoach.ui.home.me.insights.InsightDetailsActivity;
import com.lorvidex.micoach.ui.home.me.profile.AchievementRecyclerItem;
import com.lorvidex.micoach.ui.home.me.profile.ActionItemType;
import com.lorvidex.micoach.ui.home.me.profile.ActionRecyclerItem;
import com.lorvidex.micoach.ui.home.me.profile.EditMyProfileActivity;
import com.lorvidex.micoach.ui.home.me.profile.EditProfileImageHelper;
import com.lorvidex.micoach.ui.home.me.profile.InsightActionItem;
import com.lorvidex.micoach.ui.home.me.profile.MeEmptyDataRecyclerItem;
import com.lorvidex.micoach.ui.home.me.profile.MeProfileData;
import com.lorvidex.micoach.ui.home.me.profile.MeStatsRecyclerItem;
import com.lorvidex.micoach.ui.home.me.profile.MeUserProfileRecyclerItem;
import com.lorvidex.micoach.ui.home.me.profile.ProfileAchievementsData;
import com.lorvidex.micoach.ui.home.me.profile.ProfileLoadingRecyclerViewItem;
import com.lorvidex.micoach.ui.home.me.profile.StatsActionItem;
import com.lorvidex.micoach.ui.home.me.profile.VoiceCoachingActionItem;
import com.lorvidex.micoach.ui.home.me.profile.WorkoutHistoryActionItem;
import com.lorvidex.micoach.ui.home.me.stats.MeStatsActivity;
import com.lorvidex.micoach.ui.home.me.voicepack.VoicePackSelectorActivity;
import com.lorvidex.micoach.ui.home.sync.ActivityTrackingHomeSyncManager;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.sync.OnWorkoutsDownloadedFromBatelliListener;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AccentToolbar;
import com.lorvidex.micoach.ui.toolbar.OnToolbarSpinnerItemSelectedListener;
import com.lorvidex.micoach.ui.toolbar.ToolbarSpinnerAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Implements the callback interfaces of its row items, the toolbar spinner, the swipe layout, the
 * profile image helper and the host's data loader, so each of them calls back into this fragment
 * directly. The host listener is registered in onAttach and the download listener in
 * onViewCreated.
 */
public class MeProfileFragment extends MiCoachBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnToolbarSpinnerItemSelectedListener<MeProfileSpinnerItem>, ActionRecyclerItem.OnActionItemClicked,
        EditProfileImageHelper.EditProfileImageHelperListener, InsightActionItem.OnInsightActionItemClickedListener,
        DataLoadedHandler.DataLoadedListener<HomeScreenData>, OnWorkoutsDownloadedFromBatelliListener {

    /**
     * Key for showing and hiding the shared loading notification, and the tag passed to the host's
     * onRefresh so the host can tell which screen asked for the sync.
     */
    public static final String TAG = "MeProfileFragment.TAG";
    private static final Logger LOGGER = LoggerFactory.getLogger(MeProfileFragment.class);
    /**
     * Day counts formatted into the last_x_days string for the first two spinner entries.
     */
    private static final int LAST_7_DAYS = 7;
    private static final int LAST_30_DAYS = 30;
    /**
     * onActivityResult switches on these request codes, so each must differ from the others and
     * from the codes in EditProfileImageHelper.REQUEST_CODES_LIST, which are handled in the
     * default branch.
     */
    private static final int REQUEST_CODE_ACHIEVEMENTS = 3556;
    private static final int REQUEST_CODE_PICK_SHOE = 1233;
    private static final int REQUEST_CODE_CHANGE_NARRATION = 2424;
    private static final int REQUEST_CODE_EDIT_PROFILE = 1234;
    private static final int REQUEST_CODE_FEED = 3567;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private UserProfileService userProfileService;
    @Inject
    private GearsProviderService gearsProviderService;
    @Inject
    private UserProfileImageService userProfileImageService;
    @Inject
    private GearDescriptionService gearDescriptionService;
    @Inject
    private NarrationDescriptionService narrationDescriptionService;
    @Inject
    private AdidasNotificationManager adidasNotificationManager;
    @Inject
    private ActivityTrackingHomeSyncManager activityTrackingHomeSyncManager;
    @Inject
    private UserDataSyncManager userDataSyncManager;
    @Inject
    private MeStatsChartObservable meStatsChartObservable;
    @Inject
    private MeActivityProgressObservable meActivityProgressObservable;
    @Inject
    private SingleAchievementProviderService singleAchievementProviderService;
    @Inject
    private InsightCacheService insightCacheService;
    @Inject
    private NetworkStatusService networkStatusService;
    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;
    @InjectView(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.me_profile_fragment_progress)
    private AdidasProgressBar progress;
    /**
     * Row items are created lazily and kept across rebuilds, so createData can clear the adapter
     * and re-add the same instances without losing their state.
     */
    private BaseRecyclerViewAdapter adapter;
    private WorkoutHistoryActionItem workoutHistoryItem;
    private MeEmptyDataRecyclerItem emptyDataItem;
    private MeStatsRecyclerItem meStatsRecyclerItem;
    private ProfileLoadingRecyclerViewItem emptyScreenItem;
    private AchievementRecyclerItem achievementItem;
    private StatsActionItem statsItem;
    private MeUserProfileRecyclerItem userProfileItem;
    private ShoesActionRecyclerItem shoesActionRecyclerItem;
    private VoiceCoachingActionItem voiceCoachingActionItem;
    private InsightActionItem insightActionItem;
    /**
     * Data the rows are built from; while it is null, createData shows only the loading row.
     */
    private MeProfileData meProfileData;
    /**
     * Last result of the activity-progress source; when new stats arrive, its activity type chart
     * data is merged into meProfileData.
     */
    private MeProfileData meActivityProgressData;
    /**
     * Selected chart period, equal to a spinner id of 0, 1 or 2. It is read from settings in
     * initSpinner and passed to both stats subscriptions.
     */
    private int chartType;
    private GearsPagedData shoeData;
    private UserContext userContext;
    private Disposable meStatsChartDisposable;
    private Disposable meActivityProgressDisposable;
    private Disposable profileAchievementsDisposable;
    private Disposable gearsProviderDisposable;
    private ProfileAchievementsObservable profileAchievementsObservable;
    /**
     * Latest stats result, kept even when it is not promoted into meProfileData, so onEnded can
     * still use it.
     */
    private MeProfileData tempMeStatsData;
    private ProfileAchievementsItem lastAchievement;
    /**
     * Becomes true once achievements came from the server, failed or ended. While it is false and
     * no achievement is known, a newly created achievement row starts in the loading state.
     */
    private boolean hasAchievementEnded;
    /**
     * Limits the re-login dialog to one per loadData call; loadData resets it at the start of each
     * load.
     */
    private boolean wasReLogin;
    /**
     * Mirrors the loading stream of the activity-progress source. Both fetching flags must be
     * false before the loading notification hides; this one also blocks a second activity-progress
     * subscription while a fetch runs.
     */
    private boolean fetchingActivityTypeData;
    private boolean fetchingChartData;
    private Disposable meActivityTypeLoadingDisposable;
    private Disposable meChartLoadingDisposable;
    private Disposable meAchievementsLoadingDisposable;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.me_profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit-profile entry is consumed here; any other id falls through to the base class.
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.edit_profile:
                startActivityForResult(new Intent(getActivity(),
                        EditMyProfileActivity.class), REQUEST_CODE_EDIT_PROFILE);
                ret = true;
                break;
            default:
                break;
        }
        return ret || super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Registers for home-screen data only when the host provides it; onDetach removes the same
        // listener, so the host holds no reference to a detached fragment.
        if (context instanceof DataLoadedProvider) {
            ((DataLoadedProvider) context).getDataLoaderHandler().addDataLoadedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Activity activity = getActivity();
        if (activity instanceof DataLoadedProvider) {
            ((DataLoadedProvider) activity).getDataLoaderHandler().removeDataLoadedListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The options menu is requested here so that onCreateOptionsMenu adds the edit-profile
        // entry.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.me_profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the removal in onDestroy; each download notification triggers a forced
        // network reload.
        activityTrackingHomeSyncManager.addBatelliWorkoutsDownloadedListener(this);
        init();
        AdidasImageHelper.suspendLoadingOnScroll(recyclerView);
    }

    @Override
    public void onDestroy() {
        // Removes the download listener, releases the profile row and disposes the subscriptions
        // before the base class tears down. The forced hide at the end clears the notification
        // even if a fetching flag stayed true because its stream was disposed before reporting
        // false.
        activityTrackingHomeSyncManager.removeBatelliWorkoutsDownloadListener(this);
        if (userProfileItem != null) {
            userProfileItem.onDestroy();
            userProfileItem = null;
        }
        destroyDisposable();
        super.onDestroy();
        showLoadingNotification(false, true);
    }

    /**
     * Stops the user-data sync and clears the previous load's subscriptions. loadData calls it at
     * the start of every load before storing new subscriptions in the same fields, and onDestroy
     * calls it as well.
     */
    private void destroyDisposable() {
        userDataSyncManager.dispose();
        UIHelper.clearDisposable(meStatsChartDisposable, meActivityProgressDisposable,
                profileAchievementsDisposable, gearsProviderDisposable, meActivityTypeLoadingDisposable, meChartLoadingDisposable,
                meAchievementsLoadingDisposable);
        meActivityProgressDisposable = null;
        profileAchievementsDisposable = null;
        gearsProviderDisposable = null;
        meActivityTypeLoadingDisposable = null;
        meChartLoadingDisposable = null;
    }

    /**
     * Order matters. initSpinner sets chartType before loadData uses it, and initRecyclerView
     * creates the adapter that createData and every callback write into. With meProfileData still
     * null, createData(true) shows the loading row until the first result arrives; loadData(false)
     * then loads without forcing the network.
     */
    private void init() {
        swipeRefreshLayout.setOnRefreshListener(this);
        initSpinner();
        initRecyclerView();
        createData(true);
        loadData(false);
    }

    /**
     * Replaces all rows with the single loading row; pass notify as false when the caller notifies
     * the adapter itself afterwards.
     */
    private void showLoading(boolean notify) {
        adapter.clear();
        if (emptyScreenItem == null) {
            emptyScreenItem = new ProfileLoadingRecyclerViewItem();
        }
        adapter.add(emptyScreenItem);
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The loading state and the achievement are set only when the row is first created; later
     * changes arrive through setLastAchievement and the achievements loading stream. For example,
     * with no achievement yet and hasAchievementEnded false, the new row starts in the loading
     * state.
     */
    private void createAndAddAchievementItem() {
        if (achievementItem == null) {
            achievementItem = new AchievementRecyclerItem(this, null);
            achievementItem.setLoading(lastAchievement == null && !hasAchievementEnded);
            achievementItem.setAchievement(lastAchievement);
        }
        adapter.add(achievementItem);
    }

    /**
     * The row shows loading until the first gear result sets shoeData; the gear callbacks turn
     * loading off afterwards.
     */
    private void createAndAddShoeItem() {
        if (shoesActionRecyclerItem == null) {
            shoesActionRecyclerItem = new ShoesActionRecyclerItem(this, localSettingsService, gearDescriptionService);
            shoesActionRecyclerItem.setLoading(shoeData == null);
        }
        adapter.add(shoesActionRecyclerItem);
    }

    private void createAndAddVoiceCoachingItem() {
        if (voiceCoachingActionItem == null) {
            voiceCoachingActionItem = new VoiceCoachingActionItem(this, narrationDescriptionService, localSettingsService);
        }
        adapter.add(voiceCoachingActionItem);
    }

    /**
     * Reuses the row and updates its count, because each rebuild passes the latest lifetime
     * workout total.
     */
    private void createAndAddWorkoutHistoryItem(final long totalWorkouts) {
        if (workoutHistoryItem == null) {
            workoutHistoryItem = new WorkoutHistoryActionItem(this, totalWorkouts);
        } else {
            workoutHistoryItem.setCompletedWorkouts(totalWorkouts);
        }
        adapter.add(workoutHistoryItem);
    }

    private void createAndAddStatsItem() {
        if (meStatsRecyclerItem == null) {
            meStatsRecyclerItem = new MeStatsRecyclerItem();
        }

        adapter.add(meStatsRecyclerItem);
    }

    private void createAndAddEmptyDataItem() {
        if (emptyDataItem == null) {
            emptyDataItem = new MeEmptyDataRecyclerItem();
        }

        adapter.add(emptyDataItem);
    }

    private void createAndAddUserProfileItem() {
        if (userProfileItem == null) {
            userProfileItem = new MeUserProfileRecyclerItem(userContext, this, userProfileImageService);
        }

        adapter.add(userProfileItem);
    }

    private void createAndAddStatsActionItem() {
        if (statsItem == null) {
            statsItem = new StatsActionItem(this);
        }

        adapter.add(statsItem);
    }

    /**
     * The insight row is added only when meProfileData carries an insight. meProfileData must be
     * non-null here, which the createData branch that calls this guarantees.
     */
    private void createAndAddInsightActionItem() {
        if (insightActionItem == null) {
            insightActionItem = new InsightActionItem(this);
        }
        Insight insight = meProfileData.getInsight();
        if (insight != null) {
            insightActionItem.setInsight(insight);
            adapter.add(insightActionItem);
        }
    }

    /**
     * Rebuilds the whole list from meProfileData. With no data yet it shows the loading row. When
     * hasData is false it shows the profile, an empty-state row, and the shoe and voice rows;
     * otherwise it adds the full list in a fixed order. The adapter is notified only when notify
     * is true, so callers that notify afterwards pass false.
     */
    private void createData(boolean notify) {
        if (meProfileData != null) {
            adapter.clear();
            if (!meProfileData.hasData()) {
                createAndAddUserProfileItem();
                createAndAddEmptyDataItem();
                createAndAddShoeItem();
                createAndAddVoiceCoachingItem();
            } else {
                createAndAddUserProfileItem();
                createAndAddStatsItem();
                createAndAddInsightActionItem();
                createAndAddWorkoutHistoryItem(meProfileData.getTotalLifetimeWorkoutCount());
                createAndAddStatsActionItem();
                createAndAddAchievementItem();
                createAndAddShoeItem();
                createAndAddVoiceCoachingItem();
            }

        } else {
            showLoading(false);
        }

        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter must exist before any row is added. The user context built here goes to the
     * profile row, which is created now and reused by later rebuilds; with the item animator
     * removed, the frequent full rebuilds redraw without animation.
     */
    private void initRecyclerView() {
        adapter = new BaseRecyclerViewAdapter();
        userContext = UserContext.create(getActivity(), userProfileService, localSettingsService,
                null);
        createAndAddUserProfileItem();
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only server-sourced profiles refresh the header and the host; cached profiles cause no
     * redraw.
     */
    private ObserverImpl<UserProfile> getUserProfileObserverHandler() {
        return new ObserverImpl<>(null,
                new Action<UserProfile>() {
                    @Override
                    public void onNext(final UserProfile data, final boolean isDataFromServer) {
                        if (isDataFromServer) {
                            notifyUserProfileChanged();
                        }
                    }
                }, null, null);
    }

    /**
     * Starts a full load. When fromNetwork is true, the sources are forced to refresh and the
     * insight cache is cleared first. Earlier subscriptions are disposed and wasReLogin is reset,
     * so each load can show at most one re-login dialog.
     */
    private void loadData(final boolean fromNetwork) {
        destroyDisposable();
        userDataSyncManager.updateOrRetrieve(getUserProfileObserverHandler(), fromNetwork);
        wasReLogin = false;
        if (fromNetwork) {
            insightCacheService.resetCache();
        }

        // Get stats data
        meStatsChartDisposable = meStatsChartObservable.subscribe(new ObserverImpl<>(null, new Action<MeProfileData>() {
            @Override
            public void onNext(MeProfileData data, boolean isDataFromServer) {
                tempMeStatsData = data;
                // A result is promoted only if it came from the server or has data, so an empty
                // cached result does not replace what is shown. For example, a cached empty result
                // followed by a server result with data keeps the first only in tempMeStatsData
                // and shows the second.
                if (isDataFromServer || data.hasData()) {
                    meProfileData = tempMeStatsData;
                }
                createData(false);

                // Activity progress is only requested once the user has at least one workout in
                // total.
                if (data != null && data.getTotalLifetimeWorkoutCount() > 0) {
                    createActivityProgressObservable(fromNetwork);
                }

                // Carries over the activity type chart data of an earlier progress result, because
                // the new stats object has replaced meProfileData.
                if (meActivityProgressData != null) {
                    meProfileData.setActivityTypeChartData(meActivityProgressData.getActivityTypeChartData());
                }

                if (meStatsRecyclerItem != null) {
                    meStatsRecyclerItem.setMeChartDataHolder(meProfileData);
                }
                adapter.notifyDataSetChanged();
            }
        }, null, new Action<MeProfileData>() {
            @Override
            public void onError(int id, Throwable cause) {
                LOGGER.error("error fetching stats data: {}", cause);
                showReLoginPopup(cause);
                checkIfIsMaintenanceError(id, cause);
            }
        }, new Action<MeProfileData>() {
            @Override
            public void onEnded() {
                // When the source ends, the last result is used even if it is empty, so a user
                // without workouts moves from the loading row to the empty-state layout.
                meProfileData = tempMeStatsData;
                createData(false);
            }
        }), chartType, fromNetwork);

        // Must run before the achievements subscription below, because it assigns
        // profileAchievementsObservable, which is still null before the first load.
        createLoadingObservers();

        // Reset so the achievement row shows loading again until this load's server result, error
        // or end arrives.
        hasAchievementEnded = false;
        profileAchievementsDisposable = profileAchievementsObservable.subscribe(new ObserverImpl<>(null, new Action<ProfileAchievementsData>() {
            @Override
            public void onNext(ProfileAchievementsData data, boolean isDataFromServer) {
                createData(false);
                if (isDataFromServer) {
                    hasAchievementEnded = true;
                }
                lastAchievement = data.getLastAchievement();
                setLastAchievement();
            }
        }, null, new Action<ProfileAchievementsData>() {
            @Override
            public void onError(int id, Throwable cause) {
                hasAchievementEnded = true;
                if (achievementItem != null) {
                    achievementItem.setLoading(false);
                    adapter.notifyItemChanged(achievementItem);
                }
                showReLoginPopup(cause);
                checkIfIsMaintenanceError(id, cause);
            }
        }, new Action<ProfileAchievementsData>() {
            @Override
            public void onEnded() {
                setLastAchievement();
                hasAchievementEnded = true;
            }
        }), ActivityTypeId.NONE, localSettingsService.getRefreshMeStatisticsOverview() || fromNetwork, false, 2);

        gearsProviderDisposable = gearsProviderService.subscribe(new ObserverImpl<>(new Action<GearsPagedData>() {
            @Override
            public void onNext(GearsPagedData data) {
                // Rebuilds, stores shoeData, then turns off loading on the existing shoe row and
                // reloads its current shoes.
                createData(false);
                shoeData = data;
                if (shoesActionRecyclerItem != null) {
                    shoesActionRecyclerItem.setLoading(false);
                    shoesActionRecyclerItem.fetchCurrentShoes();
                    adapter.notifyItemChanged(shoesActionRecyclerItem);
                }
            }
        }, new Action<GearsPagedData>() {
            @Override
            public void onError(int id, Throwable cause) {
                if (shoesActionRecyclerItem != null) {
                    shoesActionRecyclerItem.setLoading(false);
                    adapter.notifyItemChanged(shoesActionRecyclerItem);
                }
                showReLoginPopup(cause);
                checkIfIsMaintenanceError(id, cause);
            }
        }), fromNetwork);
    }

    /**
     * Skipped while the activity-progress loading stream reports a running fetch, so repeated
     * stats results do not stack requests; otherwise the previous subscription is cleared first.
     * The settings refresh flag is cleared once data comes from the server, so later loads read
     * cached data unless they force a refresh.
     */
    private void createActivityProgressObservable(final boolean forceRefresh) {
        if (!fetchingActivityTypeData) {
            UIHelper.clearDisposable(meActivityProgressDisposable);
            meActivityProgressDisposable = meActivityProgressObservable.subscribe(new ObserverImpl<>(
                    new Action<MeProfileData>() {
                        @Override
                        public void onNext(MeProfileData data) {
                            // Merges the activity chart data and the lifetime total into the
                            // current stats, or adopts the progress result as the whole data set
                            // when no stats have arrived yet.
                            meActivityProgressData = data;
                            setLoadingActivityTypes(false);
                            if (meProfileData != null) {
                                meProfileData.setActivityTypeChartData(meActivityProgressData.getActivityTypeChartData());
                                meProfileData.setTotalLifetimeWorkoutCount(meActivityProgressData.getTotalLifetimeWorkoutCount());
                            } else {
                                meProfileData = meActivityProgressData;
                            }
                            createData(false);
                            adapter.notifyDataSetChanged();
                        }
                    }, new Action<MeProfileData>() {
                @Override
                public void onNext(MeProfileData data, boolean isDataFromServer) {
                    if (isDataFromServer) {
                        localSettingsService.setRefreshMeStatisticsOverview(false);
                    }
                }
            }, null, new Action<MeProfileData>() {
                @Override
                public void onError(int id, Throwable cause) {
                    LOGGER.error("error fetching activity type data", cause);
                    showReLoginPopup(cause);
                    // Passes the maintenance message, or null if the error is not a maintenance
                    // error, to the stats row.
                    setActivityMaintenanceMode(checkIfIsMaintenanceError(id, cause));
                }
            }, new Action<MeProfileData>() {
                @Override
                public void onEnded() {
                    setLoadingActivityTypes();
                }
            }), chartType, localSettingsService.getRefreshMeStatisticsOverview() || forceRefresh);
        }
    }

    /**
     * Marks the stats row with a network error when the network service reports not connected or
     * not online; either failing check is enough.
     */
    private void setLoadingActivityTypes() {
        setLoadingActivityTypes(!networkStatusService.isConnected() || !networkStatusService.isOnline());
    }

    /**
     * The row's error flag is always updated, but the row is redrawn only when error is true; a
     * false value waits for the next full notify.
     */
    private void setLoadingActivityTypes(boolean error) {
        if (meStatsRecyclerItem != null) {
            meStatsRecyclerItem.setWasNetworkError(error);
            if (error) {
                adapter.notifyItemChanged(meStatsRecyclerItem);
            }
        }
    }

    /**
     * Flags the stats row with both a network error and the maintenance message, then redraws it.
     */
    private void setActivityMaintenanceMode(String errorMessage) {
        if (meStatsRecyclerItem != null) {
            meStatsRecyclerItem.setWasNetworkError(true);
            meStatsRecyclerItem.setMaintenanceError(errorMessage);
            adapter.notifyItemChanged(meStatsRecyclerItem);
        }
    }

    /**
     * Ends the achievement row's loading and shows lastAchievement, which may be null; does
     * nothing before the row exists.
     */
    public void setLastAchievement() {
        if (achievementItem != null) {
            achievementItem.setLoading(false);
            achievementItem.setAchievement(lastAchievement);
            adapter.notifyItemChanged(achievementItem);
        }
    }

    /**
     * Only a RefreshTokenException leads to the re-login dialog; other errors are left to the
     * maintenance and error handlers.
     */
    private void showReLoginPopup(Throwable throwable) {
        if (throwable instanceof RefreshTokenException) {
            // Show the re-login dialog only once per data load
            if (!wasReLogin) {
                wasReLogin = true;
                startActivity(ReLoginMaterialDialogActivity.createIntent(getActivity()));
            }
        }
    }

    /**
     * Subscribes to the loading state of the chart, activity-progress and achievement sources. The
     * first two keep the fetching flags current and drive the shared loading notification; the
     * achievements stream only toggles the achievement row. It also obtains the achievements
     * source that loadData subscribes to right after.
     */
    private void createLoadingObservers() {
        meChartLoadingDisposable = meStatsChartObservable.getActivity().subscribe(new Action<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                fetchingChartData = aBoolean;
                showLoadingNotification(aBoolean);
            }

            @Override
            public void onError(int id, Throwable cause) {
                LOGGER.error("failed to fetch me chart data");
                // Clearing the flag on error lets the notification hide; a mapped error message
                // keyed by id is shown afterwards.
                fetchingChartData = false;
                showLoadingNotification(false);
                showError(id, cause);
            }
        });

        meActivityTypeLoadingDisposable = meActivityProgressObservable.getActivity().subscribe(new Action<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                fetchingActivityTypeData = aBoolean;
                showLoadingNotification(aBoolean);
            }

            @Override
            public void onError(int id, Throwable cause) {
                LOGGER.error("failed to fetch activity type stats data");
                // Clearing this flag also lets the next stats result start a new activity-progress
                // subscription.
                fetchingActivityTypeData = false;
                showLoadingNotification(false);
                showError(id, cause);
            }
        });

        profileAchievementsObservable = singleAchievementProviderService.getAchievementProvider(ActivityTypeId.NONE, 2);

        meAchievementsLoadingDisposable = profileAchievementsObservable.getActivity().subscribe(new Action<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                // Guarded because the achievement row exists only after a rebuild with data.
                if (achievementItem != null && adapter != null) {
                    achievementItem.setLoading(aBoolean);
                    adapter.notifyItemChanged(achievementItem);
                }

            }
        });
    }

    /**
     * Maps the cause to either the network-error or the general message and shows it as a unique
     * notification for this id.
     */
    private void showError(int id, Throwable cause) {
        String errorMessage = OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
                getString(R.string.network_error_alert_message), getString(R.string.general_error_message), cause);
        adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, errorMessage, id);
    }

    /**
     * Returns the maintenance message, or null for any other error. On a maintenance error it
     * shows the message and makes sure meProfileData exists, so createData(true) replaces the
     * loading row with the rows meProfileData yields.
     */
    private String checkIfIsMaintenanceError(final int id, final Throwable cause) {
        String maintenanceErrorMessage = OnErrorMessageMapper.getMaintenanceErrorString(getApplicationContext(), cause);
        if (maintenanceErrorMessage != null) {
            adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, maintenanceErrorMessage, id);
            if (meProfileData == null) {
                meProfileData = new MeProfileData();
            }
            createData(true);
        }
        return maintenanceErrorMessage;
    }

    private void initSpinner() {
        // chartType is read from settings even when the host is not HomeActivity, so loadData
        // always has a period.
        chartType = localSettingsService.getMeChartType();
        if (getActivity() instanceof HomeActivity) {
            AccentToolbar toolbar = ((HomeActivity) getActivity()).getToolbar();
            List<MeProfileSpinnerItem> meProfileSpinnerItems = new ArrayList<>();
            String lastXDays = this.getString(R.string.last_x_days);
            // Spinner ids 0, 1 and 2 are the values stored as chartType; for example, the first
            // label is last_x_days formatted with 7.
            meProfileSpinnerItems.add(
                    new MeProfileSpinnerItem(0, String.format(Locale.getDefault(), lastXDays, LAST_7_DAYS)));
            meProfileSpinnerItems.add(
                    new MeProfileSpinnerItem(1, String.format(Locale.getDefault(), lastXDays, LAST_30_DAYS)));
            meProfileSpinnerItems.add(
                    new MeProfileSpinnerItem(2, this.getString(R.string.lifetime_camel_case)));
            toolbar.initializeToolbarSpinner(new ToolbarSpinnerAdapter<>(getContext(), meProfileSpinnerItems), chartType, this);
        }
    }

    /**
     * Both loading streams call in here, hence the synchronized pair.
     */
    private synchronized void showLoadingNotification(boolean isLoading) {
        showLoadingNotification(isLoading, false);
    }

    /**
     * Any true value shows the notification; false hides it only when neither fetch is running,
     * unless force is set. For example, if the chart reports false while fetchingActivityTypeData
     * is still true, the notification stays.
     */
    private synchronized void showLoadingNotification(boolean isLoading, boolean force) {
        if (isLoading) {
            adidasNotificationManager.showLoading(TAG);
        } else if (force || (!fetchingActivityTypeData && !fetchingChartData)) {
            adidasNotificationManager.hideLoading(TAG);
        }
    }

    @Override
    public void onRefresh() {
        // The pull indicator stops at once; progress is shown by the loading notification instead.
        swipeRefreshLayout.setRefreshing(false);

        if (networkStatusService.isOnline()) {
            // Resets the shared achievements provider before the forced reload, so the new
            // subscription fetches fresh achievements.
            singleAchievementProviderService.reset(true);
            forceReloadData();
            // Runs a pending profile-image action if there is one; otherwise it invalidates the
            // cached image so the header reloads it.
            if (userProfileImageService.isActionPending()) {
                userProfileImageService.executePendingAction();
            } else {
                AdidasImageHelper.invalidateImageCache(getContext(), userProfileImageService.getUserProfileImageServicePath());
            }
        } else {
            // Keyed by the message's resource id, so repeated swipes while offline show one
            // notification.
            adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, getString(R.string.network_error_alert_message), R.string.network_error_alert_message);
        }
        // The host sync runs whether or not the device is online.
        syncBatelli();
    }

    private void syncBatelli() {
        Activity activity = getActivity();
        if (activity instanceof SwipeRefreshListeningActivity) {
            ((SwipeRefreshListeningActivity) activity).onRefresh(TAG);
        }
    }

    private void forceReloadData() {
        loadData(true);
    }

    @Override
    public void onToolbarSpinnerItemSelected(MeProfileSpinnerItem selectedItem, int index) {
        LOGGER.debug("Selected toolbar item: {}", selectedItem.getId());
        chartType = selectedItem.getId();
        setSelectedChartType(selectedItem.getId());
        loadData(false);
    }

    private void setSelectedChartType(final int selectedFilter) {
        localSettingsService.setMeChartType(selectedFilter);
    }

    /**
     * Updates the header row and tells the host when it listens for profile changes.
     */
    private void notifyUserProfileChanged() {
        if (userProfileItem != null) {
            userProfileItem.notifyUserProfileChanged();
            adapter.notifyDataSetChanged();
        }
        Activity activity = getActivity();
        if (activity instanceof UserProfileChangedListener) {
            ((UserProfileChangedListener) activity).onUserProfileChanged();
        }
    }

    /**
     * Routes by request code. An edited profile refreshes the header, and a shoe pick reloads the
     * shoe row whatever the resultCode. A narration change applies only on RESULT_OK. Achievements
     * and feed force a network reload only for the deletion or refresh-needed result codes, and
     * profile image codes go to the profile row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_EDIT_PROFILE:
                notifyUserProfileChanged();
                break;

            case REQUEST_CODE_PICK_SHOE:
                if (shoesActionRecyclerItem != null) {
                    shoesActionRecyclerItem.fetchCurrentShoes();
                    adapter.notifyItemChanged(shoesActionRecyclerItem);
                }
                break;

            case REQUEST_CODE_CHANGE_NARRATION:
                if (resultCode == Activity.RESULT_OK && voiceCoachingActionItem != null) {
                    voiceCoachingActionItem.fetchCurrentNarration();
                    adapter.notifyItemChanged(voiceCoachingActionItem);
                }
                break;

            case REQUEST_CODE_ACHIEVEMENTS:
                if (resultCode == UserAchievementsActivity.RESULT_CODE_ACHIEVEMENT_DELETED) {
                    forceReloadData();
                }
                break;
            case REQUEST_CODE_FEED:
                if (resultCode == WorkoutSummaryActivity.DELETE_WORKOUT_FLAG || resultCode == FeedFragment.REQUEST_CODE_REFRESH_NEEDED) {
                    forceReloadData();
                }
                break;
            default:
                if (EditProfileImageHelper.REQUEST_CODES_LIST.contains(requestCode) && userProfileItem != null) {
                    userProfileItem.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onActionItemClicked(final ActionRecyclerItem instance, @ActionItemType final int actionItemType) {
        LOGGER.debug("Clicked item: {}", actionItemType);
        Class<?> activity = null;
        int requestCode = 0;

        switch (actionItemType) {
            case ActionItemType.SHOES:
                activity = ShoesActivity.class;
                requestCode = REQUEST_CODE_PICK_SHOE;
                break;
            case ActionItemType.WORKOUT_HISTORY:
                activity = FeedWorkoutHistoryActivity.class;
                requestCode = REQUEST_CODE_FEED;
                break;
            case ActionItemType.VOICE_COACHING:
                activity = VoicePackSelectorActivity.class;
                requestCode = REQUEST_CODE_CHANGE_NARRATION;
                break;
            case ActionItemType.STATS:
                activity = MeStatsActivity.class;
                break;
            case ActionItemType.ACHIEVEMENTS:
                activity = UserAchievementsActivity.class;
                requestCode = REQUEST_CODE_ACHIEVEMENTS;
                break;
            default:
                break;
        }

        if (activity != null) {
            startActivityForResult(new Intent(getActivity(), activity), requestCode);
        }
    }


    @Override
    public void showLoading(Boolean show) {
        if (show) {
            progress.show();
        } else {
            progress.hide();
        }
    }

    @Override
    public void startActivityForResultFromHelper(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void requestWriteExternalStoragePermission(int requestCodeStoragePermission) {
        PermissionHelper.requestPermissionForResult(this, Permission.STORAGE, requestCodeStoragePermission, R.string.permission_storage_photos);
    }

    @Override
    protected String getScreenFlurryId() {
        return "Me screen";
    }

    @Override
    public void onInsightActionItemClicked(final Insight insight) {
        final Intent intent = InsightDetailsActivity.createIntent(getActivity(), insight);
        startActivity(intent);
    }

    @Override
    public void onDataLoaded(final HomeScreenData homeScreenData) {
        if (homeScreenData != null) {
            ActivityTrackingGoalHelper.checkForATGoalAchieved(homeScreenData.getActivityTrackingData(), userProfileService, getContext(),
                    localSettingsService);
        }
    }

    @Override
    public void onWorkoutsDownloadedFromBatelli() {
        LOGGER.debug("new workouts downloaded from FIT SMART");
        loadData(true);
    }
}
