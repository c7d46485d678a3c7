/*
 * Shows the recorded route of one completed workout on a map, with tabs to switch between normal
 * and satellite views and a button that zooms back to the route. onCreateEx builds a
 * RouteMapHelper over the map container, subscribes to the workout's details using the workout_ts
 * intent extra, and restores the map mode. When data arrives, the route points go to the helper,
 * whose callbacks report when the map is ready and when the route is drawn. Lifecycle methods
 * forward to the helper, and the subscription is disposed on back and on destroy.
 */
package com.lorvidex.micoach.client.ui.summary;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.go.RecordingScreenPlayServicesErrorHandler;
import com.lorvidex.micoach.client.ui.maps.RouteMapHelper;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapMode;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMapWrapper;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.ui.inworkout.SimpleOnTabSelectedListener;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.tabs.AccentTabLayout;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

public class WorkoutSummaryMapActivity extends AdidasToolbarActivity implements View.OnClickListener, CustomMapStatusCallback, RouteMapHelper.RouteDrawnListener, ThemeChangeListener {

    /**
     * Intent extra that defaults to true when absent, so the screen is locked to portrait unless a
     * caller passes false.
     */
    public static final String DISABLE_SCREEN_CHANGE = "com.lorvidex.micoach.client.ui.summary.WorkoutSummaryMapActivity.disable_screen_change";

    /**
     * Bundle key under which the selected map mode is saved as its id.
     */
    private static final String MAP_MODE = "com.lorvidex.micoach.client.ui.summary.WorkoutSummaryMapActivity.MAP_MODE";

    /**
     * Tab positions, used both as insertion indices in initMapTab and as the cases matched in the
     * tab listener.
     */
    private static final int MAP_MODE_MAP_POSITION = 0;
    private static final int MAP_MODE_SATELLITE_POSITION = 1;

    @InjectView(R.id.workout_summary_maps_view)
    private FrameLayout mapContainer;

    @InjectView(R.id.workout_summary_map_progress)
    private AdidasProgressBar progressBar;
    @InjectView(R.id.workout_summary_map_reset)
    private FloatingActionButton mapLocateButton;
    @InjectView(R.id.workout_summary_tab_layout)
    private AccentTabLayout mapModeTabLayout;

    private CompletedWorkoutDetailsObservable completedWorkoutDetailsObservable;
    private Disposable disposableObserver;

    @Inject
    private CompletedWorkoutDetailsProviderService dataProviderService;

    @Inject
    private RecordingScreenPlayServicesErrorHandler playServicesErrorHandler;

    @Inject
    private LoadingScreenIntentFactory syncIntentFactory;

    @Inject
    private MapService mapService;
    
    private RouteMapHelper mapHelper;
    /**
     * Read once from the intent in onCreateEx and applied again on each configuration change.
     */
    boolean disableScreenOrientationChange;

    /**
     * Starts as NORMAL or as the saved mode; tab selection updates it and onSaveInstanceState
     * stores it.
     */
    private CustomMapMode mapMode;

    @Override
    public void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.kMapTypeSelectStr);

        disableScreenOrientationChange = getIntent().getBooleanExtra(WorkoutSummaryMapActivity.DISABLE_SCREEN_CHANGE, true);
        if (disableScreenOrientationChange) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The helper is created and given the saved state before data loading starts, because a
        // delivered result calls setMapsData, which uses it.
        mapHelper = new RouteMapHelper(this, mapContainer, this, mapService, false);
        mapHelper.onCreate(savedInstanceState);

        loadMapPoints();
        // On a fresh start the mode is NORMAL; after recreation it is rebuilt from the id saved
        // under MAP_MODE.
        this.mapMode = savedInstanceState == null ? CustomMapMode.NORMAL : CustomMapMode.fromID(savedInstanceState.getInt(MAP_MODE));

        mapLocateButton.setOnClickListener(this);

        initUi();
    }

    private void initUi() {
        hideToolBarShadowView(true);
        initMapTab();
        // Registered here and removed in onDestroy; themeChanged is called right away so the
        // button is tinted before any theme change arrives.
        AdidasTheme.addThemeChangeListener(this);
        themeChanged();
    }

    private void initMapTab() {
        mapModeTabLayout.addTab(mapModeTabLayout.newTab().setText(R.string.in_workout_map_normal), MAP_MODE_MAP_POSITION);
        mapModeTabLayout.addTab(mapModeTabLayout.newTab().setText(R.string.kMapTypeSatelliteStr), MAP_MODE_SATELLITE_POSITION);
        // A position other than the two known tabs leaves mapMode unchanged but still reapplies it
        // to the map.
        mapModeTabLayout.setOnTabSelectedListener(new SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case MAP_MODE_MAP_POSITION:
                        mapMode = CustomMapMode.NORMAL;
                        break;
                    case MAP_MODE_SATELLITE_POSITION:
                        mapMode = CustomMapMode.SATELLITE;
                        break;
                }
                mapHelper.getMap().setMapMode(mapMode);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.workout_summary_cardio_maps;
    }

    private void loadMapPoints() {
        Intent intent = getIntent();
        // A missing workout_ts gives -1, which is passed on to the provider as is.
        long selectedWorkoutTs = intent.getLongExtra("workout_ts", -1L);

        this.completedWorkoutDetailsObservable = dataProviderService.getObservableForCompletedWorkout(selectedWorkoutTs, -1);

        loadData(false);
    }

    private void loadData(boolean forceLoad) {
        // Any earlier subscription is disposed first so that only one observer is live; forceLoad
        // is passed through to subscribe.
        dispose();

        this.disposableObserver = completedWorkoutDetailsObservable.
                subscribe(new ObserverImpl<CompletedWorkoutDetailsData>(
                        new Action<CompletedWorkoutDetailsData>() {
                                    @Override
                                    public void onNext(CompletedWorkoutDetailsData data) {
                                        // Null data is ignored; otherwise lap markers are shown
                                        // only for workouts downloaded from the network or edited.
                                        if (data != null) {
                                            setMapsData(data.getMapData(), data.getCompletedWorkout().isDownloadedFromNetOrEdited());
                                        }
                                    }
                                },
                        new Action<CompletedWorkoutDetailsData>() {
                                    @Override
                                    public void onError(int errorResId, Throwable throwable) {
                                        // On failure an error screen is started with the message
                                        // resource and the cause.
                                        startActivity(syncIntentFactory.createErrorIntent(errorResId, throwable));
                                    }
                                }
                ), forceLoad);
    }

    private void showLoading(Boolean isLoading) {
        if (isLoading) {
            progressBar.show();
        } else {
            progressBar.hide();
        }
    }

    private void setMapsData(List<MapPoint> mapData, boolean showMarkers) {
        // Results that arrive while the activity is finishing are dropped so the map is not
        // changed after the screen closes.
        if (!isFinishing()) {
            mapHelper.setShowLapMarkers(showMarkers);
            mapHelper.setMapPointData(mapData, this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        
        // Disposing after super.onBackPressed stops any further data callbacks reaching this
        // screen.
        dispose();
    }

    private void dispose(){
        if (this.disposableObserver != null) {
            this.disposableObserver.dispose();
            this.disposableObserver = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's home button behaves exactly like the back key, including disposing the
            // subscription.
            case (android.R.id.home):
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map mode id is stored in the same bundle that the helper then adds its own state to.
        outState.putInt(MAP_MODE, mapMode.getID());
        mapHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapHelper.onPause();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait is requested again on each configuration change, which keeps the lock in place
        // when the activity handles the change itself instead of being recreated.
        if (disableScreenOrientationChange) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean shouldResumeMap = true;
        // The Play services check runs only for the Google map service type; if it fails, the
        // error handler is called and the helper is not resumed.
        if (mapService.getMapServiceType() == MapServiceType.Google) {
            int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            if (statusCode != ConnectionResult.SUCCESS) {
                playServicesErrorHandler.handle(this, statusCode, true);
                shouldResumeMap = false;
            }
        }
        if (shouldResumeMap) {
            mapHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is destroyed after super.onDestroy and then released, and the theme listener
        // and data subscription are dropped as well.
        mapHelper.onDestroy();
        if (mapHelper != null) {
            mapHelper = null;
        }

        AdidasTheme.removeThemeChangeListener(this);
        dispose();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapHelper.onLowMemory();
    }

    @Override
    public void onClick(View v) {
        // Only the locate button is routed here; it fits the camera to the whole route.
        if (v.getId() == R.id.workout_summary_map_reset) {
            mapHelper.zoomToRouteBounds();
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Map Screen";
    }

    @Override
    public void onMapReady(CustomMapWrapper map) {
        // The map view is made visible once the map reports that it is ready.
        mapHelper.setMapViewVisible(true);
    }

    @Override
    public void onRouteDrawn() {
        // The progress bar is hidden once the route has been drawn.
        showLoading(false);
    }

    @Override
    public void themeChanged() {
        // SRC_ATOP applies the accent color only where the icon has opaque pixels, and the tinted
        // drawable is then set back on the button.
        Drawable mapButtonDrawable = mapLocateButton.getDrawable();
        mapButtonDrawable.setColorFilter(new PorterDuffColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP));
        mapLocateButton.setImageDrawable(mapButtonDrawable);
    }
}
