/*
 * Runs the cardio recording screen. It shows up to five live metric values, coaching hints, goal
 * progress, a zone gradient and, when the workout model asks for one, a live route map. The base
 * activity's init fills valueViews, reads the metric order and sets shouldDrawMap; initUI from
 * onCreateEx then builds the views and creates the map only when that flag is already true.
 * updateData is the per-update path: it pulls the model's data container, refreshes the coaching
 * views, orders and draws the stats values, shows goal progress, and appends the newest route
 * point. Map state is shared across these steps through lastPoint, lastBearing and
 * isMapFullScreen, while valuesOrder and orderChanged hold the one-time metric reordering.
 */
package com.lorvidex.micoach.ui.inworkout;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.service.coaching.state.CoachState;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.service.metric.MetricOrderService;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalWithTimeOfStart;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapMarker;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.go.RecordingScreenPlayServicesErrorHandler;
import com.lorvidex.micoach.client.ui.maps.InWorkoutMapHelper;
import com.lorvidex.micoach.client.ui.maps.InWorkoutMapHelperListener;
import com.lorvidex.micoach.client.ui.maps.MapUtils;
import com.lorvidex.micoach.client.ui.maps.RouteMapHelper;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapMode;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCameraPosition;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCameraUpdateFactory;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomLatLng;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMapWrapper;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomOnMapLoadedCallback;
import com.lorvidex.micoach.client.ui.user.UserProfileImageService;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.lorvidex.micoach.ui.components.AdidasImageHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.TouchTakeOverFrameLayout;
import com.lorvidex.micoach.ui.home.me.profile.MapProfileImageView;
import com.lorvidex.micoach.ui.home.me.profile.ProfileImageView;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.CoachingProgressControl;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.DrawableProgressBarWithText;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutTrainingLayout;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutValueView;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.ZoneGradientDisplayView;
import com.lorvidex.micoach.ui.inworkout.model.AssessmentWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.model.CoachingType;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutBaseCoachingData;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutCoachingData;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutDataContainer;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModelType;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutStatsData;
import com.lorvidex.micoach.ui.inworkout.model.IntervalWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.DefaultStatsDataItem;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.StatsDataItem;
import com.lorvidex.micoach.ui.inworkout.pause.PauseLayoutV2;
import com.lorvidex.micoach.ui.tabs.AccentTabLayout;
import com.lorvidex.micoach.utils.MiCoachZoneColorMapper;
import com.lorvidex.utils.VibratorService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Registers itself for in-workout updates through addListener in onCreateEx, and for theme changes
 * in initMap, where it also passes itself to the map helper as the status, loaded and helper
 * listener.
 */
public class InWorkoutCardioActivity extends InWorkoutBaseActivity implements InWorkoutCommunication, ThemeChangeListener, CustomMapStatusCallback, CustomOnMapLoadedCallback,
        InWorkoutMapHelperListener
{

    /**
     * Child indices of inWorkoutViewAnimator: 0 holds the value layout and 1 the full-screen map
     * layout, chosen in setUseFullScreenMap.
     */
    private static final int VALUES_LAYOUT_ANIMATOR_POSITION = 0;
    private static final int MAP_LAYOUT_ANIMATOR_POSITION = 1;

    /**
     * Bundle key under which playServicesChecked is saved and restored across activity recreation.
     */
    private static final String PLAY_SERVICE_CHECKED = "isPlayServiceChecked";
    /**
     * Bundle key holding the id of the current map mode, written only when the map exists.
     */
    private static final String MAP_MODE = "com.lorvidex.micoach.ui.inworkout.InWorkoutCardioActivity.MAP_MODE";

    /**
     * The {@code float} arguments:<br/>
     * {@code MAP_TILT} This is the tilt of the map.<br/>
     * {@code MAP_ZOOM} This is the level of zoom of the map.<br/>
     */
    private static final float MAP_TILT = 60f;
    /**
     * Zoom used by every camera move that centers on a specific point; MAP_TILT applies in the
     * split view and 0 replaces it in full screen.
     */
    private static final float MAP_ZOOM = 18f;

    /**
     * Tab positions that the tab listener in initMapTab maps to the NORMAL and SATELLITE map
     * modes.
     */
    private static final int MAP_MODE_MAP_POSITION = 0;
    private static final int MAP_MODE_SATELLITE_POSITION = 1;

    /**
     * A screen counts as small only when the service flags it small and its diagonal is also under
     * 4.5 inches.
     */
    private static final float SMALL_SCREEN_INCHES_THRESHOLD = 4.5f;
    /**
     * Sentinel -1 returned as the goal target when no coaching data exists, so isGoalWithTarget's
     * "> 0" test fails; it is also the id of the goal-other stats item.
     */
    private static final int INVALID_GOAL_TARGET_VALUE = -1;

    /**
     * The goal indicator shows its completed text while progress is at least 1 and no more than 60
     * seconds have passed since completion.
     */
    private static final int SECONDS_TO_SHOW_COMPLETED_TEXT = 60;

    /**
     * Caps on how many stats items are collected and drawn; drawValues indexes the five value
     * views, so no cap may exceed 5.
     */
    private static final int MAX_VALUES_DISPLAYED_NORMAL_SCREEN = 5;
    private static final int MAX_VALUES_DISPLAYED_GOAL = 3;
    private static final int MAX_VALUES_DISPLAYED_SMALL_PHONE = 3;
    private static final int MAX_VALUES_DISPLAYED_COACHED_WORKOUT = 3;

    @Inject
    private DisplayMetricsService displayMetricsService;

    @Inject
    private RecordingScreenPlayServicesErrorHandler playServicesErrorHandler;
    /**
     * Only told to stop searching in onDestroy, and only when no workout is recording.
     */
    @Inject
    private GpsReceiver gpsReceiver;

    @Inject
    private VibratorService vibratorService;

    @Inject
    private MapService mapService;

    @Inject
    private UserProfileImageService userProfileImageService;

    /**
     * Receives the pace-or-speed display choice whenever a pace or speed value is tapped.
     */
    @Inject
    private TriggerManagerData triggerManagerData;

    /**
     * Its sensor service decides whether an assessment workout forces GPS on before recording.
     */
    @Inject
    private SensorServiceProvider serviceProvider;

    /**
     * Supplies the metric id order that getStatsDataItems walks and may reorder once.
     */
    @Inject
    private MetricOrderService metricOrderService;

    /**
     * The five value views go into valueViews in this order in init, so stats item i is drawn into
     * view i and item 0 goes into the hero view.
     */
    @InjectView(R.id.in_workout_hero_value_view)
    private InWorkoutValueView primaryValueView;

    @InjectView(R.id.in_workout_second_value_view)
    private InWorkoutValueView secondValueView;

    @InjectView(R.id.in_workout_third_value_view)
    private InWorkoutValueView thirdValueView;

    @InjectView(R.id.in_workout_fourth_value_view)
    private InWorkoutValueView fourthValueView;

    @InjectView(R.id.in_workout_fifth_value_view)
    private InWorkoutValueView fifthValueView;

    /**
     * The two holders are shown or hidden by drawValues depending on how many items were drawn.
     */
    @InjectView(R.id.fourth_and_fifth_value_view_holder)
    private View fourthAndFifthValueHolder;

    @InjectView(R.id.second_and_third_value_view_holder)
    private View secondAndThirdValueHolder;

    /**
     * Profile-image marker: its loaded image becomes the map user icon, and its border tracks the
     * zone of the newest route point.
     */
    @InjectView(R.id.in_workout_user_image_marker)
    private MapProfileImageView inWorkoutUserImageMarker;

    /**
     * Fades between the values layout and the full-screen map layout.
     */
    @InjectView(R.id.in_workout_view_animator)
    private ViewAnimator inWorkoutViewAnimator;

    /**
     * Returned to the base class for the pause gesture.
     */
    @InjectView(R.id.touch_take_over)
    private TouchTakeOverFrameLayout touchTakeOver;

    @InjectView(R.id.in_workout_map_mode_tab_layout)
    private AccentTabLayout inWorkoutMapModeTabLayout;
    /**
     * The NORMAL tab, reselected every time full-screen mode is toggled.
     */
    private TabLayout.Tab mapTab;

    @InjectView(R.id.slide_to_pause_background_view)
    private View pauseGradientView;

    @InjectView(R.id.gradient_view)
    private ZoneGradientDisplayView gradientView;

    @InjectView(R.id.in_workout_map_container)
    private FrameLayout inWorkoutMapContainer;

    /**
     * Split-view map container, hidden while the map is full screen.
     */
    @InjectView(R.id.in_workout_map_container_split_screen)
    private View mapContainerASplitView;

    /**
     * Shown by displayCoachingProgress when no interval progress is needed, and hidden when
     * interval progress or goal progress is displayed.
     */
    @InjectView(R.id.spacer)
    private View spacer;

    @InjectView(R.id.coaching_progress_control)
    private CoachingProgressControl coachingProgressControl;

    @InjectView(R.id.in_workout_coaching_container)
    private FrameLayout inWorkoutCoachingContainer;

    @InjectView(R.id.in_workout_map_locate_button)
    private FloatingActionButton inWorkoutMapLocateButton;

    @InjectView(R.id.in_workout_map_exit_button)
    private FloatingActionButton inWorkoutMapExitButton;

    @InjectView(R.id.in_workout_map_overlay)
    private FrameLayout inWorkoutMapOverlay;

    @InjectView(R.id.goal_progress_indicator)
    private DrawableProgressBarWithText goalProgressIndicator;

    /**
     * Becomes visible in onMapReady, and only when a map is drawn.
     */
    @InjectView(R.id.expand_map_icon)
    private View expandMapIcon;

    /**
     * Visible only while paused, and only on devices with a camera.
     */
    @InjectView(R.id.take_photo_icon)
    private View takePhotoView;

    @InjectView(R.id.in_workout_data_holder)
    private LinearLayout inWorkoutDataHolder;

    /**
     * Newest route point added incrementally; leaving full screen recenters the camera on it.
     */
    private MapPoint lastPoint;

    /**
     * Read once from the package manager in onCreateEx.
     */
    private boolean hasCameraSupport;
    /**
     * Set from the model in init and false when no model exists; it gates map creation and every
     * map lifecycle call.
     */
    private boolean shouldDrawMap;
    /**
     * Current map mode chosen by tab, restored from the bundle in initMap or NORMAL on a fresh
     * start.
     */
    private CustomMapMode mapMode;

    /**
     * Created in code and added to the coaching container; shows zone changes and speed-up or
     * slow-down hints.
     */
    private InWorkoutTrainingLayout inWorkoutTrainingLayout;

    /**
     * True when the distance unit preference is metric; passed to the training layout for its
     * texts.
     */
    private boolean isDistanceMetric;

    private InWorkoutMapHelper mapHelper;

    private boolean playServicesChecked;

    /**
     * Metric ids in display order from the order service; getStatsDataItems moves one id to the
     * front at most once per activity.
     */
    private List<Integer> valuesOrder;

    /**
     * Keeps the goal or assessment reordering from running again on later updates.
     */
    private boolean orderChanged = false;

    private InWorkoutValueView[] valueViews;

    /**
     * Last computed bearing, starting at 180; it is reused whenever no pair of points is available
     * for a new one.
     */
    private float lastBearing = 180;

    /**
     * Cached result of the small-screen test, null until first asked.
     */
    private Boolean isSmallScreen = null;

    /**
     * True while the map fills the screen; it drives gestures, padding, tilt, back handling and
     * pause touch handling.
     */
    private boolean isMapFullScreen;
    /**
     * Top and bottom map padding in the split view, so the user position stays clear of the
     * slide-to-pause area.
     */
    private int slideToPauseHeight;

    /**
     * Obtained in init; startGPSInit and stopSearchingForGps do nothing while it is null.
     */
    private LocationManager locationManager;

    @Override
    protected String getScreenFlurryId() {
        return "Workout Cardio Screen";
    }

    /**
     * Static so callers outside an instance can use the same rule. Example: a 4.7-inch screen
     * flagged small gives false, because 4.7 is not below 4.5.
     */
    public static boolean isSmallScreen(DisplayMetricsService displayMetricsService) {
        return displayMetricsService.isSmallScreen() && displayMetricsService.getScreenSizeInches() < SMALL_SCREEN_INCHES_THRESHOLD;
    }

    @Override
    public void onBackPressed() {
        // A back press from the full-screen map returns to the split view instead of leaving the
        // screen.
        if (isMapFullScreen)
        {
            setUseFullScreenMap(false);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public TouchTakeOverFrameLayout getPauseTouchTakeOver() {
        return touchTakeOver;
    }

    private void initUI(Bundle savedInstanceState)
    {
        // The hero top margin is read here, before drawValues uses it through
        // moveContentToCenterOrNot. The map overlay is visible only when a map is drawn, and
        // initMap runs last, after the views it tints and listens to are set up.
        enableAccentStatusBar(false);

        isDistanceMetric = getLocalSettingsService().getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;

        primaryValueViewTopMargin = getResources().getDimensionPixelSize(R.dimen.primary_value_top_margin);

        createPressEffects();
        UIHelper.setViewVisibility(shouldDrawMap, inWorkoutMapOverlay);
        initTrainingLayout();
        setWidgetHandlers();
        PauseLayoutV2.applyBottomGradient(pauseGradientView);
        if (shouldDrawMap) initMap(savedInstanceState);
    }

    private void createPressEffects() {
        // On Lollipop and later each button gets a circular ripple sized to its own dimension;
        // older versions fall back to a shared press selector drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Resources resources = getResources();
            int takePhotoCircleSize = resources.getDimensionPixelSize(R.dimen.in_workout_take_photo_button_size);
            UIHelper.setBackgroundDrawable(createCircularRipple(takePhotoCircleSize), takePhotoView);

            int expandMapCircleSize = resources.getDimensionPixelSize(R.dimen.in_workout_map_fullscreen_button_size);
            UIHelper.setBackgroundDrawable(createCircularRipple(expandMapCircleSize), expandMapIcon);
        } else {
            UIHelper.setBackgroundDrawable(UIHelper.getDrawable(this, R.drawable.material_light_press_effect_selector), takePhotoView);
            UIHelper.setBackgroundDrawable(UIHelper.getDrawable(this, R.drawable.material_light_press_effect_selector), expandMapIcon);
        }
    }

    private Drawable createCircularRipple(int circleSize)
    {
        // Ripple of the given diameter in the translucent grey ripple color.
        return RippleHelper.createCircularRipple(circleSize, UIHelper.getColor(getBaseContext(), R.color.grey_ripple_with_transparency));
    }

    private void setWidgetHandlers() {
        // One listener serves the three map buttons and dispatches by view id.
        takePhotoView.setOnClickListener(takeAPhotoClickListener);
        inWorkoutMapExitButton.setOnClickListener(mapButtonClickListener);
        inWorkoutMapLocateButton.setOnClickListener(mapButtonClickListener);
        expandMapIcon.setOnClickListener(mapButtonClickListener);
    }

    private void initMap(Bundle savedInstanceState)
    {
        // The activity itself is passed as the helper's callbacks, so onMapReady, onMapLoaded and
        // setEndMarkerVisibility are driven by the helper.
        mapHelper = new InWorkoutMapHelper(this, inWorkoutMapContainer, this, mapService, this);
        mapHelper.onCreate(savedInstanceState);
        mapHelper.getMapView().setMapsViewVisibility(View.VISIBLE);
        // Restores the saved map mode id; a fresh start uses NORMAL.
        mapMode = savedInstanceState == null ? CustomMapMode.NORMAL : CustomMapMode.fromID(savedInstanceState.getInt(MAP_MODE));
        slideToPauseHeight = getResources().getDimensionPixelOffset(R.dimen.slide_to_pause_height);
        inWorkoutViewAnimator.setInAnimation(this, android.R.anim.fade_in);
        inWorkoutViewAnimator.setOutAnimation(this, android.R.anim.fade_out);
        // The placeholder icon is set first, so a user icon exists before the profile image loads.
        mapHelper.setUserIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_user_placeholder), true);
        inWorkoutUserImageMarker.requestImage(new ProfileImageView.ProfileImageLoadListener()
        {
            @Override
            public void onProfileImageLoaded(boolean isDefaultImage, Bitmap profileImage, boolean offlineImage)
            {
                // Without braces, the whole if/else below is the body of this null check; the load
                // can finish after onDestroy has nulled mapHelper.
                if (mapHelper != null)
                if (isDefaultImage)
                {
                    mapHelper.setUserIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_user_placeholder), true);
                }
                else
                {
                    mapHelper.setUserIconBitmap(profileImage, false);
                }
            }

            @Override
            public void onImageLoadFailedPlaceHolderSet() {
                //nothing to do here
            }
        });
        // The theme listener is registered here and applied at once to tint the map buttons;
        // onDestroy removes it.
        initMapTab();
        AdidasTheme.addThemeChangeListener(this);
        themeChanged();
    }

    private void initMapTab() {
        inWorkoutMapModeTabLayout.addTab(mapTab = inWorkoutMapModeTabLayout.newTab().setText(R.string.in_workout_map_normal), MAP_MODE_MAP_POSITION);
        inWorkoutMapModeTabLayout.addTab(inWorkoutMapModeTabLayout.newTab().setText(R.string.kMapTypeSatelliteStr), MAP_MODE_SATELLITE_POSITION);
        // The tab is selected before the listener is attached, so this selection does not call
        // setMapMode.
        mapTab.select();
        inWorkoutMapModeTabLayout.setOnTabSelectedListener(new SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any other position leaves mapMode unchanged but still reapplies it to the map.
                switch (tab.getPosition())
                {
                case MAP_MODE_MAP_POSITION:
                    mapMode = CustomMapMode.NORMAL;
                    break;
                case MAP_MODE_SATELLITE_POSITION:
                    mapMode = CustomMapMode.SATELLITE;
                    break;
                default:
                    break;
                }
                mapHelper.getMap().setMapMode(mapMode);
            }

        });
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState)
    {
        super.onCreateEx(savedInstanceState);
        // playServicesChecked is restored before initUI so the saved state is in place when the UI
        // is built.
        if (savedInstanceState != null)
        {
            playServicesChecked = savedInstanceState.getBoolean(PLAY_SERVICE_CHECKED, false);
        }

        // Decides later whether the take-photo button may appear while paused.
        hasCameraSupport = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        initUI(savedInstanceState);
        addListener(this);
    }

    @Override
    public void onMapReady(CustomMapWrapper map)
    {
        // Gestures are enabled only in full screen, so the split-view map stays fixed under the
        // values. The expand icon appears only once the map is ready.
        mapHelper.getMap().setBuildingsEnabled(true);
        mapHelper.getMap().getUiSettings().setCompassEnabled(false);
        mapHelper.getMap().getUiSettings().setAllGesturesEnabled(isMapFullScreen);
        mapHelper.moveToLastKnownLocation();
        // Padding waits for onMapLoaded instead of being applied here.
        map.setOnMapLoadedCallback(this);
        UIHelper.setViewVisibility(shouldDrawMap, expandMapIcon);
    }

    @Override
    public void onMapLoaded()
    {
        // Applies padding once the map has loaded.
        setMapPadding();
    }

    private void setMapPadding() {
        // Example: with slideToPauseHeight at 120 px the split view pads 120 px top and bottom,
        // and full screen pads 0.
        mapHelper.getMap().setPadding(0, isMapFullScreen ? 0 : slideToPauseHeight, 0, isMapFullScreen ? 0 : slideToPauseHeight);
    }

    private void initTrainingLayout() {
        inWorkoutTrainingLayout = new InWorkoutTrainingLayout(this);
        inWorkoutCoachingContainer.addView(inWorkoutTrainingLayout);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.in_workout_screen;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The array order must match the item order used by drawValues.
        valueViews = new InWorkoutValueView[]
        { primaryValueView, secondValueView, thirdValueView, fourthValueView, fifthValueView };
        super.init(savedInstanceState);
        // The order service's list is read once here; later reordering edits this list in place.
        valuesOrder = metricOrderService.getFilteredOrder();
        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        if (inWorkoutModel != null)
        {
            shouldDrawMap = inWorkoutModel.shouldDrawMap();
        }
    }

    /**
     * Centering removes the hero top margin; requestLayout runs only when the margin actually
     * changes, so repeated updates with the same layout cause no relayout.
     */
    private void moveContentToCenterOrNot(boolean center) {
        inWorkoutDataHolder.setGravity(center ? android.view.Gravity.CENTER_VERTICAL : android.view.Gravity.TOP);
        int topMargin = center ? 0 : primaryValueViewTopMargin;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) primaryValueView.getLayoutParams();
        if (marginLayoutParams.topMargin != topMargin) {
            marginLayoutParams.topMargin = topMargin;
            primaryValueView.requestLayout();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The stored point set is reloaded only when a coaching service exists; the helper always
        // receives onResume when a map is drawn.
        if (shouldDrawMap) {
            if (getCoachingService() != null)
            {
                loadDisplayedPointSet();
            }
            mapHelper.onResume();
        }
    }

    @Override
    protected void callRestoreWorkout(boolean withoutSensors)
    {
        super.callRestoreWorkout(withoutSensors);
        // After a restored workout the saved route is redrawn on the map.
        if (shouldDrawMap) loadDisplayedPointSet();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (shouldDrawMap) mapHelper.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // GPS search is stopped only when no workout is recording, so a running recording keeps
        // its GPS search.
        if (!getCoachingContext().isRecordingWorkout()) stopSearchingForGps();
        if (shouldDrawMap)
        {
            mapHelper.onDestroy();
            // Nulling the helper lets the profile-image callback detect that the screen is gone.
            mapHelper = null;
        }

        AdidasImageHelper.cancelImageRequest(inWorkoutUserImageMarker);
        AdidasTheme.removeThemeChangeListener(this);
    }

    private void setUseFullScreenMap(boolean shouldUseFullMap) {
        // Full screen enables gestures, turns buildings off, shows the end marker and flattens
        // tilt; the split view reverses each step. Both reset the map to NORMAL and reselect the
        // map tab, and loadLastPoint then repositions the camera.
        isMapFullScreen = shouldUseFullMap;
        UIHelper.setViewVisibility(mapContainerASplitView,!shouldUseFullMap);
        inWorkoutViewAnimator.setDisplayedChild(shouldUseFullMap ? MAP_LAYOUT_ANIMATOR_POSITION : VALUES_LAYOUT_ANIMATOR_POSITION);
        setMapPadding();
        mapHelper.getMap().getUiSettings().setAllGesturesEnabled(shouldUseFullMap);
        mapHelper.getMap().setBuildingsEnabled(!shouldUseFullMap);
        mapHelper.setEndMarkerVisible(shouldUseFullMap);
        mapHelper.getMap().setMapMode(CustomMapMode.NORMAL);
        mapTab.select();
        loadLastPoint(shouldUseFullMap);
    }

    @Override
    public void setEndMarkerVisibility(boolean visible) {
        // The marker view follows the requested visibility, but the map's end marker appears only
        // if the map is also full screen.
        UIHelper.setViewVisibility(inWorkoutUserImageMarker, visible);
        mapHelper.setEndMarkerVisible(visible && isMapFullScreen);
    }

    /**
     * Full screen keeps target, zoom and bearing, drops tilt to 0 and places the end marker at the
     * camera target. The split view recenters on lastPoint with tilt at MAP_ZOOM and lastBearing,
     * or keeps target and zoom and restores MAP_TILT when no point exists yet.
     */
    private void loadLastPoint(boolean isFullMap) {
        CustomCameraPosition cameraPosition = mapHelper.getMap().getCameraPosition();
        if (isFullMap) {
            mapHelper.getMap().moveCamera(CustomCameraUpdateFactory.newCameraPosition(getMapServiceType(), new CustomCameraPosition.Builder(mapService.getMapServiceType())
                    .tilt(0)
                    .target(cameraPosition.getTarget())
                    .zoom(cameraPosition.getZoom())
                    .bearing(cameraPosition.getBearing())
                    .build()));
            mapHelper.addOrMoveFullScreenEndMarker(new MapPoint(cameraPosition.getTarget().getLat(), cameraPosition.getTarget().getLng()));
        } else {
            if (lastPoint != null) {
                setCameraLocation(lastPoint.getLatitude(), lastPoint.getLongitude() , true);
            } else {
                // no last point yet, set at least the tilt
                mapHelper.getMap().moveCamera(CustomCameraUpdateFactory.newCameraPosition(getMapServiceType(), new CustomCameraPosition.Builder(mapService.getMapServiceType())
                        .target(cameraPosition.getTarget())
                        .tilt(MAP_TILT)
                        .zoom(cameraPosition.getZoom())
                        .build()));
            }
        }
    }

    private void loadDisplayedPointSet() {
        // Only interval models carry a point set; other models leave the map untouched here.
        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        if (inWorkoutModel instanceof IntervalWorkoutModel) {
            IntervalWorkoutModel intervalWorkoutModel = (IntervalWorkoutModel) inWorkoutModel;
            MapPointSet mapPointSetQuery = intervalWorkoutModel.getMapPointSet();
            if (mapPointSetQuery != null && mapPointSetQuery.getPointSet() != null) {
                // The list is copied, but its point objects are shared, so the START marker set on
                // the first point also lands on the model's point.
                List<MapPoint> mapPoints = new ArrayList<>(mapPointSetQuery.getPointSet());
                if (mapPoints.isEmpty()) {
                    // An empty or missing point set centers the map on the device's last known
                    // location, tilted.
                    loadLastKnownLocation(true);
                } else {
                    MapPoint startPoint = mapPoints.get(0);
                    startPoint.setMarker(new MapMarker(MapMarker.MarkerType.START));
                    setMapPointData(mapPoints);
                }
            } else {
                loadLastKnownLocation(true);
            }
        }
    }

    private void setMapPointData(final List<MapPoint> mapPoints) {
        // The camera moves to the route's end only after the helper reports the route as drawn.
        mapHelper.setMapPointData(mapPoints, new RouteMapHelper.RouteDrawnListener() {
            @Override
            public void onRouteDrawn() {
                moveToLastMapPoint(mapPoints);
            }
        });
    }

    private void loadLastKnownLocation(boolean shouldTilt) {
        // Skips the lookup when the activity is finishing or GPS permission is missing.
        if (!isFinishing() && PermissionHelper.hasGPSPermission(this)) {
            LocationManager locManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            getLastKnownLocation(locManager, shouldTilt);
        }
    }

    private void getLastKnownLocation(LocationManager loc, boolean shouldTilt) {
        // GPS is tried first and network only when GPS gives no fix. Example: GPS enabled but with
        // no cached fix and network enabled, so the network fix is used. With no fix at all, a
        // ready map zooms out to its minimum. The listener is removed afterward, so updates stay
        // requested only during this call.
        boolean gpsEnabled = loc.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = loc.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Location location = null;
        if (gpsEnabled) {
            location = requestLocationFromProvider(loc, LocationManager.GPS_PROVIDER);
        }
        if (location == null && networkEnabled) {
            location = requestLocationFromProvider(loc, LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            setCameraLocation(location.getLatitude(), location.getLongitude(), shouldTilt);
        }
        else if (mapHelper.isMapReady())
        {
            mapHelper.setMapZoomLevelToMin();
        }
        loc.removeUpdates(dummyKnownLocationListener);
    }

    private void setCameraLocation(double latitude, double longitude, boolean shouldTilt) {
        // Does nothing until the map is ready; the bearing always comes from lastBearing.
        if (mapHelper.isMapReady()) {
            mapHelper.getMap().moveCamera(CustomCameraUpdateFactory.newCameraPosition(getMapServiceType(), new CustomCameraPosition.Builder(mapService.getMapServiceType())
                    .tilt(shouldTilt ? MAP_TILT : 0)
                    .target(CustomLatLng.newInstance(mapService.getMapServiceType(), latitude, longitude))
                    .zoom(MAP_ZOOM)
                    .bearing(lastBearing)
                    .build()));
        }
    }

    private Location requestLocationFromProvider(LocationManager loc, String provider) {
        // Registers the no-op listener with zero minimum time and distance, then returns only the
        // cached fix, which may be null.
        loc.requestLocationUpdates(provider, 0, 0, dummyKnownLocationListener);
        return loc.getLastKnownLocation(provider);
    }

    /**
     * A single listener instance, so removeUpdates unregisters exactly what
     * requestLocationFromProvider registered.
     */
    private final LocationListener dummyKnownLocationListener = new SimpleLocationListener();

    @Override
    public void showPlayServicesErrorDialog(int errorCode) {
        // Passes the error code to the shared handler with its flag set to false.
        playServicesErrorHandler.handle(this, errorCode, false);
    }

    @Override
    protected void checkStartWorkout(boolean fromBatelli) {
        super.checkStartWorkout(fromBatelli);
    }

    @Override
    protected void beforeRecordingStartedInit() {
        super.beforeRecordingStartedInit();
        // An assessment workout with no sensor service, or with one that is unavailable, forces
        // GPS on. Otherwise the stored setting decides whether GPS init runs.
        SensorService sensorService = serviceProvider.getSensorService();
        boolean noSensorSupport = sensorService == null || !sensorService.isAvailable();
        InWorkoutModel model = getInWorkoutModel();
        boolean changeGps = model instanceof AssessmentWorkoutModel;
        handleGpsPermission(noSensorSupport && changeGps);
    }

    private void handleGpsPermission(boolean changeGpsOn) {
        LocalSettingsService localSettingsService = getLocalSettingsService();
        if (changeGpsOn) {
            // Forcing writes the setting, so the check below always passes in that case.
            localSettingsService.setGPSEnabledForWorkout(true);
        }
        if (localSettingsService.isGPSEnabledForWorkout()) {
            startGPSInit();
        }
    }

    private void startGPSInit() {
        // Without GPS permission the model handles the denial, and only with no model is GPS
        // switched off. With permission the setting stays on and the model is notified.
        if (locationManager != null) {
            if (!PermissionHelper.hasGPSPermission(this)) {
                onGpsPermissionDeclined();
            } else {
                notifyGpsState(true);
            }
        }
    }

    private void onGpsPermissionDeclined() {
        InWorkoutModel model = getInWorkoutModel();
        if (model != null) {
            model.onGpsPermissionDenied();
        } else {
            notifyGpsState(false);
        }
    }

    @Override
    public void themeChanged() {
        // The exit button background takes the accent color. The locate icon is filtered with
        // SRC_ATOP, keeping the icon's shape, and is set back on the button to refresh it.
        ColorStateList tintList = ColorStateList.valueOf(AdidasTheme.accentColor);
        inWorkoutMapExitButton.setBackgroundTintList(tintList);
        Drawable mapButtonDrawable = inWorkoutMapLocateButton.getDrawable();
        mapButtonDrawable.setColorFilter(new PorterDuffColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP));
        inWorkoutMapLocateButton.setImageDrawable(mapButtonDrawable);
    }

    private void stopSearchingForGps() {
        // The receiver is told to stop only when the GPS provider is enabled.
        if (gpsReceiver != null && locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsReceiver.onStopSearchingForGps();
        }
    }

    private void notifyGpsState(boolean isGpsEnabled) {
        // The setting is stored before the model handles the new state, so handleGpsState sees the
        // new value.
        getLocalSettingsService().setGPSEnabledForWorkout(isGpsEnabled);
        InWorkoutModel model = getInWorkoutModel();
        if (model != null) {
            model.handleGpsState();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PLAY_SERVICE_CHECKED, playServicesChecked);
        // Map mode and helper state are saved only when a map exists, because mapMode is never set
        // otherwise.
        if (shouldDrawMap)
        {
            outState.putInt(MAP_MODE, mapMode.getID());
            mapHelper.onSaveInstanceState(outState);
        }
    }

    private boolean isSmallScreen()
    {
        // Computed on first use and cached for the activity's lifetime.
        if (isSmallScreen == null) isSmallScreen = isSmallScreen(displayMetricsService);
        return isSmallScreen.booleanValue();
    }

    private void showCoachingState(InWorkoutCoachingData coachingData, InWorkoutCoachingData zoneChangeData)
    {
        // Hints show only while running and not paused. A zone change wins when its target color
        // differs from the current one and is nonzero. Example: current color A with zone-change
        // color B shows the zone change; zone-change color 0 falls through to pace coaching.
        if (getCoachingContext().isWorkoutRunningAndNotPaused())
        {
            if (zoneChangeData.getTargetColorId() != coachingData.getTargetColorId() && zoneChangeData.getTargetColorId() != 0)
            {
                showZoneChange(zoneChangeData);
            }
            else
            {
                showIncorrectPace(coachingData);
            }
        }
    }

    private void showZoneChange(InWorkoutCoachingData zoneChangeData)
    {
        inWorkoutTrainingLayout.showZoneChange(zoneChangeData, isDistanceMetric);
    }

    private void showIncorrectPace(InWorkoutCoachingData coachingData)
    {
        // Without an active interval the state stays MAINTAIN, which hides the layout. States
        // other than the three handled leave the layout as it is.
        boolean goFaster = false;
        boolean showIncorrectCoachingState = false;
        IntervalWithTimeOfStart activeItem = coachingData.getIntervalWithTimeOfStart();

        CoachState state = CoachState.MAINTAIN;

        if (activeItem != null) {
            state = coachingData.getCoachState();
        }

        switch (state)
        {
        case MAINTAIN:
            inWorkoutTrainingLayout.hide();
            break;
        case SPEED_UP:
            goFaster = true;
            showIncorrectCoachingState = true;
            break;
        case SLOW_DOWN:
            goFaster = false;
            showIncorrectCoachingState = true;
            break;
        default:
            break;
        }
        if (showIncorrectCoachingState)
        {
            inWorkoutTrainingLayout.showSpeedUpSlowDown(coachingData, goFaster, isDistanceMetric);
        }
    }

    private void displayCoachingProgress(IntervalWorkoutModel intervalWorkoutModel, InWorkoutBaseCoachingData coachingData)
    {
        // Interval progress replaces the spacer when the interval model needs it; otherwise only
        // the spacer is made visible.
        if (intervalWorkoutModel != null && intervalWorkoutModel.isIntervalProgressDisplayNeeded())
        {
            UIHelper.setViewVisibility(spacer, false);
            UIHelper.setViewVisibility(coachingProgressControl, true);
            coachingProgressControl.setCoachingData(coachingData);
        }
        else
        {
            UIHelper.setViewVisibility(spacer, true);
        }
    }

    private void displayCurrentZoneGradient(InWorkoutDataContainer dataContainer, InWorkoutCoachingData coachingData)
    {
        gradientView.setData(dataContainer, coachingData);
    }

    private void displayZoneOnImage(InWorkoutDataContainer dataContainer, InWorkoutCoachingData coachingData)
    {
        // The marker's zone color comes from the coaching data's actual color id.
        if (dataContainer != null)
        {
            inWorkoutUserImageMarker.setCurrentZoneColorId(coachingData.getActualColorId());
        }
    }

    @Override
    public void updateData()
    {
        InWorkoutModel<?> inWorkoutModel = getInWorkoutModel();
        // Each lookup tolerates a missing model or container, leaving the dependent values null.
        InWorkoutDataContainer inWorkoutDataContainer = inWorkoutModel != null ? inWorkoutModel.getInWorkoutDataContainer() : null;
        InWorkoutCoachingData coachingData = inWorkoutDataContainer != null ? inWorkoutDataContainer.getCoachingData() : null;
        InWorkoutCoachingData zoneChangeData = inWorkoutDataContainer != null ? inWorkoutDataContainer.getZoneChangeData() : null;
        IntervalWorkoutModel intervalWorkoutModel = inWorkoutModel instanceof IntervalWorkoutModel ? (IntervalWorkoutModel) inWorkoutModel : null;

        if (inWorkoutDataContainer != null)
        {
            InWorkoutStatsData statsData = inWorkoutDataContainer.getStatsData();
            if (statsData != null)
            {
                // Coaching views need both coaching and zone-change data, while values and goal
                // progress only need stats data.
                if (coachingData != null && zoneChangeData != null)
                {
                    displayCoachingProgress(intervalWorkoutModel, coachingData);
                    showCoachingState(coachingData, zoneChangeData);
                    displayCurrentZoneGradient(inWorkoutDataContainer, coachingData);
                    displayZoneOnImage(inWorkoutDataContainer, coachingData);
                }

                List<StatsDataItem> statsDataItems = getStatsDataItems(inWorkoutModel, statsData);

                drawValues(statsDataItems);
                displayGoalProgressIfPossible(inWorkoutModel);
            }
        }
        // The map is updated even when no stats data is available.
        drawMapPoints(intervalWorkoutModel);
    }

    private void drawMapPoints(IntervalWorkoutModel intervalWorkoutModel) {
        MapPoint lastMapPoint;
        MapPoint prevMapPoint = null;
        // Before the map is ready or the route exists, the whole point set is redrawn with its
        // start marker. After that only the newest point is appended, with its predecessor giving
        // the bearing, and lastPoint is updated only on this incremental path.
        if (shouldDrawMap && intervalWorkoutModel != null) {
            MapPointSet mapPointSetQuery = intervalWorkoutModel.getMapPointSet();
            List<MapPoint> pointSet = mapPointSetQuery != null ? mapPointSetQuery.getPointSet() : null;

            if (pointSet != null && !pointSet.isEmpty()) {
                if (!mapHelper.isMapReady() || !mapHelper.isRouteInitialized())
                {
                    MapPoint startPoint = pointSet.get(0);
                    startPoint.setMarker(new MapMarker(MapMarker.MarkerType.START));
                    setMapPointData(pointSet);
                }
                else
                {
                    lastMapPoint = pointSet.get(pointSet.size() - 1);
                    if (pointSet.size() >= 2) {
                        prevMapPoint = pointSet.get(pointSet.size() - 2);
                    }
                    lastPoint = lastMapPoint;
                    addPointToMapHelper(lastMapPoint, prevMapPoint);
                }
            }
        }
    }

    private void moveToLastMapPoint(List<MapPoint> pointSet) {
        if (pointSet != null && !pointSet.isEmpty()) {
            // Bearing comes from the last two points when two exist, otherwise from lastBearing;
            // the camera is flat in full screen and at MAP_TILT in the split view.
            MapPoint lastMapPoint = pointSet.get(pointSet.size() - 1);
            MapPoint prevMapPoint = null;
            if (pointSet.size() >= 2) {
                prevMapPoint = pointSet.get(pointSet.size() - 2);
            }
            mapHelper.getMap().moveCamera(CustomCameraUpdateFactory.newCameraPosition(getMapServiceType(), new CustomCameraPosition.Builder(mapService.getMapServiceType())
                    .tilt(isMapFullScreen ? 0 : MAP_TILT)
                    .target(CustomLatLng.newInstance(mapService.getMapServiceType(), lastMapPoint.getLatitude(), lastMapPoint.getLongitude()))
                    .zoom(MAP_ZOOM)
                    .bearing(prevMapPoint != null ? calculateBearing(lastMapPoint, prevMapPoint) : lastBearing)
                    .build()));
            if (isMapFullScreen) {
                mapHelper.addOrMoveFullScreenEndMarker(lastMapPoint);
            }
        }
    }

    private void addPointToMapHelper(MapPoint mapPoint, MapPoint previousMapPoint) {
        // Points already drawn or pending are skipped, so repeated updates carrying the same last
        // point add nothing.
        if (mapHelper.isMapReady() && mapPoint != null && !mapHelper.isPointDrawnOrPending(mapPoint))
        {
            MiCoachZoneType miCoachZoneType = MiCoachZoneType.fromValue(mapPoint.getZoneId());

            // The border is 90% transparent black when the point has no zone, and the zone's
            // mapped color otherwise.
            inWorkoutUserImageMarker.setBorderColor(UIHelper.getColor(this,
                    miCoachZoneType == MiCoachZoneType.NONE ?
                            R.color.black_90transparent :
                            MiCoachZoneColorMapper.getColorResIdForMiCoachZoneType(miCoachZoneType)));

            CustomCameraPosition.Builder builder = null;
            // The camera follows new points only in the split view; in full screen the user
            // controls it. Inside this branch the tilt is always MAP_TILT, and with no previous
            // point the bearing is left unset on the builder.
            if (!isMapFullScreen) {
                builder = new CustomCameraPosition.Builder(mapService.getMapServiceType())
                        .tilt(isMapFullScreen ? 0 : MAP_TILT)
                        .target(CustomLatLng.newInstance(mapService.getMapServiceType(), mapPoint.getLatitude(), mapPoint.getLongitude()))
                        .zoom(MAP_ZOOM);
                if (previousMapPoint != null) {
                    builder.bearing(calculateBearing(mapPoint, previousMapPoint));
                }
            }
            // The point is added before the camera moves.
            mapHelper.addMapPoint(mapPoint);
            if (builder != null) {
                mapHelper.getMap().moveCamera(CustomCameraUpdateFactory.newCameraPosition(mapService.getMapServiceType(), builder.build()));
            }
        }
    }

    private float calculateBearing(MapPoint mapPoint, MapPoint previousMapPoint)
    {
        // Also stores the result in lastBearing, so later camera moves without a point pair reuse
        // it.
        return lastBearing = MapUtils.getBearingFromCoordinates(mapPoint.getLatitude(), mapPoint.getLongitude(), previousMapPoint.getLatitude(), previousMapPoint.getLongitude());
    }

    private void drawValues(List<StatsDataItem> items)
    {
        int displayedValues = items.size();

        // Content is centered when fewer than max minus one items exist. Example: with a max of 5,
        // three items center (3 < 4) and four stay at the top; with a max of 3 only a single item
        // centers.
        int maxValuesDisplayed = determineMaxNumberOfValues();

        moveContentToCenterOrNot(displayedValues < maxValuesDisplayed - 1);

        for (int i = 0; i < displayedValues; i++)
        {
            InWorkoutValueView valueView = valueViews[i];
            StatsDataItem statsItem = items.get(i);
            valueView.setData(statsItem);
            final StatsDataType statsDataType = statsItem.getType();
            // Pace and speed views can be tapped to switch between the two; every other view has
            // its click handling removed.
            if (statsDataType.isPace() || statsDataType.isSpeed()) {
                valueView.setTypeChangeEnabled(true);
                valueView.setOnClickListener(changeSpeedOrPaceClickListener);
            } else {
                valueView.setOnClickListener(null);
                valueView.setClickable(false);
                valueView.setTypeChangeEnabled(false);
            }
        }
        // Zero items or more than five throw. Views beyond the count keep their earlier data, but
        // a count of 1 hides both holders and a count of 2 or 3 hides the fourth-and-fifth holder.
        switch (displayedValues)
        {
        case 0:
            throw new IllegalStateException("Invalid number of data items: " + displayedValues);
        case 1:
            UIHelper.setViewVisibility(true, primaryValueView);
            UIHelper.setViewVisibility(false, secondAndThirdValueHolder, fourthAndFifthValueHolder);
            break;

        case 2:
        case 3:
            UIHelper.setViewVisibility(true, primaryValueView, secondAndThirdValueHolder);
            UIHelper.setViewVisibility(false, fourthAndFifthValueHolder);
            break;
        case 4:
        case 5:
            UIHelper.setViewVisibility(true, primaryValueView, secondAndThirdValueHolder, fourthAndFifthValueHolder);
            break;
        default:
            throw new IllegalStateException("Invalid number of data items: " + displayedValues);
        }

    }

    @DrawableRes
    private int getCaloriesBackgroundDrawableResId() {
        // Small screens use the small icon variants; the same choice applies to the three getters
        // below.
        return isSmallScreen() ? R.drawable.ic_cal_small : R.drawable.ic_cal;
    }

    @DrawableRes
    private int getCaloriesMaskDrawableResId() {
        return isSmallScreen() ? R.drawable.ic_cal_small_mask : R.drawable.ic_cal_mask;
    }

    @DrawableRes
    private int getTimerBackgroundDrawableResId() {
        return isSmallScreen() ? R.drawable.ic_timer_small : R.drawable.ic_timer;
    }

    @DrawableRes
    private int getTimerMaskDrawableResId() {
        return isSmallScreen() ? R.drawable.ic_timer_small_mask : R.drawable.ic_timer_mask;
    }

    private void displayGoalProgressIfPossible(InWorkoutModel inWorkoutModel)
    {
        // A goal with a positive target drives the indicator.
        boolean display = false;
        if (isGoalWithTarget(inWorkoutModel))
        {
            InWorkoutDataContainer dataContainer = inWorkoutModel.getInWorkoutDataContainer();
            InWorkoutCoachingData coachingData = dataContainer != null ? dataContainer.getCoachingData() : null;
            if (coachingData != null && coachingData.getCoachingTarget() > 0)
            {
                display = true;

                CoachingType coachingType = coachingData.getCoachingType();
                int drawableMaskResId = getTimerMaskDrawableResId();
                int drawableResId = getTimerBackgroundDrawableResId();
                // Timer icons and the accent color are the defaults. Interval goals color the
                // progress with their target color, and calorie goals switch to calorie icons.
                int progressColor = AdidasTheme.accentColor;
                switch (coachingType)
                {
                case GoalTime:
                    drawableMaskResId = getTimerMaskDrawableResId();
                    drawableResId = getTimerBackgroundDrawableResId();
                    break;
                case GoalTimeInterval:
                    drawableMaskResId = getTimerMaskDrawableResId();
                    drawableResId = getTimerBackgroundDrawableResId();
                    progressColor = UIHelper.getColor(getApplicationContext(), coachingData.getTargetColorResId());
                    break;
                case GoalCalories:
                    drawableMaskResId = getCaloriesMaskDrawableResId();
                    drawableResId = getCaloriesBackgroundDrawableResId();
                    break;
                case GoalCaloriesInterval:
                    drawableMaskResId = getCaloriesMaskDrawableResId();
                    drawableResId = getCaloriesBackgroundDrawableResId();
                    progressColor = UIHelper.getColor(getApplicationContext(), coachingData.getTargetColorResId());
                    break;
                default:
                    break;
                }
                float progress = coachingData.getCoachingProgress();
                goalProgressIndicator.setBackgroundImageResId(drawableResId);
                goalProgressIndicator.setProgressDrawableResId(drawableMaskResId);
                goalProgressIndicator.setProgressColor(progressColor);
                goalProgressIndicator.setProgress(progress);

                // Example: progress 1.0 with 45 seconds since completion shows the completed text;
                // at 75 seconds the progress and unit texts return.
                if (progress >= 1.0f
                        && coachingData.getTimeInSecondsSinceWorkoutCompleted() <= SECONDS_TO_SHOW_COMPLETED_TEXT) {
                    goalProgressIndicator.showHideCompletedText(true);
                } else {
                    goalProgressIndicator.showHideCompletedText(false);
                    goalProgressIndicator.setPrimaryText(coachingData.getCoachingProgressText());
                    goalProgressIndicator.setSecondaryText(coachingData.getCoachingUnitText());
                }
            }
        }
        // The spacer is hidden when the indicator shows, but it is never shown again here.
        if (display)
        {
            UIHelper.setViewVisibility(spacer, false);
        }
        UIHelper.setViewVisibility(goalProgressIndicator, display);
    }

    @Override
    public void onWorkoutPaused() {
        // Pausing hides any coaching hint and offers the photo button only on devices with a
        // camera.
        inWorkoutTrainingLayout.hide();

        UIHelper.setViewVisibility(hasCameraSupport, takePhotoView);
    }

    @Override
    public void onWorkoutResumed() {
        UIHelper.setViewVisibility(false, takePhotoView);

    }


    private List<StatsDataItem> getStatsDataItems(InWorkoutModel inWorkoutModel, InWorkoutStatsData statsData)
    {
        final int maxDisplayedValues = determineMaxNumberOfValues();

        List<StatsDataItem> items = new ArrayList<>();

        // Calorie or time goals move the id the code calls caloriesPosition (3) or timePosition
        // (0) to the front once. Because the Integer is boxed, remove(Object) removes by value and
        // not by index. Example: [1,0,2,3,4] with a calories goal becomes [1,0,2,4] and then
        // [3,1,0,2,4].
        if (isGoalWithTarget(inWorkoutModel)) {
            InWorkoutDataContainer dataContainer = inWorkoutModel.getInWorkoutDataContainer();
            InWorkoutCoachingData coachingData = dataContainer != null ? dataContainer.getCoachingData() : null;
            if (coachingData != null) {
                boolean isGoalWithCaloriesTarget = false;
                boolean isGoalWithTimeTarget = false;
                CoachingType coachingType = coachingData.getCoachingType();
                switch (coachingType) {
                case GoalCalories:
                case GoalCaloriesInterval:
                    isGoalWithCaloriesTarget = true;
                    break;
                case GoalTime:
                case GoalTimeInterval:
                    isGoalWithTimeTarget = true;
                    break;
                default:
                    break;
                }
                if (isGoalWithCaloriesTarget || isGoalWithTimeTarget) {
                    if (!orderChanged) {
                        if (isGoalWithCaloriesTarget) {
                            final Integer caloriesPosition = 3;
                            valuesOrder.remove(caloriesPosition);
                            valuesOrder.add(0, caloriesPosition);
                        } else {
                            final Integer timePosition = 0;
                            valuesOrder.remove(timePosition);
                            valuesOrder.add(0, timePosition);
                        }
                        orderChanged = true;
                    }
                } else {
                    // Any other goal adds its remaining-progress item first, which takes the hero
                    // slot and counts toward the cap.
                    StatsDataType statsDataType = StatsDataType.GoalOther;
                    items.add(new DefaultStatsDataItem(INVALID_GOAL_TARGET_VALUE, coachingData.getCoachingDescription(), statsDataType)
                            .setValue(Float.valueOf(coachingData.getRemainingProgress())));
                }
            }
        } else if (!orderChanged && isAssessmentModel(inWorkoutModel)) {
            orderChanged = true;
            final Integer timePosition = 0;
            valuesOrder.remove(timePosition);
            valuesOrder.add(0, timePosition);
        }

        int orderSize = valuesOrder.size();

        for (int i = 0; i < orderSize; i++)
        {
            final int statsId = valuesOrder.get(i);
            // Each metric id may map to several stats types; the first type that has data is used
            // and the rest are skipped.
            for (StatsDataType statsDataType : CardioActivityHelper.metricToStatsDataType(statsId))
            {
                StatsDataItem dataItemForType = statsData.getDataItemForType(statsDataType);
                if (dataItemForType != null)
                {
                    items.add(dataItemForType);
                    break;
                }
            }
            // Collection stops at the cap, so at most determineMaxNumberOfValues items are
            // returned.
            if (items.size() >= maxDisplayedValues) break;
        }
        return items;
    }

    private float getGoalTarget(InWorkoutModel inWorkoutModel)
    {
        // Returns -1 when there is no model, container or coaching data.
        float ret = INVALID_GOAL_TARGET_VALUE;
        InWorkoutDataContainer inWorkoutDataContainer = inWorkoutModel != null ? inWorkoutModel.getInWorkoutDataContainer() : null;
        InWorkoutCoachingData coachingData = inWorkoutDataContainer != null ? inWorkoutDataContainer.getCoachingData() : null;
        if (coachingData != null) ret = coachingData.getCoachingTarget();
        return ret;
    }

    private boolean isGoalWithTarget(InWorkoutModel inWorkoutModel)
    {
        // A model counts as a goal with target only when it is of GOAL type and its coaching
        // target is above zero.
        boolean result = inWorkoutModel != null && inWorkoutModel.getModelType() == InWorkoutModelType.GOAL &&
                getGoalTarget(inWorkoutModel) > 0;
        return result;
    }

    private boolean isAssessmentModel(InWorkoutModel inWorkoutModel) {
        return inWorkoutModel instanceof AssessmentWorkoutModel;
    }

    private int determineMaxNumberOfValues()
    {
        InWorkoutModel<?> inWorkoutModel = getInWorkoutModel();

        int maxValuesDisplayed;

        // Checks run in this order: small screen gives 3, a goal with target gives 3, coached or
        // assessment gives 3, and anything else gives 5. isCoached is reached only when the first
        // two tests fail.
        if (isSmallScreen())
        {
            maxValuesDisplayed = MAX_VALUES_DISPLAYED_SMALL_PHONE;
        }
        else
        {
            if (isGoalWithTarget(inWorkoutModel))
            {
                maxValuesDisplayed = MAX_VALUES_DISPLAYED_GOAL;
            }
            else
            {
                if (inWorkoutModel.isCoached() || isAssessmentModel(inWorkoutModel))
                {
                    maxValuesDisplayed = MAX_VALUES_DISPLAYED_COACHED_WORKOUT;
                }
                else
                {
                    maxValuesDisplayed = MAX_VALUES_DISPLAYED_NORMAL_SCREEN;
                }
            }
        }
        return maxValuesDisplayed;
    }

    /**
     * Read in initUI and restored as the hero top margin whenever content is not centered.
     */
    private int primaryValueViewTopMargin;

    private final View.OnClickListener mapButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
            case R.id.in_workout_map_locate_button:
                // Locate recenters on the last known location without tilt.
                loadLastKnownLocation(false);
                break;
            case R.id.in_workout_map_exit_button:
                setUseFullScreenMap(false);
                break;
            case R.id.expand_map_icon:
                setUseFullScreenMap(true);
                break;
            default:
                break;
            }
        }

    };

    private final View.OnClickListener changeSpeedOrPaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            InWorkoutModel<?> inWorkoutModel = getInWorkoutModel();
            // display type 1 means pace
            final int newState = inWorkoutModel != null ? inWorkoutModel.toggleSpeedOrPaceDisplay() : 1;
            // Only state 1 reports pace to the trigger data; any other returned value reports
            // speed.
            triggerManagerData.setDisplayIsPace(newState == 1);
        }
    };

    private final View.OnClickListener takeAPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            takeAPhoto();
        }
    };

    private void takeAPhoto()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent starts only when some activity can handle it, so a device without a
        // camera app does nothing.
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null)
        {
            this.startActivity(takePictureIntent);
        }
    }

    /**
     * In the split view the base class decides whether pause receives touches.
     */
    @Override
    protected boolean shouldPauseReceiveTouchEvents() {
        // the full screen map keeps the touch events
        return !isMapFullScreen && super.shouldPauseReceiveTouchEvents();
    }
}
