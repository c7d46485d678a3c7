/*
 * A lifetime stats view: a circle that shows the total workout count with a plural label, above
 * bottom stats handled by BottomStatsLayout. init starts the circle at 0. setData rewrites the
 * circle only when the count text changes, then always passes the lifetime data on to
 * setBottomLayoutStatsData.
 */
package com.lorvidex.micoach.ui.home.me;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.stats.MeStatsData;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.ui.components.views.RunScoreCircleView;
import com.lorvidex.micoach.ui.home.stats.BottomStatsLayout;

public class LifeTimeStatsLayout extends BottomStatsLayout {

    private RunScoreCircleView numOfWorkoutsView;

    public LifeTimeStatsLayout(Context context) {
        this(context, null);
    }

    public LifeTimeStatsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LifeTimeStatsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // findViewById in init needs num_of_workouts_view to be present once the super constructor
        // returns.
        init();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.lifetime_stats_layout;
    }

    private void init() {

        numOfWorkoutsView = (RunScoreCircleView) findViewById(R.id.num_of_workouts_view);

        numOfWorkoutsView.setTopText(null);
        numOfWorkoutsView.setValue(String.valueOf(0));
        numOfWorkoutsView.setBottomText(getWorkoutsString(0));
    }

    private String getWorkoutsString(int numberOfWorkouts) {
        // The plural form follows the count, so in English 1 gives the singular form while 0 and 5
        // give the plural.
        return getResources().getQuantityString(R.plurals.workouts_uppercase, numberOfWorkouts);
    }

    @Override
    public void setData(MeStatsData statsData, boolean isDistanceMetric) {
        WorkoutHistoryStatsData lifeStatsData = statsData.getLifeTimeStatsData();
        long numWorkouts = 0;
        if (lifeStatsData != null) {
            // Null lifetime data leaves the count at 0.
            numWorkouts = statsData.getLifeTimeStatsData().getNumWorkouts();
        }
        String numOfWorkouts = String.valueOf(numWorkouts);
        // For example, if the hero value is "12" and the count is 12, nothing is redrawn; if the
        // count is 13, the value and label are updated and reDraw runs.
        if (!numOfWorkouts.equals(numOfWorkoutsView.getHeroValue())) {
            numOfWorkoutsView.setValue(String.valueOf(numWorkouts));
            numOfWorkoutsView.setBottomText(getWorkoutsString((int) numWorkouts));
            numOfWorkoutsView.reDraw();
        }

        // This runs on every call, even when the count is unchanged, and the data passed may be
        // null.
        setBottomLayoutStatsData(statsData.getLifeTimeStatsData(), isDistanceMetric, statsData.getActivityTypeId());
    }
}
