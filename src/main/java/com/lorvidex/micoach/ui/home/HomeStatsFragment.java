/*
 * Shows workout statistics on the home screen, either as a flipper of three tap-cycled pages (last
 * workout, this week, this month) or as a no-workouts view when there is no last workout or the
 * lifetime count is zero. showData chooses between the two. In the stats case it posts one
 * Runnable per page to delayHandler, building the current page first and the others after
 * DELAY_MS; each page layout is created lazily and handed to statsFlipper with its fixed position.
 * currentPage is shared by the click listener, the subtitle, the delays and the saved-state
 * bundle. Swipe-to-refresh, the share menu item and the mini-view holder all follow which of the
 * two views is showing.
 */
package com.lorvidex.micoach.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.sharing.ShareImageProvider;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.components.views.ReorderingViewFlipper;
import com.lorvidex.micoach.ui.home.pullup.MiniViewDataHolder;
import com.lorvidex.micoach.ui.home.stats.HackSwipeToRefreshScrollView;
import com.lorvidex.micoach.ui.home.stats.MonthlyStatisticsLayout;
import com.lorvidex.micoach.ui.home.stats.NoWorkoutsLayout;
import com.lorvidex.micoach.ui.home.stats.WeeklyStatisticsLayout;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used for managing statistics in home screen.
 * 
 */
public class HomeStatsFragment extends HomeBaseFragment
{
    /** The Constant DELAY_MS. */
    private static final int DELAY_MS = 200;

    /** The Constant NO_DELAY. */
    private static final int NO_DELAY = 0;

    /** The Constant LAST_STATS_POSITION. */
    private static final int LAST_STATS_POSITION = 0;

    /** The Constant THIS_WEEK_STATS_POSITION. */
    private static final int THIS_WEEK_STATS_POSITION = 1;

    /** The Constant THIS_MONTH_STATS_POSITION. */
    private static final int THIS_MONTH_STATS_POSITION = 2;

    /** Bundle key to used when storing current page. */
    private static final String LAST_USED_PAGE = "com.lorvidex.micoach.ui.home.lastUsedPage";

    /** The logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(HomeStatsFragment.class);

    /** The settings service. */
    @Inject
    private LocalSettingsService settingsService;

    /** The time provider. */
    @Inject
    private TimeProvider timeProvider;

    /** the global settings. */
    @Inject
    private GlobalSettingsService globalSettingsService;

    /** The last workout stats layout. */
    private LastWorkoutStatsLayout lastWorkoutStatsLayout;

    /** The weekly statistics layout. */
    private WeeklyStatisticsLayout weeklyStatisticsLayout;

    /** The monthly statistics layout. */
    private MonthlyStatisticsLayout monthlyStatisticsLayout;

    /**
     * No Workouts layout.
     */
    private NoWorkoutsLayout noWorkoutsLayout;

    /** The stats flipper. */
    private ReorderingViewFlipper statsFlipper;

    /** The root. */
    private ViewGroup root;

    /** The swipe refresh layout. */
    private SwipeRefreshLayout swipeRefreshLayout;

    /** The current page. */
    private int currentPage = 0;

    /**
     * Kept so showNoWorkouts can hide sharing while the no-workouts view is shown; it is null
     * until the menu is created.
     */
    private MenuItem shareMenuItem;

    /** The delay handler. */
    private Handler delayHandler = new Handler();

    /** The stats flipper click listener. */
    private final View.OnClickListener statsFlipperClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Each tap advances currentPage with wrap-around and runs the new page's animation. It
            // then updates swipe-to-refresh and the toolbar for that page, so every page view must
            // implement AnimationFragment.
            statsFlipper.setDisplayedChild(getNextChildPosition());
            ((AnimationFragment) statsFlipper.getCurrentView()).runAnimation();
            enableOrDisableSwipeToRefresh();
            updateToolBar();
        }
    };

    /**
     * Gets the next page index.
     * 
     * @return the next child position
     */
    private int getNextChildPosition()
    {
        // Wraps against the number of pages actually in the flipper. With 3 children, page 2
        // advances to 3, which exceeds 2, so it becomes 0. With only one page built yet, every tap
        // stays on 0.
        currentPage++;
        if (currentPage > statsFlipper.getChildCount() - 1)
        {
            currentPage = 0; // start over
        }
        return currentPage;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showDataDelayed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_home_stats, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Restores the page saved by onSaveInstanceState before init runs, so the next showData
        // builds that page first and the subtitle matches it.
        if (savedInstanceState != null)
        {
            currentPage = savedInstanceState.getInt(LAST_USED_PAGE, 0);
        }

        setHasOptionsMenu(true);

        init(view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.home_stats_menu, menu);
        // Share is visible when the no-workouts view has not been created yet or is GONE, and
        // hidden otherwise.
        shareMenuItem = menu.findItem(R.id.action_share_goal);
        shareMenuItem.setVisible(noWorkoutsLayout == null || noWorkoutsLayout.getVisibility() == View.GONE);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // currentPage is saved only once the view has been set up and statsFlipper exists.
        if (statsFlipper != null)
        {
            outState.putInt(LAST_USED_PAGE, currentPage);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        if (delayHandler != null)
        {
            // Removes every pending page-building Runnable so none runs after detach; the handler
            // is then discarded.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
    }

    /**
     * Gets the no workouts layout.
     * 
     * @return the no workouts layout
     */
    private NoWorkoutsLayout getNoWorkoutsLayout()
    {
        if (noWorkoutsLayout == null)
        {
            // Created once, on first need. It fills the parent with the standard side margins and
            // is inserted at index 0 of the root, below the children already there.
            noWorkoutsLayout = new NoWorkoutsLayout(root.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int generalMargins = getResources().getDimensionPixelSize(R.dimen.general_side_margins);
            lp.rightMargin = generalMargins;
            lp.leftMargin = generalMargins;
            noWorkoutsLayout.setLayoutParams(lp);
            noWorkoutsLayout.setSettingsService(settingsService);
            root.addView(noWorkoutsLayout, 0);
        }
        return noWorkoutsLayout;
    }

    /**
     * Inits the scroll view.
     * 
     * @param scrollView
     *            the scroll view
     * @param position
     *            the position
     */
    private void initScrollView(HackSwipeToRefreshScrollView scrollView, int position)
    {
        // Every page fills the flipper and shares the activity's swipe-refresh layout. Taps on its
        // content go to the same page-cycling listener as the flipper itself.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(lp);
        scrollView.setFillViewport(true);
        scrollView.setSwipeRefreshLayout(swipeRefreshLayout);
        scrollView.getChildAt(0).setOnClickListener(statsFlipperClickListener);
        statsFlipper.addChildToDesiredPosition(scrollView, position);
    }

    /**
     * Gets the last stats workout.
     * 
     * @return the last stats workout
     */
    private LastWorkoutStatsLayout getLastStatsWorkout()
    {
        if (lastWorkoutStatsLayout == null)
        {
            // Created on first use and passed to the flipper with LAST_STATS_POSITION; the weekly
            // and monthly getters below follow the same pattern with their own positions.
            lastWorkoutStatsLayout = new LastWorkoutStatsLayout(root.getContext());
            initScrollView(lastWorkoutStatsLayout, LAST_STATS_POSITION);
        }
        return lastWorkoutStatsLayout;
    }

    /**
     * Gets the weekly stats layout.
     * 
     * @return the weekly stats layout
     */
    private WeeklyStatisticsLayout getWeeklyStatsLayout()
    {
        if (weeklyStatisticsLayout == null)
        {
            weeklyStatisticsLayout = new WeeklyStatisticsLayout(root.getContext());
            initScrollView(weeklyStatisticsLayout, THIS_WEEK_STATS_POSITION);
        }
        return weeklyStatisticsLayout;
    }

    /**
     * Gets the monthly stats layout.
     * 
     * @return the monthly stats layout
     */
    private MonthlyStatisticsLayout getMonthlyStatsLayout()
    {
        if (monthlyStatisticsLayout == null)
        {
            monthlyStatisticsLayout = new MonthlyStatisticsLayout(root.getContext());
            initScrollView(monthlyStatisticsLayout, THIS_MONTH_STATS_POSITION);
        }
        return monthlyStatisticsLayout;
    }

    @Override
    public void createSharingImage(ShareImageProvider.ShareImageListener shareImageCompleteListener)
    {
        // Sharing is delegated to the page currently shown, which must implement
        // HomeStatsShareNotifier. With no page shown, nothing is shared and the listener is not
        // called.
        if (statsFlipper != null && statsFlipper.getCurrentView() != null)
        {
            ((HomeStatsShareNotifier) statsFlipper.getCurrentView()).createSharingImage(shareImageCompleteListener);
        }
    }

    /**
     * Inits the view.
     * 
     * @param v
     *            the v
     */
    private void init(View v)
    {
        // root is the inflated fragment view. It later serves as the parent and the Context for
        // the lazily created layouts.
        root = ((ViewGroup) v);
        setWidgetConnections(v);
        setWidgetHandlers();
    }

    /**
     * Sets the widget connections.
     * 
     * @param v
     *            the new widget connections
     */
    private void setWidgetConnections(View v)
    {
        statsFlipper = (ReorderingViewFlipper) v.findViewById(R.id.home_workout_stats_flipper);
        // The swipe-refresh layout is looked up in the activity, not in this fragment's view, so
        // it must be part of the host activity's layout.
        swipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.home_pull_to_refresh);
    }

    /**
     * Sets the widget handlers.
     */
    private void setWidgetHandlers()
    {
        statsFlipper.setOnClickListener(statsFlipperClickListener);
    }

    /**
     * Show data.
     */
    @Override
    protected void showData()
    {
        HomeScreenData data = getData();
        // Does nothing while there is no data or the fragment is not attached.
        if (data != null && isAttached())
        {
            CompletedWorkoutDetailsData lastWorkout = data.getLastWorkout();
            CompletedWorkout lastRunCompleted = null;
            if (lastWorkout != null)
            {
                lastRunCompleted = lastWorkout.getCompletedWorkout();
            }

            UserAchievementsData userAchievements = data.getUserAchievementsData();
            long numberOfWorkouts = 0;
            if (userAchievements != null)
            {
                numberOfWorkouts = userAchievements.getLifetimeWorkouts();
            }

            // Statistics are shown only when there is a last completed workout and the lifetime
            // workout count is non-zero; otherwise the no-workouts branch runs.
            if (lastRunCompleted != null && numberOfWorkouts != 0)
            {
                // we have workouts.

                boolean isDistanceMetric = settingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
                // Unit preferences are read once per refresh and captured by the posted runnables.
                boolean isWeightMetric = settingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;

                int delay = NO_DELAY;

                // A fresh empty holder on every refresh; the last-workout runnable re-sends it to
                // the mini view after building its page.
                miniViewDataHolder = new MiniViewDataHolder();
                LOGGER.debug("showData, isVisible: {}", visible);

                // The current page is posted with getCurrentPageDelay() and the other two always
                // with DELAY_MS. For example, on page 1 while visible, the weekly page runs at 0
                // ms and the last-workout and monthly pages at 200 ms; while hidden, all three
                // wait 200 ms.
                if (currentPage == LAST_STATS_POSITION)
                {
                    delay = getCurrentPageDelay();
                    delayedCreateLastStats(lastWorkout, isDistanceMetric, isWeightMetric, delay);

                    delayedCreateWeeklyStats(data.getUserAchievementsData(), isDistanceMetric, DELAY_MS);
                    delayedCreateMonthlyStats(data.getUserAchievementsData(), isDistanceMetric, DELAY_MS);
                }
                else if (currentPage == THIS_WEEK_STATS_POSITION)
                {
                    delay = getCurrentPageDelay();
                    delayedCreateWeeklyStats(data.getUserAchievementsData(), isDistanceMetric, delay);

                    delayedCreateLastStats(lastWorkout, isDistanceMetric, isWeightMetric, DELAY_MS);
                    delayedCreateMonthlyStats(data.getUserAchievementsData(), isDistanceMetric, DELAY_MS);
                }
                else
                {
                    delay = getCurrentPageDelay();
                    delayedCreateMonthlyStats(data.getUserAchievementsData(), isDistanceMetric, delay);

                    delayedCreateLastStats(lastWorkout, isDistanceMetric, isWeightMetric, DELAY_MS);
                    delayedCreateWeeklyStats(data.getUserAchievementsData(), isDistanceMetric, DELAY_MS);
                }

                if (visible)
                {
                    // The toolbar is refreshed only while this page is visible.
                    updateToolBar();
                }

                // Runs before the posted runnables build the pages, so it acts on whichever page
                // the flipper already shows, if any.
                enableOrDisableSwipeToRefresh();
                // Hides the no-workouts view and shows the flipper and the share item.
                showNoWorkouts(false, false);
            }
            else
            {
                // No mini-view data while the no-workouts view is shown.
                miniViewDataHolder = null;

                PlansData plansData = data.getPlansData();
                CardioPlan cardioPlan = (plansData != null ? plansData.getCardioPlan() : null);
                SfPlan sfPlan = (plansData != null ? plansData.getSfPlan() : null);

                boolean weeklyGoalActive = data.isWeeklyGoalActive();
                boolean runningPlanActive = PlansHelper.isPlanActive(cardioPlan);
                boolean sfPlanActive = PlansHelper.isPlanActive(sfPlan);

                // The no-workouts buttons appear only when there is no active weekly goal and
                // neither plan is active.
                boolean showAll = !weeklyGoalActive && !runningPlanActive && !sfPlanActive;
                showNoWorkouts(true, showAll);
            }

            if (visible)
            {
                // getMiniViewDataHolder returns null here whenever the no-workouts view is
                // visible.
                getMiniViewsLayout().setData(getMiniViewDataHolder());
            }
        }
    }

    private int getCurrentPageDelay()
    {
        // A visible current page is built at once; a hidden one waits DELAY_MS like the others.
        return visible ? NO_DELAY : DELAY_MS;
    }

    /**
     * Delayed create last stats.
     * 
     * @param lastWorkout
     *            the last workout
     * @param isDistanceMetric
     *            the metric system flag
     * @param isWeightMetric
     *            the metric system flag for weight units
     */
    private void delayedCreateLastStats(final CompletedWorkoutDetailsData lastWorkout,
            final boolean isDistanceMetric, final boolean isWeightMetric, int delay)
    {
        delayHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Skipped if the fragment was detached between posting and running; the weekly and
                // monthly runnables check the same.
                if (isAttached())
                {
                    getLastStatsWorkout().setData(lastWorkout, settingsService, timeProvider,
                            isDistanceMetric, isWeightMetric, false);

                    if (visible)
                    {
                        // Only the last-workout runnable re-sends the mini-view holder once its
                        // page is built.
                        getMiniViewsLayout().setData(getMiniViewDataHolder());
                    }
                }
            }
        }, delay);
    }

    /**
     * Delayed create weekly stats.
     * 
     * @param userAchievements
     *            the user achievements
     * @param isDistanceMetric
     *            the metric system flag
     */
    private void delayedCreateWeeklyStats(final UserAchievementsData userAchievements, final boolean isDistanceMetric,
            int delay)
    {
        delayHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isAttached())
                {
                    getWeeklyStatsLayout().setData(userAchievements, timeProvider, isDistanceMetric);
                }
            }
        }, delay);
    }

    /**
     * Delayed create monthly stats.
     * 
     * @param userAchievements
     *            the user achievements
     * @param isDistanceMetric
     *            the metric system flag
     */
    private void delayedCreateMonthlyStats(final UserAchievementsData userAchievements, final boolean isDistanceMetric,
            int delay)
    {
        delayHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isAttached())
                {
                    getMonthlyStatsLayout().setData(userAchievements, timeProvider, isDistanceMetric);
                }
            }
        }, delay);
    }

    /**
     * Checks if the stats view can used the swipe to refresh due to scroll currently being shown.
     */
    private void enableOrDisableSwipeToRefresh()
    {
        // Delegates to the page view currently shown; nothing happens before the flipper shows a
        // page.
        if (getCurrentVisibleScrollView() != null)
        {
            getCurrentVisibleScrollView().enableOrDisableSwipeToRefresh();
        }
    }

    /**
     * Gets the current visible scroll view.
     * 
     * @return the current visible scroll view
     */
    private HackSwipeToRefreshScrollView getCurrentVisibleScrollView()
    {
        HackSwipeToRefreshScrollView scrollView = null;
        if (statsFlipper != null)
        {
            // Casts the current page, so every flipper child must be a
            // HackSwipeToRefreshScrollView. Returns null before the flipper is connected.
            scrollView = ((HackSwipeToRefreshScrollView) statsFlipper.getCurrentView());
        }
        return scrollView;
    }

    /**
     * Checks if is can enable swipe to refresh.
     * 
     * @return true, if is can enable swipe to refresh
     */
    @Override
    public boolean enableSwipeToRefresh()
    {
        boolean swipeEnabled = false;
        // A visible no-workouts view always allows swipe-to-refresh. Otherwise the current page
        // decides, and with no page shown the result stays false.
        if (noWorkoutsLayout != null && noWorkoutsLayout.getVisibility() == View.VISIBLE)
        {
            swipeEnabled = true;
        }
        else if (getCurrentVisibleScrollView() != null)
        {
            swipeEnabled |= getCurrentVisibleScrollView().shouldEnableSwipeToRefresh();
        }
        return swipeEnabled;
    }

    @Override
    public int getTitleResId()
    {
        return R.string.home_stats_title;
    }

    private void setShareItemVisibility(boolean visible)
    {
        // Does nothing before the menu is created; onCreateOptionsMenu then sets the initial state
        // itself.
        if (shareMenuItem != null)
        {
            shareMenuItem.setVisible(visible);
        }
    }

    /**
     * Show no workouts view.
     * 
     * @param shouldBeVisible
     *            the should be visible
     * @param buttonsVisible
     *            the buttons visible
     */
    private void showNoWorkouts(boolean shouldBeVisible, boolean buttonsVisible)
    {
        // Share is offered exactly when the stats flipper, not the no-workouts view, is shown.
        setShareItemVisibility(!shouldBeVisible);

        if (shouldBeVisible)
        {
            // Visibility is set only when it differs. Calling getNoWorkoutsLayout creates the view
            // on first use.
            if (getNoWorkoutsLayout().getVisibility() != View.VISIBLE)
            {
                getNoWorkoutsLayout().setVisibility(View.VISIBLE);
            }
            getNoWorkoutsLayout().setButtonsVisible(buttonsVisible);
            if (statsFlipper.getVisibility() != View.GONE)
            {
                statsFlipper.setVisibility(View.GONE);
            }
        }
        else
        {
            // The null check avoids creating the no-workouts view just to hide it.
            if (noWorkoutsLayout != null && getNoWorkoutsLayout().getVisibility() != View.GONE)
            {
                getNoWorkoutsLayout().setVisibility(View.GONE);
            }
            if (statsFlipper.getVisibility() != View.VISIBLE)
            {
                statsFlipper.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getSubTitleResId()
    {
        // Maps currentPage to its subtitle. Any other value falls back to the latest-workout
        // subtitle.
        int returnResId = R.string.home_stats_sub_title_latest;

        switch (currentPage)
        {
            case LAST_STATS_POSITION:
                returnResId = R.string.home_stats_sub_title_latest;
                break;
            case THIS_WEEK_STATS_POSITION:
                returnResId = R.string.home_stats_sub_title_this_week;
                break;
            case THIS_MONTH_STATS_POSITION:
                returnResId = R.string.home_stats_sub_title_this_month;
                break;
            default:
                returnResId = R.string.home_stats_sub_title_latest;
        }

        return returnResId;
    }

    @Override
    public MiniViewDataHolder getMiniViewDataHolder()
    {
        // No mini-view data is offered while the no-workouts view is visible, even if a holder is
        // stored.
        return (noWorkoutsLayout != null && noWorkoutsLayout.getVisibility() == View.VISIBLE) ? null
                : miniViewDataHolder;
    }

    @Override
    public HomeFragmentType getFragmentType()
    {
        return HomeFragmentType.STATISTICS;
    }
}
