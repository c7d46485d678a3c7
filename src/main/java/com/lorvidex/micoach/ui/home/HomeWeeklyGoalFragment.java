/*
 * Shows progress toward the active weekly goal across four zones (blue, green, yellow, red). When
 * base-class data arrives, showData pulls the GoalProgressInfo and calculateStatistics builds one
 * PerZoneDetails per zone from the target and current per-zone statistics. Those details then
 * drive the arc indicator, one TimeRemainingInZoneView per zone and the shared miniViewDataHolder.
 * The last goal and totalProgress are kept in fields so createSharingImage can reuse them. init
 * must run, via onViewCreated, before any data is shown, because it binds the views and creates
 * the holder that calculateStatistics writes into.
 */
package com.lorvidex.micoach.ui.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.ZoneCalculator;
import com.lorvidex.micoach.client.service.sharing.ShareImageProvider;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.ArcProgressItem;
import com.lorvidex.micoach.ui.components.MiniViewProgressItem;
import com.lorvidex.micoach.ui.components.views.WeeklyGoalProgressIndicator;
import com.lorvidex.micoach.ui.home.pullup.MiniViewDataHolder;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbar;

import java.util.ArrayList;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeWeeklyGoalFragment extends HomeBaseFragment {

    /**
     * Per-zone values built in calculateStatistics: timeInZone and durationOfZone are seconds done
     * and seconds targeted, ratioOfZone is the zone's share of the whole target, and
     * coverageOfZone is the done fraction of that zone, capped at 1.
     */
    private class PerZoneDetails {
        int timeInZone;
        float ratioOfZone;
        float coverageOfZone;
        int durationOfZone;

        int[] colorPair;
        String timeRemainingString;
    }

    /**
     * positions of the done and to-do colors in a zone's color pair
     */
    private static final byte COLOR_DONE_POSITION = 0;
    /**
     * Indexes into the two-element arrays returned by getColorPairForZone.
     */
    private static final byte COLOR_TODO_POSITION = 1;

    private static final Logger LOGGER = LoggerFactory.getLogger(HomeWeeklyGoalFragment.class);

    private static final byte COLOR_TEXT_TIME_REMAINING = 0;

    private GoalProgressInfo activeGoalProgressInfo;
    private int totalProgress;
    private WeeklyGoalProgressIndicator weeklyGoalProgressIndicator;
    /**
     * Holds one view per entry of zonesOrder, in the same order; calculateStatistics indexes both
     * arrays with the same i, so their lengths must stay equal.
     */
    private TimeRemainingInZoneView[] timeRemainingInZoneViews;

    /**
     * Fixes the drawing and listing order of zones; index i here maps to zone view i+1 in init and
     * to arc segment i.
     */
    private Zone[] zonesOrder = new Zone[] { Zone.BLUE, Zone.GREEN, Zone.YELLOW, Zone.RED };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so the fragment's onCreateOptionsMenu is called and the active-goal menu is
        // added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_active_goal_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_active_goal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

    }

    private void init(View view) {
        setWidgetConnections(view);

        // Four slots to match the four entries of zonesOrder.
        timeRemainingInZoneViews = new TimeRemainingInZoneView[4];
        timeRemainingInZoneViews[0] = (TimeRemainingInZoneView) view.findViewById(R.id.zone1);
        timeRemainingInZoneViews[1] = (TimeRemainingInZoneView) view.findViewById(R.id.zone2);
        timeRemainingInZoneViews[2] = (TimeRemainingInZoneView) view.findViewById(R.id.zone3);
        timeRemainingInZoneViews[3] = (TimeRemainingInZoneView) view.findViewById(R.id.zone4);

        // Starts with only the title; calculateStatistics later fills rightValue and
        // listOfProgressItems.
        miniViewDataHolder = new MiniViewDataHolder(getString(R.string.mini_view_weekly_goal), "", "", "", null);
    }

    private void setWidgetConnections(View view) {
        weeklyGoalProgressIndicator = (WeeklyGoalProgressIndicator) view
                .findViewById(R.id.weeklyGoalProgressIndicator);
    }

    @Override
    protected void showData() {
        HomeScreenData homeScreenData = getData();
        if (homeScreenData != null) {
            UserAchievementsData userAchievementsData = homeScreenData.getUserAchievementsData();
            // Kept in a field even when null, so createSharingImage does nothing until a goal with
            // progress has been loaded.
            activeGoalProgressInfo = userAchievementsData != null ? userAchievementsData.getActiveGoalProgressInfo()
                    : null;
            if (activeGoalProgressInfo != null) {
                calculateStatistics(activeGoalProgressInfo);
            }
        }
    }

    /**
     * Builds per-zone details in two passes, then pushes them to all views. Pass one sets each
     * zone's target seconds, its share of the total target and its colors. Pass two fills done
     * time and coverage if today is on or before the week's end, and otherwise resets progress to
     * zero. For example, targets of 1200 s in a zone and 6000 s in total give ratioOfZone 0.2.
     */
    private void calculateStatistics(GoalProgressInfo data) {
        PerZoneDetails[] per_zone_detail = new PerZoneDetails[zonesOrder.length];
        ZoneCalculator zoneCalculator = new ZoneCalculator();
        String daysRemainingString = null;
        Resources resources = getResources();

        int daysRemaining = data.getGoal().getDaysRemaining(Calendar.getInstance());

        PerZoneStatistics targetStatistics = data.getTargetStats();
        PerZoneStatistics currentStatistics = data.getCurrentStats();

        for (int i = 0; i < per_zone_detail.length; i++) {
            per_zone_detail[i] = new PerZoneDetails();

            int zoneBlueTarget = getTimeInZone(targetStatistics, zonesOrder[i]);

            per_zone_detail[i].durationOfZone = zoneBlueTarget;
            // Float division: 1200 * 1.0f / 6000 gives 0.2.
            per_zone_detail[i].ratioOfZone = per_zone_detail[i].durationOfZone * 1.0f
                    / zoneCalculator.getTotalDuration(targetStatistics);

            per_zone_detail[i].colorPair = getColorPairForZone(resources, zonesOrder[i]);
        }

        Calendar today = Calendar.getInstance();
        // Current stats are only used while the goal's week has not ended; after that, progress
        // and every zone's done time read as zero.
        boolean havePerformedActivitiesThisWeek = today.compareTo(data.getThisWeekEnd()) <= 0;
        if (havePerformedActivitiesThisWeek) {
            totalProgress = data.getCurrentProgress();

            for (int i = 0; i < per_zone_detail.length; i++) {
                per_zone_detail[i].timeInZone = getTimeInZone(currentStatistics, zonesOrder[i]);

                // Guarded against a zero target, which yields 0. For example, 900 of 1800 s gives
                // 0.5, and 2400 of 1800 s gives min(1, 1.33) = 1.
                per_zone_detail[i].coverageOfZone = per_zone_detail[i].durationOfZone == 0 ? 0 : Math.min(1, 1.0f
                        * per_zone_detail[i].timeInZone / per_zone_detail[i].durationOfZone);

                per_zone_detail[i].timeRemainingString = getTimeRemainingString(per_zone_detail[i].durationOfZone,
                        per_zone_detail[i].timeInZone);
            }
        } else {
            totalProgress = 0;

            for (int i = 0; i < per_zone_detail.length; i++) {
                per_zone_detail[i].timeInZone = 0;

                per_zone_detail[i].coverageOfZone = 0;

                per_zone_detail[i].timeRemainingString = getTimeRemainingString(per_zone_detail[i].durationOfZone,
                        per_zone_detail[i].timeInZone);
            }
        }

        LOGGER.debug("calculateStatistics: totalProgress {}", totalProgress);

        // Below 100 percent, shows the plural days-left text; at 100 or more, it shows the
        // completed text instead.
        daysRemainingString = totalProgress < 100 ? getResources().getQuantityString(
                R.plurals.activity_tracker_weekly_goal_days_left, daysRemaining, daysRemaining)
                : getString(R.string.activity_tracker_weekly_goal_completed);

        weeklyGoalProgressIndicator.clear();

        // The holder's list is reused across calls, so it is cleared first; otherwise, repeated
        // showData calls would append duplicate items.
        if (miniViewDataHolder.listOfProgressItems != null) {
            miniViewDataHolder.listOfProgressItems.clear();
        } else {
            miniViewDataHolder.listOfProgressItems = new ArrayList<MiniViewProgressItem>(zonesOrder.length);
        }
        // The mini view text is capped: a progress of 130 shows as "100%". The indicator below
        // still receives the uncapped value.
        miniViewDataHolder.rightValue = String.format("%d%%", Math.min(totalProgress, 100));

        weeklyGoalProgressIndicator.setPercent(totalProgress);
        weeklyGoalProgressIndicator.setDayLeftText(daysRemainingString);

        for (int i = 0; i < per_zone_detail.length; i++) {
            timeRemainingInZoneViews[i].setTimeRemaining(per_zone_detail[i].timeRemainingString,
                    per_zone_detail[i].colorPair[COLOR_DONE_POSITION]);
            timeRemainingInZoneViews[i].setToughnessString(getToughnessLevel(zonesOrder[i]));

            ArcProgressItem progressItem = new ArcProgressItem(per_zone_detail[i].ratioOfZone,
                    per_zone_detail[i].coverageOfZone, per_zone_detail[i].colorPair[COLOR_DONE_POSITION],
                    per_zone_detail[i].colorPair[COLOR_TODO_POSITION]);

            weeklyGoalProgressIndicator.addProgressItem(progressItem);

            // The mini view item gets the done color in both color slots, unlike the arc item,
            // which gets done and to-do colors.
            miniViewDataHolder.listOfProgressItems.add(new MiniViewProgressItem(
                    per_zone_detail[i].colorPair[COLOR_DONE_POSITION],
                    per_zone_detail[i].colorPair[COLOR_DONE_POSITION], per_zone_detail[i].ratioOfZone,
                    per_zone_detail[i].coverageOfZone));
        }

        // Forces a redraw after the indicator was cleared and refilled.
        weeklyGoalProgressIndicator.invalidate();

        // The mini views layout is only updated while the fragment is visible; otherwise, the
        // filled holder waits to be read through getMiniViewDataHolder.
        if (visible) {
            getMiniViewsLayout().setData(
                    miniViewDataHolder);
            LOGGER.debug("calculateStatistics: miniViewShownAsFragmentVisible");
        }
    }

    /**
     * Returns the per-zone seconds for the given zone argument, or 0 for a value not listed in the
     * switch.
     */
    private int getTimeInZone(
            PerZoneStatistics perZoneStatistics, Zone green) {
        int retValue = 0;

        switch (green) {
            case BLUE:
                retValue = perZoneStatistics.getTimeInZoneBlue();
                break;
            case GREEN:
                retValue = perZoneStatistics.getTimeInZoneGreen();
                break;
            case YELLOW:
                retValue = perZoneStatistics.getTimeInZoneYellow();
                break;
            case RED:
                retValue = perZoneStatistics.getTimeInZoneRed();
                break;
            default:
                break;
        }

        return retValue;
    }

    private int[] getColorPairForZone(Resources resources, Zone zone) {
        // A zone not listed in the switch keeps both colors at 0.
        int[] returnValue = new int[] { 0, 0 };

        switch (zone) {
            case BLUE:
                returnValue[COLOR_DONE_POSITION] = resources.getColor(R.color.weekly_goal_progress_achieved_progress_blue);
                returnValue[COLOR_TODO_POSITION] = resources.getColor(R.color.weekly_goal_progress_todo_progress_blue);
                break;
            case GREEN:
                returnValue[COLOR_DONE_POSITION] = resources.getColor(R.color.weekly_goal_progress_achieved_progress_green);
                returnValue[COLOR_TODO_POSITION] = resources.getColor(R.color.weekly_goal_progress_todo_progress_green);
                break;
            case YELLOW:
                returnValue[COLOR_DONE_POSITION] = resources.getColor(R.color.weekly_goal_progress_achieved_progress_yellow);
                returnValue[COLOR_TODO_POSITION] = resources.getColor(R.color.weekly_goal_progress_todo_progress_yellow);
                break;
            case RED:
                returnValue[COLOR_DONE_POSITION] = resources.getColor(R.color.weekly_goal_progress_achieved_progress_red);
                returnValue[COLOR_TODO_POSITION] = resources.getColor(R.color.weekly_goal_progress_todo_progress_red);
                break;
            default:
                break;
        }

        return returnValue;
    }

    private String getToughnessLevel(Zone zone) {
        String toughnessLevel = "";
        switch (zone) {
            case BLUE:
                // Each label is lowercased before it is set on the zone view.
                toughnessLevel = getString(R.string.activity_tracker_weekly_goal_easy).toLowerCase();
                break;
            case GREEN:
                toughnessLevel = getString(R.string.activity_tracker_weekly_goal_medium).toLowerCase();
                break;
            case YELLOW:
                toughnessLevel = getString(R.string.activity_tracker_weekly_goal_hard).toLowerCase();
                break;
            case RED:
                toughnessLevel = getString(R.string.activity_tracker_weekly_goal_maximal).toLowerCase();
                break;
            default:
                break;
        }

        return toughnessLevel;
    }

    /**
     * Remaining seconds are clamped at 0, so an overshot zone shows zero time. For example, a
     * target of 1800 with 2400 done formats 0.
     */
    private String getTimeRemainingString(int zoneTarget, int zoneLevel) {
        return formatTime(Math.max(0, zoneTarget - zoneLevel));
    }

    /**
     * Splits a seconds count into hours, minutes and seconds. For example, 3725 gives 1 h and 125
     * s left, then 2 min and 5 s, so getTimeFormat(1, 2, 5).
     */
    private static String formatTime(int zoneTarget) {
        int hours = zoneTarget / 3600;
        zoneTarget -= hours * 60 * 60;
        int minutes = zoneTarget / 60;
        zoneTarget -= minutes * 60;

        return UIHelper.getTimeFormat(hours, minutes, zoneTarget);
    }

    @Override
    public int getTitleResId() {
        return R.string.home_weekly_goal_title;
    }

    @Override
    public int getSubTitleResId() {
        return AdidasToolbar.NO_SUBTITLE_RES_ID;
    }

    @Override
    public MiniViewDataHolder getMiniViewDataHolder() {
        return miniViewDataHolder;
    }

    @Override
    public void createSharingImage(ShareImageProvider.ShareImageListener shareImageCompleteListener) {
        // Sharing needs a loaded goal for its name; before showData has found one, the listener is
        // never called.
        if (activeGoalProgressInfo == null || activeGoalProgressInfo.getGoal() == null) {
            return;
        }
        new ShareImageProvider(this.getActivity()).createWeeklyGoalPlan(shareImageCompleteListener, totalProgress,
                activeGoalProgressInfo.getGoal().getName());

    }

    @Override
    public HomeFragmentType getFragmentType() {
        return HomeFragmentType.ACTIVE_GOAL;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the shown data on every resume through the base class's delayed path.
        showDataDelayed();
    }

    private enum Zone {
        BLUE, GREEN, YELLOW, RED
    }

}
