/*
 * Shows a completed workout as a chart with an optional route map above it; dragging along the
 * chart marks the nearest chart point and moves a marker to the matching place on the route.
 * Workout details come from an observable. When the device is online it is subscribed with network
 * loading, and otherwise only from the local provider. A separate loading stream toggles the
 * downloading view. When data arrives, setData draws the chart and either hands the route to the
 * map helper at once or keeps it in routePoints until onMapReady takes it. Chart layers report
 * on-screen point positions through onChartDataReady, and onDrag searches those by x and then
 * scans the map points by time. One-time hints are shown in a single reused Snackbar and switched
 * off in local settings once the user rotates to landscape or drags.
 */
package com.lorvidex.micoach.ui.chartsV2;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.AdidasTransparentToolbarActivity;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.maps.ChartsMapHelper;
import com.lorvidex.micoach.client.ui.maps.MapUtils;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMapWrapper;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryMapActivity;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.chartsV2.layers.OnChartLayerDataReadyListener;
import com.lorvidex.micoach.ui.chartsV2.layers.WrappedPoint;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartPoint;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.GradientOrientation;
import com.lorvidex.micoach.ui.components.drawables.LinearGradientDrawable;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class WorkoutChartsActivity extends AdidasTransparentToolbarActivity implements OnChartDragListener, WorkoutChartSnackNotificationListener,
        CustomMapStatusCallback, OnChartLayerDataReadyListener
{
    /**
     * Used in two ways: as the default workout timestamp when the intent carries none, and as the
     * duration passed with a null point to clear the drag display.
     */
    private static final long INVALID_DURATION = -1L;

    /**
     * Request code handed to the Play services error dialog; no result handling for it appears
     * here.
     */
    private static final int GOOGLE_REQUEST_CODE = 0;

    /**
     * Delay in milliseconds before re-zooming the map after rotation.
     */
    private static final int REFRESH_MAP_BOUNDS_DELAY = 250;

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutChartsActivity.class);

    public static final String EXTRA_WORKOUT_ID = "WorkoutChartsActivity_workoutId";

    public static final String EXTRA_WORKOUT_TS = "WorkoutChartsActivity_workoutTs";

    public static final String EXTRA_ACTIVITY_TYPE_ID = "WorkoutChartsActivity_activityTypeId";

    /**
     * Workout timestamp read from the intent; it is used to build the observable and is passed to
     * the full-screen map screen.
     */
    private long workoutTs;

    /**
     * Activity type from the intent (default 0); it decides the chart velocity mode in setData.
     */
    private int activityTypeId;

    @Inject
    private CompletedWorkoutDetailsProviderService dataProviderService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private GlobalSettingsService globalSettingsService;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private MapService mapService;

    @Inject
    private NetworkStatusService networkStatusService;

    @InjectView(R.id.workout_charts_activity_view)
    private View view;

    @InjectView(R.id.workout_charts_activity_dynamic_chart_view)
    private DynamicChartView dynamicChartView;

    @InjectView(R.id.workout_charts_activity_dynamic_chart_top_margin)
    private View chartTopMarginView;

    @InjectView(R.id.workout_charts_activity_downloading_view)
    private WorkoutChartDownloadingView downloadingView;

    @InjectView(R.id.workout_charts_activity_map_view)
    private ViewGroup mapViewHolder;

    @InjectView(R.id.workout_charts_map_press_container)
    private FrameLayout mapPressContainer;

    @InjectView(R.id.workout_charts_map_center_marker)
    private View mapCenterMarker;

    @InjectView(R.id.workout_charts_map_container)
    private FrameLayout mapContainer;

    @InjectView(R.id.workout_charts_fullscreen_maps_button)
    private AdidasImageView mapFullscreenButton;

    private CompletedWorkoutDetailsObservable completedWorkoutDetailsObservable;

    private ObserverImpl<CompletedWorkoutDetailsData> dataObserver;

    private Disposable disposableObserver;

    private Disposable disposableActivityObserver;

    private CompletedWorkoutDetailsData data;

    private ChartsMapHelper mapHelper;

    private List<MapPoint> routePoints;

    /**
     * Last orientation seen. onConfigurationChanged compares against it so that it reacts only to
     * real orientation changes.
     */
    private int orientation;

    /**
     * On-screen chart positions from onChartDataReady. It stays null until the chart layers
     * report, and the binary search relies on it being ordered by x.
     */
    private List<WrappedPoint> wrappedPointList;

    private MapServiceType mapServiceType;

    private ChartDragView dragControl;

    private Snackbar snackbar;

    @Override
    protected void onCreateEx(Bundle savedInstanceState)
    {
        setTitleText(getString(R.string.kDetailsPickerItemStr));
        setTitleVisibility(false);

        // The drag view must be obtained here, before showDownloadingLayout, because that method
        // enables and disables it.
        dragControl = dynamicChartView.getDragView();
        dragControl.setOnDragListener(this);

        // Missing extras fall back to -1 for the timestamp and 0 for the ids, and these defaults
        // are passed straight to the provider service.
        workoutTs = getIntent().getLongExtra(EXTRA_WORKOUT_TS, INVALID_DURATION);
        int workoutId = getIntent().getIntExtra(EXTRA_WORKOUT_ID, 0);
        completedWorkoutDetailsObservable = dataProviderService.getObservableForCompletedWorkout(workoutTs, workoutId);
        activityTypeId = getIntent().getIntExtra(EXTRA_ACTIVITY_TYPE_ID, 0);

        // Starts in the loading state; because data is still null, the downloading view shows and
        // dragging is disabled until the loading stream reports false.
        showDownloadingLayout(true);

        orientation = getResources().getConfiguration().orientation;

        // Opening the screen already in landscape counts as having seen the landscape view, so the
        // rotate hint is switched off.
        if (isLandscapeOrientation())
        {
            //if user see landscape orientation for screen than we save this and no need show notification
            saveThatIsNoNeedToShowLandscapeNotification();
        }

        // The map helper receives this activity as its status callback, so onMapReady below is
        // called once the map can take route data.
        mapHelper = new ChartsMapHelper(this, mapContainer, this, mapService, false, mapCenterMarker);
        mapHelper.onCreate(savedInstanceState);
        mapHelper.setMapViewVisible(true);

        mapServiceType = mapService.getMapServiceType();

        mapPressContainer.setOnClickListener(clickListener);
        mapPressContainer.setForeground(RippleHelper.createRippleSimple(UIHelper.getColor(getBaseContext(),
                R.color.grey_ripple_with_transparency)));

        setGradientToMapContainer();

        // The first load does not force a network reload; the observable decides whether cached
        // data is enough.
        loadData(false);
    }

    private void loadData(boolean forceLoad)
    {
        // Drops earlier subscriptions first so that repeated loads never leave two observers
        // delivering into setData.
        dispose();

        disposableActivityObserver = completedWorkoutDetailsObservable.getActivity().subscribe(new ObserverImpl<Boolean>(new Action<Boolean>()
                {
                    @Override
                    public void onNext(Boolean isLoading)
                    {
                        showDownloadingLayout(isLoading);
                    }
                }));

        // Must run before either subscribe call below, because both pass dataObserver.
        initDataObserver();

        // The online state is checked only once per load; going offline later does not switch the
        // source.
        if (networkStatusService.isOnline())
        {
            disposableObserver = completedWorkoutDetailsObservable.subscribe(dataObserver, forceLoad);
        }
        else
        {
            disposableObserver = completedWorkoutDetailsObservable.subscribeFromLocalProvider(dataObserver);
        }
    }

    private void showDownloadingLayout(boolean isLoading)
    {
        // The downloading view appears only while nothing has been shown yet, so a later refresh
        // with data already present never covers the chart.
        boolean loading = data == null && isLoading;
        UIHelper.setViewVisibility(downloadingView, loading);

        // Dragging is blocked while the downloading view is up, so onDrag only runs once the view
        // can show something.
        dragControl.setEnabled(!loading);
    }

    private void initDataObserver()
    {
        // The observer is built once and reused for every reload, so each subscription delivers
        // into the same setData path.
        if (dataObserver == null)
        {
            dataObserver = new ObserverImpl<CompletedWorkoutDetailsData>(
                    new Action<CompletedWorkoutDetailsData>()
                    {
                        @Override
                        public void onNext(CompletedWorkoutDetailsData data)
                        {
                            if (data != null)
                            {
                                setData(data);
                            }
                            else
                            {
                                // A null delivery means there is nothing to show, so the screen
                                // closes itself instead of staying empty.
                                onBackPressed();
                            }
                        }
                    });
        }
    }

    private void dispose()
    {
        if (disposableObserver != null)
        {
            disposableObserver.dispose();
            disposableObserver = null;
        }

        if (disposableActivityObserver != null)
        {
            disposableActivityObserver.dispose();
            disposableActivityObserver = null;
        }
    }

    private void setData(CompletedWorkoutDetailsData data)
    {
        this.data = data;

        WorkoutChartData workoutChartData = data != null ? data.getWorkoutChartData() : null;

        if (workoutChartData != null)
        {
            // Velocity mode is 2 for activity types WorkoutUtils treats as speed types and 1 for
            // all others.
            workoutChartData.setVelocityMode(WorkoutUtils.isSpeedActivityType(globalSettingsService, activityTypeId) ? 2 : 1);
            drawChart(workoutChartData);

            // Hints are offered only when chart data exists, since both hints refer to the chart.
            showSnackNotification();
        }

        routePoints = data != null ? data.getMapData() : null;

        // With a route, the map is shown and the chart's top spacer is hidden; without one, the
        // spacer and the toolbar title fill that space.
        if (routePoints != null && !routePoints.isEmpty())
        {
            UIHelper.setViewVisibility(mapViewHolder, true);
            UIHelper.setViewVisibility(chartTopMarginView, false);

            routePoints = data.getMapData();
            // If the map is not ready, routePoints keeps the route so that onMapReady can apply
            // it; setting it to null after handing it over marks it as used.
            if (mapHelper.isMapReady())
            {
                mapHelper.setMapPointData(routePoints, null);
                routePoints = null;
            }
        }
        else
        {
            UIHelper.setViewVisibility(mapViewHolder, false);
            UIHelper.setViewVisibility(chartTopMarginView, true);
            setTitleVisibility(true);
        }
    }

    private void drawChart(WorkoutChartData workoutChartData)
    {
        if (workoutChartData != null)
        {
            // The current orientation is passed so the chart can lay itself out for portrait or
            // landscape from the start.
            dynamicChartView.setData(workoutChartData,
                    this,
                    getResources().getConfiguration().orientation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Only an orientation change is handled; other configuration changes pass through to the
        // superclass.
        if (orientation != newConfig.orientation)
        {
            orientation = newConfig.orientation;
            if (downloadingView != null)
            {
                downloadingView.onConfigurationChanged(orientation);
            }

            if (dynamicChartView != null)
            {
                dynamicChartView.onConfigurationChanged(orientation);
            }

            if (dragControl != null)
            {
                dragControl.updatePadding();
            }

            // Called before the landscape check below, so rotating to portrait may still show the
            // rotate hint while rotating to landscape shows the slide hint if it is still pending.
            showSnackNotification();

            if (isLandscapeOrientation())
            {
                //if user see landscape orientation for screen than we save this and no need show notification
                saveThatIsNoNeedToShowLandscapeNotification();
            }


            // The re-zoom is delayed so the map can take its new size first; the inner null check
            // covers the helper changing before the posted task runs.
            if (mapHelper != null && mapViewHolder.getVisibility() == View.VISIBLE)
            {
                // Re-zoom to the route bounds after a short delay
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mapHelper != null)
                        {
                            mapHelper.zoomToRouteBounds();
                        }
                    }
                }, REFRESH_MAP_BOUNDS_DELAY);
            }
        }
    }

    private boolean isLandscapeOrientation()
    {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onDestroy()
    {
        // Subscriptions are dropped before the views and map are torn down, so no late delivery
        // reaches destroyed views.
        dispose();
        dynamicChartView.destroy();
        mapHelper.onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mapHelper.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Checked on every resume so that map views reappear once Play services become available.
        checkGoogleServiceAvailability();

        mapHelper.onResume();
    }

    private void checkGoogleServiceAvailability()
    {
        GoogleApiAvailability googlePlayInstance = GoogleApiAvailability.getInstance();
        int googlePlayStatus = googlePlayInstance.isGooglePlayServicesAvailable(this);
        if (googlePlayStatus != ConnectionResult.SUCCESS)
        {
            if (googlePlayInstance.isUserResolvableError(googlePlayStatus))
            {
                googlePlayInstance.showErrorDialogFragment(this,
                        googlePlayInstance.isGooglePlayServicesAvailable(this),
                        GOOGLE_REQUEST_CODE);
            }

            // INVISIBLE rather than GONE keeps the map's space in the layout while hiding the map
            // and its full-screen button.
            mapContainer.setVisibility(View.INVISIBLE);
            mapFullscreenButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            mapContainer.setVisibility(View.VISIBLE);
            mapFullscreenButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        mapHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        mapHelper.onLowMemory();
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.workout_charts_activity;
    }

    @Override
    public void onDrag(int viewWidth, int viewHeight, float x, float progress)
    {
        // Drag events before chart data has arrived are ignored, including the dismissal of the
        // hint.
        if (data != null && data.getWorkoutChartData() != null)
        {
            WorkoutChartPoint closestChartPoint = binarySearchForNearestPointToX(x);

            if (closestChartPoint != null)
            {
                // The time shown comes from the drag progress, not from the chosen chart point, so
                // it changes smoothly between points.
                long duration = getDurationAtProgress(progress);

                // The map point is matched by the chart point's seconds from start; the progress
                // only picks where the scan begins.
                MapPoint closestMapPoint = findClosestMapPoint(closestChartPoint.getSecondsFromStart(), progress);
                if (closestMapPoint != null && mapHelper.isMapReady())
                {
                    mapHelper.setPositionMarkerLocation(MapUtils.mapPointToLatLng(closestMapPoint, mapServiceType), orientation);
                }

                dynamicChartView.displayDragPoint(closestChartPoint, duration);
            }

            // dismiss slide finger notification
            saveThatIsNoNeedToShowSlideFingerNotification();

        }
    }

    @Override
    public void onDragStopped()
    {
        // Skipped while finishing, because the drag view can report a stop as the screen is
        // closing.
        if (!isFinishing())
        {
            // A null point with the invalid duration clears the drag display, and a null location
            // removes the map marker.
            dynamicChartView.displayDragPoint(null, INVALID_DURATION);

            if (mapHelper.isMapReady())
            {
                mapHelper.setPositionMarkerLocation(null, orientation);
            }
        }
    }

    /**
     * Compute the duration in seconds of the current position (based on the current progress of the dragger)
     */
    private long getDurationAtProgress(float progress)
    {
        // Requires a non-empty chart point list. Example: first point at 0 s, last at 1800 s,
        // progress 0.25 gives 0 + 1800 × 0.25 = 450 s.
        List<WorkoutChartPoint> points = data.getWorkoutChartData().getChartPoints();

        int numberOfPoints = points.size();
        WorkoutChartPoint firstPoint = points.get(0);
        WorkoutChartPoint lastPoint = points.get(numberOfPoints - 1);

        long startTime = firstPoint.getSecondsFromStart();
        long endTime = lastPoint.getSecondsFromStart();

        double currentTime = startTime + ((endTime - startTime) * progress);
        return Math.round(currentTime);
    }

    /**
     * Binary search algorithm to find nearest selected position
     */
    private WorkoutChartPoint binarySearchForNearestPointToX(float x)
    {
        // Returns null until onChartDataReady has supplied points, which makes onDrag skip the
        // marker and point display.
        WorkoutChartPoint ret = null;
        if (wrappedPointList != null && !wrappedPointList.isEmpty())
        {
            int pointCount = wrappedPointList.size();

            int low = 0, high = pointCount - 1, mid;
            if (high < 0)
            {
                throw new IllegalArgumentException("The array of points cannot be empty");
            }

            // Narrows toward the point whose x is closest to the drag x, assuming the distance
            // falls and then rises along the list. Example: x values 0, 10, 20, 30 and drag x 14.
            // First mid 1 compares 4 with 6, so high becomes 1. Then mid 0 compares 14 with 4, so
            // low becomes 1, and the point at 10 is returned.
            while (low < high)
            {
                mid = (low + high) / 2;

                float abs1 = Math.abs(wrappedPointList.get(mid).getPoint().x - x);
                float abs2 = Math.abs(wrappedPointList.get(mid + 1).getPoint().x - x);

                // On a tie, the left point is kept.
                if (abs1 > abs2)
                {
                    low = mid + 1;
                }
                else
                {
                    high = mid;
                }
            }
            ret = wrappedPointList.get(high).getChartPoint();
        }

        return ret;
    }

    // Simple sequential algorithm
    private WorkoutChartPoint linearSearchForNearestPointToX(float x)
    {
        WrappedPoint tmp;
        WrappedPoint best = wrappedPointList.get(0);

        int size = wrappedPointList.size();
        double absDiff, previousAbsTimeDiff = Double.MAX_VALUE;

        // Walks from the first point and stops as soon as the distance stops shrinking, so it only
        // finds the nearest point when distances fall and then rise along the list.
        for (int i = 0; i < size; ++i)
        {
            tmp = wrappedPointList.get(i);
            absDiff = Math.abs(tmp.getPoint().x - x);

            if (absDiff < previousAbsTimeDiff)
            {
                previousAbsTimeDiff = absDiff;
                best = tmp;
            }
            else
            {
                break;
            }
        }

        return best.getChartPoint();
    }

    private MapPoint findClosestMapPoint(float currentTime, float progress)
    {
        MapPoint ret = null;

        List<MapPoint> mapPoints = data.getMapData();
        if (mapPoints != null)
        {
            // Simple sequential algorithm, starting near the expected index
            int numberOfPoints = mapPoints.size();
            MapPoint tmp;

            double absTimeDiff, previousAbsTimeDiff = Double.MAX_VALUE;

            // Starts one index before the proportional position to avoid scanning from the start.
            // Example: 200 map points at progress 0.5 give expected index 100 and start at 99;
            // progress 1.0 gives start 199.
            int expectedStartIndex = (int) ((float) numberOfPoints * progress);
            int startIndex = Math.max(expectedStartIndex - 1, 0);
            // Moves forward only and stops at the first point whose time difference does not
            // shrink. An empty list leaves the result null, so no marker is moved.
            for (int i = startIndex; i < numberOfPoints; ++i)
            {
                tmp = mapPoints.get(i);
                absTimeDiff = Math.abs(currentTime - tmp.getSecondsFromStart());

                if (absTimeDiff < previousAbsTimeDiff)
                {
                    previousAbsTimeDiff = absTimeDiff;
                    ret = tmp;
                }
                else
                {
                    break;
                }
            }
        }

        return ret;
    }

    private void saveThatIsNoNeedToShowLandscapeNotification()
    {
        // The setting is written only while it is still true, so it is not written again when the
        // screen is reopened or rotated.
        if (localSettingsService.isNeedToShowWorkoutChartLandscapeNotification())
        {
            localSettingsService.setIsNeedToShowWorkoutChartLandscapeNotification(false);
        }
    }

    private void saveThatIsNoNeedToShowSlideFingerNotification()
    {
        if (localSettingsService.isNeedToShowWorkoutChartSlideFingerNotification())
        {
            localSettingsService.setIsNeedToShowWorkoutChartSlideFingerNotification(false);
            // Runs only on the first drag after the hint was enabled, and dismisses the slide hint
            // shown by showSnackNotification.
            snackbar.dismiss();
        }
    }

    private void showSnackNotification()
    {
        // The rotate hint takes priority in portrait; the slide hint is shown only once the rotate
        // hint is off or the device is in landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && localSettingsService.isNeedToShowWorkoutChartLandscapeNotification())
        {
            showSnackNotification(getString(R.string.workouts_charts_notification_rotate_phone), false);
        }
        else if (localSettingsService.isNeedToShowWorkoutChartSlideFingerNotification())
        {
            // The slide hint stays until dismissed, because it is cleared by the user's first drag
            // instead of a timer.
            showSnackNotification(getString(R.string.workouts_charts_notification_slide_your_finger), true);
        }
    }

    @Override
    public void showSnackNotification(String text, boolean showInfinity)
    {
        getSnackBar(text, showInfinity).show();
    }

    private Snackbar getSnackBar(String text, boolean showInfinity)
    {
        // One Snackbar is reused: the black background and white text are set only when it is
        // created, and later calls change only the duration and text.
        if (snackbar == null)
        {
            snackbar = Snackbar.make(view, text, showInfinity ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_SHORT);

            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(Color.BLACK);

            TextView tv = (TextView) snackBarView.findViewById(R.id.snackbar_text);

            tv.setTextColor(Color.WHITE);
        }
        else
        {
            snackbar.setDuration(showInfinity ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_SHORT);
            snackbar.setText(text);
        }
        return snackbar;
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(WorkoutChartsActivity.this, WorkoutSummaryMapActivity.class);
            // The full-screen map screen receives only the workout timestamp, not the workout id
            // or the activity type.
            intent.putExtra("workout_ts", workoutTs);
            intent.putExtra("com.lorvidex.micoach.client.ui.summary.WorkoutSummaryMapActivity.disable_screen_change", false);

            startActivity(intent);
        }
    };

    @Override
    public void onMapReady(CustomMapWrapper map)
    {
        // Applies a route that setData received before the map was ready.
        if (routePoints != null)
        {
            mapHelper.setMapPointData(routePoints, null);
        }

        // Gestures are turned off so the map acts as a fixed preview; taps go to
        // mapPressContainer, which opens the full-screen map.
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setCompassEnabled(false);

        // The top padding keeps map content and the zoomed route below the status bar area.
        map.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.status_bar_offset), 0, 0);
    }

    private void setGradientToMapContainer()
    {
        // The stops are at 0, 0.9 and 1 from top to bottom: clear at the top, still see-through at
        // 90 percent, then opaque white at the bottom edge, so the map fades into the white below.
        float[] ALPHA_POS = {0.f, 0.9f, 1.f};

        int gradientColor = UIHelper.adjustAlpha(Color.WHITE, 0.f);
        int[] bottomColors = new int[]{0, gradientColor, Color.WHITE};

        LinearGradientDrawable bottomDrawable = new LinearGradientDrawable(new RectShape(), bottomColors, ALPHA_POS, GradientOrientation.TOP_BOTTOM);
        mapContainer.setForeground(bottomDrawable);
    }

    @Override
    protected String getScreenFlurryId()
    {
        // Fixed screen name returned to the base activity's screen tracking.
        return "Workout Charts Screen";
    }

    @Override
    public void onChartDataReady(List<WrappedPoint> wrappedPointList)
    {
        LOGGER.debug("onChartDataReady");
        // Stores the screen positions used by binarySearchForNearestPointToX; each new report
        // replaces the list.
        this.wrappedPointList = wrappedPointList;
    }
}
