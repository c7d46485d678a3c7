/*
 * Shows the user's achievements as a swipeable pager with a strip of circle images below it,
 * filtered by a toolbar spinner. On create, the saved or default filter (activity type plus
 * achievement filter type) is restored. The spinner is then built from the user's activity types,
 * and `addAchievements` subscribes to the achievement provider for that filter. Each provider
 * emission throws away the current pager and builds a new one from the result, keeping pager and
 * strip positions in step in both directions. The stored filter is reused by state saving,
 * pull-to-refresh and the reload after a delete, and all three subscriptions are disposed in
 * `onDestroy`.
 */
package com.lorvidex.micoach.ui.home.achievements;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.service.data.me.DeleteAchievementTask;
import com.lorvidex.micoach.client.service.data.me.ProfileAchievementsObservable;
import com.lorvidex.micoach.client.service.data.me.SingleAchievementProviderService;
import com.lorvidex.micoach.client.service.data.me.UserActivityTypesObservable;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.user.AchievementFilterType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.SwipeRefreshListeningActivity;
import com.lorvidex.micoach.ui.components.AdidasImageHelper;
import com.lorvidex.micoach.ui.home.me.profile.ProfileAchievementsData;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.switcher.AchievementCircleImageSwitcher;
import com.lorvidex.micoach.ui.switcher.CircleImageSwitcher;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.micoach.ui.toolbar.OnToolbarSpinnerItemSelectedListener;
import com.lorvidex.micoach.ui.toolbar.ToolbarSpinnerAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

public class UserAchievementsActivity extends AdidasToolbarActivity implements OnToolbarSpinnerItemSelectedListener,
        DeleteAchievementTask.OnDeleteAchievementTaskFinishedListener, SwipeRefreshListeningActivity,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed to `setResult` after a delete task finishes, so the launching screen can tell that an
     * achievement was removed.
     */
    public static int RESULT_CODE_ACHIEVEMENT_DELETED = 123;

    /**
     * Keys for keeping the current filter across recreation; the activity type is stored by its
     * integer id.
     */
    private static final String BUNDLE_ACTIVITY_TYPE_ID = "UserAchievementsActivity.ActivityTypeId";
    private static final String BUNDLE_ACHIEVEMENT_TYPE = "UserAchievementsActivity.AchievementFilterType";

    /**
     * Fixed spinner positions: 0 is the plain "all" entry, 1 is the personal-best entry for all
     * activities, used activity types follow, and milestones is always last.
     */
    private static final int ALL_ITEMS_INDEX = 0;
    private static final int ACHIEVEMENTS_ALL_INDEX = 1;
    /**
     * Used as "not found" both for the spinner position search and for the pager's child index in
     * `content`.
     */
    private static final int INDEX_NOT_FOUND = -1;

    /**
     * Rebuilt on every activity-types emission; its indices match the toolbar spinner positions,
     * which `onToolbarSpinnerItemSelected` relies on.
     */
    private List<AchievementSpinnerItem> spinnerItems = new ArrayList<AchievementSpinnerItem>();
    /**
     * Format pattern with one placeholder for an activity name; it is assigned in `onNext` before
     * `addAllOption` and `activityTypeToSpinnerItem` read it.
     */
    private String spinnerItemString;

    @InjectView(R.id.achievement_empty_screen)
    private AchievementsEmptyScreenView achievementEmptyScreen;

    @InjectView(R.id.content)
    private ViewGroup content;

    @InjectView(R.id.loading_item)
    private View loadingView;

    @InjectView(R.id.image_items)
    private AchievementCircleImageSwitcher simpleCircleImageSwitcher;

    /**
     * Created in code rather than inflated, and null while no achievements are shown; the strip's
     * click listener checks for that.
     */
    private ViewPager viewPager;

    /**
     * Current filter; `ActivityTypeId.NONE` means the list is not limited to one activity type.
     */
    private ActivityTypeId activityType;

    /**
     * Kept so a finished delete can reset the provider that is currently shown before reloading.
     */
    private ProfileAchievementsObservable profileAchievementsObservable;

    /**
     * Each subscription is replaced on reload and disposed in `onDestroy`.
     */
    private Disposable profileAchievementsDisposable;
    private Disposable userActivityTypesDisposable;
    private Disposable profileAchievementLoadingDisposable;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Inject
    private UserActivityTypesObservable userActivityTypesObservable;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private WorkoutHistoryStatsService workoutHistoryStatsService;

    @Inject
    private SingleAchievementProviderService singleAchievementProviderService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private NetworkStatusService networkStatusService;

    /**
     * Paired with `activityType`, this selects which achievement provider `addAchievements` uses.
     */
    @AchievementFilterType
    private int achievementType;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.achievements);
        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Falls back to NONE's id so a null type is never written.
        outState.putInt(BUNDLE_ACTIVITY_TYPE_ID, activityType != null ? activityType.getId() : ActivityTypeId.NONE.getId());
        outState.putInt(BUNDLE_ACHIEVEMENT_TYPE, achievementType);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.user_achivements_activity;
    }

    @Override
    protected boolean useParallax() {
        return true;
    }

    /**
     * The spinner view and the content are always shown opposite to each other.
     */
    private void showLoading(boolean loading) {
        UIHelper.setViewVisibility(loadingView, loading);
        UIHelper.setViewVisibility(content, !loading);
    }

    private void init(Bundle savedInstanceState) {
        // Must run first, because the spinner setup and the first load below read `activityType`
        // and `achievementType`.
        restoreState(savedInstanceState);

        AdidasImageHelper.suspendLoadingOnScroll(simpleCircleImageSwitcher.getRecyclerView());
        // A tap on a circle moves the pager to the same index; the two stay aligned because both
        // are filled from one list in the same order.
        simpleCircleImageSwitcher.init(null, new CircleImageSwitcher.OnClickListener<ProfileAchievementsItem>() {
            @Override
            public void onCircleItemClick(ProfileAchievementsItem data, int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });

        achievementEmptyScreen.setOnRefreshListener(this);

        initializeSpinner(activityType.getId(), achievementType);
        // First load does not force a refresh; later calls from refresh and delete pass true.
        addAchievements(activityType, false, achievementType);
    }

    /**
     * With no saved state the screen starts unfiltered: all activity types, filter ALL.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            activityType = ActivityTypeId.fromInt(savedInstanceState.getInt(BUNDLE_ACTIVITY_TYPE_ID));
            achievementType = savedInstanceState.getInt(BUNDLE_ACHIEVEMENT_TYPE, AchievementFilterType.ALL);
        } else {
            activityType = ActivityTypeId.NONE;
            achievementType = AchievementFilterType.ALL;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UIHelper.clearDisposable(profileAchievementsDisposable, userActivityTypesDisposable, profileAchievementLoadingDisposable);
    }

    /**
     * Example with two used activity types: the list becomes [all, personal bests for all, type A,
     * type B], then milestones is appended at index 4. The position loop keeps the last id match,
     * so NONE matches index 1. MILESTONE then overrides it to 4 and ALL to 0, and an unmatched
     * type falls back to 0 through Math.max.
     */
    private void initializeSpinner(final int activityTypeId, @AchievementFilterType final int achievementType) {
        // Drops any earlier subscription so two emissions cannot build the spinner twice.
        UIHelper.clearDisposable(userActivityTypesDisposable);

        userActivityTypesDisposable = userActivityTypesObservable.subscribe(new ObserverImpl<WorkoutHistoryStatsData>(new Action<WorkoutHistoryStatsData>() {
            @Override
            public void onNext(WorkoutHistoryStatsData result) {
                // Cleared so a repeated emission does not append duplicate entries.
                spinnerItems.clear();

                spinnerItemString = getString(R.string.achievements_for_activity_type);

                final List<ActivityType> listOfTypes = getLastUsedActivityTypes(result.getUserActivityIds());

                // Inserts the two NONE entries at the front, so loop index i equals the spinner
                // position.
                addAllOption(listOfTypes);

                int position = INDEX_NOT_FOUND;

                for (int i = 0, size = listOfTypes.size(); i < size; i++) {
                    final ActivityType activityType = listOfTypes.get(i);
                    if (activityType.getId() == activityTypeId) {
                        position = i;
                    }
                    // Added in the same order as listOfTypes, keeping the position found above
                    // valid for spinnerItems.
                    spinnerItems.add(activityTypeToSpinnerItem(activityType));
                }

                spinnerItems.add(new AchievementSpinnerItem(getString(R.string.milestones), null, true));

                if (achievementType == AchievementFilterType.MILESTONE) {
                    position = spinnerItems.size() - 1;
                }
                else if (achievementType == AchievementFilterType.ALL) {
                    position = ALL_ITEMS_INDEX;
                }

                getToolbar().initializeToolbarSpinner(new ToolbarSpinnerAdapter<AchievementSpinnerItem>(
                        UserAchievementsActivity.this, spinnerItems), Math.max(position, 0), UserAchievementsActivity.this);
            }
        }, new Action<WorkoutHistoryStatsData>() {
            @Override
            public void onError(int messageID, Throwable throwable) {
                super.onError(messageID, throwable);
                showError(messageID, throwable);
            }
        }));
    }

    /**
     * Both entries use `ActivityTypeId.NONE`, so `activityTypeToSpinnerItem` shows their names
     * unchanged; only the second is built from the pattern, filled with the "all" text.
     */
    private void addAllOption(List<ActivityType> listOfTypes) {
        listOfTypes.add(ALL_ITEMS_INDEX, new ActivityType(ActivityTypeId.NONE, 
                                                          getActivityTypeName(ActivityTypeId.NONE.getId())));
        listOfTypes.add(ACHIEVEMENTS_ALL_INDEX, new ActivityType(ActivityTypeId.NONE, 
                                                                 String.format(Locale.getDefault(), 
                                                                               spinnerItemString, 
                                                                               getString(R.string.activity_all_option))));
    }

    /**
     * NONE entries already hold their final text, so only real activity types are wrapped in the
     * pattern.
     */
    private AchievementSpinnerItem activityTypeToSpinnerItem(ActivityType activityType) {
        String spinnerText;

        if (activityType.getId() == ActivityTypeId.NONE.getId()) {
            spinnerText = activityType.getName();
        } else {
            spinnerText = String.format(spinnerItemString, activityType.getName());
        }

        return new AchievementSpinnerItem(spinnerText, activityType, false);
    }

    private String getActivityTypeName(int activityTypeId) {
        return activityTypeId == ActivityTypeId.NONE.getId() ? getString(R.string.activity_all_option)
                : ActivityTypeMapper.getActivityTypeName(ActivityTypeId.fromInt(activityTypeId), this);
    }

    /**
     * A null list gives an empty result, which leaves the spinner with only the two "all" entries
     * and milestones. NONE ids are skipped because `addAllOption` adds its own, and the sort uses
     * the natural ordering of `ActivityType`.
     */
    private List<ActivityType> getLastUsedActivityTypes(List<ActivityTypeId> activityTypes) {
        List<ActivityType> usedActivityTypes = new ArrayList<ActivityType>();

        if (activityTypes != null) {
            for (ActivityTypeId activityType : activityTypes) {
                if (activityType != ActivityTypeId.NONE) {
                    final ActivityType type = new ActivityType(activityType,
                            ActivityTypeMapper.getActivityTypeName(activityType, getApplicationContext()));
                    usedActivityTypes.add(type);
                }
            }
        }
        Collections.sort(usedActivityTypes);
        return usedActivityTypes;
    }

    /**
     * Stores the filter first, so that state saving, refresh and delete all reuse the latest
     * choice. Old subscriptions are then disposed before subscribing, so results for a previous
     * filter cannot rebuild the pager.
     */
    private void addAchievements(final ActivityTypeId activityTypeId, final boolean force,
            @AchievementFilterType final int achievementType) {
        this.activityType = activityTypeId;
        this.achievementType = achievementType;

        UIHelper.clearDisposable(profileAchievementsDisposable, profileAchievementLoadingDisposable);

        profileAchievementsObservable = singleAchievementProviderService.getAchievementProvider(activityTypeId, achievementType);

        profileAchievementsDisposable = profileAchievementsObservable.subscribe(new ObserverImpl<ProfileAchievementsData>(
                null, new Action<ProfileAchievementsData>() {
                    @Override
                    public void onNext(ProfileAchievementsData result, boolean isDataFromServer) {

                        super.onNext(result, isDataFromServer);

                        if (result != null && result.getAchievements() != null) {

                            // Fresh server data for the unfiltered view resets every other cached
                            // provider, so their views reload instead of showing outdated lists.
                            final boolean shouldClearCachedAchievements = isDataFromServer && activityTypeId == ActivityTypeId.NONE;
                            // clear all cache only for 'All' activityType
                            if (shouldClearCachedAchievements) {
                                singleAchievementProviderService.resetAllExceptNone(true);
                            }

                            // Removes the existing pager before a new one is built; `viewPager` is
                            // nulled first so strip taps do nothing until the new pager exists.
                            final int index = getViewPagerIndex();
                            if (index != INDEX_NOT_FOUND) {
                                // remove current
                                viewPager = null;
                                content.removeViewAt(index);
                            }

                            final List<ProfileAchievementsItem> achievements = result.getAchievements();
                            // An empty list adds no pager, hides the strip and shows the empty
                            // screen instead.
                            boolean hasAchievements = !result.getAchievements().isEmpty();

                            final AchievementsPagerAdapter pagerAdapter = new AchievementsPagerAdapter(getSupportFragmentManager());
                            final List<ProfileAchievementsItem> listSwitcherItems = new ArrayList<ProfileAchievementsItem>();

                            // Adapter and strip are filled in the same order, so page index and
                            // circle index refer to the same achievement.
                            for (int i = 0; i < achievements.size(); ++i) {
                                final ProfileAchievementsItem item = achievements.get(i);
                                pagerAdapter.addAchievement(item);
                                listSwitcherItems.add(item);
                            }

                            // The strip's data is replaced even when empty, so old circles don't
                            // stay after switching to an empty filter.
                            simpleCircleImageSwitcher.setData(listSwitcherItems, languageCodeProvider.getDeviceLocale());

                            // depending on network status, display different empty screens
                            achievementEmptyScreen.setHasNetwork(networkStatusService.isOnline());

                            if (hasAchievements) {

                                // Creates a new pager on every emission rather than reusing one,
                                // with a new adapter each time.
                                viewPager = createNewViewPager();
                                viewPager.setAdapter(pagerAdapter);

                                // The new pager's starting page is copied to the strip without
                                // animation, so both show the same achievement right away.
                                int currPosition = viewPager.getCurrentItem();
                                simpleCircleImageSwitcher.getPositionStateHolder().setSelectedPosition(currPosition);
                                simpleCircleImageSwitcher.notifyDataSetChanged();
                                simpleCircleImageSwitcher.scrollToPosition(currPosition, false);

                                content.addView(viewPager);

                            }
                            // Strip and empty screen are always shown opposite to each other.
                            UIHelper.setViewVisibility(simpleCircleImageSwitcher, hasAchievements);
                            UIHelper.setViewVisibility(achievementEmptyScreen, !hasAchievements);
                        }
                    }
                }, null, new Action<ProfileAchievementsData>() {
                    @Override
                    public void onError(int messageID, Throwable throwable) {
                        super.onError(messageID, throwable);
                        showError(messageID, throwable);
                    }
                }), 
                activityTypeId, force, false, achievementType
        );

        // While the provider reports activity, the spinner view replaces the content; false shows
        // the content again.
        profileAchievementLoadingDisposable = profileAchievementsObservable.getActivity().subscribe(new Action<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                showLoading(result);
            }
        });
    }

    /**
     * Returns the index of the achievements view pager inside the content container,
     * or {@link #INDEX_NOT_FOUND} if it is not present.
     */
    private int getViewPagerIndex() {
        int ret = -1;

        final int count = content.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = content.getChildAt(i);
            // Matches the id set in `createNewViewPager`; the first match is returned.
            if (child.getId() == R.id.achievements_view_pager) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    private ViewPager createNewViewPager() {
        // Created with this activity as context, so it takes the place of any earlier pager in
        // `content`.
        final ViewPager viewPager = new ViewPager(this);
        viewPager.setLayoutParams(createViewPagerParams());
        // The id lets `getViewPagerIndex` find and remove this pager on the next reload.
        viewPager.setId(R.id.achievements_view_pager);
        // Swipes update the strip's selection through this listener.
        viewPager.addOnPageChangeListener(onPageChangeListener);
        return viewPager;
    }

    private RelativeLayout.LayoutParams createViewPagerParams() {
        final RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the pager above the strip; these rules take effect only inside a RelativeLayout
        // parent.
        viewPagerParams.addRule(RelativeLayout.ABOVE, R.id.image_items);
        return viewPagerParams;
    }

    private void showError(int messageID, Throwable throwable) {
        // Both candidate messages and the throwable go to the mapper, which picks the text;
        // `messageID` is passed on to the notification unchanged.
        String errorMessage = OnErrorMessageMapper.getOnErrorString(getApplicationContext(), getString(R.string.network_error_alert_message),
                getString(R.string.general_error_message), throwable);
        adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, errorMessage, messageID);
    }

    /**
     * Only page selection is handled; scroll callbacks are left empty.
     */
    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            simpleCircleImageSwitcher.getPositionStateHolder().setSelectedPosition(position);

            simpleCircleImageSwitcher.notifyDataSetChanged();
            // Animated here because the user swiped, unlike the instant scroll used after a
            // rebuild.
            simpleCircleImageSwitcher.scrollToPosition(position, true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Example: position 0 loads NONE with ALL, and position 1 loads NONE with PERSONAL_BEST. The
     * last entry carries the milestone flag and loads NONE with MILESTONE. Any other entry loads
     * its own activity type with PERSONAL_BEST. The index checks run before the milestone flag, so
     * the two "all" entries never reach it.
     */
    @Override
    public void onToolbarSpinnerItemSelected(Object item, int position) {
        final AchievementSpinnerItem achievementSpinnerItem = spinnerItems.get(position);

        if (position == ALL_ITEMS_INDEX) {
            addAchievements(ActivityTypeId.NONE, false, AchievementFilterType.ALL);
        }
        else if (position == ACHIEVEMENTS_ALL_INDEX) {
            addAchievements(ActivityTypeId.NONE, false, AchievementFilterType.PERSONAL_BEST);
        }
        else if (achievementSpinnerItem.isMileStone()) {
            // populate milestones
            addAchievements(ActivityTypeId.NONE, false, AchievementFilterType.MILESTONE);
        }
        else {
            final ActivityType activityType = achievementSpinnerItem.getActivityType();
            // The entry's integer id is turned back into an `ActivityTypeId` for the provider
            // lookup.
            addAchievements(ActivityTypeId.fromInt(activityType.getActivityTypeId()), false, AchievementFilterType.PERSONAL_BEST);
        }
    }

    @Override
    public void onAchievementDeleteTaskFinished() {
        // Set before reloading, so the caller receives the result even if this screen stays open.
        setResult(RESULT_CODE_ACHIEVEMENT_DELETED);
        // Resets only the provider that is shown; if no load has happened yet, the service is
        // reset instead.
        if (profileAchievementsObservable != null) {
            profileAchievementsObservable.reset();
        } else {
            singleAchievementProviderService.reset(false);
        }

        // Forces a refresh with the stored filter, so the deleted item is not served again from
        // cache.
        addAchievements(activityType, true, achievementType);
    }

    @Override
    public void onRefresh(final String tag) {

        // A forced reload is attempted only when online; offline, the current data stays and an
        // error is shown.
        if (networkStatusService.isOnline()) {
            addAchievements(activityType, /* forceRefresh */true, achievementType);
        } else {
            adidasNotificationManager.showUnique(AdidasNotificationType.ERROR,
                                                 getString(R.string.network_error_alert_message),
                                                 R.string.network_error_alert_message);
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Achievements Screen";
    }

    /**
     * Called by the empty screen's swipe; its indicator is stopped at once because the loading
     * view shows progress, and the call is passed on with a null tag.
     */
    @Override
    public void onRefresh() {
        achievementEmptyScreen.setRefreshing(false);
        onRefresh(null);
    }
}
