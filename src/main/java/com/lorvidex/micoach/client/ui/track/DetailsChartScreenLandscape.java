package com.lorvidex.micoach.client.ui.track;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseActivity;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.charts.ShinobiChartFragment;
import com.lorvidex.micoach.client.ui.charts.fragments.AdditionalChartType;
import com.lorvidex.micoach.client.ui.charts.fragments.HeartRateFragment;
import com.lorvidex.micoach.client.ui.charts.fragments.LapFragment;
import com.lorvidex.micoach.client.ui.charts.fragments.PaceFragment;
import com.lorvidex.micoach.client.ui.charts.fragments.SpeedFragment;
import com.lorvidex.micoach.client.ui.charts.fragments.StrideRateFragment;
import com.lorvidex.micoach.client.ui.charts.ShinobiChartDataLoader;
import com.lorvidex.micoach.ui.charts.model.ChartData;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.WorkoutRecord;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.utils.UIUtils;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Charts details entry point screen.
 */
public class DetailsChartScreenLandscape extends MiCoachBaseActivity {

    /**
     * This extra marks that user comes from end workout screen.
     */
    public static final String EXTRA_USER_COMES_FROM_END_WORKOUT_SCREEN = "userComesFromEndWorkoutScreen()"; //$NON-NLS-1$
    
    /**
     * Workout timestamp extra field.
     */
    public static final String EXTRA_WORKOUT_TS = "workoutTs"; //$NON-NLS-1$

    /**
     * Two decimal places constant.
     */
    public static final int TWO_DECIMALS_PLACES = 2;

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DetailsChartScreenLandscape.class);

    /**
     * Pager view.
     */
    @InjectView(R.id.pager)
    private ViewPager pager;

    @InjectView(R.id.pager_ll)
    private LinearLayout pager_ll;

    /**
     * Adapter.
     */
    private ChartsPagerAdapter pagerAdapter;

    /**
     * Circle page indicator's reference.
     */
    @InjectView(R.id.chart_page_indicator)
    private CirclePageIndicator pageIndicator;

    /**
     * Service used to retrieve the chart data.
     */
    @Inject
    private CompletedWorkoutDetailsProviderService dataProviderService;

    /**
     * Observable used to control view relative to the api call of the chart data.
     */
    private CompletedWorkoutDetailsObservable completedWorkoutDetailsObservable;

    /**
     * Dislodges the observable when dispose.
     */
    private Disposable disposableObserver;

    /**
     * Dislodges the observable when dispose.
     */
    private Disposable disposableActivityObserver;

    /**
     * Observes the data from the api call of the chart data and handles it.
     */
    private ObserverImpl<CompletedWorkoutDetailsData> dataObserver;

    /**
     * Service used to check if the device is connected to the network.
     */
    @Inject
    private NetworkStatusService networkStatusService;

    /**
     * Retrieved data object.
     */
    private ChartData chartData;

    /**
     * Shows the user information about the chart being landscape only.
     */
    @InjectView(R.id.workout_summary_rotate_phone_iv)
    private ImageView rotatePhoneImage;

    /**
     * Text view used to show data status messages to the user.
     */
    @InjectView(R.id.workout_summary_info_item_value)
    private TextView noDataText;

    /**
     * Progress bar used to show data status to the user.
     */
    @InjectView(R.id.workout_summary_chart_progress)
    private AdidasProgressBar progress;

    /**
     * Container used only to show the no data messages.
     */
    @InjectView(R.id.details_charts_no_data_container)
    private View noDataContainer;

    /**
     * Ascent unit label view reference.
     */
    @InjectView(R.id.chart_ascent_label)
    private TextView ascentLabel;

    /**
     * Ascent value view reference.
     */
    @InjectView(R.id.chart_ascent_value)
    private TextView ascentValue;

    /**
     * True if the ascent view is showing or going to be shown.
     */
    private boolean ascentShowing = true;

    /**
     * Fade in animation to show the ascent view.
     */
    private AlphaAnimation fadeInAnimation;

    /**
     * Fade out animation to hide the ascent view.
     */
    private AlphaAnimation fadeOutAnimation;

    /**
     * Service used to check if the completed workout is an SF workout.
     */
    @Inject
    private ConditionService conditionService;

    @Inject
    private ShinobiChartDataLoader shinobiChartDataLoader;

    /**
     * True if the selected Completed Workout is an SF workout.
     */
    private boolean isSfWorkout;

    /**
     * True if there is any Heart Rate data in the details of the selected Completed Workout.
     */
    private boolean hasHeartRate;

    /**
     * True if there is any Velocity (Pace/Speed) data in the details of the selected Completed Workout.
     */
    private boolean hasVelocity;

    /**
     * True if there is any Stride Rate data in the details of the selected Completed Workout.
     */
    private boolean hasStrideRate;

    /**
     * True if the data displayed was retrieved from the net
     */
    private boolean isDataFromNet;

    /**
     * A list with the chart fragments to be displayed.
     */
    private List<Fragment> chartFragments = new ArrayList<Fragment>();

    /**
     * This is the type of information that is used by the empty page.
     */
    public enum LandscapeEmptyPageType {
        /**
         * When the content of the page can be shown, it is displayed.
         */
        Hide,
        /**
         * When there are no data, the message about the lack of data is shown.
         */
        NoData,
        /**
         * The message about the error is presented.
         */
        Error,
        /**
         * The message that states the process to wait is shown.
         */
        Downloading;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (!isScreenLandscape()) {
        	// if the screen is not in landscape mode, just go back.
        	onBackPressed();
        }
        
        // The injected views are used right below, so the layout must be set before touching
        // pageIndicator.
        setContentView(R.layout.details_charts_landscape);

        /** Set style to circle indicators. */
        pageIndicator.setFillColor(getResources().getColor(R.color.black));
        pageIndicator.setStrokeColor(getResources().getColor(R.color.planchooser_light_gray_text));
        pageIndicator.setPageColor(getResources().getColor(R.color.planchooser_light_gray_text));

        /** Get data observable. */
        completedWorkoutDetailsObservable = dataProviderService.getObservableForCompletedWorkout(getIntent().getLongExtra(EXTRA_WORKOUT_TS, -1), -1);
        
        // Show the downloading message until the data is loaded.
        showNoData(LandscapeEmptyPageType.Downloading);

        /** Load the data. */
        loadData(false);

        /** Initialize fade animations. */
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(200);
        // Fill after keeps the ascent views at their final alpha, so they stay hidden on lap pages
        // once the fade out ends.
        fadeInAnimation.setFillAfter(true);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(200);
        fadeOutAnimation.setFillAfter(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rotatePhoneImage != null) {
            UIUtils.stopAndClearAnimationOnView(rotatePhoneImage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rotate hint animates only while the no data container is visible, and onPause stops
        // it again.
        if (noDataContainer != null && noDataContainer.getVisibility() == View.VISIBLE && rotatePhoneImage != null) {
            UIUtils.startInfiniteAnimationOnView(rotatePhoneImage, R.anim.rotate_to_landscape_rotation);
        }
    }

    /**
     * Returning true consumes the menu key, so the base activity never sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // if user presses menu button, just ignore it
    	return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Observers are detached before the activity is torn down, so no callback reaches views of
        // a destroyed activity.
        dispose();
        super.onDestroy();
    }

    /**
     * This method should be called to dispose the data observables.
     */
    private void dispose() {
        // Each field is nulled after disposal, so dispose can safely run repeatedly from loadData,
        // onBackPressed and onDestroy.
        if (disposableObserver != null) {
            disposableObserver.dispose();
            disposableObserver = null;
        }
        if (disposableActivityObserver != null) {
            disposableActivityObserver.dispose();
            disposableActivityObserver = null;
        }
    }

    private boolean userComesFromEndWorkoutScreen() {
        return getIntent().getBooleanExtra(EXTRA_USER_COMES_FROM_END_WORKOUT_SCREEN, false);
    }

    private void setData(CompletedWorkoutDetailsData data) {
        // The data observer already turns null into the error page, so this only fires for other
        // callers.
        if (data == null) {
            throw new IllegalStateException("CompletedWorkoutDetailsData should not be null."); //$NON-NLS-1$
        }

        chartData = shinobiChartDataLoader.loadData(data.getCompletedWorkout(), data.isSpeedWorkout());
        // isSfWorkout is read inside isDataAvailable and createFragments, so it is set before
        // either of them runs.
        isSfWorkout = conditionService.isWorkoutSf(data.getCompletedWorkout());

        // Missing chart data is treated as still downloading, not as an error.
        if (chartData == null) {
            showNoData(LandscapeEmptyPageType.Downloading);
        } else {
            // This must be set before isDataAvailable runs, because createFragments adds the lap
            // pages only when the data came from the net.
            isDataFromNet = data.getCompletedWorkout().getWorkoutStatus() == WorkoutStatus.DOWNLOADED_FROM_NET;
            
            // isDataAvailable also rebuilds chartFragments and the hasHeartRate, hasVelocity and
            // hasStrideRate flags, so it must run before showCharts, which builds the pages from
            // that list.
            if (isDataAvailable()) {
                showNoData(LandscapeEmptyPageType.Hide);
                showCharts();
            } else {
                // no charts to show
                if (chartData.isDetailsDataSaved()) {
                    // Details are saved yet give no charts, so there is nothing more to wait for.
                    showNoData(LandscapeEmptyPageType.NoData);
                } else if (!chartData.isWorkoutDownloadedFromNet()) {
                    // if the workout details could not be downloaded and are not saved, there are no details.
                    showNoData(LandscapeEmptyPageType.NoData);
                } else {
                    // If the workout was downloaded but we still got here, shows that the workout is being downloaded.
                    showNoData(LandscapeEmptyPageType.Downloading);
                }
            }
        }
    }

    /**
     * Loads the data using the {@link CompletedWorkoutDetailsObservable} taking into account if the application has
     * network access or not.
     * 
     * @param forceLoad Passed on to the observable when the network is available.
     */
    private void loadData(boolean forceLoad) {
        // clear previous data before load new.
        dispose();

        disposableActivityObserver = completedWorkoutDetailsObservable.getActivity().subscribe(
                new ObserverImpl<Boolean>(new Action<Boolean>() {
                    @Override
                    public void onNext(Boolean isLoading) {
                        // A loading value of false hides nothing. The data observer alone decides
                        // what replaces the downloading message.
                        if (isLoading) {
                            showNoData(LandscapeEmptyPageType.Downloading);
                        }
                    }
                }));
        // The observer is created once and reused across reloads. dispose only detaches the
        // subscriptions, not the observer.
        initDataObserver();
        // When offline, the local provider is used and forceLoad is ignored.
        if (networkStatusService.isOnline(getBaseContext())) {
            disposableObserver = completedWorkoutDetailsObservable.subscribe(dataObserver, forceLoad);
        } else {
            disposableObserver = completedWorkoutDetailsObservable.subscribeFromLocalProvider(dataObserver);
        }
    }

    private void initDataObserver() {
        if (dataObserver == null) {
            dataObserver = new ObserverImpl<CompletedWorkoutDetailsData>(
                    new Action<CompletedWorkoutDetailsData>() {
                        @Override
                        public void onNext(CompletedWorkoutDetailsData data) {
                            if (data == null) {
                                showNoData(LandscapeEmptyPageType.Error);
                                LOGGER.error("Error getting the workout."); //$NON-NLS-1$
                            } else {
                                setData(data);
                            }
                        }
                    }, new Action<CompletedWorkoutDetailsData>() {
                        @Override
                        public void onCompleted() {
                            // Completion closes the screen through onBackPressed, which finishes
                            // only when the user did not come from the end workout screen.
                            onBackPressed();
                        }
                    }, new Action<CompletedWorkoutDetailsData>() {
                        @Override
                        public void onError(int errorResId, Throwable throwable) {
                            showNoData(LandscapeEmptyPageType.Error);
                            LOGGER.error("Error getting the workout.", throwable); //$NON-NLS-1$
                        }
                    });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Returning to portrait finishes with RESULT_OK, while back finishes with RESULT_CANCELED,
        // so the caller can tell the two exits apart.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        dispose();
        // When the user came from the end workout screen, back only disposes the observers and the
        // activity stays open.
        if (!userComesFromEndWorkoutScreen()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Shows the no data container with the message for the given type, or hides it and shows the charts.
     */
    private void showNoData(LandscapeEmptyPageType emptyPageType) {
        // Hide does not make the pager visible. showCharts does that, because every other type
        // also hides the pager.
        if (emptyPageType == LandscapeEmptyPageType.Hide) {
            noDataContainer.setVisibility(View.GONE);
            pager_ll.setVisibility(View.VISIBLE);

        } else {
            if (emptyPageType == LandscapeEmptyPageType.NoData) {
                noDataText.setText(getString(R.string.workout_summary_charts_no_data));
            } else if (emptyPageType == LandscapeEmptyPageType.Error) {
                noDataText.setText(getString(R.string.workout_summary_charts_no_data_error));
            } else if (emptyPageType == LandscapeEmptyPageType.Downloading) {
                String downloading = getString(R.string.empty_page_downloading_charts);
                String pleaseWait = getString(R.string.empty_page_please_wait);
                noDataText.setText(downloading + "\n" + pleaseWait); //$NON-NLS-1$

            }
            pager_ll.setVisibility(View.GONE);
            noDataContainer.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        }
    }

    private void showCharts() {
        noDataContainer.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        // wire circle indicator with ViewPager
        if (pager.getAdapter() == null) {
            // The adapter is created on the first load only. Later loads notify it, and it reads
            // chartFragments live through getItem and getCount.
            pagerAdapter = new ChartsPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
        } else {
            pager.getAdapter().notifyDataSetChanged();
        }

        // setting the number of the charts fragments to be alive so they are never destroyed.
        pager.setOffscreenPageLimit(5);
        
        pageIndicator.setViewPager(pager);

        // if we have one or less charts, this wont be visible.
        pageIndicator.setVisibility(chartFragments.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
        
        // add listener to circle indicator for animating total ascent visibility.
        pageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // pagerAdapter is set on the first showCharts, before this listener can fire.
                boolean onLapFragment = pagerAdapter.getItem(position) instanceof LapFragment;
                // ascentShowing holds the target state, so an animation starts only when moving
                // between a lap page and a non-lap page. Moving from one lap page to another does
                // nothing.
                if (!ascentShowing && !onLapFragment) {
                    ascentLabel.startAnimation(fadeInAnimation);
                    ascentValue.startAnimation(fadeInAnimation);
                    ascentShowing = true;
                } else if (ascentShowing && onLapFragment) {
                    ascentLabel.startAnimation(fadeOutAnimation);
                    ascentValue.startAnimation(fadeOutAnimation);
                    ascentShowing = false;
                }
            }
        });

        // setting the ascent value
        if (chartData.isAltitudeValid()
                && (chartData.isHeartRateValid() || chartData.isStrideRateValid() || chartData.isSpeedValid())) {
            // The ascent text is set only when altitude is valid together with heart rate, stride
            // rate or speed; otherwise the views keep their layout text.
            StringBuilder stringBuilder = new StringBuilder();

            if (chartData.getHeightUnit().intValue() == UnitsOfMeasurement.METRIC.getValue()) {
                stringBuilder.append(chartData.getTotalAscent());
                stringBuilder.append(getString(R.string.charts_unit_meters).toUpperCase());
            } else {
                // intValue() drops any fractional meters before converting to feet, and the result
                // is rounded to two decimal places.
                stringBuilder.append(UtilsMath.round(
                        UtilsMath.metersToFeet(chartData.getTotalAscent().intValue()), TWO_DECIMALS_PLACES));
                stringBuilder.append(getString(R.string.kFeetAbbrevStr).toUpperCase());
            }

            ascentValue.setText(stringBuilder.toString());
            ascentLabel.setText(getString(R.string.charts_total_ascent));
        }
    }
    
    private boolean isScreenLandscape() {
        // This compares raw pixel sizes, so a square display counts as not landscape.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels;
    }

    /**
     * Checks if there is data to show.
     * 
     * @return True if there are charts to show, false if not.
     */
    private boolean isDataAvailable() {
        List<WorkoutRecord> workoutRecords = chartData.getWorkoutRecords();

        boolean isDataAvailable = false;

        if (workoutRecords.isEmpty()) {
            // Getting here means we don't have any charts available
            LOGGER.error("No data points available."); //$NON-NLS-1$
        } else {

            // The list is cleared before it is rebuilt, so a reload from loadData replaces the
            // pages instead of appending duplicates.
            chartFragments.clear();

            // Set to true if we have the corresponding data.
            if (chartData.isHeartRateValid() && hasBoundsData(chartData.getHeartRateBounds())) {
                hasHeartRate = true;
                isDataAvailable = true;
            } else {
                hasHeartRate = false;
            }

            // SF workouts never get a velocity page, and they get no stride page either (see
            // below). Heart rate is still allowed for them.
            if (chartData.isSpeedValid() && hasBoundsData(chartData.getSpeedBounds()) && !isSfWorkout) {
                hasVelocity = true;
                isDataAvailable = true;
            } else {
                hasVelocity = false;
            }

            // Unlike heart rate and speed, stride rate needs no zone bounds check.
            if (chartData.isStrideRateValid()) {
                if (!isSfWorkout) {
                    hasStrideRate = true;
                    isDataAvailable = true;
                } else {
                    hasStrideRate = false;
                }
            } else {
                hasStrideRate = false;
            }

            /**
             * Based on the data (if we have only HR and distance, or Velocity and Stride Rate, etc, add the proper
             * charts to the list).
             */
            createFragments();
        }
        
        // Only heart rate, velocity or stride rate set this to true, so a workout with lap data
        // but none of those three shows the no data message and no lap pages.
        return isDataAvailable;
    }

    /**
     * Adds the fragments for the charts to the list, the order here is taken into account to show the fragments in the
     * correct order on the phone.
     */
    private void createFragments() {

        // If we have Heart Rate OR Velocity (Pace or Speed) we show first either the HR or Velocity charts, for HR we
        // may show Pace or Speed depending on the velocity mode (1 = pace, 2 = speed)
        if (hasHeartRate || hasVelocity) {
            if (hasHeartRate && hasVelocity) {

                // The additional data that will show up in the charts depends on the velocity mode
                if (chartData.getVelocityMode().intValue() == 1) {
                    chartFragments.add(HeartRateFragment.newInstance(AdditionalChartType.PACE));
                } else if (chartData.getVelocityMode().intValue() == 2) {
                    chartFragments.add(HeartRateFragment.newInstance(AdditionalChartType.SPEED));
                }

            } else if (hasHeartRate) {
                chartFragments.add(HeartRateFragment.newInstance(AdditionalChartType.NONE));
            } else {
                if (chartData.getVelocityMode().intValue() == 1) {
                    chartFragments.add(PaceFragment.newInstance(AdditionalChartType.NONE));
                } else if (chartData.getVelocityMode().intValue() == 2) {
                    chartFragments.add(SpeedFragment.newInstance(AdditionalChartType.NONE));
                }
            }
        }

        // With both heart rate and velocity, the second page is the Pace or Speed chart with heart
        // rate overlaid. For example, heart rate, stride rate and velocity mode 1 give
        // HeartRate(PACE), Pace(HEART_RATE), StrideRate, then any lap pages. A velocity mode other
        // than 1 or 2 adds neither of the first two pages.
        if (hasHeartRate && hasVelocity) {

            if (chartData.getVelocityMode().intValue() == 1) {
                chartFragments.add(PaceFragment.newInstance(AdditionalChartType.HEART_RATE));
            }
            if (chartData.getVelocityMode().intValue() == 2) {
                chartFragments.add(SpeedFragment.newInstance(AdditionalChartType.HEART_RATE));
            }

        } else if (!hasHeartRate && hasStrideRate) {
            chartFragments.add(StrideRateFragment.newInstance());
        } else if (hasHeartRate && hasStrideRate) {
            chartFragments.add(StrideRateFragment.newInstance());
        }

        // If all three values are present, we create a new StrideRate chart
        if (hasHeartRate && hasVelocity && hasStrideRate) {
            // adding StrideRate chart to list
            chartFragments.add(StrideRateFragment.newInstance());
        }
        
        // Lap pages are never added for SF workouts or for data not downloaded from the net. When
        // they are added, they always come last, in the order auto laps, manual laps, splits.
        if(!isSfWorkout){
            // Add the AutoWorkoutLap fragment.
            if (isDataFromNet && !chartData.getAutoWorkoutLaps().isEmpty()) {
                chartFragments
                        .add(LapFragment.newInstance(LapFragment.LapFragmentDataTypeEnum.AutoWorkoutLaps.getType()));
            }

            // Add the ManualWorkoutLap fragment.
            if (isDataFromNet && !chartData.getManualWorkoutLaps().isEmpty()) {
                chartFragments
                        .add(LapFragment.newInstance(LapFragment.LapFragmentDataTypeEnum.ManualWorkoutLaps.getType()));
            }

            // Add the Lap fragment.
            if (isDataFromNet && !chartData.getSplits().isEmpty()) {
                chartFragments.add(LapFragment.newInstance(LapFragment.LapFragmentDataTypeEnum.Splits.getType()));
            }
        }
    }

    /**
     * Adapter for the chart pages.
     */
    private class ChartsPagerAdapter extends FragmentPagerAdapter {

        public ChartsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position, so an already attached page is not swapped for the new list entry.
            return chartFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = null;
            
            // For a position outside the list, this returns null instead of creating a fragment.
            if (position <= getCount() - 1) {
                fragment = (Fragment) super.instantiateItem(container, position);
                
                // Add data
                Bundle args = null;

                // Existing non-empty arguments are reused, so the keys set by newInstance are kept
                // and the chart data is added beside them. Missing or empty arguments are replaced
                // by a new bundle.
                if (fragment.getArguments() != null && !fragment.getArguments().isEmpty()) {
                    args = fragment.getArguments();
                    // This cast throws ClassCastException if the ChartData instance is not
                    // Serializable.
                    args.putSerializable(ShinobiChartFragment.CHART_DATA_KEY, (Serializable) chartData);
                } else {
                    args = new Bundle();
                    args.putSerializable(ShinobiChartFragment.CHART_DATA_KEY, (Serializable) chartData);
                    fragment.setArguments(args);
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return chartFragments.size();
        }
    }

    /**
     * Checks if the {@link MiCoachZoneBound} array has useful data.
     * 
     * @param zoneBounds {@link MiCoachZoneBound} array.
     * @return True if the array has a {@link MiCoachZoneBound} object with useful information, false otherwise.
     */
    private boolean hasBoundsData(MiCoachZoneBound[] zoneBounds) {
        // Only the first element is checked, so an array whose later entries are null still counts
        // as having data.
        if (zoneBounds != null && zoneBounds.length > 0 && zoneBounds[0] != null) {
            return true;
        }

        return false;
    }
}
