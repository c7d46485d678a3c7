package com.lorvidex.micoach.ui.inworkout;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfWorkoutMovementService;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutViewPager;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutDataContainer;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutStatsData;
import com.lorvidex.micoach.ui.inworkout.model.InworkoutSfDataContainer;
import com.lorvidex.micoach.ui.inworkout.model.SfWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.StatsDataItem;
import com.lorvidex.micoach.ui.inworkout.sf.InWorkoutSFPagerAdapter;
import com.lorvidex.micoach.ui.inworkout.sf.SfFooterDataHolder;
import com.lorvidex.micoach.ui.inworkout.sf.components.SfFooterLayout;
import com.lorvidex.micoach.ui.inworkout.sf.fragments.SfMovementFragment;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * In-workout screen of a strength and flexibility workout: one pager page per component,
 * movement set and the end of the workout, with the workout time, heart rate and progress in the
 * footer. The screen stays in portrait; a movement page lets it turn, and in landscape that page
 * shows its video full screen. The activity handles orientation changes itself.
 */
public class InWorkoutSfActivity extends InWorkoutBaseActivity implements InWorkoutCommunication {

    @Inject
    private SQLiteSfWorkoutMovementService workoutMovementService;

    @InjectView(R.id.viewpager)
    private InWorkoutViewPager viewPager;

    @InjectView(R.id.sf_footer)
    private SfFooterLayout footer;

    private InWorkoutSFPagerAdapter pagerAdapter;

    private boolean isFullScreen;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            getSfWorkoutModel().setSelectedPageIndex(position);
            // A movement page unlocks the orientation again once it is shown.
            lockPortrait();
        }
    };

    @Override
    protected String getScreenFlurryId() {
        return "Workout SF Screen";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.in_workout_sf_screen;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        lockPortrait();
        super.onCreateEx(savedInstanceState);
        pagerAdapter = new InWorkoutSFPagerAdapter(getSupportFragmentManager(), getSfWorkoutModel());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        addListener(this);
        getSfWorkoutModel().prepareSfWorkoutListData(workoutMovementService);
    }

    @Override
    protected void onDestroy() {
        viewPager.removeOnPageChangeListener(pageChangeListener);
        super.onDestroy();
    }

    private SfWorkoutModel getSfWorkoutModel() {
        return (SfWorkoutModel) getInWorkoutModel();
    }

    /**
     * The model builds the pages only while recording, so they are asked for again once the
     * workout runs.
     */
    @Override
    protected void callStartWorkout() {
        super.callStartWorkout();
        getSfWorkoutModel().prepareSfWorkoutListData(workoutMovementService);
    }

    @Override
    protected void callRestoreWorkout(boolean withoutSensors) {
        super.callRestoreWorkout(withoutSensors);
        getSfWorkoutModel().prepareSfWorkoutListData(workoutMovementService);
    }

    @Override
    protected InWorkoutViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void showPlayServicesErrorDialog(int errorCode) {
        // strength and flexibility workouts do not use GPS or maps
    }

    /**
     * Lets the screen follow the device orientation, for the video of a movement page.
     */
    public void enableOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void lockPortrait() {
        if (!isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void handleFullScreen(boolean isFullscreen) {
        isFullScreen = isFullscreen;
        UIHelper.setViewVisibility(footer, !isFullscreen);
        Fragment current = pagerAdapter != null ? pagerAdapter.getFragmentForPosition(viewPager.getCurrentItem()) : null;
        if (current instanceof SfMovementFragment) {
            ((SfMovementFragment) current).enterExitFullScreen(isFullscreen);
        }
    }

    @Override
    public void updateData() {
        SfWorkoutModel model = getSfWorkoutModel();
        if (model == null) {
            return;
        }
        SfFooterDataHolder footerData = new SfFooterDataHolder();
        InWorkoutDataContainer dataContainer = model.getInWorkoutDataContainer();
        InWorkoutStatsData statsData = dataContainer != null ? dataContainer.getStatsData() : null;
        if (statsData != null) {
            StatsDataItem duration = statsData.getDurationValue();
            if (duration != null) {
                footerData.time = duration.getFormattedValue();
            }
            StatsDataItem heartRate = statsData.getHrValue();
            if (heartRate != null && (model.isHrmWorkout() || model.isBatelliDualModeWorkout())) {
                footerData.heartRate = heartRate.getFormattedValue();
                footerData.isHeartRateValid = heartRate.isValidData();
            }
        }
        InworkoutSfDataContainer sfDataContainer = model.getSfDataContainer();
        if (sfDataContainer != null) {
            footerData.numberOfCompletedWorkouts = sfDataContainer.getCompletedExcercises();
            footerData.numberOfTotalExercises = sfDataContainer.getTotalExcercises();
        }
        footer.setData(footerData);
        UIHelper.setViewVisibility(footer, !isFullScreen && model.isWorkoutRecording());
    }

    @Override
    public void onWorkoutPaused() {
        // the pages pause their own timers
    }

    @Override
    public void onWorkoutResumed() {
        // the pages resume their own timers
    }
}
