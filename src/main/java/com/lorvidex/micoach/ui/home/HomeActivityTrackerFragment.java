/*
 * A home tab that shows activity tracker data in a flipper with today, this week and this month
 * pages, plus a mini-view with the daily goal percentage. showData reads HomeScreenData and the
 * user profile, lets the goal helper react to an achieved goal, and refreshes the pages only when
 * the daily totals, the goal or the tracking method changed, or after a pause. Pages are created
 * lazily by their getters and inserted at fixed flipper positions. Tapping the flipper cycles
 * through the pages and updates the subtitle, and the page index survives recreation through saved
 * state. From attach to detach the fragment listens for theme changes and recolors the mini-view
 * progress item.
 */
package com.lorvidex.micoach.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.service.sharing.ShareImageProvider;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.components.MiniViewProgressItem;
import com.lorvidex.micoach.ui.components.views.TouchTakeOverViewFlipper;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackerProgress;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackerThisMonth;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackerThisWeek;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingGoalHelper;
import com.lorvidex.micoach.ui.home.pullup.MiniViewDataHolder;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Home activity tracker tab
 */
public class HomeActivityTrackerFragment extends HomeBaseFragment implements ThemeChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(HomeActivityTrackerFragment.class);
    /**
     * Flipper positions of the three pages; currentPage holds one of these values.
     */
    private static final int ACTIVITY_TODAY_POSITION = 0;
    private static final int ACTIVITY_THIS_WEEK_POSITION = 1;
    private static final int ACTIVITY_THIS_MONTH_POSITION = 2;
    /**
     * Bundle key for the displayed flipper child.
     */
    private static final String LAST_USED_PAGE = "com.lorvidex.micoach.ui.home.HomeActivityTrackerFragment.lastUsedPage";

    private ActivityTrackerProgress activityToday;
    private ActivityTrackerThisWeek activityThisWeek;
    private ActivityTrackerThisMonth activityThisMonth;

    private Menu menu;
    /**
     * Starts at -1, so a first showData with a non-negative daily total counts as a change and
     * fills the pages.
     */
    private float allDailyValues = -1;
    /**
     * Goal seen at the last refresh; compared in showData to detect a goal change.
     */
    private float activityDailyGoal;

    /** flipper holding the today, this week and this month views */
    private TouchTakeOverViewFlipper activityFlipper;

    private UserProfile userProfile;
    private ActivityTrackingData activityTrackingData;
    private ActivityTrackerMethod activityMethod;
    /**
     * Index of the displayed page. It is restored from saved state, advanced by taps, and picks
     * which page showData refreshes first.
     */
    private int currentPage = 0;
    /**
     * Set in onPause so the next showData refreshes everything even if the data is unchanged.
     */
    private boolean wasPaused;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private TimeProvider timeProvider;
    @Inject
    private UserProfileService userProfileService;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the removal in onDetach, so theme changes reach the fragment only while it
        // is attached.
        AdidasTheme.addThemeChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AdidasTheme.removeThemeChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_at_menu, menu);
        this.menu = menu;
        // Called here and in showData, so the edit-goal item's visibility reflects whichever of
        // menu creation and data loading happens last.
        updateMenu();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void updateMenu() {
        if (menu != null) {
            MenuItem menuItem = menu.findItem(R.id.action_edit_goal);
            if (menuItem != null) {
                // Hidden while userProfile is still null, before the first showData.
                menuItem.setVisible(isActivityTrackerOnFitsmartEnabled());
            }
        }
    }

    private void init(View view) {
        activityFlipper = (TouchTakeOverViewFlipper) view.findViewById(R.id.home_activity_tracker_flipper);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activityFlipper != null) {
            // Restored into currentPage in onViewCreated.
            outState.putInt(LAST_USED_PAGE, activityFlipper.getDisplayedChild());
        }

    }

    private void addViewToViewFlipper(View v, int position, ViewGroup.LayoutParams layoutParams) {
        // Uses MATCH_PARENT in both directions when no layout params are given.
        v.setLayoutParams(layoutParams == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT) : layoutParams);
        activityFlipper.addChildToDesiredPosition(v, position);
    }

    private void addViewToViewFlipper(View v, int position) {
        addViewToViewFlipper(v, position, null);
    }

    private ActivityTrackerProgress getActivityToday() {
        // Lazy creation; activityFlipper must already be set by onViewCreated, since the page uses
        // its context.
        if (activityToday == null) {
            activityToday = new ActivityTrackerProgress(activityFlipper.getContext());
            addViewToViewFlipper(activityToday, ACTIVITY_TODAY_POSITION);
        }
        return activityToday;
    }

    private ActivityTrackerThisWeek getActivityThisWeek() {
        if (activityThisWeek == null) {
            activityThisWeek = new ActivityTrackerThisWeek(activityFlipper.getContext());
            FrameLayout.LayoutParams param =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Only the week page gets side and top margins; the other pages fill the flipper.
            param.leftMargin = param.rightMargin = getResources().getDimensionPixelSize(R.dimen.layout_margin_vertical);
            param.topMargin = getResources().getDimensionPixelSize(R.dimen.general_side_margins);
            addViewToViewFlipper(activityThisWeek, ACTIVITY_THIS_WEEK_POSITION, param);
        }
        return activityThisWeek;
    }

    private ActivityTrackerThisMonth getActivityThisMonth() {
        if (activityThisMonth == null) {
            activityThisMonth = new ActivityTrackerThisMonth(activityFlipper.getContext());
            addViewToViewFlipper(activityThisMonth, ACTIVITY_THIS_MONTH_POSITION);
        }
        return activityThisMonth;
    }

    private void createActivityToday() {
        // Skipped while detached, so no page is created or filled then.
        if (isAttached()) {
            getActivityToday().setData(activityTrackingData, userProfile, localSettingsService, true);
        }
    }

    private void createActivityThisWeek(ActivityTrackerMethod targetType) {
        if (isAttached()) {
            getActivityThisWeek().setData(activityTrackingData, targetType,
                    localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC);
        }
    }

    private void createActivityThisMonth(ActivityTrackerMethod targetType) {
        if (isAttached()) {
            getActivityThisMonth().setData(activityTrackingData, targetType, timeProvider, userProfile);
        }
    }

    private int getNextPagePosition() {
        // Wraps past the last child. With three children, currentPage 2 becomes 3, which is
        // greater than 2, so it resets to 0.
        currentPage++;
        if (currentPage > activityFlipper.getChildCount() - 1) {
            currentPage = 0;
        }
        return currentPage;
    }

    @Override
    protected void showData() {
        final HomeScreenData hsData = getData();
        // Nothing happens without tracking data or while detached; the previous state stays shown.
        if (hsData != null && hsData.getActivityTrackingData() != null && isAttached()) {
            activityTrackingData = hsData.getActivityTrackingData();
            userProfile = userProfileService.getUserProfile();
            updateMenu();
            final ActivityTracking activityTracking = userProfile.getActivityTracking();
            final ActivityTrackerMethod trackingType = activityTracking.getActivityTrackerTargetType();

            final boolean dailyGoalAchieved = activityTrackingData.isDailyGoalAchieved();
            LOGGER.debug("dailyGoalAchieved: {}", dailyGoalAchieved);
            LOGGER.debug("GOALS achieved from local settings: {}, month data: {}",
                    localSettingsService.getGoalAchievedCount(),
                    activityTrackingData.getMonthsActivity().getGoalCompletedCount());
            // The helper clears the flag after launching, so later showData calls on the same data
            // do not launch the screen again. The completed count passed is at least 1.
            ActivityTrackingGoalHelper.checkForATGoalAchieved(activityTrackingData, trackingType, getActivity(), localSettingsService);

            // The sum serves only as a change fingerprint for the three daily values.
            float dailyTotal =
                    activityTrackingData.getDailySteps() + activityTrackingData.getDailyCalories()
                            + activityTrackingData.getDailyDistance();

            float dailyGoal = activityTrackingData.getDailyGoal();
            // Any changed total or goal, a pause since the last refresh, or a different tracking
            // method triggers a full refresh.
            if (allDailyValues != dailyTotal || activityDailyGoal != dailyGoal || wasPaused
                    || trackingType != activityMethod) {
                activityMethod = trackingType;
                wasPaused = false;
                activityDailyGoal = dailyGoal;
                allDailyValues = dailyTotal;
                final ActivityTrackerMethod targetType = activityTracking.getActivityTrackerTargetType();
                LOGGER.debug("showData, isVisible: {}", visible);
                // The displayed page is refreshed first; all three pages are filled in every
                // branch, only the order differs.
                if (currentPage == ACTIVITY_TODAY_POSITION) {
                    createActivityToday();
                    createActivityThisWeek(targetType);
                    createActivityThisMonth(targetType);
                } else if (currentPage == ACTIVITY_THIS_WEEK_POSITION) {
                    createActivityThisWeek(targetType);
                    createActivityToday();
                    createActivityThisMonth(targetType);
                } else {
                    createActivityThisMonth(targetType);
                    createActivityToday();
                    createActivityThisWeek(targetType);
                }
                final float value = activityTrackingData.getDailyProgress(targetType);

                // For example, a value of 5000 against a goal of 10000 gives progress 0.5 and
                // "50%". At 12000, the text is capped at 100%, but progress stays 1.2 for the
                // progress item.
                float progress = value / (1.0f * activityTrackingData.getDailyGoal());

                int progressPercent = (int) Math.min(100 * progress, 100);

                miniViewDataHolder.rightValue = String.format("%d%%", progressPercent);

                List<MiniViewProgressItem> listOfProgressItems = new ArrayList<>(1);
                listOfProgressItems.add(new MiniViewProgressItem(AdidasTheme.accentColor,
                        AdidasTheme.accentColor, 1.0f, progress));
                miniViewDataHolder.listOfProgressItems = listOfProgressItems;
                // The holder is always updated, but it is pushed to the layout only while the tab
                // is visible.
                if (visible) {
                    getMiniViewsLayout().setData(miniViewDataHolder);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_activity_tracker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the first page if the key is absent.
            currentPage = savedInstanceState.getInt(LAST_USED_PAGE, 0);
        }

        init(view);
        // The holder exists from here on. themeChanged skips its work until showData fills
        // listOfProgressItems.
        miniViewDataHolder = new MiniViewDataHolder(getString(R.string.mini_view_goal), "", "", "", null);

        activityFlipper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Advances currentPage, so the subtitle below reflects the new page.
                activityFlipper.setDisplayedChild(getNextPagePosition());
                if (activityFlipper.getCurrentView() instanceof AnimationFragment) {
                    ((AnimationFragment) activityFlipper.getCurrentView()).runAnimation();
                }
                // Runs after currentPage has moved, so the subtitle matches the page now shown.
                setSubTitle(getSubTitleResId());
            }
        });

        initializeCharViews(savedInstanceState);
    }

    private void initializeCharViews(Bundle savedInstanceState) {
        // Only pages that already exist receive onCreate; the week page has no such call.
        if (activityToday != null) {
            activityToday.onCreate(savedInstanceState);
        }

        if (activityThisMonth != null) {
            activityThisMonth.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        // Unlike onResume and onDestroy, this uses the lazy getters, so a missing page is created
        // and added to the flipper here. activityFlipper must be set.
        getActivityToday().onPause();
        getActivityThisMonth().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is requested through the base class; the wasPaused flag from onPause makes
        // it refresh all pages.
        showDataDelayed();
        if (activityToday != null) {
            activityToday.onResume();
        }
        if (activityThisMonth != null) {
            activityThisMonth.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityToday != null) {
            activityToday.onDestroy();
        }
        if (activityThisMonth != null) {
            activityThisMonth.onDestroy();

        }
    }

    private boolean isActivityTrackerOnFitsmartEnabled() {
        // False until showData has loaded the profile.
        return UIHelper.isActivityTrackerSupported(getActivity()) && userProfile != null && userProfile.isEnableActivityTracking();
    }

    @Override
    public int getTitleResId() {
        int returnValue;
        returnValue = R.string.home_activity_title;

        return returnValue;
    }

    @Override
    public int getSubTitleResId() {
        int returnValue;
        // Any unexpected value falls back to the today subtitle.
        switch (currentPage) {
        case ACTIVITY_TODAY_POSITION:
            returnValue = R.string.home_activity_today;
            break;
        case ACTIVITY_THIS_WEEK_POSITION:
            returnValue = R.string.home_activity_this_week;
            break;
        case ACTIVITY_THIS_MONTH_POSITION:
            returnValue = R.string.home_activity_this_month;
            break;
        default:
            returnValue = R.string.home_activity_today;
            break;
        }

        return returnValue;
    }

    @Override
    public void themeChanged() {
        if (miniViewDataHolder != null && miniViewDataHolder.listOfProgressItems != null) {
            // Only the first item is recolored; showData builds the list with exactly one item.
            MiniViewProgressItem miniViewProgressItem = miniViewDataHolder.listOfProgressItems.get(0);
            miniViewProgressItem.achievedProgressColor = AdidasTheme.accentColor;
            miniViewProgressItem.totalProgressColor = AdidasTheme.accentColor;
            if (visible) {
                // As in showData, the layout is updated only while visible.
                getMiniViewsLayout().setData(miniViewDataHolder);
            }
        }
    }

    @Override
    public void createSharingImage(ShareImageProvider.ShareImageListener shareImageCompleteListener) {
        // Does nothing before showData has stored data and a profile.
        if (activityTrackingData != null && userProfile != null) {
            // Uses the tracking method stored by the last refresh in showData.
            float progress = activityTrackingData.getDailyProgress(activityMethod);
            final float goal = activityTrackingData.getDailyGoal();
            new ShareImageProvider(getActivity()).createActivityTrackerShare(shareImageCompleteListener, goal,
                    progress, activityMethod,
                    userProfile.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC);
        }
    }

    @Override
    public HomeFragmentType getFragmentType() {
        return HomeFragmentType.ACTIVITY_TRACKER;
    }

}
